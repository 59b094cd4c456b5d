/*
 * Builds an add row in code with no inflated layout: a full-width WMCheckBox at the fixed height
 * from wm_height, shown on one line with overlong text cut in the middle.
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

public class AddHolder extends RecyclerView.ViewHolder {

    public WMCheckBox checkBox;

    public static AddHolder newInstance(Context context) {
        WMCheckBox checkBox = new WMCheckBox(context);
        // getDimension returns pixels as a float, and the int cast drops the fraction.
        int height = (int) context.getResources().getDimension(R.dimen.wm_height);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        checkBox.setLayoutParams(lp);
        checkBox.setSingleLine();
        checkBox.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        return new AddHolder(checkBox);
    }

    /**
     * The cast throws ClassCastException unless itemView is a WMCheckBox, so holders should come
     * from newInstance.
     */
    public AddHolder(@NonNull View itemView) {
        super(itemView);
        checkBox = (WMCheckBox) itemView;
    }

}
