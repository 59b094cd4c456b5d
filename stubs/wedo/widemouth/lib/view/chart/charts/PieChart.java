/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): PieChart, slices in the data set's
 * colours with a hole, values (percents with setUsePercentValues) inside the slices, entry labels inside or
 * outside on a two-part line, the tapped slice pushed out; animateY sweeps the slices open. */
package wedo.widemouth.lib.view.chart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.List;

import wedo.widemouth.lib.view.chart.data.Entry;
import wedo.widemouth.lib.view.chart.data.PieData;
import wedo.widemouth.lib.view.chart.data.PieDataSet;
import wedo.widemouth.lib.view.chart.data.PieEntry;
import wedo.widemouth.lib.view.chart.highlight.Highlight;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public boolean isUsePercentValuesEnabled() { return usePercentValues; }
    /** Values are given to the formatter as percents of the total. */
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; invalidate(); }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setHoleColor(int color) { holeColor = color; }
    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }
    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }
    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    /** Kept; no centre text is set, so none is drawn. */
    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }
    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) { rotationAngle = angle; invalidate(); }
    /** Kept; the stand-in does not rotate the pie by dragging. */
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    /** In dp. */
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }

    private float total(PieDataSet set) {
        float total = 0;
        for (PieEntry e : set.getEntries()) {
            total += e.getValue();
        }
        return total;
    }

    private float radius(PieDataSet set) {
        RectF c = viewPortHandler.getContentRect();
        float r = Math.min(c.width(), c.height()) / 2 - dp(set.getSelectionShift());
        return set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE ? r / (1 + set.getValueLinePart1Length()) : r;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = total(set);
        if (total <= 0) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        float cx = c.centerX(), cy = c.centerY(), r = radius(set), angle = rotationAngle;
        Highlight h = getHighlight(0);
        RectF oval = new RectF();
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f * phaseY;
            double mid = Math.toRadians(angle + sweep / 2);
            float shift = h != null && (int) h.getX() == i ? dp(set.getSelectionShift()) : 0;
            float ox = cx + (float) Math.cos(mid) * shift, oy = cy + (float) Math.sin(mid) * shift;
            oval.set(ox - r, oy - r, ox + r, oy + r);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }
        drawTexts(canvas, set, total, cx, cy, r);
    }

    private void drawTexts(Canvas canvas, PieDataSet set, float total, float cx, float cy, float r) {
        List<PieEntry> entries = set.getEntries();
        boolean outside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float inner = drawHole ? r * holeRadius / 100f : 0, angle = rotationAngle;
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = e.getValue() / total * 360f * phaseY;
            double mid = Math.toRadians(angle + sweep / 2);
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid), middle = (inner + r) / 2;
            angle += sweep;
            if (sweep < 1) {
                continue;
            }
            paint.setTextAlign(Paint.Align.CENTER);
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                String value = set.getValueFormatter().getFormattedValue(usePercentValues ? e.getValue() / total * 100f : e.getValue());
                canvas.drawText(value, cx + cos * middle, cy + sin * middle + paint.getTextSize() / 3, paint);
            }
            String label = e.getLabel();
            if (label == null || label.isEmpty()) {
                continue;
            }
            paint.setColor(entryLabelColor);
            paint.setTextSize(dp(entryLabelTextSize));
            if (!outside) {
                canvas.drawText(label, cx + cos * middle, cy + sin * middle + paint.getTextSize() * 1.4f, paint);
                continue;
            }
            float start = r * set.getValueLinePart1OffsetPercentage() / 100f, bend = r * (1 + set.getValueLinePart1Length());
            float bx = cx + cos * bend, by = cy + sin * bend, ex = bx + (cos >= 0 ? 1 : -1) * r * set.getValueLinePart2Length();
            line.setColor(set.getValueLineColor(i));
            line.setStrokeWidth(dp(1));
            canvas.drawLine(cx + cos * start, cy + sin * start, bx, by, line);
            canvas.drawLine(bx, by, ex, by, line);
            paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(label, ex + (cos >= 0 ? dp(3) : -dp(3)), by + paint.getTextSize() / 3, paint);
        }
    }

    /** The slice under the tap (x of the highlight = slice index). */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData.getDataSet();
        float total = total(set);
        RectF c = viewPortHandler.getContentRect();
        float dx = x - c.centerX(), dy = y - c.centerY();
        float distance = (float) Math.hypot(dx, dy);
        if (total <= 0 || distance > radius(set) || (drawHole && distance < radius(set) * holeRadius / 100f)) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360) + 360) % 360;
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle -= set.getEntries().get(i).getValue() / total * 360f;
            if (angle < 0) {
                return new Highlight(i, set.getEntries().get(i).getValue(), 0);
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) { return mData.getDataSet().getEntries().get((int) h.getX()); }
}
