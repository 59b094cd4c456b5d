/*
 * Binds the four level views of a QuadrantFragment from the inflated layout and clears them again
 * on unbind().
 */
package wedo.widemouth.note.fragment.sort;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import wedo.widemouth.note.R;

public class QuadrantFragment_ViewBinding implements Unbinder {
  private QuadrantFragment target;

  public QuadrantFragment_ViewBinding(QuadrantFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the layout, naming the field in its
    // message.
    target.level_1 = Utils.findRequiredView(source, R.id.level_1, "field 'level_1'");
    target.level_2 = Utils.findRequiredView(source, R.id.level_2, "field 'level_2'");
    target.level_3 = Utils.findRequiredView(source, R.id.level_3, "field 'level_3'");
    target.level_4 = Utils.findRequiredView(source, R.id.level_4, "field 'level_4'");
  }

  @Override
  public void unbind() {
    QuadrantFragment target = this.target;
    // Nulling target first makes a second unbind() throw here instead of silently clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.level_1 = null;
    target.level_2 = null;
    target.level_3 = null;
    target.level_4 = null;
  }
}
