/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): IBarDataSet, the type of the data
 * sets of a BarData (BarDataSet). */
package wedo.widemouth.lib.view.chart.interfaces.datasets;

public interface IBarDataSet {
}
