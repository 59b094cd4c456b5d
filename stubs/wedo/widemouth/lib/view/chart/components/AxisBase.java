/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): AxisBase, what the x and y axes
 * share. Widths are in dp. */
package wedo.widemouth.lib.view.chart.components;

import wedo.widemouth.lib.view.chart.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected ValueFormatter valueFormatter = new ValueFormatter() {
    };
    protected float granularity;
    protected int labelCount = 6;
    protected float gridLineWidth = 1f;
    protected int gridColor = 0xFFDDDDDD;
    protected boolean drawAxisLine = true;
    protected float axisLineWidth = 1f;
    protected int axisLineColor = 0xFF999999;

    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter valueFormatter) { this.valueFormatter = valueFormatter; }
    /** The smallest step between two labels (0 = any). */
    public void setGranularity(float granularity) { this.granularity = granularity; }
    /** The most labels drawn over the axis. */
    public void setLabelCount(int labelCount) { this.labelCount = Math.max(2, labelCount); }
    public float getGridLineWidth() { return gridLineWidth; }
    public void setGridLineWidth(float gridLineWidth) { this.gridLineWidth = gridLineWidth; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int gridColor) { this.gridColor = gridColor; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawAxisLine(boolean drawAxisLine) { this.drawAxisLine = drawAxisLine; }
    public float getAxisLineWidth() { return axisLineWidth; }
    public void setAxisLineWidth(float axisLineWidth) { this.axisLineWidth = axisLineWidth; }
    public int getAxisLineColor() { return axisLineColor; }
    public void setAxisLineColor(int axisLineColor) { this.axisLineColor = axisLineColor; }
    public float getGranularity() { return granularity; }
    public int getLabelCount() { return labelCount; }
}
