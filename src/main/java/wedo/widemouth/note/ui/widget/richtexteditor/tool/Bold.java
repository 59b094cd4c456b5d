/*
 * Bold toggle that matches and creates StyleSpan spans whose style is Typeface.BOLD.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import wedo.widemouth.note.R;

public class Bold extends ToggleTool<StyleSpan> {

    @Override
    public Class<StyleSpan> getSpanTypeClass() {
        return StyleSpan.class;
    }

    @Override
    public boolean equalsOfSpan(StyleSpan span) {
        return span.getStyle() == Typeface.BOLD;
    }

    @Override
    public boolean equalsOfSpan(StyleSpan span1, StyleSpan span2) {
        // Compares any two StyleSpans by style, so a bold span and an italic span are unequal.
        return span1.getStyle() == span2.getStyle();
    }

    @Override
    public StyleSpan getCopySpan(StyleSpan span) {
        // The argument is ignored; every copy is a fresh BOLD span.
        return new StyleSpan(Typeface.BOLD);
    }

    @Override
    public boolean onFindSpan(StyleSpan span, boolean selectionMode) {
        // Only bold StyleSpans count as found, so an italic or bold-italic span over the same text
        // does not select this tool.
        return span.getStyle() == Typeface.BOLD;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_text_bold;
    }
}
