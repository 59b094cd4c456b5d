/*
 * Text view that, once its laid-out text runs past the max line count, swaps in a shortened copy
 * ending in a bold "[N字]" suffix carrying the full character count. The swap happens inside
 * onDraw, which returns without drawing; setText schedules a fresh layout and draw for the
 * shortened text.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class MaxLineTextView extends AppCompatTextView {
    public MaxLineTextView(@NonNull Context context) {
        super(context);
    }

    public MaxLineTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxLineTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null && layout.getLineCount() > getMaxLines()) {
            layout.getLineStart(getMaxLines() - 1);
            int lineEnd = layout.getLineEnd(getMaxLines() - 1);
            CharSequence text = getText();
            String suffix = "[" + text.length() + "字]";
            // Example: 500 characters with line max-1 ending at offset 90; the suffix "[500字]" is
            // 6 characters, so 84 characters plus the suffix fill 90. Math.max keeps the cut at 0
            // if the suffix is longer than lineEnd.
            SpannableString shortened =new SpannableString(text.subSequence(0, Math.max(0, lineEnd - suffix.length())) + suffix);
            shortened.setSpan(new StyleSpan(Typeface.BOLD),shortened.length()-suffix.length(),shortened.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(shortened);
            return;
        }
        super.onDraw(canvas);
    }
}
