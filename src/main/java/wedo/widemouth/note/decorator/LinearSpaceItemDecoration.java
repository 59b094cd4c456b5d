package wedo.widemouth.note.decorator;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the items of a linear list, in the direction of its LinearLayoutManager.
 * includeEdge also puts the spacing before the first and after the last item; includeSide puts it
 * on both sides across the list.
 */
public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean includeEdge;
    private final boolean includeSide;

    /**
     * Sides follow includeEdge: a full-screen list is inset on all sides, rows inside a card on none.
     */
    public LinearSpaceItemDecoration(int space, boolean includeEdge) {
        this(space, includeEdge, includeEdge);
    }

    public LinearSpaceItemDecoration(int space, boolean includeEdge, boolean includeSide) {
        this.space = space;
        this.includeEdge = includeEdge;
        this.includeSide = includeSide;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;

        int before = position == 0 ? (includeEdge ? space : 0) : space;
        int after = includeEdge && position == count - 1 ? space : 0;
        int side = includeSide ? space : 0;

        if (horizontal) {
            outRect.set(before, side, after, side);
        } else {
            outRect.set(side, before, side, after);
        }
    }
}
