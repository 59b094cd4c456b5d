/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): ChartTouchListener, the touch
 * handling of a chart: a tap selects the entry under it. */
package wedo.widemouth.lib.view.chart.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import wedo.widemouth.lib.view.chart.charts.Chart;

public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    protected final Chart<?> chart;
    protected final GestureDetector gestureDetector;

    public ChartTouchListener(Chart<?> chart) {
        this.chart = chart;
        gestureDetector = new GestureDetector(chart.getContext(), this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) { return gestureDetector.onTouchEvent(event); }

    @Override
    public boolean onDown(MotionEvent e) { return true; }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        chart.tapAt(e.getX(), e.getY());
        return true;
    }
}
