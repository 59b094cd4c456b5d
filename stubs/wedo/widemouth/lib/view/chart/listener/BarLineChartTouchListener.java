/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): BarLineChartTouchListener, taps plus
 * horizontal dragging (with a decelerating fling) of a zoomed bar or line chart through its matrix. */
package wedo.widemouth.lib.view.chart.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import wedo.widemouth.lib.view.chart.charts.BarLineChartBase;

public class BarLineChartTouchListener extends ChartTouchListener {
    private final Matrix matrix = new Matrix();
    private final Matrix saved = new Matrix();
    private final int touchSlop;
    private float downX;
    private boolean dragging;
    private float velocity;
    private long lastFrame;

    public BarLineChartTouchListener(BarLineChartBase<?> chart) {
        super(chart);
        touchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    /** The zoom/scroll matrix; give it back through ViewPortHandler.refresh after changing it. */
    public Matrix getMatrix() { return matrix; }

    /** Stops a running fling. */
    public void stopDeceleration() { velocity = 0; }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopDeceleration();
                saved.set(matrix);
                downX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && ((BarLineChartBase<?>) chart).isDragEnabled()) {
                    dragging = true;
                    disallowParentIntercept(v, true);
                }
                if (dragging) {
                    matrix.set(saved);
                    matrix.postTranslate(dx, 0);
                    chart.getViewPortHandler().refresh(matrix, chart, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                disallowParentIntercept(v, false);
                break;
        }
        return true;
    }

    private static void disallowParentIntercept(View v, boolean disallow) {
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (dragging) {
            velocity = velocityX;
            lastFrame = AnimationUtils.currentAnimationTimeMillis();
            chart.postOnAnimation(this::decelerate);
        }
        return true;
    }

    private void decelerate() {
        if (Math.abs(velocity) < 10) {
            velocity = 0;
            return;
        }
        long now = AnimationUtils.currentAnimationTimeMillis();
        matrix.postTranslate(velocity * (now - lastFrame) / 1000f, 0);
        lastFrame = now;
        chart.getViewPortHandler().refresh(matrix, chart, true);
        velocity *= chart.getDragDecelerationFrictionCoef();
        chart.postOnAnimation(this::decelerate);
    }
}
