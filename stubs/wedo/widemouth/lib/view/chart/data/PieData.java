/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): PieData, the one data set of a
 * PieChart. */
package wedo.widemouth.lib.view.chart.data;

import java.util.ArrayList;
import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) { super(new ArrayList<>(Collections.singletonList(dataSet))); }
    public PieDataSet getDataSet() { return getDataSetByIndex(0); }
}
