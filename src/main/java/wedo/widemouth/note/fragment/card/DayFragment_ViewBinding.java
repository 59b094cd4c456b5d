/*
 * Extends the card binding with DayFragment's two text views and three click handlers. super binds
 * the base fields first. Each view here is then looked up, cast where a field needs it, and given
 * a DebouncingOnClickListener that forwards to the matching DayFragment method. The views are kept
 * so unbind can detach their listeners, before super.unbind clears the inherited fields.
 */
package wedo.widemouth.note.fragment.card;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.focus.WMTextView;

public class DayFragment_ViewBinding extends CardFragment_ViewBinding {
  /**
   * Kept apart from the base class's target so the DayFragment-only members can be reached with
   * their own type.
   */
  private DayFragment target;

  private View timeItemView;

  private View calendarPatternView;

  private View changePatternView;

  public DayFragment_ViewBinding(DayFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // findRequiredView and castView are split so the same view serves both the field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.timeItem, "field 'timeItem' and method 'timeItemAction'");
    target.timeItem = Utils.castView(view, R.id.timeItem, "field 'timeItem'", WMTextView.class);
    timeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeItemAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.calendarPattern, "field 'calendarPattern' and method 'calendarPatternAction'");
    target.calendarPattern = Utils.castView(view, R.id.calendarPattern, "field 'calendarPattern'", WMTextView.class);
    calendarPatternView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.calendarPatternAction(p0);
      }
    });
    // changePattern is only a click target and gets no field.
    view = Utils.findRequiredView(source, R.id.changePattern, "method 'changePatternAction'");
    changePatternView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePatternAction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeItem = null;
    target.calendarPattern = null;

    // Listeners are removed so the views no longer call into the fragment after unbind.
    timeItemView.setOnClickListener(null);
    timeItemView = null;
    calendarPatternView.setOnClickListener(null);
    calendarPatternView = null;
    changePatternView.setOnClickListener(null);
    changePatternView = null;

    // The base fields are cleared last; the base class checks its own target, so it also throws on
    // a repeat.
    super.unbind();
  }
}
