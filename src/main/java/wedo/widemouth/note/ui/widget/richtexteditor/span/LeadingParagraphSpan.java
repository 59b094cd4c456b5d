/*
 * Declares a leading-margin span that can hand out a new span of the same kind for reuse.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.span;

import android.text.style.LeadingMarginSpan;

public interface LeadingParagraphSpan<T extends LeadingParagraphSpan> extends LeadingMarginSpan {
    LeadingMarginSpan getCopySpan(T span);
}
