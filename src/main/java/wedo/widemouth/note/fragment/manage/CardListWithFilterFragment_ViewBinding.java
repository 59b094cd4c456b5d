/*
 * Binds the filter container and filter list onto a CardListWithFilterFragment after the parent
 * binding runs, and clears them again on unbind.
 */
package wedo.widemouth.note.fragment.manage;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import wedo.widemouth.note.R;
import wedo.widemouth.note.fragment.card.CardListFragment_ViewBinding;

public class CardListWithFilterFragment_ViewBinding extends CardListFragment_ViewBinding {
    private CardListWithFilterFragment target;

    public CardListWithFilterFragment_ViewBinding(CardListWithFilterFragment target, View source) {
        super(target, source);

        this.target = target;

        target.filterContainer = Utils.findRequiredViewAsType(source, R.id.filterContainer, "field 'filterContainer'", LinearLayoutCompat.class);
        target.filterRecyclerView = Utils.findRequiredViewAsType(source, R.id.filterRecyclerView, "field 'filterRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CardListWithFilterFragment target = this.target;
        // A second unbind throws, because the first call clears target. These fields are nulled
        // before the parent's unbind runs.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.filterContainer = null;
        target.filterRecyclerView = null;

        super.unbind();
    }
}
