/*
 * Draws two rounded bars on the layout's bottom edge, one between the old tab's left and right x
 * and one between the new tab's, crossfading them by the animator fraction that BaseIndicator
 * supplies.
 */
package wedo.widemouth.note.ui.widget.tablayout.indicators;

import android.graphics.Canvas;
import android.graphics.Color;

import wedo.widemouth.note.ui.widget.tablayout.DachshundTabLayout;

/**
 * A line under the old tab that fades out while one under the new tab fades in.
 */
public class LineFadeIndicator extends BaseIndicator {

    public LineFadeIndicator(DachshundTabLayout tabLayout) {
        super(tabLayout);
    }

    @Override
    public void draw(Canvas canvas) {
        float fraction = fraction();
        float bottom = tabLayout.getHeight();
        float radius = height / 2f;
        // The colour's own alpha is read once and put back at the end, so each frame fades from
        // the chosen alpha, not from the last frame's faded one; at alpha 255 and fraction 0.25
        // the old bar gets 191 and the new bar 63.
        int alpha = Color.alpha(paint.getColor());
        paint.setAlpha((int) (alpha * (1 - fraction)));
        rectF.set(startXLeft, bottom - height, startXRight, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setAlpha((int) (alpha * fraction));
        rectF.set(endXLeft, bottom - height, endXRight, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setAlpha(alpha);
    }
}
