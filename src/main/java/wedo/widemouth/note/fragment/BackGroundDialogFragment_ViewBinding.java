/*
 * Connects BackGroundDialogFragment's tabLayout and viewPager fields to views in its inflated
 * layout, looking each up by id. unbind clears both fields again and can run only once per
 * binding.
 */
package wedo.widemouth.note.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIViewPager;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.tablayout.DachshundTabLayout;

public class BackGroundDialogFragment_ViewBinding implements Unbinder {
  private BackGroundDialogFragment target;

  @UiThread
  public BackGroundDialogFragment_ViewBinding(BackGroundDialogFragment target, View source) {
    this.target = target;

    // Throws if either id is absent from the layout or the view has another type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", DachshundTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", QMUIViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackGroundDialogFragment target = this.target;
    // A second unbind throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
