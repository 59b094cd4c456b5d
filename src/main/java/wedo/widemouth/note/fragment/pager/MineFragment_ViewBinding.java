/*
 * Connects MineFragment's annotated fields to views looked up by id in the inflated layout, and
 * routes debounced clicks on the record card to onClickRecord. unbind reverses all of it: it
 * clears every field, removes the click listener and forbids a second call.
 */
package wedo.widemouth.note.fragment.pager;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.grouplistview.WMGroupListView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind so the listener can reach the fragment and so a repeated unbind can be
   * detected.
   */
  private MineFragment target;

  /**
   * Keeps the record card so unbind can detach its click listener.
   */
  private View view7f0a01f2;

  /**
   * Every lookup is required, so a layout that lacks any of these ids fails here, with a message
   * naming the field.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    target.collapsingTopBarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingTopBarLayout'", QMUICollapsingTopBarLayout.class);
    target.schemeNum = Utils.findRequiredViewAsType(source, R.id.schemeNum, "field 'schemeNum'", TextView.class);
    target.dataNum = Utils.findRequiredViewAsType(source, R.id.dataNum, "field 'dataNum'", TextView.class);
    target.noteNum = Utils.findRequiredViewAsType(source, R.id.noteNum, "field 'noteNum'", TextView.class);
    target.cardTypeRecyclerView = Utils.findRequiredViewAsType(source, R.id.cardTypeRecyclerView, "field 'cardTypeRecyclerView'", RecyclerView.class);
    // The record card is looked up once and then cast, because the same view is both a bound field
    // and a click target.
    view = Utils.findRequiredView(source, R.id.recordCard, "field 'recordTextView' and method 'onClickRecord'");
    target.recordTextView = Utils.castView(view, R.id.recordCard, "field 'recordTextView'", TextView.class);
    view7f0a01f2 = view;
    // The debouncing listener swallows rapid repeat taps, so a quick double tap calls
    // onClickRecord once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRecord();
      }
    });
    target.analysisTextView = Utils.findRequiredViewAsType(source, R.id.analysisCard, "field 'analysisTextView'", TextView.class);
    target.groupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'groupListView'", WMGroupListView.class);
  }

  /**
   * Usable once only: target is cleared first, so a second call throws. After that, every bound
   * field is nulled and the record card's listener is removed.
   */
  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.collapsingTopBarLayout = null;
    target.schemeNum = null;
    target.dataNum = null;
    target.noteNum = null;
    target.cardTypeRecyclerView = null;
    target.recordTextView = null;
    target.analysisTextView = null;
    target.groupListView = null;

    // Dropping the listener releases the anonymous class that still refers to the fragment.
    view7f0a01f2.setOnClickListener(null);
    view7f0a01f2 = null;
  }
}
