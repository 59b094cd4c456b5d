/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): Chart, the base of the chart views:
 * data, legend, the "no data" text (drawn instead of set data with the maker's setForceDrawInfo), tap selection
 * reported to the OnChartValueSelectedListener, and the x/y animations. */
package wedo.widemouth.lib.view.chart.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import wedo.widemouth.lib.view.chart.animation.Easing;
import wedo.widemouth.lib.view.chart.components.Description;
import wedo.widemouth.lib.view.chart.components.Legend;
import wedo.widemouth.lib.view.chart.data.ChartData;
import wedo.widemouth.lib.view.chart.data.Entry;
import wedo.widemouth.lib.view.chart.highlight.Highlight;
import wedo.widemouth.lib.view.chart.listener.ChartTouchListener;
import wedo.widemouth.lib.view.chart.listener.OnChartValueSelectedListener;
import wedo.widemouth.lib.view.chart.utils.ViewPortHandler;

/**
 * Keeps the data, the highlights, the animation phases and one shared Paint that subclasses reuse,
 * so each draw step sets the paint's colour, size and alignment before use. calculateOffsets
 * builds the content rectangle from the dp extra offsets, the subclass's axis offsets, an 8 dp
 * margin and the legend height. drawLegend measures that height when it is given a null canvas. It
 * runs on size changes, on data changes and on setExtraOffsets. onDraw shows the no-data text
 * while the data is null or forced, and otherwise draws the chart and then the legend at the top
 * or bottom. tapAt keeps at most one highlight and clears it on a repeat tap, while animateX and
 * animateY drive phaseX or phaseY from 0 to 1, redrawing on each frame.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected final Description description = new Description();
    protected final Legend legend = new Legend();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected ChartTouchListener touchListener;
    protected OnChartValueSelectedListener selectionListener;
    protected Highlight[] highlighted;
    protected boolean touchEnabled = true;
    protected boolean highlightPerTapEnabled = true;
    protected String noDataText = "No chart data available.";
    protected int noDataTextColor = 0xFFF7BD38;
    protected boolean forceDrawInfo;
    protected float dragDecelerationFrictionCoef = 0.9f;
    protected float[] extraOffsets = new float[4];
    protected float phaseX = 1f, phaseY = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchListener = createTouchListener();
    }

    protected ChartTouchListener createTouchListener() { return new ChartTouchListener(this); }

    /** The drawing of the data inside the content area. */
    protected abstract void drawChart(Canvas canvas);

    /** The highlight for a tap at (x, y), or null when no entry is there. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Room the subclass needs around the content: {left, top, right, bottom} in px. */
    protected float[] getAxisOffsets() { return new float[4]; }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public T getData() { return mData; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }
    public ChartTouchListener getOnTouchListener() { return touchListener; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTapEnabled = enabled; }
    public void setNoDataText(String text) { noDataText = text; invalidate(); }
    public void setNoDataTextColor(int color) { noDataTextColor = color; invalidate(); }
    /** The maker's addition: draw the "no data" text instead of the data even though data is set. */
    public void setForceDrawInfo(boolean force) { forceDrawInfo = force; invalidate(); }
    public float getDragDecelerationFrictionCoef() { return dragDecelerationFrictionCoef; }
    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f)); }
    /** Extra space around the content, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets = new float[]{left, top, right, bottom};
        calculateOffsets();
    }

    /** Recomputes what depends on the data (subclasses add their axes) and redraws. */
    public void notifyDataSetChanged() {
        calculateOffsets();
        invalidate();
    }

    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /** The highlight of data set dataSetIndex, or null. */
    protected Highlight getHighlight(int dataSetIndex) {
        if (highlighted != null) {
            for (Highlight h : highlighted) {
                if (h.getDataSetIndex() == dataSetIndex) {
                    return h;
                }
            }
        }
        return null;
    }

    protected Entry getEntryForHighlight(Highlight h) { return mData.getSet(h.getDataSetIndex()).getEntryForX(h.getX()); }

    /** Selects the entry under a tap (a second tap on it, or a tap beside the data, clears it). */
    public void tapAt(float x, float y) {
        if (!highlightPerTapEnabled || mData == null || forceDrawInfo) {
            return;
        }
        Highlight h = getHighlightByTouchPoint(x, y);
        Highlight old = highlighted != null ? highlighted[0] : null;
        if (h == null || (old != null && old.getX() == h.getX() && old.getDataSetIndex() == h.getDataSetIndex())) {
            highlightValues(null);
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            highlightValues(new Highlight[]{h});
            if (selectionListener != null) {
                selectionListener.onValueSelected(getEntryForHighlight(h), h);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || touchListener == null) {
            return super.onTouchEvent(event);
        }
        return touchListener.onTouch(this, event);
    }

    public void animateX(int durationMillis) { animate(durationMillis, null, true); }
    public void animateY(int durationMillis, Easing.EasingFunction easing) { animate(durationMillis, easing, false); }

    private void animate(int durationMillis, TimeInterpolator easing, boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing != null ? easing : input -> input);
        animator.addUpdateListener(a -> {
            if (x) {
                phaseX = (float) a.getAnimatedValue();
            } else {
                phaseY = (float) a.getAnimatedValue();
            }
            invalidate();
        });
        animator.start();
    }

    protected float dp(float value) { return value * getResources().getDisplayMetrics().density; }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateOffsets();
    }

    protected void calculateOffsets() {
        float[] axis = getAxisOffsets();
        float legendHeight = legend.isEnabled() && mData != null ? drawLegend(null, 0) : 0;
        boolean legendTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float min = dp(8);
        viewPortHandler.setContentRect(dp(extraOffsets[0]) + axis[0] + min,
                dp(extraOffsets[1]) + axis[1] + min + (legendTop ? legendHeight : 0),
                getWidth() - dp(extraOffsets[2]) - axis[2] - min,
                getHeight() - dp(extraOffsets[3]) - axis[3] - min - (legendTop ? 0 : legendHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || forceDrawInfo) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawChart(canvas);
        if (legend.isEnabled()) {
            boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
            drawLegend(canvas, top ? dp(extraOffsets[1]) + dp(4) : getHeight() - dp(extraOffsets[3]) - drawLegend(null, 0));
        }
    }

    /** Lays out (and, with a canvas, draws) the legend from top; returns its height. */
    protected float drawLegend(Canvas canvas, float top) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            mData.getSet(i).addLegendEntries(labels, colors);
        }
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float form = dp(legend.getFormSize()), lineHeight = Math.max(form, paint.getTextSize()) + dp(4);
        float left = dp(extraOffsets[0]) + dp(8), right = getWidth() - dp(extraOffsets[2]) - dp(8);
        float x = left, y = top;
        boolean any = false;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            if (label == null || label.isEmpty()) {
                continue;
            }
            float width = form + dp(legend.getFormToTextSpace()) + paint.measureText(label);
            if (any && (legend.getOrientation() == Legend.LegendOrientation.VERTICAL
                    || (legend.isWordWrapEnabled() && x + width > right))) {
                x = left;
                y += lineHeight;
            }
            if (canvas != null) {
                paint.setColor(colors.get(i));
                float formTop = y + (lineHeight - form) / 2;
                canvas.drawRect(x, formTop, x + form, formTop + form, paint);
                paint.setColor(legend.getTextColor());
                canvas.drawText(label, x + form + dp(legend.getFormToTextSpace()), y + lineHeight / 2 + paint.getTextSize() / 3, paint);
            }
            x += width + dp(legend.getXEntrySpace());
            any = true;
        }
        return any ? y - top + lineHeight + dp(4) : 0;
    }
}
