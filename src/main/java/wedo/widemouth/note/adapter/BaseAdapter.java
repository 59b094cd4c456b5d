/*
 * Base RecyclerView adapter over one dataList, with add, update and remove helpers that each send
 * the matching fine-grained notification. Creating a holder first calls the abstract
 * onCreateHolder and then initCallBack. initCallBack wires click and long click to an optional
 * CallBack, but only where the subclass set no listener of its own.
 */
package wedo.widemouth.note.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

//不需要处理多选状态的 Adapter
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> dataList;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    CallBack callBack;


    public BaseAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    public BaseAdapter() {
    }


    // 创建Holder并初始化CallBack
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VH holder = onCreateHolder(parent, viewType);
        initCallBack(holder);
        return holder;
    }

    // 创建Holder（实现它
    protected abstract VH onCreateHolder(ViewGroup parent, int viewType);

    //初始化CallBack
    void initCallBack(RecyclerView.ViewHolder holder) {

        // A view that is already long-clickable keeps whatever the subclass installed, and this
        // default is skipped.
        if (!holder.itemView.isLongClickable()) {
            //长按某一项
            holder.itemView.setOnLongClickListener(v -> {
                int position = holder.getAdapterPosition();
                // The CallBack is read when the event fires, so setCallBack may come after holders
                // exist. A holder whose row is no longer bound reports NO_POSITION and is ignored.
                if (callBack != null && position != RecyclerView.NO_POSITION) {
                    callBack.onLongClick(dataList, position);
                }
                // Returning true consumes the long press, so no click follows on release.
                return true;
            });
        }

        // A subclass that sets its own click listener in onCreateHolder keeps it, because this
        // default is added only to views that have none.
        if (!holder.itemView.hasOnClickListeners()) {
            //点击某一项
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (callBack != null && position != RecyclerView.NO_POSITION) {
                    callBack.onClick(dataList, position);
                }
            });
        }

    }


    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void updateData(T data) {
        // indexOf matches by equals, so another instance equal to the stored entry replaces it.
        // Nothing happens when no entry matches.
        int position = dataList.indexOf(data);
        if (position != -1) {
            dataList.set(position, data);
            notifyItemChanged(position);
        }
    }

    public void updateOrAddData(T data) {
        int position = dataList.indexOf(data);
        if (position != -1) {
            dataList.set(position, data);
            notifyItemChanged(position);
        } else {
            addData(data);
        }
    }

    public void addData(T data) {
        // Appends at the position given by getItemCount, so the insert notification points at the
        // new last row.
        addData(data, getItemCount());
    }

    public void addData(T data, int position) {
        dataList.add(position, data);
        notifyItemInserted(position);
    }

    public void addAllData(Collection<? extends T> newDataList) {
        // The old size is read before adding, so the inserted range starts where the list used to
        // end: 3 old and 2 new items notify positions 3 and 4.
        int count = dataList.size();
        dataList.addAll(newDataList);
        notifyItemRangeInserted(count, newDataList.size());
    }

    public void remove(T data) {

        int position = dataList.indexOf(data);

        if (position != -1) {
            remove(position);
        }
    }

    public void remove(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAll(List<T> dataList) {
        this.dataList.removeAll(dataList);
        notifyDataSetChanged();
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Stores whatever layout manager the view has at attach time; a manager set on the view
        // later is not picked up unless setLayoutManager is called.
        this.layoutManager = recyclerView.getLayoutManager();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }


    public interface CallBack {

        void onClick(List parent, int position);

        void onLongClick(List parent, int position);

    }
}
