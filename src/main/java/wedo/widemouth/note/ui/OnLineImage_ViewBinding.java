/*
 * Binds OnLineImage's pullLayout and recyclerView fields to views found by id under a source view,
 * and sets them back to null on unbind.
 */
package wedo.widemouth.note.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import wedo.widemouth.note.R;

public class OnLineImage_ViewBinding implements Unbinder {
  private OnLineImage target;

  @UiThread
  public OnLineImage_ViewBinding(OnLineImage target) {
    // With one argument, the target itself is the root searched for the views.
    this(target, target);
  }

  @UiThread
  public OnLineImage_ViewBinding(OnLineImage target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name is only used in that error message.
    target.pullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'pullLayout'", QMUIPullLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnLineImage target = this.target;
    // A second unbind throws. The target reference is cleared first, so the binding no longer
    // holds the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullLayout = null;
    target.recyclerView = null;
  }
}
