/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): BarData, the bar data sets of a
 * BarChart and the bars' width (in x units). */
package wedo.widemouth.lib.view.chart.data;

import java.util.List;

import wedo.widemouth.lib.view.chart.interfaces.datasets.IBarDataSet;

public class BarData extends ChartData<IBarDataSet> {
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) { super(dataSets); }
    public float getBarWidth() { return barWidth; }
    public void setBarWidth(float barWidth) { this.barWidth = barWidth; }
}
