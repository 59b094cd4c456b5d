/*
 * Connects ThemeFragment's toolbar and themeRecyclerView fields to views in its layout, looking
 * each up by id. unbind clears both fields again, and a second unbind throws.
 */
package wedo.widemouth.note.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import wedo.widemouth.note.R;

public class ThemeFragment_ViewBinding implements Unbinder {
  private ThemeFragment target;

  @UiThread
  public ThemeFragment_ViewBinding(ThemeFragment target, View source) {
    this.target = target;

    // Throws if either id is missing from the layout or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'themeRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.themeRecyclerView = null;
  }
}
