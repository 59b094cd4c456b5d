/*
 * Shows a check-in plan card. Before the plan starts, the goal row opens a bottom sheet where
 * rulers, number fields and a date picker set the total days and the target days. The global
 * button then asks for confirmation, stamps the start date and rebuilds the content. Once the plan
 * is valid, two extra rows show progress and dates, and a button toggles today's check-in.
 * schemeAction refreshes the global button through EventBus, works out the current streak and
 * updates the labels and the list holder. isValidScheme, isFinish, isScheme and the card's dates
 * decide every branch.
 */
package wedo.widemouth.note.fragment.card;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.bean.card.SchemeCard;
import wedo.widemouth.note.ui.WMDialog;
import wedo.widemouth.note.ui.widget.ExpandResizeBottomSheetDialog;
import wedo.widemouth.note.ui.widget.RulerView;
import wedo.widemouth.note.ui.widget.focus.WMEditText;
import wedo.widemouth.note.ui.widget.focus.WMTextView;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.MediaUtil;
import wedo.widemouth.note.util.ViewUtil;

public class SchemeFragment extends CardFragment<SchemeCard, CardAdapter.SchemeHolder> {

    /**
     * Both views exist only when the card is a valid scheme; schemeAction writes their text.
     */
    TextView schemeAction;
    TextView days;

    @Override
    protected int layoutResId() {
        return R.layout.fragment_scheme;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initEditTextGroup();
    }

    void initEditTextGroup() {
        // The progress and date rows are built only after the plan has started.
        if (card.isValidScheme()) {
            days = editTextGroup.createTextView(1, Gravity.CENTER, 0, null, null, null);
            // On a finished plan the button shows a tip and changes nothing. Otherwise it toggles
            // today's check-in, refreshes every label, and shows a tip only when a check-in was
            // undone.
            schemeAction = editTextGroup.createTextView(1, Gravity.CENTER, 0, null, null,
                    v -> {
                        if (card.isFinish()) {
                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, "打卡已结束", 1200);
                            return;
                        }
                        boolean isScheme = card.toggleScheme();
                        schemeAction(isScheme);
                        if (!isScheme) {
                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, "已取消打卡", 1200);
                        }
                    });
            schemeAction(card.isScheme());

            editTextGroup.addRowTextView(days, schemeAction);

            TextView fromDate = editTextGroup.createTextView(1, Gravity.CENTER, 0, DateUtil.dateFormat(card.getFromDate(), "yyyy-MM-dd"), null, null);
            TextView toDate = editTextGroup.createTextView(1, Gravity.CENTER, 0, DateUtil.dateFormat(card.getToDate(), "yyyy-MM-dd"), null, null);
            editTextGroup.addRowTextView(fromDate, toDate);
        }

        // The list holder gets the raw text, but the card stores it trimmed; clicking the field
        // outside edit mode opens a read-only preview of the title.
        editTextGroup.addEditText(R.drawable.icon_menu_text, card.getTitle(), "请输入打卡目标", editable -> {
            holder.title.setText(editable);
            card.setTitle(editable.toString().trim());
        }, v -> {
            if (!isEditing) {
                // 预览
                ViewUtil.showDetailTextPopup(v, card.getTitle());
            }
        })
                .setTag(DEFAULT_FOCUSED_TAG);
        // The click listener exists only before the plan starts, so days and target cannot be
        // changed afterwards.
        editTextGroup.addTextView(R.drawable.icon_menu_flag, "打卡目标：" + card.getSchemeDays() + "天内打卡" + card.getAimDays() + "天",
                null, (card.isValidScheme() ? null : v -> {
                    // The sheet is themed with the card's style adapted to day or night mode.
                    ContextThemeWrapper context = new ContextThemeWrapper(getContext(), card.getStyleAdaptDayNightStyle());
                    ExpandResizeBottomSheetDialog dialog = new ExpandResizeBottomSheetDialog(context, R.style.BottomSheetLightStyle);
                    dialog.setMarginTop(0);
                    dialog.setContentView(R.layout.bottom_dialog_scheme_setting);

                    WMEditText schemeDays = dialog.findViewById(R.id.schemeDays);
                    WMEditText aimDays = dialog.findViewById(R.id.aimDays);
                    RulerView schemeRulerView = dialog.findViewById(R.id.schemeRulerView);
                    RulerView aimRulerView = dialog.findViewById(R.id.aimRulerView);
                    WMTextView fromDate = dialog.findViewById(R.id.fromDate);
                    WMTextView toDate = dialog.findViewById(R.id.toDate);

                    schemeDays.setText(card.getSchemeDays() + "");
                    aimDays.setText(card.getAimDays() + "");

                    schemeDays.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Empty text is ignored, and numbers too large to parse are dropped.
                            // The end date is today plus days minus one, so 30 days ends 29 days
                            // from now.
                            if (!TextUtils.isEmpty(s)) {
                                try {
                                    int days = Integer.parseInt(s.toString());
                                    schemeRulerView.computeScrollTo(days);
                                    toDate.setText(DateUtil.dateFormat(new Date(new Date().getTime() + (days - 1) * DateUtil.Period.DAY.duration), "yyyy-MM-dd"));
                                } catch (NumberFormatException e) {
                                    //  input too large for int
                                }
                            }
                        }
                    });
                    aimDays.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Same parsing rules as the total-days field, but only the target
                            // ruler moves.
                            if (!TextUtils.isEmpty(s)) {
                                try {
                                    int days = Integer.parseInt(s.toString());
                                    aimRulerView.computeScrollTo(days);
                                } catch (NumberFormatException e) {
                                    //  input too large for int
                                }
                            }
                        }
                    });

                    // Both rulers start at the card's current values.
                    schemeRulerView.computeScrollTo(card.getSchemeDays()); // 滚动到之前设置的打卡天数处
                    aimRulerView.computeScrollTo(card.getAimDays());

                    schemeRulerView.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {
                        @Override
                        public void onEndResult(String result) {
                            // Writing the ruler's value into the text field also fires that
                            // field's watcher, which recomputes the end date.
                            schemeDays.setText((int) schemeRulerView.currentScale + "");
                            toDate.setText(DateUtil.dateFormat(new Date(new Date().getTime() + ((int) schemeRulerView.currentScale - 1) * DateUtil.Period.DAY.duration), "yyyy-MM-dd"));
                        }

                        @Override
                        public void onScrollResult(String result) {
                        }
                    });
                    aimRulerView.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {
                        @Override
                        public void onEndResult(String result) {
                            aimDays.setText(((int) aimRulerView.currentScale) + "");
                        }

                        @Override
                        public void onScrollResult(String result) {
                        }
                    });

                    // The start date is shown as today, and the end date follows the card's stored
                    // total days.
                    fromDate.setText(DateUtil.dateFormat(new Date(), "yyyy-MM-dd"));
                    toDate.setText(DateUtil.dateFormat(new Date(new Date().getTime() + (card.getSchemeDays() - 1) * DateUtil.Period.DAY.duration), "yyyy-MM-dd"));

                    // The date picker opens on the end date implied by the total-days ruler. The
                    // chosen date becomes a day count that includes both ends. A count of zero or
                    // less shows a tip and leaves the fields unchanged.
                    toDate.setOnClickListener(v1 -> {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(new Date().getTime() + ((int) schemeRulerView.currentScale - 1) * DateUtil.Period.DAY.duration));
                        new DatePickerDialog(getContext(), (view1, year, month, dayOfMonth) -> {
                            calendar.set(year, month, dayOfMonth);
                            int differDays = DateUtil.differDays(Calendar.getInstance(), calendar) + 1;
                            if (differDays > 0) {
                                schemeDays.setText(differDays + "");
                                schemeRulerView.computeScrollTo(differDays);
                                toDate.setText(DateUtil.dateFormat(calendar.getTime(), "yyyy-MM-dd"));
                            } else {
                                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "结束日期小于起始日期", 1200);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    });

                    // Commit reads the rulers, not the text fields. It refuses a target above the
                    // total. Otherwise it stores both values, redraws the list holder and rewrites
                    // the goal row's own text through v.
                    dialog.findViewById(R.id.commit).setOnClickListener(v1 -> {
                        if (aimRulerView.currentScale > schemeRulerView.currentScale) {
                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "目标天数不能大于打卡天数", 1200);
                        } else {
                            dialog.dismiss();
                            card.setSchemeDays((int) schemeRulerView.currentScale);
                            card.setAimDays((int) aimRulerView.currentScale);
                            card.initViewHolder(holder, false, true, isEditing);
                            ((TextView) v).setText("打卡目标：" + card.getSchemeDays() + "天内打卡" + card.getAimDays() + "天");
                        }
                    });

                    dialog.show();
                }))
        ;
    }

    /**
     * Before the start it shows the start icon, and a finished plan falls back to the base icon.
     * Otherwise the icon is selected or unselected according to whether today is checked in.
     */
    @Override
    public int getGlobalIconRes() {
        if (card.isValidScheme()) {
            if (card.isFinish()) {
                return super.getGlobalIconRes();
            } else if (card.isScheme()) {
                return R.drawable.icon_completed_selected;
            } else {
                return R.drawable.icon_completed;
            }
        } else {
            return R.drawable.icon_card_scheme_run; // 开始打卡
        }
    }

    /**
     * Posting a GloBalAction lets the activity's global button take the current icon and route its
     * clicks back to onGlobalButtonClick.
     */
    void schemeAction(boolean isScheme) {
        EventBus.getDefault().post(
                new MainActivity.GloBalAction(
                        new ContextThemeWrapper(getContext(), card.getStyle()),
                        getGlobalIconRes(),
                        v -> onGlobalButtonClick()
                )
        );

        // The streak walks the dates from the newest backward, stepping the expected day back by
        // one on each match. With dates ending yesterday and today, it counts 2. When today is not
        // checked in, the streak stays 0.
        int consecutiveDays = 0;
        if (isScheme) {
            long today = new Date().getTime();
            // 计算连续天
            int index = card.getDates().size() - 1;

            while (index >= 0 && DateUtil.isSameDay(card.getDates().get(index--), today)) {
                today -= DateUtil.Period.DAY.duration;
                consecutiveDays++;
            }
        }
        // A finished plan shows the rate with integer division: 2 check-ins over 3 days gives 66%.
        // An unfinished plan shows the streak instead.
        days.setText("已打卡" + card.getDates().size() + "天" + "     " +
                ((card.isFinish() ?
                        "打卡率 " + (card.getDates().size() * 100 / card.getSchemeDays()) + "%" :
                        "连续" + consecutiveDays + "天")));
        // A finished plan reads as failed when there are fewer dates than target days; before
        // that, the label offers the opposite of today's state.
        schemeAction.setText(card.isFinish() ?
                (card.getDates().size() < card.getAimDays() ? "打卡失败" : "打卡成功") :
                (isScheme ? "取消打卡" : "今日打卡"));
        card.initViewHolder(holder, false, true, isEditing);
    }

    @Override
    protected String getEditInfo() {
        // Before the plan starts, the subtitle explains how to begin instead of giving edit info.
        if (!card.isValidScheme()) {
            return "点击全局按钮开始打卡";
        }
        return super.getEditInfo();
    }

    @Override
    public void onGlobalButtonClick() {
        if (card.isValidScheme()) {
            // 有效打卡
            if (card.isFinish()) {
                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, "打卡已结束", 1200);
                return;
            }

            if (card.doScheme(true)) {
                schemeAction(true);
            } else {
                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "今日已打卡", 1200);
            }
        } else {
            if (TextUtils.isEmpty(card.getTitle())) {
                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "目标名为空", 1200);
            } else {
                new QMUIDialog.MessageDialogBuilder(getContext())
                        .setTitle("打卡目标")
                        .setMessage("开始打卡后无法更改目标！")
                        .addAction("取消", (dialog, index) -> {
                            dialog.dismiss();
                        })
                        .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                            dialog.dismiss();
                            card.setFromDate(new Date());
                            MediaUtil.playVibrate(200);
                            MediaUtil.playSoundRes(R.raw.ok);
                            new WMDialog(getContext())
                                    .setTitle("打卡正式开始")
                                    .setSubTitle(card.getSchemeDays() + "天内打卡" + card.getAimDays() + "天\n做出改变\nJust do it！")
                                    .setPositiveButton("加油吧,我的朋友！", (d, w) -> d.dismiss())
                                    .setNegativeButton("We do together！", (d, w) -> d.dismiss())
                                    .setImageResource(R.drawable.image_background_girl)
                                    .show();
                            reCreateContentView();
                        })
                        .create(R.style.ThemeDialog).show();
            }
        }
    }

}
