/*
 * Connects a TabPagerFragment to its inflated layout. The constructor finds the toolbar, tab
 * layout, top bar and view pager in the source view by id and stores each in the fragment's
 * matching field, and unbind drops those references again. If a view is missing or has another
 * type, the lookup throws an exception that names the field.
 */
package wedo.widemouth.note.fragment.pager;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.tablayout.DachshundTabLayout;

public class TabPagerFragment_ViewBinding implements Unbinder {
    private TabPagerFragment target;

    public TabPagerFragment_ViewBinding(TabPagerFragment target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", DachshundTabLayout.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", QMUIViewPager.class);
    }

    @Override
    public void unbind() {
        TabPagerFragment target = this.target;
        // Because target is nulled on the first call, a second unbind throws instead of silently
        // passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tabLayout = null;
        target.topBar = null;
        target.viewPager = null;
    }
}
