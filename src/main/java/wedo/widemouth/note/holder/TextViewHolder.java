/*
 * Builds a tappable text chip as a QMUIRoundButton, with middle ellipsis, padding and a
 * pressed-state alpha change.
 */
package wedo.widemouth.note.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class TextViewHolder extends RecyclerView.ViewHolder {

    public QMUIRoundButton button;

    public static TextViewHolder newInstance(Context context) {
        // Passing null attrs builds the button with no XML attributes, and unlike the other
        // holders no layout params are set here.
        QMUIRoundButton button = new QMUIRoundButton(context, null);

        int space8 = QMUIDisplayHelper.dp2px(context, 8);
        int space10 = QMUIDisplayHelper.dp2px(context, 10);

        button.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // Padding is 8dp at the sides and 10dp top and bottom, converted to pixels for the current
        // density.
        button.setPadding(space8, space10, space8, space10);
        // Changes the button's alpha while it is pressed, as touch feedback.
        button.setChangeAlphaWhenPress(true);

        return new TextViewHolder(button);
    }

    public TextViewHolder(@NonNull View itemView) {
        super(itemView);
        button = (QMUIRoundButton) itemView;
    }
}
