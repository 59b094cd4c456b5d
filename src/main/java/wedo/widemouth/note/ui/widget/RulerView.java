/*
 * Lets the user pick a whole number by dragging or flinging a tick ruler under a fixed centre
 * mark. The float currentScale maps to a pixel offset of (value − 1) × scaleSpace: a drag moves
 * that offset directly, an OverScroller carries flings and snap animations, and computeScroll
 * feeds the scroller's position back through setOffset each frame. When motion stops, snap rounds
 * to the nearest value and reports it through onEndResult once the ruler is exactly on it.
 */
package wedo.widemouth.note.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

import wedo.widemouth.note.R;

/**
 * Horizontal ruler picking a whole number from 1 to 365 (days). The value under the centre mark
 * is currentScale; dragging and flinging move it, and when the ruler comes to rest it snaps to a
 * whole value and reports it through onEndResult.
 */
public class RulerView extends View {

    private static final int MIN_SCALE = 1;
    private static final int MAX_SCALE = 365;

    /**
     * 当前刻度值（居中标记所指），停止滚动后为整数
     */
    public float currentScale = MIN_SCALE;

    /**
     * Pixel distance between neighbouring ticks, 10dp; one tick is one value.
     */
    private final int scaleSpace;
    private final int minFlingVelocity;
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * X of the previous touch event; each move scrolls by the difference from it.
     */
    private float lastX;
    // True while the scroller runs a fling or a snap started by this view.
    private boolean scrolling;
    private OnChooseResulterListener onChooseResulterListener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleSpace = QMUIDisplayHelper.dp2px(context, 10);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        scroller = new OverScroller(context);
        scalePaint.setColor(QMUIResHelper.getAttrColor(context, R.attr.sub_text_color));
        scalePaint.setStrokeWidth(QMUIDisplayHelper.dp2px(context, 1));
        markPaint.setColor(QMUIResHelper.getAttrColor(context, R.attr.theme_colour));
        markPaint.setStrokeWidth(QMUIDisplayHelper.dp2px(context, 2));
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(QMUIResHelper.getAttrColor(context, R.attr.sub_text_color));
        textPaint.setTextSize(QMUIDisplayHelper.sp2px(context, 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Moves the ruler to value at once (clamped to the range); no result is reported.
     */
    public void computeScrollTo(int value) {
        // Stops any running fling or snap so computeScroll does not move the ruler away again.
        scroller.forceFinished(true);
        scrolling = false;
        currentScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, value));
        invalidate();
    }

    public void setOnChooseResulterListener(OnChooseResulterListener onChooseResulterListener) {
        this.onChooseResulterListener = onChooseResulterListener;
    }

    /**
     * Pixel offset of the current value from the first tick; e.g. value 31 with a 30px spacing
     * gives 900.
     */
    private float getOffset() {
        return (currentScale - MIN_SCALE) * scaleSpace;
    }

    private void setOffset(float offset) {
        float max = (MAX_SCALE - MIN_SCALE) * scaleSpace;
        // The offset is clamped to 0..364 spacings, so the value stays in 1..365. onScrollResult
        // fires on every call, during drags, flings and snaps alike.
        currentScale = MIN_SCALE + Math.max(0, Math.min(max, offset)) / scaleSpace;
        if (onChooseResulterListener != null) {
            onChooseResulterListener.onScrollResult(String.valueOf(Math.round(currentScale)));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tracker is obtained on the first event of a gesture and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                scrolling = false;
                lastX = event.getX();
                // The ruler keeps horizontal drags from the sheet or pager around it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left makes lastX − x positive, so the offset and the value grow.
                setOffset(getOffset() + lastX - event.getX());
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is taken in pixels per second, the unit minFlingVelocity is given in.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated because a leftward fling must raise the offset, as a
                    // leftward drag does; the fling is bounded to the offsets of values 1 and 365.
                    scroller.fling((int) getOffset(), 0, -velocity, 0, 0, (MAX_SCALE - MIN_SCALE) * scaleSpace, 0, 0);
                    scrolling = true;
                    postInvalidateOnAnimation();
                } else {
                    // A slow release settles on the nearest whole value straight away.
                    snap();
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Scrolls to the nearest whole value, or reports the value if already on one.
     */
    private void snap() {
        int target = Math.round(currentScale);
        // e.g. 12.4 with 30px spacing rounds to 12, and dx = (int)(−0.4 × 30) = −12; at 12.02 dx
        // truncates to 0, so the value is simply set to 12.
        int dx = (int) ((target - currentScale) * scaleSpace);
        if (dx == 0) {
            scrolling = false;
            currentScale = target;
            invalidate();
            if (onChooseResulterListener != null) {
                onChooseResulterListener.onEndResult(String.valueOf(target));
            }
        } else {
            // Scrolls from offset 342 to 330 in the example above over 200 ms; when it ends,
            // computeScroll calls snap again, which now finds dx 0 and reports.
            scroller.startScroll((int) getOffset(), 0, (target - MIN_SCALE) * scaleSpace - (int) getOffset(), 0, 200);
            scrolling = true;
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        } else if (scrolling) {
            // A fling or snap has just ended; snapping once more rounds a fling's end point or
            // reports a finished snap.
            snap();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float centerX = getWidth() / 2f;
        // Ticks visible on each side of the centre, plus one; e.g. a 300px-wide view with 30px
        // spacing shows 6.
        int half = (int) (centerX / scaleSpace) + 1;
        int first = Math.max(MIN_SCALE, (int) currentScale - half);
        // Only ticks that can reach the screen are drawn, kept within 1..365; e.g. value 50.5
        // draws ticks 44 to 57.
        int last = Math.min(MAX_SCALE, (int) currentScale + half + 1);
        // The baseline sits so the labels' descenders touch the bottom edge.
        float textY = height - textPaint.descent();
        for (int scale = first; scale <= last; scale++) {
            float x = centerX + (scale - currentScale) * scaleSpace;
            // Every tenth tick is long and labelled, every fifth of middle length.
            float length = scale % 10 == 0 ? height / 2f : scale % 5 == 0 ? height / 3f : height / 5f;
            canvas.drawLine(x, 0, x, length, scalePaint);
            if (scale % 10 == 0) {
                canvas.drawText(String.valueOf(scale), x, textY, textPaint);
            }
        }
        // The centre mark is drawn last, over the ticks, at 60% of the height.
        canvas.drawLine(centerX, 0, centerX, height * 0.6f, markPaint);
    }

    public interface OnChooseResulterListener {
        /**
         * 停止滚动后的整数刻度
         */
        void onEndResult(String result);

        /**
         * 滚动中最接近的整数刻度
         */
        void onScrollResult(String result);
    }
}
