/*
 * Tools that switch a span on or off. A click flips the state and, only when text is selected,
 * applies or removes this tool's span over it; with a bare caret only the state changes.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.text.Editable;
import android.view.View;

public abstract class ToggleTool<T> extends BaseTool<T> {

    @Override
    public void onClick(View v) {
        toggle();
        final Editable editable = textEditor.getEditableText();
        int selectStart = textEditor.getSelectionStart();
        int selectEnd = textEditor.getSelectionEnd();
        if (selectStart < selectEnd) {
            if (isSelected())
                textEditor.setSpan(editable, this, selectStart, selectEnd);
            else
                textEditor.removeSpan(editable, this, selectStart, selectEnd);
        }
    }

    @Override
    public void setSelected(boolean selected, boolean user) {
        if (selected != this.selected) view.setSelected(selected);
        super.setSelected(selected, user);
    }

}
