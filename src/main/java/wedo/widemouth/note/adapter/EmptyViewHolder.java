/*
 * Wraps the placeholder view that EmptyAdapter shows while its data list is empty.
 */
package wedo.widemouth.note.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder  extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
