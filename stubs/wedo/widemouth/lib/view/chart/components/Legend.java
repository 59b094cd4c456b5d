/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): Legend, a row of coloured squares
 * with the data set (stack, slice) labels, above or below the chart. */
package wedo.widemouth.lib.view.chart.components;

public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean wordWrapEnabled;
    private boolean drawInside;
    private float formSize = 8f;
    private float formToTextSpace = 5f;
    private float xEntrySpace = 6f;

    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment verticalAlignment) { this.verticalAlignment = verticalAlignment; }
    /** Kept; the stand-in lays the legend out from the left. */
    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) { this.horizontalAlignment = horizontalAlignment; }
    public LegendOrientation getOrientation() { return orientation; }
    public void setOrientation(LegendOrientation orientation) { this.orientation = orientation; }
    public boolean isWordWrapEnabled() { return wordWrapEnabled; }
    public void setWordWrapEnabled(boolean wordWrapEnabled) { this.wordWrapEnabled = wordWrapEnabled; }
    /** Kept; the stand-in always draws the legend outside the chart's content. */
    public void setDrawInside(boolean drawInside) { this.drawInside = drawInside; }
    public float getFormSize() { return formSize; }
    public void setFormSize(float formSize) { this.formSize = formSize; }
    public float getFormToTextSpace() { return formToTextSpace; }
    public void setFormToTextSpace(float formToTextSpace) { this.formToTextSpace = formToTextSpace; }
    public float getXEntrySpace() { return xEntrySpace; }
    public void setXEntrySpace(float xEntrySpace) { this.xEntrySpace = xEntrySpace; }
}
