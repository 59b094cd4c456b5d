package wedo.widemouth.note.ui.widget.tablayout.indicators;

import android.graphics.Canvas;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import wedo.widemouth.note.ui.widget.tablayout.DachshundTabLayout;

/**
 * A dot that stretches like a dachshund while it moves: its front runs ahead (decelerating) and its
 * back follows (accelerating), so between two tabs it is long and at rest it is round.
 */
public class DachshundIndicator extends BaseIndicator {

    private final AccelerateInterpolator backInterpolator = new AccelerateInterpolator();
    private final DecelerateInterpolator frontInterpolator = new DecelerateInterpolator();

    public DachshundIndicator(DachshundTabLayout tabLayout) {
        super(tabLayout);
    }

    @Override
    public void draw(Canvas canvas) {
        float fraction = fraction();
        float bottom = tabLayout.getHeight();
        float radius = height / 2f;
        float front = lerp(startXCenter, endXCenter, frontInterpolator.getInterpolation(fraction));
        float back = lerp(startXCenter, endXCenter, backInterpolator.getInterpolation(fraction));
        rectF.set(Math.min(front, back) - radius, bottom - height, Math.max(front, back) + radius, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }
}
