/*
 * Builds a checkbox row in code with the same setup as AddHolder: a full-width WMCheckBox of fixed
 * wm_height, kept to one line with a middle ellipsis.
 */
package wedo.widemouth.note.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.focus.WMCheckBox;

public class CheckBoxHolder extends RecyclerView.ViewHolder {

    public WMCheckBox checkBox;

    public static CheckBoxHolder newInstance(Context context) {
        WMCheckBox checkBox = new WMCheckBox(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.wm_height));
        checkBox.setLayoutParams(lp);
        checkBox.setSingleLine();
        checkBox.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        return new CheckBoxHolder(checkBox);
    }

    /**
     * Any itemView that is not a WMCheckBox fails the cast with ClassCastException.
     */
    public CheckBoxHolder(@NonNull View itemView) {
        super(itemView);
        checkBox = (WMCheckBox) itemView;
    }

}
