/*
 * Binds nine required views from a card fragment's inflated layout into fields of a CardFragment,
 * and clears them again on unbind. The constructor does every lookup at once:
 * Utils.findRequiredViewAsType throws if an id is missing or the view has the wrong type, and
 * names the field in its message. unbind may run only once, because it nulls the stored target
 * before clearing the fields.
 */
package wedo.widemouth.note.fragment.card;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.QMUIAppBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.EditTextGroup;

public class CardFragment_ViewBinding implements Unbinder {
  /**
   * The target is held until unbind; null here means the bindings are already cleared.
   */
  private CardFragment target;

  public CardFragment_ViewBinding(CardFragment target, View source) {
    this.target = target;

    target.topAction = Utils.findRequiredViewAsType(source, R.id.topAction, "field 'topAction'", QMUIRoundFrameLayout.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.floatingActionButton, "field 'floatingActionButton'", FloatingActionButton.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayoutCompat.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayoutCompat.class);
    // The field is appBarLayout but the id is R.id.appbar, and the view is cast to
    // QMUIAppBarLayout.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", QMUIAppBarLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    target.editTextGroup = Utils.findRequiredViewAsType(source, R.id.editTextGroup, "field 'editTextGroup'", EditTextGroup.class);
    target.actionContainer = Utils.findRequiredViewAsType(source, R.id.actionsContainer, "field 'actionContainer'", LinearLayoutCompat.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    CardFragment target = this.target;
    // The target is read into a local and the field nulled first, so a second unbind throws
    // instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topAction = null;
    target.floatingActionButton = null;
    target.bottomLayout = null;
    target.container = null;
    target.appBarLayout = null;
    target.topBar = null;
    target.editTextGroup = null;
    target.actionContainer = null;
    target.tabLayout = null;
  }
}
