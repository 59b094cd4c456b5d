package wedo.widemouth.note.ui.widget.tablayout.indicators;

import android.graphics.Canvas;
import android.graphics.Color;

import wedo.widemouth.note.ui.widget.tablayout.DachshundTabLayout;

/**
 * A dot under the old tab's centre that fades out while one under the new tab fades in.
 */
public class PointFadeIndicator extends BaseIndicator {

    public PointFadeIndicator(DachshundTabLayout tabLayout) {
        super(tabLayout);
    }

    @Override
    public void draw(Canvas canvas) {
        float fraction = fraction();
        float bottom = tabLayout.getHeight();
        float radius = height / 2f;
        int alpha = Color.alpha(paint.getColor());
        paint.setAlpha((int) (alpha * (1 - fraction)));
        canvas.drawCircle(startXCenter, bottom - radius, radius, paint);
        paint.setAlpha((int) (alpha * fraction));
        canvas.drawCircle(endXCenter, bottom - radius, radius, paint);
        paint.setAlpha(alpha);
    }
}
