package wedo.widemouth.note.ui.behavior.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Material's BottomSheetDialog whose sheet is driven by the app's BottomSheetBehavior, so a
 * maximum height can be set. getBehavior() works before the content is set; the behavior is put
 * on the sheet when the content arrives.
 */
public class BottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {

    private BottomSheetBehavior<FrameLayout> behavior;
    private boolean sheetCancelable = true;

    public BottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public BottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    protected BottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        sheetCancelable = cancelable;
    }

    @NonNull
    @Override
    public BottomSheetBehavior<FrameLayout> getBehavior() {
        if (behavior == null) {
            behavior = new BottomSheetBehavior<>();
            // Material's modal sheet style starts with an automatic peek height.
            behavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
            behavior.setHideable(sheetCancelable);
            // A sheet swiped away closes the dialog, as with Material's own behavior.
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        cancel();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
        }
        return behavior;
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        installBehavior();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        installBehavior();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        installBehavior();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        sheetCancelable = cancelable;
        getBehavior().setHideable(cancelable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A sheet hidden the last time comes back collapsed when the dialog is shown again.
        if (getBehavior().getState() == BottomSheetBehavior.STATE_HIDDEN) {
            getBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Material wraps the content in a CoordinatorLayout whose sheet carries Material's behavior;
     * that sheet gets this dialog's behavior instead.
     */
    private void installBehavior() {
        View sheet = findSheet(getWindow().getDecorView());
        if (sheet != null) {
            ((CoordinatorLayout.LayoutParams) sheet.getLayoutParams()).setBehavior(getBehavior());
            sheet.requestLayout();
        }
    }

    private static View findSheet(View view) {
        if (view.getLayoutParams() instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior()
                instanceof com.google.android.material.bottomsheet.BottomSheetBehavior) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View sheet = findSheet(group.getChildAt(i));
                if (sheet != null) {
                    return sheet;
                }
            }
        }
        return null;
    }
}
