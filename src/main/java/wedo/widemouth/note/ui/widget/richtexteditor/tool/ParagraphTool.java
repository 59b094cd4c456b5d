/*
 * Shared helpers for tools whose spans cover whole paragraphs. Offsets are mapped to paragraph
 * bounds through the view's Layout. Only offsets at the text start, the text end or right after a
 * newline count as boundaries. The class also replaces leading paragraph spans over a range.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.widget.TextView;

import wedo.widemouth.note.ui.widget.richtexteditor.span.LeadingParagraphSpan;
import wedo.widemouth.note.ui.widget.richtexteditor.view.TextEditor;

public abstract class ParagraphTool<T> extends BaseTool<T> {

    public ParagraphTool() {
    }

    public ParagraphTool(TextEditor textEditor) {
        this.textEditor = textEditor;
    }

    /**
     * Walks lines back from the one holding start until a line begins at a real paragraph
     * boundary, skipping lines made by wrapping. The view must already be laid out so that
     * getLayout has a layout.
     */
    public static int getParagraphLead(int start, TextView textView) {
        CharSequence text = textView.getText();
        Layout layout = textView.getLayout();
        int line = layout.getLineForOffset(start);
        int lineStart = 0;
        while (line >= 0) {
            lineStart = layout.getLineStart(line);
            if (!isInvalidParagraph(lineStart, text)) {
                break;
            }
            line--;
        }
        return lineStart;
    }

    public static int getParagraphEnd(int end, TextView textView) {
        return getParagraphEnd(end, textView.getText(), textView.getLayout());
    }

    /**
     * Walks lines forward until a line's end is a paragraph boundary. Line ends include the
     * newline, so for "ab\ncd" with end 1 the result is 3, just past the newline.
     */
    public static int getParagraphEnd(int end, CharSequence text, Layout layout) {
        int line = layout.getLineForOffset(end);
        int lineEnd = text.length();
        while (line < layout.getLineCount()) {
            lineEnd = layout.getLineEnd(line);
            if (!isInvalidParagraph(lineEnd, text)) {
                break;
            }
            line++;
        }
        return lineEnd;
    }

    /**
     * True when the offset is not a paragraph boundary.
     */
    public static boolean isInvalidParagraph(int lineStart, CharSequence text) {
        return !(lineStart == 0 || lineStart == text.length() || text.charAt(lineStart - 1) == '\n');
    }

    public void setLeadingMarginSpan(Editable editable, int start, int end) {
        // Leading paragraph spans and Alignment tool spans are cleared first, so the range ends up
        // with this tool's span alone.
        removeLeadingMarginSpan(editable, start, end);
        textEditor.removeSpan(editable, new Alignment(), start, end, Spannable.SPAN_PARAGRAPH);
        textEditor.setSpan(editable, this, start, end, Spannable.SPAN_PARAGRAPH);
        textEditor.updateStateForSelection();
    }

    public void removeLeadingMarginSpan(Editable editable, int start, int end) {
        // Each overlapping span is removed, and non-empty ones are put back as copies on the parts
        // outside the range. For example, a span over 0..20 with a range of 5..10 becomes copies
        // over 0..5 and 10..20, while empty spans are simply dropped.
        final LeadingParagraphSpan[] spans = editable.getSpans(start, end, LeadingParagraphSpan.class);
        for (LeadingParagraphSpan span : spans) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            editable.removeSpan(span);
            if (spanStart != spanEnd) {
                if (spanStart < start) {
                    editable.setSpan(span.getCopySpan(span), spanStart, start, Spannable.SPAN_PARAGRAPH);
                }
                if (spanEnd > end) {
                    editable.setSpan(span.getCopySpan(span), end, spanEnd, Spannable.SPAN_PARAGRAPH);
                }
            }
        }
    }
}
