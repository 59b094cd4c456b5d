/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): XAxis, the labels of the x positions
 * (through the value formatter), above or below the content. */
package wedo.widemouth.lib.view.chart.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;

    public XAxisPosition getPosition() { return position; }
    public void setPosition(XAxisPosition position) { this.position = position; }
}
