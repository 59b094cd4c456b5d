/*
 * Shows one placeholder row in place of an empty data list. While dataList is empty the item count
 * is 1 and the only view type is EMPTY. onCreateViewHolder turns that type into an EmptyViewHolder
 * that spans the full width of grid or staggered layouts; otherwise creation goes to the
 * superclass and binding goes to onBindHolder. The add and remove methods choose change
 * notifications instead of insert or remove notifications where the placeholder row swaps with the
 * first or last item.
 */
package wedo.widemouth.note.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Collection;
import java.util.List;

/**
 * RecyclerView.Adapter空布局
 */
public abstract class EmptyAdapter<T, V extends RecyclerView.ViewHolder> extends BaseAdapter<T, RecyclerView.ViewHolder> {
    /**
     * Integer.MIN_VALUE keeps the placeholder type apart from the types returned by getDataType,
     * which is 0 by default.
     */
    private final static int EMPTY = Integer.MIN_VALUE;
    /**
     * Created on the first placeholder in a grid and reused afterwards. It gives the EMPTY
     * position all spans and every other position one span.
     */
    GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public EmptyAdapter(List<T> list) {
        super(list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY) {
            final View backView = onCreateEmptyView(parent, viewType);
            if (getLayoutManager() != null) {
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    final StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.setFullSpan(true);
                    backView.setLayoutParams(params);
                }
                else if (getLayoutManager() instanceof GridLayoutManager) {
                    final GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
                    if (spanSizeLookup == null) {
                        spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (EmptyAdapter.this.getItemViewType(position) == EMPTY)
                                    return gridLayoutManager.getSpanCount();
                                else
                                    return 1;
                            }
                        };
                    }
                    gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
                }
            }
            return new EmptyViewHolder(backView);
        }
        else
            return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getDataCount() == 0) {
            if (holder instanceof EmptyViewHolder)
                onBindEmptyView((EmptyViewHolder) holder);
        }
        else {
            // Unchecked cast: for any data row the holder is assumed to be V.
            onBindHolder((V) holder, position);
        }
    }

    public abstract void onBindHolder(@NonNull V holder, int position);

    @Override
    public void addData(T data) {
        addData(data, getDataCount());
    }

    @Override
    public void addData(T data, int position) {
        getDataList().add(position, data);
        // Example: adding to an empty list puts the item at 0, where the placeholder already sat.
        // The count stays 1, so row 0 is changed rather than inserted.
        if (getDataCount() == 1)
            notifyItemChanged(position);
        else
            notifyItemInserted(position);
    }

    @Override
    public void addAllData(Collection<? extends T> collection) {
        // When the list is empty, one placeholder row becomes several items, so a full refresh is
        // used instead of a range insert.
        if (getDataCount() == 0) {
            dataList.addAll(collection);
            notifyDataSetChanged();
        }
        else
            super.addAllData(collection);
    }

    @Override
    public void remove(int position) {
        getDataList().remove(position);
        // Removing the last item leaves the count at 1, with row 0 becoming the placeholder, hence
        // a change at 0 instead of a removal.
        if (getDataCount() == 0)
            notifyItemChanged(0);
        else
            notifyItemRemoved(position);
    }


    @Override
    public int getItemCount() {
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getDataCount() == 0 ? EMPTY : getDataType(position);
    }

    protected @NonNull
    View onCreateEmptyView(@NonNull ViewGroup parent, int viewType) {
        // The default placeholder is an empty Space, which shows nothing.
        return new Space(parent.getContext());
    }

    protected void onBindEmptyView(@NonNull EmptyViewHolder holder) {

    }

    protected int getDataType(int position) {
        return 0;
    }

    public int getDataCount(){
        return getDataList().size();
    }
    public List<T> getDataList() {
        return dataList;
    }
}
