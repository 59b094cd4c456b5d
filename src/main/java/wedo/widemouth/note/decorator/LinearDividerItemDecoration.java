/*
 * Space and line come from two passes that must agree: getItemOffsets reserves a strip of height
 * pixels under a row, and onDraw paints a rectangle into that same strip. Both ask hasDivider with
 * the row's adapter position and the state's item count, so a row never gets space without a line
 * or a line without space.
 */
package wedo.widemouth.note.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lines of the given colour and height under the rows of a vertical list, starting marginLeft
 * from the left. showDivider draws them between rows; showLast also under the last row.
 */
public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int marginLeft;
    private final boolean showDivider;
    private final boolean showLast;
    private final int height;
    private final Paint paint = new Paint();

    public LinearDividerItemDecoration(int marginLeft, boolean showDivider, boolean showLast, int color, int height) {
        this.marginLeft = marginLeft;
        this.showDivider = showDivider;
        this.showLast = showLast;
        this.height = height;
        paint.setColor(color);
    }

    /**
     * A negative position (RecyclerView.NO_POSITION, e.g. for a view being removed) gets nothing.
     * With a count of 5, position 4 follows showLast and positions 0 to 3 follow showDivider.
     */
    private boolean hasDivider(int position, int count) {
        if (position < 0) return false;
        return position == count - 1 ? showLast : showDivider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom is offset, and onDraw fills exactly that strip.
        outRect.set(0, 0, 0, hasDivider(parent.getChildAdapterPosition(view), state.getItemCount()) ? height : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The line is inset on the left by the list padding plus marginLeft and ends at the right
        // padding edge.
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), state.getItemCount())) continue;
            // The strip begins below the child's bottom margin, and adding translationY makes the
            // line move with rows during item animations.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
