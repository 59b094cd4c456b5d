package wedo.widemouth.note.ui.widget.tablayout.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import wedo.widemouth.note.ui.widget.tablayout.DachshundTabLayout;

/**
 * A dot under the old tab's centre that fades out while one under the new tab fades in.
 */
public class PointFadeIndicator implements AnimatedIndicatorInterface, ValueAnimator.AnimatorUpdateListener {

    private final DachshundTabLayout tabLayout;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator valueAnimator;
    private int height;
    private int startXLeft, endXLeft, startXCenter, endXCenter, startXRight, endXRight;

    public PointFadeIndicator(DachshundTabLayout tabLayout) {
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
        int alpha = Color.alpha(paint.getColor());
        paint.setAlpha((int) (alpha * (1 - fraction)));
        canvas.drawCircle(startXCenter, bottom - radius, radius, paint);
        paint.setAlpha((int) (alpha * fraction));
        canvas.drawCircle(endXCenter, bottom - radius, radius, paint);
        paint.setAlpha(alpha);
    }
}
