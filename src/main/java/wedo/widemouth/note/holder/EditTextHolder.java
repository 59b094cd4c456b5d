/*
 * Builds an editable text row in code: a full-width WMEditText at 14 sp text size, plain text
 * input, at least wm_height tall and growing with its content.
 */
package wedo.widemouth.note.holder;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.focus.WMEditText;

public class EditTextHolder extends RecyclerView.ViewHolder {

    public WMEditText editText;

    public static EditTextHolder newInstance(Context context) {
        WMEditText editText = new WMEditText(context);
        editText.setTextSize(14);
        // Plain text class with no variation or multi-line flag.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        int padding = QMUIDisplayHelper.dp2px(context, 8);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(lp);
        editText.setMinimumHeight((int) context.getResources().getDimension(R.dimen.wm_height));
        // Horizontal padding is twice the vertical; at a density of 2.0, dp2px(8) gives 16 px
        // above and below and 32 px at the sides.
        editText.setPadding(padding * 2, padding, padding * 2, padding);

        return new EditTextHolder(editText);
    }

    /**
     * Any itemView that is not a WMEditText fails the cast with ClassCastException.
     */
    public EditTextHolder(@NonNull View itemView) {
        super(itemView);
        editText = (WMEditText) itemView;
    }

}
