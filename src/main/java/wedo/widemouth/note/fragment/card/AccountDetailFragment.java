/*
 * Shows one account's records for a chosen time span and tag, with sort choices and pay and income
 * totals. The time filter adapter turns the three-level filters array into a numeric start and end
 * pair in dateSpan. onDateSpanChange then creates or updates the record adapter and refreshes the
 * totals. The card, filters and tag are kept across re-creation through the saved-state bundle.
 * initData relies on filterTimeAdapter, which initView creates, so initView must have run first.
 * AccountItem events on the main thread update the list and the totals.
 */
package wedo.widemouth.note.fragment.card;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.adapter.AccountItemSortAdapter;
import wedo.widemouth.note.adapter.FilterTimeAdapter2;
import wedo.widemouth.note.bean.card.AccountCard;
import wedo.widemouth.note.bean.card.AccountItem;
import wedo.widemouth.note.decorator.LinearSpaceItemDecoration;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.ui.popup.Popup;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.DecimalFormatUtil;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

public class AccountDetailFragment extends BaseFragment {

@BindView(R.id.topBar)QMUITopBarLayout topBar;
@BindView(R.id.appbar)AppBarLayout appBarLayout;
@BindView(R.id.type)QMUIRoundButton type;
@BindView(R.id.time)QMUIRoundButton time;
@BindView(R.id.sort)QMUIRoundButton sort;
@BindView(R.id.payTotal)TextView payTotal;
@BindView(R.id.incomeTotal)TextView incomeTotal;
@BindView(R.id.filterRecyclerView)RecyclerView filterRecyclerView;
@BindView(R.id.dataRecycLerView)RecyclerView dataRecycLerView;

/**
 * The position in this array is the value passed to setSortPattern: date descending, date
 * ascending, amount descending, amount ascending.
 */
String[] sortPattern= new String[]{"日期降序","日期升序","金额降序","金额升序"};
/**
 * The same array object is handed to AccountItemSortAdapter and is rewritten in place on each
 * filter change.
 */
int[] dateSpan=new int[2];//筛选的起止时间

FilterTimeAdapter2 filterTimeAdapter;
AccountItemSortAdapter accountItemAdapter;
/**
 * One value per filter level, coarsest first. A zero means that level is unset.
 */
int[] filters = new int[]{0,0,0};
String tag=null;//默认无标签
AccountCard card;

	public AccountDetailFragment() {
	}
	public AccountDetailFragment(AccountCard card) {
		this.card = card;
		// Only the first level is preset, from element 0 of DateUtil.getDateArray for the current
		// date, so the finer levels start unset.
		filters[0]= DateUtil.getDateArray(new Date())[0];
	}
	public AccountDetailFragment(AccountCard card,int[] filters,String tag) {
		this.card = card;
		// The caller's array is stored as given, not copied.
		this.filters= filters;
		this.tag=tag;
	}

	/**
	 * The account, the date filters and the tag are kept, so a page the system re-creates
	 * (rotation, process restore) shows the same list.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("card", card);
		outState.putIntArray("filters", filters);
		outState.putString("tag", tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved values override whatever the constructor set. This matters because the system
		// re-creates the fragment through the no-argument constructor, which leaves card null.
		if (savedInstanceState != null) {
			card = savedInstanceState.getParcelable("card");
			filters = savedInstanceState.getIntArray("filters");
			tag = savedInstanceState.getString("tag");
		}
	}

	@Override
	protected void initData() {
		type.setText(tag==null?"全部":tag);
		// Runs the listener directly with the starting filters, so the list and totals are built
		// on first show without a user pick.
		filterTimeAdapter.getFilterListener().filterAction(filters);
	}

	@Override
	protected void initView(View root) {
		topBar.addLeftBackImageButton().setOnClickListener(v->{
			popBackStack();
		});
		topBar.setTitle(card.getTitle());

		//时间筛选列表
		int dp15=QMUIDisplayHelper.dp2px(getContext(),15);
		LinearSpaceItemDecoration filterItemDecoration = new LinearSpaceItemDecoration(dp15,false,true);
		filterRecyclerView.addItemDecoration(filterItemDecoration);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
		filterRecyclerView.setLayoutManager(layoutManager);
		filterTimeAdapter = new FilterTimeAdapter2(filters, new FilterTimeAdapter2.FilterListener() {
			@Override
			public boolean filterAction(int[] filterTime) {
				//int[]切换成开始时间与结束时间dateSpan
				dateSpan[0]=0;
				dateSpan[1]=0;
				// deep is the place value of level i. It is 1 for the last level and grows by 100
				// for each coarser level, so the levels pack into one number.
				int deep=1;
				String title="";
				//计算开始时间与结束时间
				for (int i = filterTime.length-1; i >=0; i--) {
					if (filterTime[i]!=0){
						title=filterTime[i]+FilterTimeAdapter2.PATTERN_STRINGS[i]+title;
						dateSpan[0]+=filterTime[i]*deep;
						dateSpan[1]+=filterTime[i]*deep;
						// The end grows by one unit only at the finest set level, so the span
						// covers the whole chosen period at that level.
						if(i==filterTime.length-1||filterTime[i+1]==0)
							dateSpan[1]+=deep;
					}else {
						//如果为0，代表这一级的开始时间与结束时间一致
						dateSpan[1]=dateSpan[0]+=deep;
					}
					deep*=100;
				}
				//更新记录与总额
				onDateSpanChange(title);
				return true;
			}
		});
		//设置筛选器列表进场动画
		LayoutAnimationController filterLayoutAnim = new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.animate_right));
		// The delay is a fraction of the animation's duration between the starts of successive
		// children.
		filterLayoutAnim.setDelay(0.15f);
		filterRecyclerView.setLayoutAnimation(filterLayoutAnim);
		filterRecyclerView.setAdapter(filterTimeAdapter);

		//记录列表
		int dp10=QMUIDisplayHelper.dp2px(getContext(),10);
		LinearSpaceItemDecoration dataItemDecoration = new LinearSpaceItemDecoration(dp10, true,true);
		dataRecycLerView.addItemDecoration(dataItemDecoration);
		//设置进场动画
		LayoutAnimationController layoutAnim = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.animate_card_enter);
		dataRecycLerView.setLayoutAnimation(layoutAnim);
		dataRecycLerView.setLayoutManager(new LinearLayoutManager(getContext()));

		//时间按钮
		time.setChangeAlphaWhenPress(true);
		time.setOnClickListener(v->{
			// Expands the app bar so the filter row is visible before its entry animation replays.
			appBarLayout.setExpanded(true);filterTimeAdapter.setPattern(0);
			filterRecyclerView.startLayoutAnimation();
		});

		//分类按钮
		type.setChangeAlphaWhenPress(true);
		type.setOnClickListener(new View.OnClickListener() {
			// The popup and its list are built on the first click and then reused, so tags added
			// to the setting later are not offered here.
			Popup popup;

			@Override
			public void onClick(View v) {
				if (popup==null){
					List<String> list=new ArrayList<>();
					list.add("全部类型");
					list.addAll(RecordUtil.getSetting().getPayTags());
					list.addAll(RecordUtil.getSetting().getIncomeTags());
					popup= ViewUtil.showOption(getContext(), QMUIDisplayHelper.dp2px(getContext(),120),
							(parent, view, index, id) -> {
								popup.dismiss();
								type.setText(list.get(index));
								// Index 0 is the all-types entry and clears the tag filter. The
								// totals are recomputed because the filtered records changed.
								accountItemAdapter.setTag(index==0?null:list.get(index));
								dataRecycLerView.startLayoutAnimation();
								onTotalChange();
							},v,list.toArray(new String[list.size()]));
				}else
					popup.show(v);
			}
		});

		//排序按钮
		sort.setChangeAlphaWhenPress(true);
		// Same lazy popup pattern as the type button. The chosen index selects both the label and
		// the sort mode.
		sort.setOnClickListener(new View.OnClickListener() {
			Popup popup;
			@Override
			public void onClick(View v) {
				if (popup==null){
					popup= ViewUtil.showOption(getContext(), QMUIDisplayHelper.dp2px(getContext(),120),
							(parent, view, index, id) -> {
								popup.dismiss();
								sort.setText(sortPattern[index]);
								// Sorting does not change which records are shown, so the totals
								// are left as they are.
								accountItemAdapter.setSortPattern(index);
								dataRecycLerView.startLayoutAnimation();
							},v,sortPattern);
				}else
					popup.show(v);
			}
		});
	}

	/**
	 * The first call creates the record adapter with the card, the shared dateSpan and the current
	 * tag. Later calls only pass the updated span and replay the list animation.
	 */
	void onDateSpanChange(String title){
		if(accountItemAdapter==null)
			dataRecycLerView.setAdapter(accountItemAdapter=new AccountItemSortAdapter(card,dateSpan,tag,AccountDetailFragment.this));
		else{
			accountItemAdapter.setDateSpan(dateSpan);
			dataRecycLerView.startLayoutAnimation();
		}
		time.setText(title);
		onTotalChange();
	}

	void onTotalChange(){
		// Requires accountItemAdapter, which is first set by onDateSpanChange. Element 0 is shown
		// as total pay and element 1 as total income.
		double[] total = accountItemAdapter.getTotal();
		payTotal.setText("总支出 "+ DecimalFormatUtil.accountFormat(total[0]));
		incomeTotal.setText("总入账 "+DecimalFormatUtil.accountFormat(total[1]));
	}

	@Override
	public int getGlobalIconRes() {
		return MainActivity.GLOBAL_ACTION_BAN;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void accountItemAction(AccountItem accountItem){
		if(accountItemAdapter!=null)
			accountItemAdapter.dataAction(accountItem);//用于刷新记录
		onTotalChange();//用于刷新总账

	}
	@Override
	protected boolean isSubscribe() {
		return true;
	}

	@Override
	protected int layoutResId() {
		return R.layout.fragment_account_detail;
	}
}
