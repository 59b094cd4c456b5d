/*
 * Italic toggle that matches and creates StyleSpan spans whose style is Typeface.ITALIC.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import wedo.widemouth.note.R;

public class Italic extends ToggleTool<StyleSpan> {

    @Override
    public StyleSpan getCopySpan(StyleSpan span) {
        // The argument is ignored; every copy is a fresh ITALIC span.
        return new StyleSpan(Typeface.ITALIC);
    }

    @Override
    public Class<StyleSpan> getSpanTypeClass() {
        return StyleSpan.class;
    }

    @Override
    public boolean equalsOfSpan(StyleSpan span) {
        return span.getStyle() == Typeface.ITALIC;
    }

    @Override
    public boolean equalsOfSpan(StyleSpan span1, StyleSpan span2) {
        // Compares any two StyleSpans by style, so an italic span and a bold span are unequal.
        return span1.getStyle() == span2.getStyle();
    }

    @Override
    public boolean onFindSpan(StyleSpan span, boolean selectionMode) {
        // Only italic StyleSpans count as found; bold-italic ones do not select this tool.
        return span.getStyle() == Typeface.ITALIC;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_text_italic;
    }
}
