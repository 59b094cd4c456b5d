/*
 * Builds a read-only text row in code: a full-width WMTextView at 14 sp text size with the same
 * minimum height and padding as the EditTextHolder row.
 */
package wedo.widemouth.note.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.focus.WMTextView;

public class WMTextViewHolder extends RecyclerView.ViewHolder {

    public WMTextView textView;

    public static WMTextViewHolder newInstance(Context context) {
        WMTextView textView = new WMTextView(context);
        textView.setTextSize(14);
        int padding = QMUIDisplayHelper.dp2px(context, 8);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        textView.setMinimumHeight((int) context.getResources().getDimension(R.dimen.wm_height));
        // Horizontal padding is double the vertical 8dp, so at a density of 3.0 that gives 24 px
        // above and below and 48 px at the sides.
        textView.setPadding(padding * 2, padding, padding * 2, padding);

        return new WMTextViewHolder(textView);
    }

    /**
     * Any itemView that is not a WMTextView fails the cast with ClassCastException.
     */
    public WMTextViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = (WMTextView) itemView;
    }

}
