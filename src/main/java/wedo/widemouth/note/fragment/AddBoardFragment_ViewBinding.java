/*
 * Binds the board editing screen's five views into the fragment's fields and routes clicks on the
 * imageAction view to imageAction through a debouncing listener. Unbind clears those fields and
 * detaches that listener, and a second unbind throws.
 */
package wedo.widemouth.note.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.EditTextGroup;

public class AddBoardFragment_ViewBinding implements Unbinder {
  private AddBoardFragment target;

  /**
   * Holds the clickable view so unbind can remove the listener from that same view.
   */
  private View view7f0a012e;

  @UiThread
  public AddBoardFragment_ViewBinding(final AddBoardFragment target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBar.class);
    // Bound as a plain View with no cast; the fragment wraps it in a board holder itself.
    target.item_board = Utils.findRequiredView(source, R.id.item_board, "field 'item_board'");
    target.editTextGroup = Utils.findRequiredViewAsType(source, R.id.editTextGroup, "field 'editTextGroup'", EditTextGroup.class);
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.colorPicker, "field 'colorPicker'", LinearLayoutCompat.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", AppCompatButton.class);
    view = Utils.findRequiredView(source, R.id.imageAction, "method 'imageAction'");
    view7f0a012e = view;
    // The debouncing listener ignores further clicks until the current one is handled, so a double
    // tap opens the image action only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.imageAction(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBoardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.item_board = null;
    target.editTextGroup = null;
    target.colorPicker = null;
    target.save = null;

    // Detaching the listener stops the view from calling back into a fragment whose fields are
    // already null.
    view7f0a012e.setOnClickListener(null);
    view7f0a012e = null;
  }
}
