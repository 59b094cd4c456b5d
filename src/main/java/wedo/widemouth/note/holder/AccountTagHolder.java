/*
 * ViewHolder that looks up and exposes an account tag row's order, tag, value and percent texts
 * and its round progress widget; it sets no content itself, so the adapter fills these fields.
 */
package wedo.widemouth.note.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.RoundProgress;

public class AccountTagHolder extends RecyclerView.ViewHolder {

    public TextView order, tag, value, percent;
    public RoundProgress progress;

    public AccountTagHolder(@NonNull View itemView) {
        super(itemView);
        order = itemView.findViewById(R.id.order);
        tag = itemView.findViewById(R.id.tag);
        value = itemView.findViewById(R.id.value);

        percent = itemView.findViewById(R.id.percent);
        progress = itemView.findViewById(R.id.progress);
    }
}
