/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): LineDataProvider, what a fill
 * formatter may ask of its line chart. */
package wedo.widemouth.lib.view.chart.interfaces.dataprovider;

import wedo.widemouth.lib.view.chart.data.LineData;

public interface LineDataProvider {
    LineData getLineData();
}
