/*
 * Draws a filled circular bullet in a paragraph's first-line margin and indents every line by edge
 * pixels. The bullet's geometry comes from three pixel values fixed at construction, and
 * getCopySpan builds an identical new span from them.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public class ListBulletSpan implements LeadingParagraphSpan<ListBulletSpan> {
    int mBulletRadius;//半径
    int edge;//原点边缘距离
    int padding;//实心与边缘距离

    public ListBulletSpan(int radius, int edge, int padding) {
        this.mBulletRadius = radius;
        this.edge = edge;
        this.padding = padding;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return edge;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // Only the paragraph's first line gets a bullet; wrapped lines keep just the indent.
        if (first) {
            // The caller's paint style is saved and put back afterwards, so the FILL change does
            // not carry into later drawing.
            Paint.Style style = p.getStyle();
            p.setStyle(Paint.Style.FILL);
            // Unless the paragraph starts on the layout's last line, the added line spacing is
            // trimmed from bottom so the bullet centres on the text rather than on text plus
            // spacing.
            if (layout != null && layout.getLineForOffset(start) != layout.getLineCount() - 1) {
                bottom = (int) (bottom - layout.getSpacingAdd());
            }
            float y = (top + bottom) / 2.0f;
            // The centre sits padding+radius in from the margin edge. With x 0, dir 1, edge 30,
            // padding 15 and radius 3 the centre is at 12 and the circle spans 9 to 15; with dir
            // -1 it mirrors from the right edge.
            c.drawCircle(x + dir * (edge - padding - mBulletRadius), y, mBulletRadius, p);
            p.setStyle(style);
        }
    }

    @Override
    public LeadingMarginSpan getCopySpan(ListBulletSpan span) {
        return new ListBulletSpan(mBulletRadius, edge, padding);
    }
}
