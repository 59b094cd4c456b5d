/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): PieDataSet, the slices; entry labels
 * inside or outside the slices, outside ones on a two-part line (in the slice's colour with the maker's
 * setUseValueColorForLine). Sizes are in dp. */
package wedo.widemouth.lib.view.chart.data;

import android.graphics.Color;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float sliceSpace;
    private float selectionShift = 12f;
    private ValuePosition xValuePosition = ValuePosition.INSIDE_SLICE;
    private float valueLinePart1OffsetPercentage = 75f;
    private float valueLinePart1Length = 0.3f;
    private float valueLinePart2Length = 0.4f;
    private boolean useValueColorForLine;

    public PieDataSet(List<PieEntry> entries, String label) { super(entries, label); }
    public float getSliceSpace() { return sliceSpace; }
    public void setSliceSpace(float sliceSpace) { this.sliceSpace = sliceSpace; }
    public float getSelectionShift() { return selectionShift; }
    public void setSelectionShift(float selectionShift) { this.selectionShift = selectionShift; }
    /** Where the entry labels go. */
    public ValuePosition getXValuePosition() { return xValuePosition; }
    public void setXValuePosition(ValuePosition position) { xValuePosition = position; }
    /** Where the label line starts, in percent of the radius. */
    public float getValueLinePart1OffsetPercentage() { return valueLinePart1OffsetPercentage; }
    public void setValueLinePart1OffsetPercentage(float percent) { valueLinePart1OffsetPercentage = percent; }
    /** The outward part of the label line, as a part of the radius. */
    public float getValueLinePart1Length() { return valueLinePart1Length; }
    public void setValueLinePart1Length(float length) { valueLinePart1Length = length; }
    /** The level part of the label line, as a part of the radius. */
    public float getValueLinePart2Length() { return valueLinePart2Length; }
    public void setValueLinePart2Length(float length) { valueLinePart2Length = length; }
    public void setUseValueColorForLine(boolean use) { useValueColorForLine = use; }

    /** The colour of slice index's label line. */
    public int getValueLineColor(int index) { return useValueColorForLine ? getColor(index) : Color.BLACK; }

    /** One legend item per slice. */
    @Override
    public void addLegendEntries(List<String> labels, List<Integer> legendColors) {
        for (int i = 0; i < entries.size(); i++) {
            labels.add(entries.get(i).getLabel());
            legendColors.add(getColor(i));
        }
    }
}
