/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): LineDataSet, a line through its
 * entries with circles at the points. Sizes are in dp. */
package wedo.widemouth.lib.view.chart.data;

import android.graphics.DashPathEffect;

import java.util.List;

import wedo.widemouth.lib.view.chart.formatter.IFillFormatter;
import wedo.widemouth.lib.view.chart.interfaces.datasets.ILineDataSet;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private Integer circleColor;
    private boolean drawCircleHole = true;
    private boolean drawFilled;
    private IFillFormatter fillFormatter;
    private Mode mode = Mode.LINEAR;
    private float formLineWidth = 1f;
    private DashPathEffect formLineDashEffect;
    private float formSize = Float.NaN;

    public LineDataSet(List<Entry> entries, String label) { super(entries, label); }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public float getCircleRadius() { return circleRadius; }
    public void setCircleRadius(float circleRadius) { this.circleRadius = circleRadius; }
    /** The circles' colour; the line colour until set. */
    public int getCircleColor() { return circleColor != null ? circleColor : getColor(0); }
    public void setCircleColor(int circleColor) { this.circleColor = circleColor; }
    public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }
    public void setDrawCircleHole(boolean drawCircleHole) { this.drawCircleHole = drawCircleHole; }
    public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setDrawFilled(boolean drawFilled) { this.drawFilled = drawFilled; }
    public IFillFormatter getFillFormatter() { return fillFormatter; }
    public void setFillFormatter(IFillFormatter fillFormatter) { this.fillFormatter = fillFormatter; }
    public Mode getMode() { return mode; }
    public void setMode(Mode mode) { this.mode = mode; }
    /** Kept; the legend draws every form as a square. */
    public void setFormLineWidth(float formLineWidth) { this.formLineWidth = formLineWidth; }
    /** Kept; the legend draws every form as a square. */
    public void setFormLineDashEffect(DashPathEffect dashPathEffect) { formLineDashEffect = dashPathEffect; }
    /** Kept; the legend's form size is used for every set. */
    public void setFormSize(float formSize) { this.formSize = formSize; }
}
