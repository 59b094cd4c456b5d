package wedo.widemouth.note.ui.widget.tablayout.indicators;

import android.graphics.Canvas;
import android.view.animation.AccelerateDecelerateInterpolator;

import wedo.widemouth.note.ui.widget.tablayout.DachshundTabLayout;

/**
 * A line under the tab whose two ends slide from the old tab's edges to the new tab's.
 */
public class LineMoveIndicator extends BaseIndicator {

    private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public LineMoveIndicator(DachshundTabLayout tabLayout) {
        super(tabLayout);
    }

    @Override
    public void draw(Canvas canvas) {
        float fraction = fraction();
        float bottom = tabLayout.getHeight();
        float radius = height / 2f;
        float f = interpolator.getInterpolation(fraction);
        rectF.set(lerp(startXLeft, endXLeft, f), bottom - height, lerp(startXRight, endXRight, f), bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }
}
