package wedo.widemouth.note.fragment.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.grouplistview.WMGroupListView;

/**
 * Fills BackupFragment's topBar, groupListView and textView fields from the inflated layout by
 * view id. Each lookup takes a field description for use if the required view is missing or of the
 * wrong type. unbind nulls the fields and the target, so a second call throws
 * IllegalStateException.
 */
public class BackupFragment_ViewBinding implements Unbinder {
  private BackupFragment target;

  public BackupFragment_ViewBinding(BackupFragment target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBar.class);
    target.groupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'groupListView'", WMGroupListView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    BackupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.groupListView = null;
    target.textView = null;
  }
}
