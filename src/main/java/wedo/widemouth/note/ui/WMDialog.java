/*
 * Wraps a QMUIDialog built from a custom layout. The constructor creates the dialog once and looks
 * up its image, title, subtitle and two buttons. Each setter makes its part visible, fills it in
 * and returns this, so the calls can be chained before show.
 */
package wedo.widemouth.note.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import wedo.widemouth.note.R;

/**
 * @Describe: 自定义dialog
 */
public class WMDialog {

    QMUIDialog dialog;
    QMUIDialog.CustomDialogBuilder dialogBuilder;
    ImageView imageView;
    TextView title, subTitle;
    QMUIRoundButton positiveButton;
    Button negativeButton;

    /**
     * The dialog is created here so findViewById works immediately. dialog_layout must contain
     * every id looked up below, or the later setters fail on a null view.
     */
    public WMDialog(Context context) {
        dialogBuilder = new QMUIDialog.CustomDialogBuilder(context);
        dialogBuilder.setLayout(R.layout.dialog_layout);
        dialog = dialogBuilder.create(R.style.ThemeDialog);
        imageView = dialog.findViewById(R.id.imageView);
        title = dialog.findViewById(R.id.title);
        subTitle = dialog.findViewById(R.id.subTitle);
        positiveButton = dialog.findViewById(R.id.positiveButton);
        // Makes the positive button dim while it is pressed.
        positiveButton.setChangeAlphaWhenPress(true);
        negativeButton = dialog.findViewById(R.id.negativeButton);
    }

    public WMDialog setImageResource(int resId) {
        // Setters only ever make a part VISIBLE. Nothing here hides a part again, and parts never
        // set keep the visibility the layout gives them.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(resId);
        return this;
    }

    public WMDialog setTitle(CharSequence charSequence) {
        title.setVisibility(View.VISIBLE);
        title.setText(charSequence);
        return this;
    }

    public WMDialog setSubTitle(CharSequence charSequence) {
        subTitle.setVisibility(View.VISIBLE);
        subTitle.setText(charSequence);
        return this;
    }

    public WMDialog setPositiveButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(charSequence);
        // The listener receives BUTTON_POSITIVE for this button and BUTTON_NEGATIVE for the
        // negative one. Clicking does not dismiss the dialog; the listener must call dismiss if it
        // should close.
        positiveButton.setOnClickListener(v -> onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        return this;
    }

    public WMDialog setNegativeButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(charSequence);
        // Works like the positive button, reporting BUTTON_NEGATIVE. onClickListener must not be
        // null, or a click throws.
        negativeButton.setOnClickListener(v -> onClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
        return this;
    }

    /**
     * 设置返回按钮是否可返回，点击外部是否可取消
     */
    public WMDialog setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public void show() {
        // show and dismiss act on the same dialog instance, so a WMDialog can be shown again after
        // it is dismissed.
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public WMDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // The listener runs after the dialog is dismissed, whether by the buttons' own dismiss
        // calls or by cancel.
        dialog.setOnDismissListener(onDismissListener);
        return this;
    }

}
