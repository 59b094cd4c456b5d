/*
 * Finds the title field and the rich text editor in the inflated view and assigns them to the
 * NoteFragment fields after the parent binding has done its own lookups. unbind clears them and
 * then calls the parent's unbind.
 */
package wedo.widemouth.note.fragment.card;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.richtexteditor.view.TextEditor;

public class NoteFragment_ViewBinding extends CardFragment_ViewBinding {
  private NoteFragment target;

  public NoteFragment_ViewBinding(NoteFragment target, View source) {
    super(target, source);

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.textEditor = Utils.findRequiredViewAsType(source, R.id.textEditor, "field 'textEditor'", TextEditor.class);
  }

  @Override
  public void unbind() {
    NoteFragment target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.textEditor = null;

    super.unbind();
  }
}
