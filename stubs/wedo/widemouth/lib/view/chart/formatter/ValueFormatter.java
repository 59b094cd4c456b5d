/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): ValueFormatter, the text of values
 * and axis labels; getBarLabel is the maker's label above a bar. */
package wedo.widemouth.lib.view.chart.formatter;

import java.text.DecimalFormat;

import wedo.widemouth.lib.view.chart.data.BarEntry;

public abstract class ValueFormatter {
    private static final DecimalFormat FORMAT = new DecimalFormat("###,###,##0.#");

    public String getFormattedValue(float value) { return FORMAT.format(value); }

    /** The label drawn above a whole (stacked) bar: by default its total. */
    public String getBarLabel(BarEntry barEntry) { return getFormattedValue(barEntry.getY()); }
}
