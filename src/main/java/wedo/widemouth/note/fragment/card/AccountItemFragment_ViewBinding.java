/*
 * Fills AccountItemFragment's topBar and editTextGroup from views found by id under the given
 * root, and clears both on unbind.
 */
package wedo.widemouth.note.fragment.card;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.EditTextGroup;

public class AccountItemFragment_ViewBinding implements Unbinder {
  private AccountItemFragment target;

  public AccountItemFragment_ViewBinding(AccountItemFragment target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type throws here, with the quoted field name in the
    // message.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.editTextGroup = Utils.findRequiredViewAsType(source, R.id.editTextGroup, "field 'editTextGroup'", EditTextGroup.class);
  }

  @Override
  public void unbind() {
    AccountItemFragment target = this.target;
    // A second unbind throws, because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.editTextGroup = null;
  }
}
