/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): BarLineChartBase, the base of the
 * bar and line charts: x axis, left and right y axes with grid lines and formatter labels, and a horizontally
 * zoomable/draggable content area. */
package wedo.widemouth.lib.view.chart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import wedo.widemouth.lib.view.chart.components.XAxis;
import wedo.widemouth.lib.view.chart.components.YAxis;
import wedo.widemouth.lib.view.chart.data.ChartData;
import wedo.widemouth.lib.view.chart.listener.BarLineChartTouchListener;
import wedo.widemouth.lib.view.chart.listener.ChartTouchListener;

/**
 * notifyDataSetChanged sets the unzoomed x range from the data plus getXPadding, widening a
 * one-point range by 0.5 on each side. It then lets both y axes compute their bounds before Chart
 * recomputes the offsets, and pixelX, valueX and pixelY are only meaningful after that. pixelX and
 * valueX are inverses: they map x through that range onto the content rectangle, scaled and
 * shifted by the view port handler's zoom and translation. pixelY maps through the left axis only,
 * while each y axis places its own labels by its own bounds. getAxisOffsets reserves room for the
 * widest y label and for the x labels on the x axis's side. drawChart draws the background and
 * axes, then the subclass's drawData, clipped horizontally to the content plus getClipMargin.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis(true);
    protected final YAxis axisRight = new YAxis(false);
    protected boolean drawGridBackground;
    protected boolean pinchZoom;
    protected boolean scaleEnabled = true;
    protected boolean dragEnabled = true;
    protected int maxVisibleValueCount = 100;
    /** The x range shown at zoom 1. */
    protected float xMin, xMax = 1f;

    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected ChartTouchListener createTouchListener() { return new BarLineChartTouchListener(this); }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    /** Kept; the stand-in has no pinch zoom (zoom comes from the touch listener's matrix). */
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    /** Kept; the stand-in has no pinch zoom (zoom comes from the touch listener's matrix). */
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public boolean isDragEnabled() { return dragEnabled; }
    /** Values are drawn only while the chart has at most this many entries. */
    public void setMaxVisibleValueCount(int count) { maxVisibleValueCount = count; }

    /** Extra x room on each side of the data, in x units. */
    protected float getXPadding() { return 0f; }

    @Override
    public void notifyDataSetChanged() {
        if (mData != null) {
            xMin = mData.getXMin() - getXPadding();
            xMax = mData.getXMax() + getXPadding();
            if (xMax <= xMin) {
                xMin -= 0.5f;
                xMax += 0.5f;
            }
            axisLeft.calculate(mData.getYMin(), mData.getYMax());
            axisRight.calculate(mData.getYMin(), mData.getYMax());
        }
        super.notifyDataSetChanged();
    }

    /** The pixel x of an x value, with zoom and scroll. */
    protected float pixelX(float x) {
        RectF c = viewPortHandler.getContentRect();
        return c.left + viewPortHandler.getTransX() + (x - xMin) / (xMax - xMin) * c.width() * viewPortHandler.getScaleX();
    }

    /** The x value at a pixel x. */
    protected float valueX(float px) {
        RectF c = viewPortHandler.getContentRect();
        return xMin + (px - c.left - viewPortHandler.getTransX()) / (c.width() * viewPortHandler.getScaleX()) * (xMax - xMin);
    }

    /** The pixel y of a y value on the left axis (the data's axis). */
    protected float pixelY(float y) {
        RectF c = viewPortHandler.getContentRect();
        return c.bottom - (y - axisLeft.getAxisMinimum()) / (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum()) * c.height();
    }

    protected boolean valuesVisible(int entryCount) { return entryCount <= maxVisibleValueCount; }

    @Override
    protected float[] getAxisOffsets() {
        float[] offsets = new float[4];
        paint.setTextSize(dp(axisLeft.getTextSize()));
        if (axisLeft.isEnabled()) {
            offsets[0] = labelWidth(axisLeft) + dp(6);
        }
        if (axisRight.isEnabled()) {
            offsets[2] = labelWidth(axisRight) + dp(6);
        }
        if (xAxis.isEnabled()) {
            offsets[xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? 3 : 1] = dp(xAxis.getTextSize()) + dp(6);
        }
        return offsets;
    }

    private float labelWidth(YAxis axis) {
        paint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (float v : axis.getLabelValues()) {
            width = Math.max(width, paint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        }
        return width;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF c = viewPortHandler.getContentRect();
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(c, paint);
        }
        drawYAxis(canvas, axisLeft);
        drawYAxis(canvas, axisRight);
        drawXAxis(canvas);
        canvas.save();
        canvas.clipRect(c.left - getClipMargin(), 0, c.right + getClipMargin(), getHeight());
        drawData(canvas);
        canvas.restore();
    }

    protected abstract void drawData(Canvas canvas);

    /** How far the data may be drawn beyond the content's left and right edges. */
    protected float getClipMargin() {
        return 0f;
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(axis.isLeft() ? Paint.Align.RIGHT : Paint.Align.LEFT);
        paint.setColor(axis.getTextColor());
        for (float v : axis.getLabelValues()) {
            float y = c.bottom - (v - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum()) * c.height();
            line.setColor(axis.getGridColor());
            line.setStrokeWidth(dp(axis.getGridLineWidth()));
            line.setPathEffect(axis.getGridDashEffect());
            canvas.drawLine(c.left, y, c.right, y, line);
            canvas.drawText(axis.getValueFormatter().getFormattedValue(v), axis.isLeft() ? c.left - dp(4) : c.right + dp(4),
                    y + paint.getTextSize() / 3, paint);
        }
        line.setPathEffect(null);
        if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() <= 0 && axis.getAxisMaximum() >= 0) {
            float y = c.bottom + axis.getAxisMinimum() / (axis.getAxisMaximum() - axis.getAxisMinimum()) * c.height();
            line.setColor(axis.getAxisLineColor());
            canvas.drawLine(c.left, y, c.right, y, line);
        }
        if (axis.isDrawAxisLineEnabled()) {
            line.setColor(axis.getAxisLineColor());
            line.setStrokeWidth(dp(axis.getAxisLineWidth()));
            float x = axis.isLeft() ? c.left : c.right;
            canvas.drawLine(x, c.top, x, c.bottom, line);
        }
    }

    /** Labels (and grid lines) at whole x values, every step-th one so that they do not overlap. */
    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(xAxis.getTextColor());
        int first = (int) Math.ceil(xMin), last = (int) Math.floor(xMax);
        float unit = pixelX(1) - pixelX(0), widest = 0;
        for (int x = first; x <= last; x++) {
            widest = Math.max(widest, paint.measureText(xAxis.getValueFormatter().getFormattedValue(x)));
        }
        int step = (int) Math.max(Math.max(1, xAxis.getGranularity()),
                Math.max(Math.ceil((last - first + 1) / (double) xAxis.getLabelCount()), Math.ceil((widest + dp(4)) / Math.max(1, unit))));
        float textY = bottom ? c.bottom + dp(4) + paint.getTextSize() : c.top - dp(4);
        for (int x = first; x <= last; x += step) {
            float px = pixelX(x);
            if (px < c.left - 1 || px > c.right + 1) {
                continue;
            }
            line.setColor(xAxis.getGridColor());
            line.setStrokeWidth(dp(xAxis.getGridLineWidth()));
            canvas.drawLine(px, c.top, px, c.bottom, line);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), px, textY, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            line.setColor(xAxis.getAxisLineColor());
            line.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
            canvas.drawLine(c.left, bottom ? c.bottom : c.top, c.right, bottom ? c.bottom : c.top, line);
        }
    }
}
