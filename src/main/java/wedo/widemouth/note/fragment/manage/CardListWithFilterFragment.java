/*
 * Lists cards under a horizontal strip of date filters, and subclasses choose through isAdd which
 * cards belong. initData builds the filter strip and the card list in one or two staggered
 * columns. It also puts an "all" chip first in filterContainer. Choosing a filter rebuilds the
 * shown list from getCardData by year, month and day. resettingSearch restores the full list and
 * sets the pattern back to YEAR, which onBindEmptyView and cardAction read as "no filter"; setting
 * events change the column count at run time.
 */
package wedo.widemouth.note.fragment.manage;

import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.adapter.EmptyViewHolder;
import wedo.widemouth.note.adapter.FilterTimeAdapter;
import wedo.widemouth.note.bean.Setting;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.decorator.GridSpaceItemDecoration;
import wedo.widemouth.note.decorator.LinearSpaceItemDecoration;
import wedo.widemouth.note.fragment.card.CardListFragment;
import wedo.widemouth.note.fragment.pager.ManageFragment;
import wedo.widemouth.note.fragment.pager.TabPagerFragment;
import wedo.widemouth.note.ui.widget.WMEmptyView;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

public abstract class CardListWithFilterFragment extends CardListFragment {

    String TAG = "CardGroupFragment";

    /**
     * Column count is 2 when the grid setting is on, else 1. The layout manager and the item
     * decoration must always be given the same value.
     */
    int spanCount;


    @BindView(R.id.filterContainer)
    LinearLayoutCompat filterContainer;

    @BindView(R.id.filterRecyclerView)
    RecyclerView filterRecyclerView;

    StaggeredGridLayoutManager cardLayoutManager;
    FilterTimeAdapter filterTimeAdapter;
    /**
     * This extra chip sits outside filterRecyclerView. It shows the card count or the current
     * filter, and clicking it resets the search.
     */
    FilterTimeAdapter.ViewHolder allHolder;
    GridSpaceItemDecoration itemDecoration;

    @Override
    protected boolean isLoading() {
        return true;
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_card_list;
    }

    @Override
    protected void initData() {

        int dp6 = QMUIDisplayHelper.dp2px(getContext(), 6);

        LinearSpaceItemDecoration decoration = new LinearSpaceItemDecoration(dp6, false, false);
        filterRecyclerView.addItemDecoration(decoration);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        filterRecyclerView.setLayoutManager(manager);


        filterTimeAdapter = new FilterTimeAdapter(FilterTimeAdapter.YEAR, new FilterTimeAdapter.FilterListener() {
            @Override
            public boolean filterAction(int[] filters) {

                // The all chip shows the chosen year first, then the month, or the year suffix
                // when no month is picked (filters[1] is 0).
                filterTimeAdapter.bindViewHolder(allHolder, true, filters[0] + "", filters[1] > 0 ? filters[1] + "" : "年");

                List<Card> cardList = new ArrayList<>();
                for (Card card : getCardData()) {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(card.getDate());

                    // A card matches when its year equals filters[0] and either no month is set,
                    // or the month matches (Calendar months start at 0, hence +1) and the day is
                    // unset or equal. With {y, 5, 0} every card from month 5 of year y is kept;
                    // with {y, 0, d} the day is ignored.
                    if (calendar.get(Calendar.YEAR) == filters[0]) {
                        if (filters[1] == 0
                                || filters[1] == (calendar.get(Calendar.MONTH) + 1)
                                && (filters[2] == 0 || filters[2] == (calendar.get(Calendar.DATE)))
                        )
                            cardList.add(card);
                    }

                }
                // Only the adapter's list changes; getCardData still yields every card, so
                // resettingSearch can bring them back.
                cardAdapter.setDataList(cardList);

                cardRecyclerView.startLayoutAnimation();

                return true;
            }
        });
        filterRecyclerView.setAdapter(filterTimeAdapter);


        cardRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        List<Card> cards = getCardData();

        spanCount = RecordUtil.getSetting().isGridLayout() ? 2 : 1;
        cardLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        cardRecyclerView.setLayoutManager(cardLayoutManager);
        itemDecoration = new GridSpaceItemDecoration(spanCount, getContext().getResources().getDimension(R.dimen.card_edge), true);
        cardRecyclerView.addItemDecoration(itemDecoration);

        //重新布局时
        cardRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // After a card change sets the inherited cardAction flag, item spacing is
                // recomputed once scrolling stops. The flag is then cleared, so this happens once
                // per change.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && cardAction) {
                    cardAction = false;
                    cardRecyclerView.invalidateItemDecorations();
                }
            }
        });
        cardRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.animate_card_enter));

        // The anonymous subclass sends empty-list binding to this fragment's onBindEmptyView, so
        // subclasses override that method rather than the adapter.
        cardAdapter = new CardAdapter(cards, this, RecordUtil.getSetting().isGridLayout()) {
            @Override
            protected void onBindEmptyView(EmptyViewHolder holder) {
                CardListWithFilterFragment.this.onBindEmptyView(holder);
            }
        };
        // 顶栏操作: 0 退出编辑, 1 全选, -1 取消全选
        cardAdapter.setOnEditChangeListener(editing -> ((ManageFragment) getParentFragment()).performTopBar(option -> {
            if (option == TabPagerFragment.TopBarPerformer.ACTION_CANCEL)
                cardAdapter.setEditing(false);
            else if (option == TabPagerFragment.TopBarPerformer.ACTION_SELECT_ALL)
                cardAdapter.selectAll(true);
            else if (option == TabPagerFragment.TopBarPerformer.ACTION_SELECT_NOTHING)
                cardAdapter.selectAll(false);
        }, editing));
        cardRecyclerView.setAdapter(cardAdapter);


        // The all chip is made from the filter adapter's view holder but added to filterContainer
        // at index 0, before the filter strip, with 6 dp margins on both sides.
        FilterTimeAdapter.ViewHolder allHolder = FilterTimeAdapter.createViewHolder(filterContainer);
        LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) allHolder.itemView.getLayoutParams();
        layoutParams.setMargins(dp6, 0, dp6, 0);
        filterContainer.addView(allHolder.itemView, 0, layoutParams);
        // The field is read by the filter callback and by initAllHolder. initAllHolder needs both
        // this field and cardAdapter, so it is called last.
        this.allHolder = allHolder;
        allHolder.itemView.setOnClickListener(view -> resettingSearch());

        initAllHolder();
    }


    /**
     * Shows every card again and sets the filter pattern back to YEAR, which all other checks treat
     * as "no filter".
     */
    void resettingSearch() {
        cardAdapter.setDataList(getCardData());
        cardRecyclerView.startLayoutAnimation();

        filterTimeAdapter.setPattern(FilterTimeAdapter.YEAR);
        initAllHolder();
    }

    /**
     * Puts the shown card count on the all chip. Counts above 999 go in the first text slot with
     * the label second, and smaller counts the other way round: 1200 gives (1200, label), 42 gives
     * (label, 42).
     */
    void initAllHolder() {
        int count = cardAdapter.getDataCount();
        if (count > 999)
            filterTimeAdapter.bindViewHolder(allHolder, true, count + "", "全部");
        else
            filterTimeAdapter.bindViewHolder(allHolder, true, "全部", count + "");
    }


    protected void onBindEmptyView(EmptyViewHolder holder) {
        WMEmptyView emptyView = (WMEmptyView) holder.itemView;
        // The YEAR pattern means no filter is active, so the empty state offers to create a card.
        // Otherwise it names the filtered year, plus month and day when they are non-zero, and
        // offers a way back to all cards.
        if (filterTimeAdapter.getPattern() == FilterTimeAdapter.YEAR) {
            emptyView.init(1, ContextCompat.getDrawable(getContext(), R.drawable.image_empty),
                    "没有要显示的笔记", "新 建",
                    v -> {
                        ViewUtil.addCardAction(-1, getContext());
                    });
        } else {
            int[] filters = filterTimeAdapter.getFilters();
            emptyView.init(1, ContextCompat.getDrawable(getContext(), R.drawable.image_empty),
                    "没有找到 " + filters[0] + " 年" + (filters[1] == 0 ? "" : (" " + filters[1] + " 月" + (filters[2] == 0 ? "" : (" " + filters[2] + " 日"))))
                            + " 的笔记", "全部笔记", v -> resettingSearch());
        }
    }

    @Override
    public void cardAction(Card... cardList) {
        // Without a filter, the superclass applies the card change and the count is refreshed.
        // With a filter, the whole search is reset, because the filtered list is never patched.
        if (filterTimeAdapter.getPattern() == FilterTimeAdapter.YEAR) {
            super.cardAction(cardList);
            initAllHolder();
        } else
            resettingSearch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settingAction(Setting setting) {
        // Span count, decoration and adapter are updated together. The search is then reset, which
        // rebinds the list under the new layout and drops any filter.
        spanCount = setting.isGridLayout() ? 2 : 1;
        itemDecoration.setSpanCount(spanCount);
        cardLayoutManager.setSpanCount(spanCount);
        cardAdapter.setGrid(setting.isGridLayout());
        resettingSearch();
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    public void editAction() {
        cardAdapter.setEditing(true);
    }
}
