/*
 * Binds the tab layout, pager, commit button and search field of the add-to sheet into the
 * fragment's fields, and routes commit clicks to commitAction through a debouncing listener.
 * Unbind clears the fields, detaches that listener and throws if called a second time.
 */
package wedo.widemouth.note.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.focus.WMEditText;
import wedo.widemouth.note.ui.widget.tablayout.DachshundTabLayout;

public class AddToDialogFragment_ViewBinding implements Unbinder {
  private AddToDialogFragment target;

  /**
   * Kept so unbind can remove the commit listener from the same view.
   */
  private View view7f0a00a2;

  @UiThread
  public AddToDialogFragment_ViewBinding(final AddToDialogFragment target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", DachshundTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", QMUIViewPager.class);
    // The commit view serves both a field and a click method, so it is found once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.commit, "field 'commitButton' and method 'commitAction'");
    target.commitButton = Utils.castView(view, R.id.commit, "field 'commitButton'", QMUIRoundButton.class);
    view7f0a00a2 = view;
    // Debounced, so a fast double tap commits and dismisses only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commitAction();
      }
    });
    target.searchAction = Utils.findRequiredViewAsType(source, R.id.searchAction, "field 'searchAction'", WMEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddToDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.commitButton = null;
    target.searchAction = null;

    // Removing the listener stops later clicks from reaching a fragment whose bindings are
    // cleared.
    view7f0a00a2.setOnClickListener(null);
    view7f0a00a2 = null;
  }
}
