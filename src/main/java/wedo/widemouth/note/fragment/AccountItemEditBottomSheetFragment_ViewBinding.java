/*
 * Looks up each required view of the account item edit sheet inside an inflated root view and
 * stores it in the matching fragment field, then sets those fields back to null on unbind. Binding
 * has to run on the UI thread, after the layout exists. A binding can be unbound only once,
 * because a second unbind finds no target and throws.
 */
package wedo.widemouth.note.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.focus.WMEditText;

public class AccountItemEditBottomSheetFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. Unbind sets it to null, and that is how a repeated
   * unbind is detected.
   */
  private AccountItemEditBottomSheetFragment target;

  @UiThread
  public AccountItemEditBottomSheetFragment_ViewBinding(AccountItemEditBottomSheetFragment target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from source or the view is not of
    // the requested class. A layout that lacks any of these ten ids therefore cannot be bound.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", QMUIRoundButton.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", WMEditText.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    target.remarkAction = Utils.findRequiredViewAsType(source, R.id.remarkAction, "field 'remarkAction'", QMUIRoundButton.class);
    target.tagRecyclerView = Utils.findRequiredViewAsType(source, R.id.tagRecyclerView, "field 'tagRecyclerView'", RecyclerView.class);
    target.pay = Utils.findRequiredViewAsType(source, R.id.pay, "field 'pay'", QMUIRoundButton.class);
    target.income = Utils.findRequiredViewAsType(source, R.id.income, "field 'income'", QMUIRoundButton.class);
    target.gridLayout = Utils.findRequiredViewAsType(source, R.id.gridLayout, "field 'gridLayout'", GridLayout.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
    target.remove = Utils.findRequiredViewAsType(source, R.id.remove, "field 'remove'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountItemEditBottomSheetFragment target = this.target;
    // A second unbind fails loudly here instead of silently nulling fields on a fragment that is
    // no longer tracked.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding keeps no hold on the
    // fragment afterwards.
    this.target = null;

    target.date = null;
    target.amount = null;
    target.remark = null;
    target.remarkAction = null;
    target.tagRecyclerView = null;
    target.pay = null;
    target.income = null;
    target.gridLayout = null;
    target.save = null;
    target.remove = null;
  }
}
