/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): IFillFormatter, the y value down to
 * which a filled line is filled. */
package wedo.widemouth.lib.view.chart.formatter;

import wedo.widemouth.lib.view.chart.interfaces.dataprovider.LineDataProvider;
import wedo.widemouth.lib.view.chart.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {
    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
