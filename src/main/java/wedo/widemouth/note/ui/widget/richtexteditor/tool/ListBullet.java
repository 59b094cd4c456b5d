/*
 * Unordered list tool. A click flips the selection state and widens the selection to whole
 * paragraphs. It then either applies a bullet span there or removes bullet spans with
 * SPAN_PARAGRAPH. The bullet geometry is fixed in dp: radius 3, indent 30, padding 15.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.view.View;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.richtexteditor.DisplayHelper;
import wedo.widemouth.note.ui.widget.richtexteditor.span.ListBulletSpan;

public class ListBullet extends ParagraphTool<ListBulletSpan> {
    @Override
    public Class<ListBulletSpan> getSpanTypeClass() {
        return ListBulletSpan.class;
    }

    @Override
    public boolean equalsOfSpan(ListBulletSpan span) {
        // Any bullet span matches, since bullets carry no setting to compare.
        return true;
    }

    @Override
    public boolean equalsOfSpan(ListBulletSpan span1, ListBulletSpan span2) {
        return true;
    }

    @Override
    public ListBulletSpan getCopySpan(ListBulletSpan span) {
        // The argument is ignored. After conversion from dp, the bullet centre lands 12 dp in from
        // the margin edge (30 - 15 - 3).
        return new ListBulletSpan(DisplayHelper.dp2px(textEditor.getContext(), 3),
                DisplayHelper.dp2px(textEditor.getContext(), 30),
                DisplayHelper.dp2px(textEditor.getContext(), 15));
    }

    /**
     * Same geometry as getCopySpan, for callers that have a Context but no tool instance.
     */
    public static ListBulletSpan getSpan(Context context) {
        return new ListBulletSpan(DisplayHelper.dp2px(context, 3),
                DisplayHelper.dp2px(context, 30),
                DisplayHelper.dp2px(context, 15));
    }
    @Override
    public void setSelected(boolean selected, boolean user) {
        // The check runs before the base call changes selected, so the button state changes only
        // on a real transition.
        if(isSelected()!=selected){
            view.setSelected(selected);
        }
        super.setSelected(selected, user);
    }


    @Override
    public void onClick(View v) {
        // Flips with user false; the new state then decides between applying and removing.
        setSelected(!selected,false);
        Editable content=textEditor.getEditableText();
        int lead = textEditor.getSelectionStart();
        int end=textEditor.getSelectionEnd();
        // Bullet spans cover whole paragraphs, so the raw selection is widened to paragraph bounds
        // first.
        lead = getParagraphLead(lead, textEditor);
        end = getParagraphEnd(end, textEditor);
        if(isSelected()){
            setLeadingMarginSpan(content,lead,end);
        }else{
            textEditor.removeSpan(content,this,lead,end, Spanned.SPAN_PARAGRAPH);
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_text_unordered_list;
    }
}
