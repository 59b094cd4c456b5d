/*
 * Bottom sheet dialog built on the app's own BottomSheetDialog. Its setters turn screen-relative
 * figures into pixel heights on the sheet's BottomSheetBehavior: setMarginTop works from a top
 * offset, and setHeight works from fractions of the screen height.
 */
package wedo.widemouth.note.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import wedo.widemouth.note.ui.behavior.bottomsheet.BottomSheetBehavior;
import wedo.widemouth.note.ui.behavior.bottomsheet.BottomSheetDialog;

public class ExpandBottomSheetDialog extends BottomSheetDialog {
    public ExpandBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public ExpandBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    protected ExpandBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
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
        // For example, a 2000px screen and a value of 500 give a 1500px peek height, which leaves
        // the peeked sheet's top 500px below the screen top.
        int peekHeight = QMUIDisplayHelper.getScreenHeight(getContext()) - value;
        getBehavior().setPeekHeight(peekHeight);
    }

    /**
     * 按屏幕高度的比例设置 peek 高度和最大高度
     */
    public void setHeight(float peekHeightP, float maxHeightP) {
        int screenHeight = QMUIDisplayHelper.getScreenHeight(getContext());
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = getBehavior();
        // Both fractions apply to the screen height and are truncated by the int cast. For
        // example, 0.5 and 0.9 on a 2000px screen give a 1000px peek height and an 1800px cap.
        bottomSheetBehavior.setPeekHeight((int) (screenHeight * peekHeightP));
        bottomSheetBehavior.setMaxHeight((int) (screenHeight * maxHeightP));
    }
}
