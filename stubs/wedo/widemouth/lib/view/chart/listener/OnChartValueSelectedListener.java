/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): OnChartValueSelectedListener, told
 * which entry a tap selected. */
package wedo.widemouth.lib.view.chart.listener;

import wedo.widemouth.lib.view.chart.data.Entry;
import wedo.widemouth.lib.view.chart.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
