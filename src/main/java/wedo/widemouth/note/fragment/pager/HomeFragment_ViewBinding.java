/*
 * Butter Knife binding. The parent binding is built first, then the required header image is found
 * and cast into app_bar_image. unbind clears that field before handing over to the parent, and a
 * second unbind throws IllegalStateException because target is already null.
 */
package wedo.widemouth.note.fragment.pager;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import wedo.widemouth.note.R;
import wedo.widemouth.note.fragment.card.CardListFragment_ViewBinding;

public class HomeFragment_ViewBinding extends CardListFragment_ViewBinding {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    super(target, source);

    this.target = target;

    target.app_bar_image = Utils.findRequiredViewAsType(source, R.id.app_bar_image, "field 'app_bar_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.app_bar_image = null;

    super.unbind();
  }
}
