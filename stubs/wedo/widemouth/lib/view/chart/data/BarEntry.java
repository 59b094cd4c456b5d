/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): BarEntry, a stacked bar: its y is
 * the sum of the stack values. */
package wedo.widemouth.lib.view.chart.data;

public class BarEntry extends Entry {
    private final float[] yVals;

    public BarEntry(float x, float[] yVals, Object data) {
        super(x, sum(yVals), data);
        this.yVals = yVals;
    }

    private static float sum(float[] values) {
        float sum = 0;
        for (float v : values) {
            sum += v;
        }
        return sum;
    }

    /** The stack values, bottom first. */
    public float[] getYVals() { return yVals; }
}
