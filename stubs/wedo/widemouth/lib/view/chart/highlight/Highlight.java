/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): Highlight, the selected entry: its x
 * (for a pie, the slice index), y and data set. */
package wedo.widemouth.lib.view.chart.highlight;

public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public int getDataSetIndex() { return dataSetIndex; }
}
