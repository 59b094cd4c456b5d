/*
 * Draws a square Drawable icon in a paragraph's first-line margin and indents every line by edge
 * pixels. The icon is placed by translating the canvas rather than by moving its bounds. An
 * optional IconType tag travels with the span, is passed on by getCopySpan and is exposed through
 * the accessors.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import wedo.widemouth.note.ui.widget.richtexteditor.IconType;

public class ListIconSpan implements LeadingParagraphSpan<ListIconSpan> {

    Drawable icon;//图片
    int size;//大小  这里因为要求宽高一致，所以用一个size表示
    int edge;//原点边缘距离
    int padding;//图片与边缘距离
    /**
     * The four-argument constructor leaves this null; getCopySpan passes it through, so a copy
     * keeps the same tag.
     */
    IconType iconType;

    public ListIconSpan(Drawable icon, int size, int edge, int padding) {
        this.size = size;
        this.icon = icon;
        this.edge = edge;
        this.padding = padding;
    }

    public ListIconSpan(Drawable icon, int size, int edge, int padding, IconType iconType) {
        this.iconType = iconType;
        this.icon = icon;
        this.size = size;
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
        if (first) {
            // As in the bullet span, added spacing is removed from bottom unless the paragraph
            // starts on the last layout line, which keeps the icon centred on the text.
            if (layout != null && layout.getLineForOffset(start) != layout.getLineCount() - 1) {
                bottom = (int) (bottom - layout.getSpacingAdd());
            }
            // Bounds stay at the origin and placement comes from the translate below; save and
            // restore keep that translation from affecting whatever the canvas draws next.
            icon.setBounds(0, 0, size, size);
            c.save();
            // Vertical centring: top 0, bottom 40 and size 20 give transY 10, leaving 10 pixels
            // above and below the icon.
            int transY = (top + bottom - size) / 2;
            // With x 0, edge 30, padding 6 and size 20 the icon starts at 4, ending padding short
            // of the margin; in a right-to-left paragraph x is the right edge and it is mirrored.
            c.translate(dir > 0 ? x + edge - padding - size : x - edge + padding, transY);
            icon.draw(c);
            c.restore();
        }
    }

    @Override
    public LeadingMarginSpan getCopySpan(ListIconSpan span) {
        // The copy shares the same Drawable object, so bounds set while drawing one span also
        // apply to the other.
        return new ListIconSpan(icon, size, edge, padding, iconType);
    }

    public IconType getIconType() {
        return iconType;
    }

    public void setIconType(IconType iconType) {
        this.iconType = iconType;
    }
}
