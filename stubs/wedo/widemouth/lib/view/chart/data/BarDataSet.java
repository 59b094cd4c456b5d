/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): BarDataSet, (stacked) bars, one
 * colour per stack value, with the maker's label above each bar (text from ValueFormatter.getBarLabel, drawn
 * once setBarLabelTextSize is set, whether or not values are drawn). Sizes are in dp. */
package wedo.widemouth.lib.view.chart.data;

import android.graphics.Color;

import java.util.List;

import wedo.widemouth.lib.view.chart.interfaces.datasets.IBarDataSet;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private String[] stackLabels = new String[0];
    private int highLightColor = Color.BLACK;
    private int highLightAlpha = 120;
    private float barLabelTextSize;
    private int barLabelTextColor = Color.BLACK;

    public BarDataSet(List<BarEntry> entries, String label) { super(entries, label); }
    public String[] getStackLabels() { return stackLabels; }
    public void setStackLabels(String[] stackLabels) { this.stackLabels = stackLabels; }
    public int getHighLightColor() { return highLightColor; }
    public void setHighLightColor(int highLightColor) { this.highLightColor = highLightColor; }
    public int getHighLightAlpha() { return highLightAlpha; }
    public void setHighLightAlpha(int highLightAlpha) { this.highLightAlpha = highLightAlpha; }
    /** 0 (the default) draws no label above the bars. */
    public float getBarLabelTextSize() { return barLabelTextSize; }
    public void setBarLabelTextSize(float barLabelTextSize) { this.barLabelTextSize = barLabelTextSize; }
    public int getBarLabelTextColor() { return barLabelTextColor; }
    public void setBarLabelTextColor(int barLabelTextColor) { this.barLabelTextColor = barLabelTextColor; }

    /** One legend item per stack label, in the stack's colours. */
    @Override
    public void addLegendEntries(List<String> labels, List<Integer> legendColors) {
        if (stackLabels.length == 0) {
            super.addLegendEntries(labels, legendColors);
        }
        for (int i = 0; i < stackLabels.length; i++) {
            labels.add(stackLabels[i]);
            legendColors.add(getColor(i));
        }
    }
}
