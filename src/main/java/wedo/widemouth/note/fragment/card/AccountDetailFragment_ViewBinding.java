/*
 * Binds the account detail screen's views to the fragment's fields and clears them again. The
 * constructor looks up each view by id in the inflated root and casts it to its field type. It
 * needs the full layout, because Utils.findRequiredViewAsType throws when an id is missing or the
 * view has another type. unbind nulls every field and may be called only once per binding.
 */
package wedo.widemouth.note.fragment.card;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import wedo.widemouth.note.R;

public class AccountDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. A null value marks a binding that has already been unbound.
   */
  private AccountDetailFragment target;

  public AccountDetailFragment_ViewBinding(AccountDetailFragment target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    // The id appbar fills the field appBarLayout.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", QMUIRoundButton.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", QMUIRoundButton.class);
    target.sort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'sort'", QMUIRoundButton.class);
    target.payTotal = Utils.findRequiredViewAsType(source, R.id.payTotal, "field 'payTotal'", TextView.class);
    target.incomeTotal = Utils.findRequiredViewAsType(source, R.id.incomeTotal, "field 'incomeTotal'", TextView.class);
    target.filterRecyclerView = Utils.findRequiredViewAsType(source, R.id.filterRecyclerView, "field 'filterRecyclerView'", RecyclerView.class);
    target.dataRecycLerView = Utils.findRequiredViewAsType(source, R.id.dataRecycLerView, "field 'dataRecycLerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AccountDetailFragment target = this.target;
    // A second unbind fails here instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views of a layout that no longer exists.
    target.topBar = null;
    target.appBarLayout = null;
    target.type = null;
    target.time = null;
    target.sort = null;
    target.payTotal = null;
    target.incomeTotal = null;
    target.filterRecyclerView = null;
    target.dataRecycLerView = null;
  }
}
