/*
 * Assigns the card fragment's seven bound view fields to views found by id under the source view,
 * and nulls them all again on unbind.
 */
package wedo.widemouth.note.fragment.card;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;

import wedo.widemouth.note.R;

public class ContinuousNestedScrollCardFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; clearing it makes a second unbind throw.
   */
  private ContinuousNestedScrollCardFragment target;

  public ContinuousNestedScrollCardFragment_ViewBinding(ContinuousNestedScrollCardFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view has a different
    // type.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinatorLayout'", QMUIContinuousNestedScrollLayout.class);
    target.topAction = Utils.findRequiredViewAsType(source, R.id.topAction, "field 'topAction'", QMUIRoundFrameLayout.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.floatingActionButton, "field 'floatingActionButton'", FloatingActionButton.class);
    target.topBarContainer = Utils.findRequiredViewAsType(source, R.id.topBarContainer, "field 'topBarContainer'", FrameLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    target.actionContainer = Utils.findRequiredViewAsType(source, R.id.actionsContainer, "field 'actionContainer'", LinearLayoutCompat.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    ContinuousNestedScrollCardFragment target = this.target;
    // Guards against unbinding twice; the reference is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.topAction = null;
    target.floatingActionButton = null;
    target.topBarContainer = null;
    target.topBar = null;
    target.actionContainer = null;
    target.tabLayout = null;
  }
}
