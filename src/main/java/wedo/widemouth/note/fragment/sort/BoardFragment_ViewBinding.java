/*
 * Binds a BoardFragment's top bar, collapsing top bar layout and header image by id, on top of the
 * views its CardListFragment parent binding sets up. The parent binds first in the constructor and
 * unbinds last, so this class's fields are cleared before the shared ones.
 */
package wedo.widemouth.note.fragment.sort;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;

import wedo.widemouth.note.R;
import wedo.widemouth.note.fragment.card.CardListFragment_ViewBinding;

public class BoardFragment_ViewBinding extends CardListFragment_ViewBinding {
    private BoardFragment target;

    public BoardFragment_ViewBinding(BoardFragment target, View source) {
        super(target, source);
        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
        target.collapsingTopBarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingTopBarLayout'", QMUICollapsingTopBarLayout.class);
        target.app_bar_image = Utils.findRequiredViewAsType(source, R.id.app_bar_image, "field 'app_bar_image'", ImageView.class);
    }

    @Override
    public void unbind() {
        BoardFragment target = this.target;
        // Because target was nulled on the first call, a second unbind throws here, before
        // super.unbind runs again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.collapsingTopBarLayout = null;
        target.app_bar_image = null;

        super.unbind();
    }
}
