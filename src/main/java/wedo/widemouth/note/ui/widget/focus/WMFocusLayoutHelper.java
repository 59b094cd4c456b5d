package wedo.widemouth.note.ui.widget.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qmuiteam.qmui.layout.QMUILayoutHelper;

import java.lang.ref.WeakReference;

/**
 * QMUILayoutHelper whose border colour follows the owner's focus: the normal colour while the
 * owner has no focus, the focused colour while it has.
 */
public class WMFocusLayoutHelper extends QMUILayoutHelper {

    private final WeakReference<View> mOwner;
    private Integer mNormalColor;
    private Integer mFocusedColor;

    public WMFocusLayoutHelper(Context context, AttributeSet attrs, int defAttr, View owner) {
        super(context, attrs, defAttr, owner);
        mOwner = new WeakReference<>(owner);
    }

    /**
     * A null colour keeps the one set before, so (null, color) only changes the focused colour.
     */
    public void setFocusStateColor(Integer normalColor, Integer focusedColor) {
        if (normalColor != null) {
            mNormalColor = normalColor;
        }
        if (focusedColor != null) {
            mFocusedColor = focusedColor;
        }
        View owner = mOwner.get();
        onFocusChanged(owner != null && owner.isFocused());
    }

    public void onFocusChanged(boolean gainFocus) {
        // Until a colour is given for a state, the border keeps whatever colour it has.
        Integer color = gainFocus ? mFocusedColor : mNormalColor;
        if (color != null) {
            setBorderColor(color);
        }
        View owner = mOwner.get();
        if (owner != null) {
            owner.invalidate();
        }
    }
}
