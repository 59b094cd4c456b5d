package wedo.widemouth.note.decorator;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Equal spacing between the columns and rows of a vertical grid. spanCount must equal the layout
 * manager's. With includeEdge the same spacing also runs along the outer edges. The column is
 * the item's span index, so staggered items are spaced by the column they sit in.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private final float spacing;
    private final boolean includeEdge;

    public GridSpaceItemDecoration(int spanCount, float spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = Math.max(position, 0) % spanCount;
        Object params = view.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) params).getSpanIndex();
            if (spanIndex >= 0) column = spanIndex;
        } else if (params instanceof GridLayoutManager.LayoutParams) {
            int spanIndex = ((GridLayoutManager.LayoutParams) params).getSpanIndex();
            if (spanIndex >= 0) column = spanIndex;
        }
        // Each column gives up the same share of the spacing, so all items are equally wide.
        if (includeEdge) {
            outRect.left = (int) (spacing - column * spacing / spanCount);
            outRect.right = (int) ((column + 1) * spacing / spanCount);
            if (position >= 0 && position < spanCount) outRect.top = (int) spacing;
            outRect.bottom = (int) spacing;
        } else {
            outRect.left = (int) (column * spacing / spanCount);
            outRect.right = (int) (spacing - (column + 1) * spacing / spanCount);
            if (position >= spanCount) outRect.top = (int) spacing;
        }
    }
}
