/*
 * Caps a bottom sheet at a maximum height in pixels and otherwise leaves all behavior to
 * Material's bottom sheet. On each measure pass onMeasureChild either hands measuring back to the
 * CoordinatorLayout or measures the sheet against a height spec shrunk to the cap.
 */
package wedo.widemouth.note.ui.behavior.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Material's BottomSheetBehavior plus a maximum height for the sheet.
 */
public class BottomSheetBehavior<V extends View> extends com.google.android.material.bottomsheet.BottomSheetBehavior<V> {

    /**
     * -1 means no cap, and so does any value of zero or below.
     */
    private int maxHeight = -1;

    public BottomSheetBehavior() {
        super();
    }

    public BottomSheetBehavior(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param maxHeight 弹窗的最大高度(px)，不大于 0 时不限制
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull V child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (maxHeight <= 0) {
            // Returning false makes the CoordinatorLayout measure the sheet by its default rules.
            return false;
        }
        // The sheet is measured as usual, only in a parent no higher than maxHeight.
        int size = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        int mode = View.MeasureSpec.getMode(parentHeightMeasureSpec);
        // heightUsed is added back because the parent subtracts it from the spec again; e.g. an
        // EXACTLY 2000px parent with maxHeight 1200 becomes EXACTLY 1200. An UNSPECIFIED spec has
        // no size to shrink, so AT_MOST maxHeight bounds it.
        int heightSpec = mode == View.MeasureSpec.UNSPECIFIED
                ? View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(Math.min(size, maxHeight + heightUsed), mode);
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightSpec, heightUsed);
        return true;
    }
}
