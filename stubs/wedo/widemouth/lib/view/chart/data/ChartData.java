/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): ChartData, the data sets of a chart
 * and their joint bounds (recomputed by notifyDataChanged). */
package wedo.widemouth.lib.view.chart.data;

import java.util.ArrayList;
import java.util.List;

import wedo.widemouth.lib.view.chart.formatter.ValueFormatter;

public abstract class ChartData<T> {
    protected final List<T> dataSets;
    protected float xMin, xMax, yMin, yMax;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets != null ? dataSets : new ArrayList<>();
        notifyDataChanged();
    }

    public int getDataSetCount() { return dataSets.size(); }
    public T getDataSetByIndex(int index) { return dataSets.get(index); }
    public List<T> getDataSets() { return dataSets; }
    public float getXMin() { return xMin; }
    public float getXMax() { return xMax; }
    public float getYMin() { return yMin; }
    public float getYMax() { return yMax; }

    /** The data set at index as a DataSet (every data set type here is one). */
    public DataSet<?> getSet(int index) { return (DataSet<?>) dataSets.get(index); }

    public void addDataSet(T dataSet) {
        dataSets.add(dataSet);
        notifyDataChanged();
    }

    /** Recomputes the bounds from the sets' bounds (0..0 without entries). */
    public void notifyDataChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (int i = 0; i < dataSets.size(); i++) {
            DataSet<?> set = getSet(i);
            if (set.getEntryCount() > 0) {
                xMin = Math.min(xMin, set.xMin);
                xMax = Math.max(xMax, set.xMax);
                yMin = Math.min(yMin, set.yMin);
                yMax = Math.max(yMax, set.yMax);
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0;
        }
    }

    public void setDrawValues(boolean enabled) {
        for (int i = 0; i < dataSets.size(); i++) {
            getSet(i).setDrawValues(enabled);
        }
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (int i = 0; i < dataSets.size(); i++) {
            getSet(i).setValueFormatter(formatter);
        }
    }

    public void setValueTextSize(float size) {
        for (int i = 0; i < dataSets.size(); i++) {
            getSet(i).setValueTextSize(size);
        }
    }
}
