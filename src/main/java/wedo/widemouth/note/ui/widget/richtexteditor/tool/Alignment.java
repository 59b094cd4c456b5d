/*
 * Paragraph alignment tool offering left, centre and right buttons, each tagged with its
 * Layout.Alignment. A click records that alignment, lights the matching button, and widens the
 * selection to whole paragraphs. It then either sets an AlignmentSpan.Standard over that range or,
 * for normal alignment, removes the alignment spans there. When a span is found in selection mode,
 * the buttons follow that span's alignment.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.widget.ImageButton;

import wedo.widemouth.note.R;

public class Alignment extends ParagraphTool<AlignmentSpan.Standard> {

    ImageButton left;
    ImageButton center;
    ImageButton right;
    /**
     * The current choice; equalsOfSpan(span) compares against it, and getCopySpan(null) builds its
     * span from it.
     */
    Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

    @Override
    public View[] getViews(Context context) {
        left = getToolButton(context, R.drawable.icon_text_align_left);
        // Left starts lit to match the ALIGN_NORMAL default held in alignment.
        left.setSelected(true);
        left.setTag(Layout.Alignment.ALIGN_NORMAL);

        center = getToolButton(context, R.drawable.icon_text_align_center);
        center.setTag(Layout.Alignment.ALIGN_CENTER);

        right = getToolButton(context, R.drawable.icon_text_align_right);
        right.setTag(Layout.Alignment.ALIGN_OPPOSITE);
        return new View[]{left, center, right};
    }

    @Override
    public boolean onFindSpan(AlignmentSpan.Standard span, boolean selectionMode) {
        // Only finds made in selection mode move the buttons; other finds go straight to the base
        // result.
        if (selectionMode) {
            setAlignment(span.getAlignment());
        }
        return super.onFindSpan(span, selectionMode);
    }

    @Override
    public Class<AlignmentSpan.Standard> getSpanTypeClass() {
        return AlignmentSpan.Standard.class;
    }

    @Override
    public boolean equalsOfSpan(AlignmentSpan.Standard span) {
        return span.getAlignment() == alignment;
    }

    @Override
    public boolean equalsOfSpan(AlignmentSpan.Standard span1, AlignmentSpan.Standard span2) {
        return span1.getAlignment() == span2.getAlignment();
    }

    @Override
    public AlignmentSpan.Standard getCopySpan(AlignmentSpan.Standard span) {
        // With a null span the new span uses the current choice. For example, after pressing
        // centre, getCopySpan(null) yields an ALIGN_CENTER span.
        return new AlignmentSpan.Standard(span == null ? alignment : span.getAlignment());
    }

    @Override
    public void onClick(View v) {
        setAlignment((Layout.Alignment) v.getTag());
        Editable content = textEditor.getEditableText();
        int lead = textEditor.getSelectionStart();
        int end = textEditor.getSelectionEnd();
        // The raw selection is widened to paragraph bounds, because SPAN_PARAGRAPH spans in
        // Android text must begin and end at paragraph boundaries.
        lead = getParagraphLead(lead, textEditor);
        end = getParagraphEnd(end, textEditor);
        // The tags are enum constants, so reference comparison is exact. Choosing left removes
        // alignment spans from the range instead of adding an ALIGN_NORMAL span.
        if (v.getTag() != Layout.Alignment.ALIGN_NORMAL) {
            removeLeadingMarginSpan(content, lead, end);
            textEditor.setSpan(textEditor.getEditableText(), this, lead, end, Spanned.SPAN_PARAGRAPH);
            textEditor.updateStateForSelection();
        } else {
            textEditor.removeSpan(content, this, lead, end, Spanned.SPAN_PARAGRAPH);
        }
    }

    @Override
    public int getIconResId() {
        // There is no single icon here; the buttons come from getViews, which builds three.
        return 0;
    }

    @Override
    public void setSelected(boolean selected, boolean user) {
        super.setSelected(selected, user);
        // On deselection, centre and right go dark. Left is lit again only when the change did not
        // come from the user, so user false restores the default left state.
        if (!selected) {
            left.setSelected(!user);
            center.setSelected(false);
            right.setSelected(false);
        }
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        // Exactly one button is lit for each of the three alignments the buttons carry.
        left.setSelected(alignment == Layout.Alignment.ALIGN_NORMAL);
        center.setSelected(alignment == Layout.Alignment.ALIGN_CENTER);
        right.setSelected(alignment == Layout.Alignment.ALIGN_OPPOSITE);
    }
}
