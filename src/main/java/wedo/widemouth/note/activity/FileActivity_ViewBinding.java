/*
 * ButterKnife binder that finds FileActivity's four annotated views by id in a source view, casts
 * them to their field types and assigns them. unbind later nulls those fields.
 */
package wedo.widemouth.note.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import wedo.widemouth.note.R;

public class FileActivity_ViewBinding implements Unbinder {
  private FileActivity target;

  public FileActivity_ViewBinding(FileActivity target) {
    // Uses the window's decor view as the source, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public FileActivity_ViewBinding(FileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has the wrong type. The quoted field
    // name appears in that error.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.fileTextView = Utils.findRequiredViewAsType(source, R.id.fileTextView, "field 'fileTextView'", TextView.class);
    target.readData = Utils.findRequiredViewAsType(source, R.id.readData, "field 'readData'", QMUIRoundButton.class);
    target.importData = Utils.findRequiredViewAsType(source, R.id.importData, "field 'importData'", QMUIRoundButton.class);
  }

  @Override
  public void unbind() {
    FileActivity target = this.target;
    // Clearing target on the first call makes any second unbind throw instead of repeating
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.fileTextView = null;
    target.readData = null;
    target.importData = null;
  }
}
