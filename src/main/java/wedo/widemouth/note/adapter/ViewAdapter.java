/*
 * Base adapter whose item accessors default to returning no list and ignoring additions, for
 * subclasses to override.
 */
package wedo.widemouth.note.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ViewAdapter<V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    public List getItems() {
        return null;
    }

    public void addItem(Object item) {
    }
}
