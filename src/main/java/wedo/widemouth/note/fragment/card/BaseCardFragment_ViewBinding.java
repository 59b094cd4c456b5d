/*
 * Binds the BaseCardFragment view fields and clears them again. The constructor looks up each id
 * in the source view and casts it to the field's type, and unbind sets the same fields back to
 * null.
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

public class BaseCardFragment_ViewBinding implements Unbinder {
  private BaseCardFragment target;

  /**
   * findRequiredViewAsType names the field in its error when an id is missing or has the wrong
   * type. cardContainer is not bound here; onCreateContentView assigns it.
   */
  public BaseCardFragment_ViewBinding(BaseCardFragment target, View source) {
    this.target = target;

    target.topAction = Utils.findRequiredViewAsType(source, R.id.topAction, "field 'topAction'", QMUIRoundFrameLayout.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.floatingActionButton, "field 'floatingActionButton'", FloatingActionButton.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayoutCompat.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayoutCompat.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", QMUIAppBarLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    target.editTextGroup = Utils.findRequiredViewAsType(source, R.id.editTextGroup, "field 'editTextGroup'", EditTextGroup.class);
    target.actionContainer = Utils.findRequiredViewAsType(source, R.id.actionsContainer, "field 'actionContainer'", LinearLayoutCompat.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  /**
   * target is cleared before the fields are, so a second unbind throws IllegalStateException
   * instead of clearing anything twice.
   */
  @Override
  public void unbind() {
    BaseCardFragment target = this.target;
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
