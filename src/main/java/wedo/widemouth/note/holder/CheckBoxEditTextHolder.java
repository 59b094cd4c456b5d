/*
 * Builds a CheckBoxEditText row in code: full width, at least wm_height tall, and free to grow in
 * height for extra lines.
 */
package wedo.widemouth.note.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.CheckBoxEditText;

public class CheckBoxEditTextHolder extends RecyclerView.ViewHolder {

    public CheckBoxEditText checkBoxEditText;

    public static CheckBoxEditTextHolder newInstance(Context context) {
        CheckBoxEditText checkBoxEditText = new CheckBoxEditText(context);
        // A minimum height rather than a fixed one lets wrapped text make the row taller than
        // wm_height.
        checkBoxEditText.setMinimumHeight((int) context.getResources().getDimension(R.dimen.wm_height));
        // Adds 3dp of extra space between lines with a multiplier of 1.0, so line height is the
        // normal height plus that offset.
        checkBoxEditText.setLineSpacing(QMUIDisplayHelper.dp2px(context, 3), 1.0f);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBoxEditText.setLayoutParams(lp);
        // Centres the text vertically, so a single line sits in the middle of the minimum-height
        // row.
        checkBoxEditText.setGravity(Gravity.CENTER_VERTICAL);

        return new CheckBoxEditTextHolder(checkBoxEditText);
    }

    public CheckBoxEditTextHolder(@NonNull View itemView) {
        super(itemView);
        checkBoxEditText = (CheckBoxEditText) itemView;
    }

}
