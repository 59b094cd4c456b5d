/*
 * Toggle tool for strikethrough. The span holds no data, so every strikethrough span counts as
 * equal and any found span matches this tool. Copies are plain new instances.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.text.style.StrikethroughSpan;

import wedo.widemouth.note.R;

public class StrikeThrough extends ToggleTool<StrikethroughSpan> {

    @Override
    public Class<StrikethroughSpan> getSpanTypeClass() {
        return StrikethroughSpan.class;
    }

    @Override
    public StrikethroughSpan getCopySpan(StrikethroughSpan oldSpan) {
        return new StrikethroughSpan();
    }

    @Override
    public boolean equalsOfSpan(StrikethroughSpan span) {
        return true;
    }

    @Override
    public boolean equalsOfSpan(StrikethroughSpan span1, StrikethroughSpan span2) {
        return true;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_text_strikethrough;
    }
}
