/*
 * Toggle tool for underline. The span holds no data, so any two underline spans are equal and a
 * copy is just a new instance.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.text.style.UnderlineSpan;

import wedo.widemouth.note.R;

public class UnderLine extends ToggleTool<UnderlineSpan> {

    @Override
    public Class<UnderlineSpan> getSpanTypeClass() {
        return UnderlineSpan.class;
    }

    @Override
    public UnderlineSpan getCopySpan(UnderlineSpan oldSpan) {
        return new UnderlineSpan();
    }

    @Override
    public boolean equalsOfSpan(UnderlineSpan span) {
        return true;
    }

    @Override
    public boolean equalsOfSpan(UnderlineSpan span1, UnderlineSpan span2) {
        return true;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_text_underline;
    }
}
