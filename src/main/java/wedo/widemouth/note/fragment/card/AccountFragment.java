/*
 * Account card page. It shows three summary rows of pay and income sums read from the database,
 * links to the detail and chart pages, and a title editor. initView adds the three summary rows to
 * editTextGroup before anything else. refreshSummaryData later fills them by child index 0 to 2.
 * The global button opens a bottom sheet for a new pay record. Saving it, or any AccountItem
 * event, redraws the card holder and recomputes the summaries.
 */
package wedo.widemouth.note.fragment.card;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.TextViewCompat;

import com.qmuiteam.qmui.util.QMUIResHelper;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.bean.card.AccountCard;
import wedo.widemouth.note.bean.card.AccountItem;
import wedo.widemouth.note.fragment.AccountItemEditBottomSheetFragment;
import wedo.widemouth.note.ui.widget.focus.WMLinearLayout;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.DecimalFormatUtil;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

public class AccountFragment extends CardFragment<AccountCard, CardAdapter.AccountViewHolder>{

	@Override
	protected void initView(View root) {
		super.initView(root);
        // refreshSummaryData reads children 0 to 2 of editTextGroup as these rows, so nothing may
        // be added ahead of them.
        for (int i = 0; i < 3; i++) {
            editTextGroup.addView(getSummaryItem("","",""));
        }
		refreshSummaryData();
        TextView detailText=editTextGroup.createTextView(1, Gravity.CENTER, 0, "账单明细", "",
                v -> startFragment(new AccountDetailFragment(card)) );
        TextView chartText=editTextGroup.createTextView(1, Gravity.CENTER, 0, "统计报表", "",
                v -> startFragment(new AccountChartFragment(card,1)));
        editTextGroup.addRowTextView(detailText,chartText);

		// Typing updates the holder's title as it is and stores it trimmed on the card. A click
		// shows the full title in a popup only when the card is not being edited.
		editTextGroup.addEditText(R.drawable.icon_menu_text,card.getTitle(),"请输入账本名",
				editable->{
					holder.title.setText(editable);
					card.setTitle(editable.toString().trim());
				},v->{
					if (!isEditing) ViewUtil.showDetailTextPopup(v,card.getTitle());
				}).setTag(DEFAULT_FOCUSED_TAG);
	}

	/**
	 * Builds one summary row: a label, a date range with side margins, and a bold right-aligned
	 * amount on a single line.
	 */
	WMLinearLayout getSummaryItem(String before, String date, String data){
        WMLinearLayout itemLayout=new WMLinearLayout(getContext());
        LinearLayoutCompat.LayoutParams params=new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,(int)getResources().getDimension(R.dimen.wm_vertical_margin),0,0);
        itemLayout.setLayoutParams(params);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemLayout.setMinimumHeight((int)getResources().getDimension(R.dimen.wm_height));
        int padding=(int)getResources().getDimension(R.dimen.wm_padding_horizontal);
        itemLayout.setPadding(padding,0,padding,0);

        TextView beforeText=new TextView(getContext());
        beforeText.setText(before);
        beforeText.setTextColor(QMUIResHelper.getAttrColor(getContext(), R.attr.title_text_color ));

        TextView dateText=new TextView(getContext());
        dateText.setText(date);
        dateText.setTextColor(QMUIResHelper.getAttrColor(getContext(), R.attr.sub_text_color ));
		dateText.setTextSize(13);
		LinearLayoutCompat.LayoutParams dateParams=new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
				LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
		dateParams.rightMargin=dateParams.leftMargin=padding;
		dateText.setLayoutParams(dateParams);

        TextView dataText=new AppCompatTextView(getContext());
        dataText.setText(data);
        dataText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        dataText.setMaxLines(1);
        dataText.setTextSize(15);
		int minTextSize = 8;
		// The amount shrinks from 15 sp down to 8 sp in 1 sp steps to stay on one line.
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(dataText, minTextSize,
				15, 1, TypedValue.COMPLEX_UNIT_SP);
        dataText.setTextColor(QMUIResHelper.getAttrColor(getContext(), R.attr.main_text_color ));
		dataText.setTypeface(Typeface.DEFAULT_BOLD);
		// Zero width with weight 1 lets the amount take all width left after the label and date.
		LinearLayoutCompat.LayoutParams dataParams=new LinearLayoutCompat.LayoutParams(0,
				LinearLayoutCompat.LayoutParams.WRAP_CONTENT,1);
		dataText.setLayoutParams(dataParams);

        itemLayout.addView(beforeText);
        itemLayout.addView(dateText);
        itemLayout.addView(dataText);
        return itemLayout;
    }

	/**
	 * endCalendar stays at now for all three periods. startCalendar carries over between
	 * iterations, so the year case depends on the month case before it. Each period sums centValue
	 * for records of this account with pay 0 and pay 1 between the two dates.
	 */
	void refreshSummaryData(){
		double[] values=new double[2];
		//获取右边的表示时间的label，开始时间与结束时间
		String[] beforeStrings=new String[]{"本周","本月","本年"};

		Calendar startCalendar=Calendar.getInstance();
		Calendar endCalendar=Calendar.getInstance();
		for (int i = 0; i < 3; i++) {
			switch (i){
				case 0:{
					// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d+5)%7 is the number of
					// days since Monday. Wednesday=4 gives 2, Monday gives 0 and Sunday gives 6.
					// That many DateUtil.Period.DAY.duration steps are subtracted from now.
					startCalendar.setTimeInMillis(endCalendar.getTimeInMillis()-((endCalendar.get(Calendar.DAY_OF_WEEK)+5)%7)*DateUtil.Period.DAY.duration);
				}break;
				case 1:{
					// Moves to day 1 of the current month and keeps the time of day.
					startCalendar.set(endCalendar.get(Calendar.YEAR),endCalendar.get(Calendar.MONTH),1);
				}break;
				case 2:{
					// Only the month is changed, relying on the year and day 1 set just before, so
					// the start becomes the first day of the year.
					startCalendar.set(Calendar.MONTH,0);
				}
			}
			// j is passed as the pay value "0" or "1". values[0] is shown with a plus sign and
			// values[1] with a minus sign.
			for (int j = 0; j < 2; j++) {
				values[j] = LitePal.where("accountId = ? and pay = ? and date >= ? and date <= ?"
						, "" + card.getId(), j + "", DateUtil.getDate(startCalendar) + "", DateUtil.getDate(endCalendar) + "").sum(AccountItem.class, "centValue", double.class);
			}
			// Children 0, 1 and 2 are the label, date and amount views, in the order
			// getSummaryItem adds them.
			ViewGroup parent = (ViewGroup)editTextGroup.getChildAt(i);
			((TextView)parent.getChildAt(0)).setText(beforeStrings[i]);
			((TextView)parent.getChildAt(1)).setText((startCalendar.get(Calendar.MONTH)+1)+"."+startCalendar.get(Calendar.DAY_OF_MONTH)+"～"+(endCalendar.get(Calendar.MONTH)+1)+"."+endCalendar.get(Calendar.DAY_OF_MONTH));
			((TextView)parent.getChildAt(2)).setText("+" +DecimalFormatUtil.simpleAccountFormat(values[0])+"  -"+DecimalFormatUtil.simpleAccountFormat(values[1]));
		}
	}

	@Override
	public void onGlobalButtonClick() {
		// Needs at least one pay tag in the setting, because the first one becomes the default.
		// The new record is marked as pay and dated now.
		AccountItem accountItem = new AccountItem(card.getId(), true, RecordUtil.getSetting().getPayTags().get(0), new Date());
		// The save callback calls accountItemAction directly, so the card refreshes even without
		// an event.
		new AccountItemEditBottomSheetFragment(accountItem,savedItem->accountItemAction(savedItem)).show(getChildFragmentManager(),null);
	}

	@Override
	public int getGlobalIconRes() {
		return R.drawable.icon_card_account_record;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void accountItemAction(AccountItem accountItem){
		// Runs for every AccountItem event without checking its account, then recomputes all three
		// summaries from the database.
		card.initViewHolder(holder, false, true,isEditing);
		refreshSummaryData();
	}

	@Override
	protected boolean isSubscribe() {
		return true;
	}

	@Override
	protected int layoutResId() {
		return R.layout.fragment_account;
	}
}
