/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): PercentFormatter, pie values with a
 * percent sign when the pie shows percents. */
package wedo.widemouth.lib.view.chart.formatter;

import java.text.DecimalFormat;

import wedo.widemouth.lib.view.chart.charts.PieChart;

public class PercentFormatter extends ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");
    private final PieChart pieChart;

    public PercentFormatter(PieChart pieChart) { this.pieChart = pieChart; }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + (pieChart == null || pieChart.isUsePercentValuesEnabled() ? " %" : "");
    }
}
