/*
 * Connects ThemeColorFragment's topBar and themeRecyclerView fields to the views with the topBar
 * and recyclerView ids, and clears them on unbind.
 */
package wedo.widemouth.note.fragment.mine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import wedo.widemouth.note.R;

public class ThemeColorFragment_ViewBinding implements Unbinder {
  private ThemeColorFragment target;

  public ThemeColorFragment_ViewBinding(ThemeColorFragment target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    // The field is named themeRecyclerView, but it binds the view whose id is R.id.recyclerView in
    // the layout.
    target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'themeRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ThemeColorFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.themeRecyclerView = null;
  }
}
