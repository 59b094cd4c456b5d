/*
 * Binds the top bar, the collapsing top bar layout and the header image onto a
 * CardTypeDetailFragment after the parent binding, and nulls them on unbind.
 */
package wedo.widemouth.note.fragment.manage;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;

import wedo.widemouth.note.R;
import wedo.widemouth.note.fragment.card.CardListFragment_ViewBinding;

public class CardTypeDetailFragment_ViewBinding extends CardListFragment_ViewBinding {
    private CardTypeDetailFragment target;

    public CardTypeDetailFragment_ViewBinding(CardTypeDetailFragment target, View source) {
        super(target, source);

        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
        target.collapsingTopBarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingTopBarLayout'", QMUICollapsingTopBarLayout.class);
        target.app_bar_image = Utils.findRequiredViewAsType(source, R.id.app_bar_image, "field 'app_bar_image'", ImageView.class);
    }

    @Override
    public void unbind() {
        CardTypeDetailFragment target = this.target;
        // Unbinding twice throws, because the first call clears target. The fields are reset
        // before the parent's unbind runs.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.collapsingTopBarLayout = null;
        target.app_bar_image = null;

        super.unbind();
    }
}
