/*
 * Plain RecyclerView subclass with no behavior of its own; each constructor only passes its
 * arguments to RecyclerView.
 */
package wedo.widemouth.note.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView used for pages built in code (e.g. inside the "添加到" sheet's pager).
 */
public class BaseRecyclerView extends RecyclerView {

    public BaseRecyclerView(@NonNull Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor.
     */
    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
