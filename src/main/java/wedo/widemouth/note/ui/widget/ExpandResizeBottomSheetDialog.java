/*
 * Material Components bottom sheet dialog with the same top-offset sizing as
 * ExpandBottomSheetDialog, but with no maximum-height setter.
 */
package wedo.widemouth.note.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class ExpandResizeBottomSheetDialog extends BottomSheetDialog {
    public ExpandResizeBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public ExpandResizeBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    protected ExpandResizeBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 设置弹窗顶部距屏幕顶部的距离(px)
     */
    public void setMarginTop(int value) {
        // The peek height is the screen height minus the offset. For example, 2400 − 600 = 1800px,
        // so the peeked sheet's top starts 600px down.
        int peekHeight = QMUIDisplayHelper.getScreenHeight(getContext()) - value;
        getBehavior().setPeekHeight(peekHeight);
    }
}
