/*
 * Connects TextFragment's toolbar and textView fields to the views with those ids in the source
 * view, and sets them back to null on unbind.
 */
package wedo.widemouth.note.fragment.mine;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import wedo.widemouth.note.R;

public class TextFragment_ViewBinding implements Unbinder {
  private TextFragment target;

  public TextFragment_ViewBinding(TextFragment target, View source) {
    this.target = target;

    // Both ids must exist with matching types in the layout, or the lookup fails while binding.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    TextFragment target = this.target;
    // Unbinding twice throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.textView = null;
  }
}
