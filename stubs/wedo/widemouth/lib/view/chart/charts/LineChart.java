/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): LineChart, each data set a polyline
 * (or a cubic curve) in its colour with circles at the points; animateX reveals the points from left to right. */
package wedo.widemouth.lib.view.chart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.List;

import wedo.widemouth.lib.view.chart.data.Entry;
import wedo.widemouth.lib.view.chart.data.LineData;
import wedo.widemouth.lib.view.chart.data.LineDataSet;
import wedo.widemouth.lib.view.chart.highlight.Highlight;
import wedo.widemouth.lib.view.chart.interfaces.dataprovider.LineDataProvider;

/**
 * Draws each data set as a path through its first ceil(size × phaseX) entries, with y scaled by
 * phaseY. The path uses straight segments, or cubic segments whose control points sit a fifth of
 * the neighbouring span away from each point. An optional fill closes the path down to the fill
 * formatter's line at alpha 85. A circle is drawn 1.6 times larger at the highlighted x. A tap
 * picks the entry with the smallest x distance plus its pixel y distance converted into x units.
 */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public LineData getLineData() { return mData; }

    /** Room for the circles of the first and last points. */
    @Override
    protected float getClipMargin() {
        return dp(8);
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF c = viewPortHandler.getContentRect();
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            LineDataSet set = (LineDataSet) mData.getDataSetByIndex(s);
            List<Entry> entries = set.getEntries();
            int count = (int) Math.ceil(entries.size() * phaseX);
            if (count == 0) {
                continue;
            }
            float[] xs = new float[count], ys = new float[count];
            for (int i = 0; i < count; i++) {
                xs[i] = pixelX(entries.get(i).getX());
                ys[i] = pixelY(entries.get(i).getY() * phaseY);
            }
            Path path = new Path();
            path.moveTo(xs[0], ys[0]);
            for (int i = 1; i < count; i++) {
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    int before = Math.max(i - 2, 0), after = Math.min(i + 1, count - 1);
                    path.cubicTo(xs[i - 1] + (xs[i] - xs[before]) * 0.2f, ys[i - 1] + (ys[i] - ys[before]) * 0.2f,
                            xs[i] - (xs[after] - xs[i - 1]) * 0.2f, ys[i] - (ys[after] - ys[i - 1]) * 0.2f, xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            if (set.isDrawFilledEnabled() && set.getFillFormatter() != null) {
                Path fill = new Path(path);
                float bottom = pixelY(set.getFillFormatter().getFillLinePosition(set, this));
                fill.lineTo(xs[count - 1], bottom);
                fill.lineTo(xs[0], bottom);
                fill.close();
                Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setColor(set.getColor(0));
                fillPaint.setAlpha(85);
                canvas.drawPath(fill, fillPaint);
            }
            line.setColor(set.getColor(0));
            line.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, line);
            Highlight h = getHighlight(s);
            paint.setTextSize(dp(set.getValueTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < count; i++) {
                float radius = dp(set.getCircleRadius()) * (h != null && h.getX() == entries.get(i).getX() ? 1.6f : 1f);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(0xFFFFFFFF);
                    canvas.drawCircle(xs[i], ys[i], radius / 2, paint);
                }
                if (set.isDrawValuesEnabled() && valuesVisible(entries.size()) && ys[i] > c.top) {
                    paint.setColor(set.getValueTextColor());
                    canvas.drawText(set.getValueFormatter().getFormattedValue(entries.get(i).getY()), xs[i], ys[i] - radius - dp(3), paint);
                }
            }
        }
    }

    /** The entry nearest in x to the tap, over all sets. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float value = valueX(x);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            for (Entry e : ((LineDataSet) mData.getDataSetByIndex(s)).getEntries()) {
                float distance = Math.abs(e.getX() - value) + Math.abs(pixelY(e.getY()) - y) / Math.max(1, pixelX(1) - pixelX(0));
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }
}
