/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): YAxis, a value axis: its range from
 * the data with space above and below, grid lines and labels. */
package wedo.widemouth.lib.view.chart.components;

import android.graphics.DashPathEffect;

public class YAxis extends AxisBase {
    private final boolean left;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private Float customMinimum;
    private float axisMinimum;
    private float axisMaximum = 1f;
    private float[] labelValues = new float[0];
    private boolean drawZeroLine;
    private DashPathEffect gridDashEffect;
    private boolean drawLimitLinesBehindData;

    public YAxis(boolean left) { this.left = left; }
    public boolean isLeft() { return left; }
    /** Space above the data, in percent of the data's range. */
    public void setSpaceTop(float percent) { spaceTop = percent; }
    /** Space below the data, in percent of the data's range (unless a minimum is set). */
    public void setSpaceBottom(float percent) { spaceBottom = percent; }
    public void setAxisMinimum(float min) { customMinimum = min; }
    public float getAxisMinimum() { return axisMinimum; }
    public float getAxisMaximum() { return axisMaximum; }
    public boolean isDrawZeroLineEnabled() { return drawZeroLine; }
    public void setDrawZeroLine(boolean drawZeroLine) { this.drawZeroLine = drawZeroLine; }
    public DashPathEffect getGridDashEffect() { return gridDashEffect; }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
    /** Kept; the stand-in draws no limit lines. */
    public void setDrawLimitLinesBehindData(boolean behind) { drawLimitLinesBehindData = behind; }
    /** The values that get a grid line and a label. */
    public float[] getLabelValues() { return labelValues; }

    /** Sets the range from the data's smallest and largest value, and picks round label steps. */
    public void calculate(float dataMin, float dataMax) {
        float min = customMinimum != null ? customMinimum : dataMin;
        float max = Math.max(dataMax, min);
        float range = max - min;
        if (range == 0) {
            max += 1;
            range = 1;
            if (customMinimum == null) {
                min -= 1;
            }
        }
        axisMinimum = customMinimum != null ? customMinimum : min - range * spaceBottom / 100f;
        axisMaximum = max + range * spaceTop / 100f;
        double step = Math.max((axisMaximum - axisMinimum) / (labelCount - 1), granularity);
        double magnitude = Math.pow(10, Math.floor(Math.log10(step))), m = step / magnitude;
        step = (m > 5 ? 10 : m > 2 ? 5 : m > 1 ? 2 : 1) * magnitude;
        if (granularity > 0 && step < granularity) {
            step = granularity;
        }
        int first = (int) Math.ceil(axisMinimum / step), last = (int) Math.floor(axisMaximum / step);
        labelValues = new float[Math.max(0, last - first + 1)];
        for (int i = 0; i < labelValues.length; i++) {
            labelValues[i] = (float) ((first + i) * step);
        }
    }
}
