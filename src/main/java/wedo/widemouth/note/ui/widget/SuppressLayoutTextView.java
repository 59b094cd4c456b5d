package wedo.widemouth.note.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose layout requests are dropped while suppressed, so a text changed on every
 * animation frame only redraws. The minimum width must already fit the longest text.
 */
public class SuppressLayoutTextView extends AppCompatTextView {

    private boolean layoutSuppressed;

    public SuppressLayoutTextView(Context context) {
        super(context);
    }

    public SuppressLayoutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuppressLayoutTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayoutSuppressed(boolean suppressed) {
        layoutSuppressed = suppressed;
        // Any layout skipped meanwhile is done once now.
        if (!suppressed) {
            requestLayout();
        }
    }

    @Override
    public void requestLayout() {
        if (!layoutSuppressed) {
            super.requestLayout();
        }
    }
}
