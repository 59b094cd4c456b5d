/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): BarChart, (stacked) bars in the data
 * set's colours, values inside the stack parts, the maker's bar label above each bar, the tapped bar
 * highlighted; animateY grows the bars. */
package wedo.widemouth.lib.view.chart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import wedo.widemouth.lib.view.chart.data.BarData;
import wedo.widemouth.lib.view.chart.data.BarDataSet;
import wedo.widemouth.lib.view.chart.data.BarEntry;
import wedo.widemouth.lib.view.chart.highlight.Highlight;

/**
 * Draws every entry as a bar one bar width wide, centred on its x. The parts of a stacked entry
 * are laid end to end, each scaled by phaseY, starting from zero or from the left axis minimum
 * when that is higher. The highlight overlay covers the whole stack of the entry whose x matches
 * the set's highlight. A tap picks the first entry, scanning the sets in order, whose x lies
 * within half a bar width of the tapped x.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean fitBars;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean highlightFullBarEnabled;

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    /** With true the x range leaves room for the half bars at both ends. */
    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
        notifyDataSetChanged();
    }

    /** Kept; no bar shadows are drawn. */
    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }
    /** Kept; values are drawn inside the stack parts (bar labels go above the bars). */
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }
    /** Kept; a tap always highlights the whole bar. */
    public void setHighlightFullBarEnabled(boolean enabled) { highlightFullBarEnabled = enabled; }

    @Override
    protected float getXPadding() { return fitBars && mData != null ? mData.getBarWidth() / 2 : 0f; }

    @Override
    protected void drawData(Canvas canvas) {
        RectF c = viewPortHandler.getContentRect();
        float half = mData.getBarWidth() / 2, zero = Math.max(0, axisLeft.getAxisMinimum());
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            BarDataSet set = (BarDataSet) mData.getDataSetByIndex(s);
            Highlight h = getHighlight(s);
            boolean values = set.isDrawValuesEnabled() && valuesVisible(set.getEntryCount());
            for (BarEntry e : set.getEntries()) {
                float left = pixelX(e.getX() - half), right = pixelX(e.getX() + half);
                if (right < c.left || left > c.right) {
                    continue;
                }
                float[] stack = e.getYVals() != null ? e.getYVals() : new float[]{e.getY()};
                float base = zero;
                for (int j = 0; j < stack.length; j++) {
                    float top = base + stack[j] * phaseY;
                    paint.setColor(set.getColor(j));
                    canvas.drawRect(left, pixelY(Math.max(base, top)), right, pixelY(Math.min(base, top)), paint);
                    String text = values ? set.getValueFormatter().getFormattedValue(stack[j]) : "";
                    if (!text.isEmpty()) {
                        paint.setColor(set.getValueTextColor());
                        paint.setTextSize(dp(set.getValueTextSize()));
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(text, (left + right) / 2, (pixelY(base) + pixelY(top)) / 2 + paint.getTextSize() / 3, paint);
                    }
                    base = top;
                }
                if (h != null && h.getX() == e.getX()) {
                    paint.setColor(set.getHighLightColor());
                    paint.setAlpha(set.getHighLightAlpha());
                    canvas.drawRect(left, pixelY(Math.max(zero, base)), right, pixelY(Math.min(zero, base)), paint);
                }
                String label = set.getBarLabelTextSize() > 0 ? set.getValueFormatter().getBarLabel(e) : "";
                if (label != null && !label.isEmpty()) {
                    paint.setColor(set.getBarLabelTextColor());
                    paint.setTextSize(dp(set.getBarLabelTextSize()));
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, (left + right) / 2, pixelY(Math.max(zero, base)) - dp(4), paint);
                }
            }
        }
    }

    /** The bar whose width holds the tap's x. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float value = valueX(x), half = mData.getBarWidth() / 2;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            for (BarEntry e : ((BarDataSet) mData.getDataSetByIndex(s)).getEntries()) {
                if (Math.abs(e.getX() - value) <= half) {
                    return new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return null;
    }
}
