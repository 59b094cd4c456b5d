/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): Description, the chart's description
 * label. Only its on/off switch is set by the app, and it holds no text here, so nothing is drawn for it. */
package wedo.widemouth.lib.view.chart.components;

public class Description extends ComponentBase {
}
