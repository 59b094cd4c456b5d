package wedo.widemouth.note.ui.widget.tablayout.indicators;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import wedo.widemouth.note.ui.widget.tablayout.DachshundTabLayout;

/**
 * What every indicator shares: the tab positions it moves between, its paint and the animator whose
 * progress (0 to 1) draw turns into positions.
 */
public abstract class BaseIndicator implements AnimatedIndicatorInterface, ValueAnimator.AnimatorUpdateListener {

    protected final DachshundTabLayout tabLayout;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF rectF = new RectF();
    private final ValueAnimator valueAnimator;
    protected int height;
    protected int startXLeft, endXLeft, startXCenter, endXCenter, startXRight, endXRight;

    public BaseIndicator(DachshundTabLayout tabLayout) {
        this.tabLayout = tabLayout;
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

    /** The animation's progress, 0 at the old tab and 1 at the new one. */
    protected float fraction() {
        return (float) valueAnimator.getAnimatedValue();
    }

    protected static float lerp(int start, int end, float fraction) {
        return start + (end - start) * fraction;
    }
}
