/*
 * Value tool for absolute text size in dip. Its toolbar view is a text button showing the current
 * size, and a click opens the size picker. Finding a size span under the selection in selection
 * mode loads that size into the tool.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;

import com.qmuiteam.qmui.util.QMUIResHelper;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.richtexteditor.view.TextEditor;

public class TextSize extends ValueTool<AbsoluteSizeSpan> {

    @Override
    public void onClick(View v) {
        sizePicker(v);
    }

    @Override
    public View getView(Context context) {
        // The button shows a number instead of an icon, which is why getIconResId returns 0.
        Button textView = new Button(context);
        textView.setBackground(null);
        textView.setTextSize(15);
        textView.setText(String.valueOf(defaultValue));
        textView.setTextColor(QMUIResHelper.getAttrColor(toolContainer.getContext(), R.attr.theme_highlight_color));
        textView.setOnClickListener(this);
        view = textView;
        return view;
    }

    @Override
    public Class<AbsoluteSizeSpan> getSpanTypeClass() {
        return AbsoluteSizeSpan.class;
    }

    @Override
    public boolean equalsOfSpan(AbsoluteSizeSpan span) {
        return span.getSize() == value;
    }

    @Override
    public boolean equalsOfSpan(AbsoluteSizeSpan span1, AbsoluteSizeSpan span2) {
        return span1.getSize() == span2.getSize();
    }

    @Override
    public AbsoluteSizeSpan getCopySpan(AbsoluteSizeSpan oldSpan) {
        // The true flag makes the size read as dip, so a value of 16 means 16dp text.
        return new AbsoluteSizeSpan(oldSpan == null ? value : oldSpan.getSize(), true);
    }

    @Override
    public boolean onFindSpan(AbsoluteSizeSpan span, boolean selectionMode) {
        // Only in selection mode does a found span change the shown size.
        if (selectionMode) {
            setValue(span.getSize());
        }
        return super.onFindSpan(span, selectionMode);
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public void setTextEditor(TextEditor textEditor) {
        super.setTextEditor(textEditor);
        // Resets the size to 16 on each attach. setValue writes to the button, so getView must
        // have run first.
        setValue(16);
    }

    @Override
    public void setValue(int value) {
        if (value != this.value) {
            this.value = value;
            ((Button) view).setText(String.valueOf(value));
        }
    }
}
