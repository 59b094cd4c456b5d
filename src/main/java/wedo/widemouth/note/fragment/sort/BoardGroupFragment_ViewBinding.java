/*
 * Binds a BoardGroupFragment's app bar and its two board recycler views by id from the inflated
 * layout into the fragment's fields, and unbind sets those fields back to null. If a view is
 * missing from the layout or has another type, the lookup throws and names the field.
 */
package wedo.widemouth.note.fragment.sort;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import wedo.widemouth.note.R;

public class BoardGroupFragment_ViewBinding implements Unbinder {
    private BoardGroupFragment target;

    public BoardGroupFragment_ViewBinding(BoardGroupFragment target, View source) {
        this.target = target;

        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.throughBoardRecyclerView = Utils.findRequiredViewAsType(source, R.id.throughBoardRecyclerView, "field 'throughBoardRecyclerView'", RecyclerView.class);
        target.boardRecyclerView = Utils.findRequiredViewAsType(source, R.id.boardRecyclerView, "field 'boardRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BoardGroupFragment target = this.target;
        // Nulling target here makes a repeated unbind throw rather than clear the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBarLayout = null;
        target.throughBoardRecyclerView = null;
        target.boardRecyclerView = null;
    }
}
