/*
 * Text colour tool whose clicks are handed to colorPicker and whose current value tints the button
 * icon. Its default is the editor's default text colour, taken when the editor is attached. When a
 * span is found in selection mode, its colour is loaded into the tool, and deselecting resets the
 * tool to that default.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.content.res.ColorStateList;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.richtexteditor.view.TextEditor;

public class ForegroundColor extends ValueTool<ForegroundColorSpan> {

    @Override
    public void onClick(View v) {
        colorPicker(v);
    }

    @Override
    public Class<ForegroundColorSpan> getSpanTypeClass() {
        return ForegroundColorSpan.class;
    }

    @Override
    public boolean equalsOfSpan(ForegroundColorSpan span) {
        return span.getForegroundColor() == value;
    }

    @Override
    public boolean equalsOfSpan(ForegroundColorSpan span1, ForegroundColorSpan span2) {
        return span1.getForegroundColor() == span2.getForegroundColor();
    }

    @Override
    public ForegroundColorSpan getCopySpan(ForegroundColorSpan span) {
        // A null span yields a span in the current value; otherwise the given span's colour is
        // copied.
        return new ForegroundColorSpan(span == null ? value : span.getForegroundColor());
    }

    @Override
    public boolean onFindSpan(ForegroundColorSpan span, boolean selectionMode) {
        if (selectionMode) {
            setValue(span.getForegroundColor());
        }
        return super.onFindSpan(span, selectionMode);
    }

    @Override
    public void setTextEditor(TextEditor textEditor) {
        super.setTextEditor(textEditor);
        // Reads the editor's default text colour, so the editor passed in must be non-null.
        setDefaultValue(textEditor.getTextColors().getDefaultColor());
    }

    @Override
    public void setSelected(boolean selected, boolean user) {
        // Resets only on the selected-to-unselected transition, and before the base class notifies
        // the listener.
        if (selected != this.selected && !selected) {
            setValue(defaultValue);
        }
        super.setSelected(selected, user);
    }

    @Override
    public void setValue(int value) {
        // Repeated values are skipped. view is cast to ImageButton, which holds because getView
        // builds one, but getView must already have run.
        if (value != this.value) {
            this.value = value;
            ImageButton imageButton = (ImageButton) view;
            imageButton.setImageTintList(ColorStateList.valueOf(value));
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_text_font_colors;
    }
}
