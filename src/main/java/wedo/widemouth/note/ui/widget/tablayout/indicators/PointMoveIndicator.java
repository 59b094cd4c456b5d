/*
 * Draws one dot, as wide as the indicator's height, resting on the layout's bottom edge, with its
 * centre x eased from the old tab's centre to the new tab's.
 */
package wedo.widemouth.note.ui.widget.tablayout.indicators;

import android.graphics.Canvas;
import android.view.animation.AccelerateDecelerateInterpolator;

import wedo.widemouth.note.ui.widget.tablayout.DachshundTabLayout;

/**
 * A dot under the tab's centre that slides to the new tab's centre.
 */
public class PointMoveIndicator extends BaseIndicator {

    private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public PointMoveIndicator(DachshundTabLayout tabLayout) {
        super(tabLayout);
    }

    @Override
    public void draw(Canvas canvas) {
        float fraction = fraction();
        float bottom = tabLayout.getHeight();
        float radius = height / 2f;
        // The ease-in-out curve slows the start and the stop of the linear fraction, but 0.5 still
        // maps to 0.5, so halfway through a page scroll the dot sits midway.
        float f = interpolator.getInterpolation(fraction);
        canvas.drawCircle(lerp(startXCenter, endXCenter, f), bottom - radius, radius, paint);
    }
}
