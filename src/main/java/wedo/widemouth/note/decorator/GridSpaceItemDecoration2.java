package wedo.widemouth.note.decorator;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a grid of chips that need no fixed columns, such as a horizontal staggered grid:
 * every item gets half the spacing on each side, so neighbours are one spacing apart and the
 * outer edges half of one.
 */
public class GridSpaceItemDecoration2 extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpaceItemDecoration2(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
