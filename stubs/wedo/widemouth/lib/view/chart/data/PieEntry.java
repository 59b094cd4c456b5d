/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): PieEntry, one slice: its value and
 * label. */
package wedo.widemouth.lib.view.chart.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(0, value, data);
        this.label = label;
    }

    public float getValue() { return getY(); }
    public String getLabel() { return label; }
}
