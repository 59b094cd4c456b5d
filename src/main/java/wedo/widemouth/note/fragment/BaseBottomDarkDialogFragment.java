/*
 * Base for bottom-sheet dialogs that creates an ExpandBottomSheetDialog styled with getTheme() and
 * returns it already typed from getDialog. An optional flag makes a cancelled dialog switch the
 * activity's navigation bar to the light style, which draws dark icons.
 */
package wedo.widemouth.note.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import wedo.widemouth.note.ui.widget.ExpandBottomSheetDialog;

/**
 * 底部主题色为深色的Dialog弹窗
 */
public class BaseBottomDarkDialogFragment extends BottomSheetDialogFragment {

    /**
     * Off by default; subclasses or callers turn it on through the setter.
     */
    boolean navigationBarIconDarkColorWhenCancel = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public ExpandBottomSheetDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new ExpandBottomSheetDialog(getContext(), getTheme());
    }

    @Override
    public ExpandBottomSheetDialog getDialog() {
        // The cast holds because onCreateDialog here returns an ExpandBottomSheetDialog.
        return (ExpandBottomSheetDialog) super.getDialog();
    }

    public boolean isNavigationBarIconDarkColorWhenCancel() {
        return navigationBarIconDarkColorWhenCancel;
    }

    public void setNavigationBarIconDarkColorWhenCancel(boolean navigationBarIconDarkColorWhenCancel) {
        this.navigationBarIconDarkColorWhenCancel = navigationBarIconDarkColorWhenCancel;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // The flag is OR-ed into the current visibility so other system UI flags are kept; this
        // runs on cancel, such as back or an outside touch, not on a plain dismiss().
        if (navigationBarIconDarkColorWhenCancel)
            getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

}
