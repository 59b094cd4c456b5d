/*
 * Paragraph tool that marks whole paragraphs with a ListIconSpan carrying an icon type. Each
 * subclass fixes that type through getIconType, and the icon resource, span matching and new spans
 * all come from it. A click flips the tool's selected state and widens the cursor or selection to
 * full paragraph bounds. It then lays this tool's span over those paragraphs, or strips it.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.view.View;

import wedo.widemouth.note.ui.widget.richtexteditor.DisplayHelper;
import wedo.widemouth.note.ui.widget.richtexteditor.IconType;
import wedo.widemouth.note.ui.widget.richtexteditor.span.ListIconSpan;

public abstract class ListIcon extends ParagraphTool<ListIconSpan> {

    @Override
    public int getIconResId() {
        return getIconType().iconRes;
    }

    @Override
    public Class<ListIconSpan> getSpanTypeClass() {
        return ListIconSpan.class;
    }

    @Override
    public boolean equalsOfSpan(ListIconSpan span) {
        // A span matches only when its icon type is this tool's, so a list with one icon type is
        // never taken for another.
        return span.getIconType() == getIconType();
    }

    @Override
    public boolean equalsOfSpan(ListIconSpan span1, ListIconSpan span2) {
        return span1.getIconType() == span2.getIconType();
    }

    @Override
    public boolean onFindSpan(ListIconSpan span, boolean selectionMode) {
        return span.getIconType() == getIconType();
    }

    @Override
    public ListIconSpan getCopySpan(ListIconSpan oldSpan) {
        // With no old span the new span takes this tool's icon type; otherwise it copies the old
        // span's type, so split pieces keep their icon.
        return new ListIconSpan(
                DisplayHelper.getVectorDrawable(textEditor.getContext(), oldSpan == null ? getIconResId() : oldSpan.getIconType().iconRes),
                DisplayHelper.dp2px(textEditor.getContext(), 20),
                DisplayHelper.dp2px(textEditor.getContext(), 30),
                DisplayHelper.dp2px(textEditor.getContext(), 10),
                oldSpan == null ? getIconType() : oldSpan.getIconType()
        );
    }

    /**
     * Builds the same span as getCopySpan from a bare context and icon type, for callers that have
     * no tool or editor at hand.
     */
    public static ListIconSpan getSpan(Context context,IconType iconType){
        return new ListIconSpan(
                DisplayHelper.getVectorDrawable(context, iconType.iconRes),
                DisplayHelper.dp2px(context, 20),
                DisplayHelper.dp2px(context, 30),
                DisplayHelper.dp2px(context, 10),
                iconType
        );
    }

    public abstract IconType getIconType();

    @Override
    public void setSelected(boolean selected, boolean user) {
        // The view is updated before super runs, while isSelected still reports the old state, and
        // only when the state actually changes.
        if (selected != isSelected()) view.setSelected(selected);
        super.setSelected(selected, user);
    }

    @Override
    public void onClick(View v) {
        setSelected(!selected, false);
        Editable editable = textEditor.getEditableText();
        int selectStart = textEditor.getSelectionStart();
        int selectEnd = textEditor.getSelectionEnd();

        // Both ends are widened to paragraph bounds, so a caret inside a wrapped second line still
        // covers its paragraph from the first line on.
        int paragraphStart = getParagraphLead(selectStart, textEditor);
        int paragraphEnd = getParagraphEnd(selectEnd, textEditor);

        if (isSelected())
            setLeadingMarginSpan(editable, paragraphStart, paragraphEnd);
        else
            textEditor.removeSpan(editable, this, paragraphStart, paragraphEnd, Spannable.SPAN_PARAGRAPH);
    }
}
