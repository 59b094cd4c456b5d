/*
 * Background colour tool whose clicks are handed to colorPicker and whose current value is shown
 * as the button's background. When a span is found in selection mode, its colour is loaded into
 * the tool, and deselecting resets the tool to the default of 0.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.text.style.BackgroundColorSpan;
import android.view.View;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.richtexteditor.view.TextEditor;

public class BackGroundColor extends ValueTool<BackgroundColorSpan> {

    @Override
    public void onClick(View v) {
        colorPicker(v);
    }

    @Override
    public Class<BackgroundColorSpan> getSpanTypeClass() {
        return BackgroundColorSpan.class;
    }

    @Override
    public boolean equalsOfSpan(BackgroundColorSpan span) {
        // Matches only spans whose colour equals the current value.
        return span.getBackgroundColor() == value;
    }

    @Override
    public boolean equalsOfSpan(BackgroundColorSpan span1, BackgroundColorSpan span2) {
        return span1.getBackgroundColor() == span2.getBackgroundColor();
    }

    @Override
    public BackgroundColorSpan getCopySpan(BackgroundColorSpan span) {
        // A null span yields a span in the current value; otherwise the given span's colour is
        // copied.
        return new BackgroundColorSpan(span == null ? value : span.getBackgroundColor());
    }

    @Override
    public boolean onFindSpan(BackgroundColorSpan span, boolean selectionMode) {
        if (selectionMode) {
            setValue(span.getBackgroundColor());
        }
        return super.onFindSpan(span, selectionMode);
    }

    @Override
    public void setTextEditor(TextEditor textEditor) {
        super.setTextEditor(textEditor);
        // The default is set only once an editor is attached.
        setDefaultValue(0);
    }

    @Override
    public void setValue(int value) {
        // Repaints only on a real change. view is dereferenced here, so getView must already have
        // built it.
        if (value != this.value) {
            this.value = value;
            view.setBackgroundColor(value);
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_text_bg_colors;
    }

    @Override
    public void setSelected(boolean selected, boolean user) {
        // Only the selected-to-unselected transition resets the colour, and it does so before the
        // base class updates selected and notifies the listener.
        if (selected != this.selected && !selected) {
            setValue(defaultValue);
        }
        super.setSelected(selected, user);
    }
}
