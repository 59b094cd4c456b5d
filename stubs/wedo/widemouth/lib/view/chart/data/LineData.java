/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): LineData, the line data sets of a
 * LineChart. */
package wedo.widemouth.lib.view.chart.data;

import java.util.List;

import wedo.widemouth.lib.view.chart.interfaces.datasets.ILineDataSet;

public class LineData extends ChartData<ILineDataSet> {
    public LineData(List<ILineDataSet> dataSets) { super(dataSets); }
}
