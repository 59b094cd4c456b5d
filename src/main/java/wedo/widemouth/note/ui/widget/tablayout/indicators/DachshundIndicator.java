package wedo.widemouth.note.ui.widget.tablayout.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import wedo.widemouth.note.ui.widget.tablayout.DachshundTabLayout;

/**
 * A dot that stretches like a dachshund while it moves: its front runs ahead (decelerating) and its
 * back follows (accelerating), so between two tabs it is long and at rest it is round.
 */
public class DachshundIndicator implements AnimatedIndicatorInterface, ValueAnimator.AnimatorUpdateListener {

    private final DachshundTabLayout tabLayout;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private final ValueAnimator valueAnimator;
    private final AccelerateInterpolator backInterpolator = new AccelerateInterpolator();
    private final DecelerateInterpolator frontInterpolator = new DecelerateInterpolator();
    private int height;
    private int startXLeft, endXLeft, startXCenter, endXCenter, startXRight, endXRight;

    public DachshundIndicator(DachshundTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        // The animator only supplies the progress from 0 to 1; draw turns it into positions.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(DEFAULT_DURATION);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewCompat.postInvalidateOnAnimation(tabLayout);
    }

    @Override
    public void setSelectedTabIndicatorColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        this.height = height;
    }

    @Override
    public void setIntValues(int startXLeft, int endXLeft, int startXCenter, int endXCenter, int startXRight, int endXRight) {
        this.startXLeft = startXLeft;
        this.endXLeft = endXLeft;
        this.startXCenter = startXCenter;
        this.endXCenter = endXCenter;
        this.startXRight = startXRight;
        this.endXRight = endXRight;
    }

    @Override
    public void setCurrentPlayTime(long currentPlayTime) {
        // The page scroll drives the indicator from here on: a tap's running animation must not carry it on.
        valueAnimator.cancel();
        valueAnimator.setCurrentPlayTime(currentPlayTime);
    }

    @Override
    public long getDuration() {
        return valueAnimator.getDuration();
    }

    @Override
    public void start() {
        valueAnimator.start();
    }

    private static float lerp(int start, int end, float fraction) {
        return start + (end - start) * fraction;
    }

    @Override
    public void draw(Canvas canvas) {
        float fraction = (float) valueAnimator.getAnimatedValue();
        float bottom = tabLayout.getHeight();
        float radius = height / 2f;
        float front = lerp(startXCenter, endXCenter, frontInterpolator.getInterpolation(fraction));
        float back = lerp(startXCenter, endXCenter, backInterpolator.getInterpolation(fraction));
        rectF.set(Math.min(front, back) - radius, bottom - height, Math.max(front, back) + radius, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }
}
