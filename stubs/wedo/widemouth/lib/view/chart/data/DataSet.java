/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): DataSet, entries with a label,
 * colours and value text options, and their x/y bounds (recomputed by notifyDataSetChanged). Text sizes are in
 * dp. */
package wedo.widemouth.lib.view.chart.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import wedo.widemouth.lib.view.chart.formatter.ValueFormatter;

public abstract class DataSet<E extends Entry> {
    protected List<E> entries;
    protected final String label;
    protected final List<Integer> colors = new ArrayList<>();
    protected boolean drawValues = true;
    protected boolean drawIcons = true;
    protected ValueFormatter valueFormatter = new ValueFormatter() {
    };
    protected int valueTextColor = Color.BLACK;
    protected float valueTextSize = 10f;
    float xMin, xMax, yMin, yMax;

    public DataSet(List<E> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
        colors.add(0xFF8CEAFF);
        notifyDataSetChanged();
    }

    public List<E> getEntries() { return entries; }
    public int getEntryCount() { return entries.size(); }
    public String getLabel() { return label; }

    /** Replaces the entries (and recomputes the bounds). */
    public void setEntries(List<E> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (E e : entries) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int c : colors) {
            this.colors.add(c);
        }
    }

    public void setColor(int color) { setColors(color); }
    public int getColor(int index) { return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size()); }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }
    /** Kept; entries carry no icons here. */
    public void setDrawIcons(boolean drawIcons) { this.drawIcons = drawIcons; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter valueFormatter) { this.valueFormatter = valueFormatter; }
    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int valueTextColor) { this.valueTextColor = valueTextColor; }
    public float getValueTextSize() { return valueTextSize; }
    public void setValueTextSize(float valueTextSize) { this.valueTextSize = valueTextSize; }

    /** The entry at x, or null. */
    public E getEntryForX(float x) {
        for (E e : entries) {
            if (e.getX() == x) {
                return e;
            }
        }
        return null;
    }

    /** Adds this set's legend items: by default its label in its first colour. */
    public void addLegendEntries(List<String> labels, List<Integer> legendColors) {
        labels.add(label);
        legendColors.add(getColor(0));
    }
}
