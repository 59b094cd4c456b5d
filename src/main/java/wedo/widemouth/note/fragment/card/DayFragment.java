/*
 * Editor for a day card: a date, a calendar pattern and a title. The date picker, the pattern
 * popup and the convert button each change the card's day or lunar value, then refresh the holder
 * preview and the two text views. The lunar value indexes DateUtil.calendarPattern. 0 is treated
 * as solar. 1 and 2 are treated as lunar, with 2 passed as the leap-month flag when converting.
 */
package wedo.widemouth.note.fragment.card;

import android.app.DatePickerDialog;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.Calendar;
import java.util.Date;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.bean.card.DayCard;
import wedo.widemouth.note.ui.popup.Popup;
import wedo.widemouth.note.ui.widget.focus.WMTextView;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.ViewUtil;

public class DayFragment extends CardFragment<DayCard, CardAdapter.DayViewHolder> {
  /**
   * Created on the first tap of calendarPattern and reused afterwards.
   */
  Popup popup;

  @BindView(R.id.timeItem)
  WMTextView timeItem;

  @BindView(R.id.calendarPattern)
  WMTextView calendarPattern;

  @Override
  protected int layoutResId() {
    return R.layout.fragment_day;
  }

  @Override
  protected void initView(View view) {
    super.initView(view);

    // A card without a day shows an empty date.
    timeItem.setText(card.getDay() == null ? "" : DateUtil.dateFormat(card.getDay(), "yyyy-MM-dd"));
    calendarPattern.setText(card.getCalendarPattern());
    editTextGroup.addEditText(
        R.drawable.icon_menu_text,
        card.getTitle(),
        "请输入日子事件",
        editable -> {
          // The preview gets the raw text while the card stores it trimmed.
          holder.title.setText(editable);
          card.setTitle(editable.toString().trim());
        },
        v -> {
          // The detail popup only opens outside editing mode.
          if (!isEditing) {
            ViewUtil.showDetailTextPopup(v, card.getTitle());
          }
        }
    ).setTag(DEFAULT_FOCUSED_TAG);
  }


  @OnClick(R.id.timeItem)
  void timeItemAction(View view) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(card.getDay() == null ? new Date() : card.getDay());
    new DatePickerDialog(
        getContext(),
        (view1, year, month, dayOfMonth) -> {
          // DatePickerDialog reports zero-based months and getDate is given one-based ones;
          // picking March gives month 2, stored as 3.
          card.setDay(DateUtil.getDate(year, month + 1, dayOfMonth));
          // A leap-month pattern is dropped back to 1 if the newly picked day is not in a leap
          // month.
          if (card.getLunar() == 2 && !DateUtil.isLeapMonth(card.getDay())) {
            card.setLunar(1);
            calendarPattern.setText(card.getCalendarPattern());
          }
          card.initViewHolder(holder, false, false, false);
          timeItem.setText(card.getDay() == null ? "" : DateUtil.dateFormat(card.getDay(), "yyyy-MM-dd"));
        },
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)
    ).show();
  }


  @OnClick(R.id.calendarPattern)
  void calendarPatternAction(View view) {
    if (popup == null) {
      popup = ViewUtil.showOption(
          getContext(),
          (parent, itemView, position, id) -> {
            // Choosing the leap pattern (position 2) for a day outside a leap month is refused
            // with a tip, and the popup stays open.
            if (position == 2 && !DateUtil.isLeapMonth(card.getDay())) {
              ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, (DateUtil.dateFormat(card.getDay(), "yyyy年MM月") + "似乎不闰月"), 1200);
            } else {
              popup.dismiss();
              card.setLunar(position);
              calendarPattern.setText(DateUtil.calendarPattern[card.getLunar()]);
              card.initViewHolder(holder, false, false, false);
            }
          },
          view,
          DateUtil.calendarPattern
      );
    } else {
      popup.show(view);
    }
  }

  @OnClick(R.id.changePattern)
  void changePatternAction(View view) {
    if (card.getDay() == null) {
      ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "请先选择日期", 1200);
    } else {
      if (card.getLunar() == 0) {
        // 阳历转阴历
        int[] date = DateUtil.solarToLunar(card.getDay());
        card.setDay(DateUtil.getDate(date[0], date[1], date[2]));
        card.setLunar(date[3] == 0 ? 1 : 2);
      } else {
        // 阴历转阳历
        card.setDay(DateUtil.lunarToSolar(
            card.getDay(),
            card.getLunar() == 2
        ));
        card.setLunar(0);
      }
      card.initViewHolder(holder, false, false, false);
      timeItem.setText(card.getDay() == null ? "" : DateUtil.dateFormat(card.getDay(), "yyyy-MM-dd"));
      calendarPattern.setText(DateUtil.calendarPattern[card.getLunar()]);
    }
  }
}
