/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): ILineDataSet, the type of the data
 * sets of a LineData (LineDataSet). */
package wedo.widemouth.lib.view.chart.interfaces.datasets;

public interface ILineDataSet {
}
