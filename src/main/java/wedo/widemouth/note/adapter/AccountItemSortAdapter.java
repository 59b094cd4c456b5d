/*
 * Loads one card's account items from LitePal, filtered to a half-open date range and an optional
 * tag, and shows them either grouped by day or as one list ranked by amount.
 * notifyAccountDataChanged is the reload path: it queries newest-first or largest-first and fills
 * dataList. For date sorts it also groups the items into dateSortMap, with dateList holding the
 * same day keys in the same order. Binding, clicks and removals all read these shared structures
 * through one index flip, so ascending order comes from reading the descending data from its end
 * rather than from a new query. The sort pattern carries two facts: its half picks date or value
 * grouping, and its parity picks the direction.
 */
package wedo.widemouth.note.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.litepal.FluentQuery;
import org.litepal.LitePal;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.BaseActivity;
import wedo.widemouth.note.bean.card.AccountCard;
import wedo.widemouth.note.bean.card.AccountItem;
import wedo.widemouth.note.decorator.LinearDividerItemDecoration;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.fragment.card.AccountItemFragment;
import wedo.widemouth.note.ui.widget.WMEmptyView;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.DecimalFormatUtil;

public class AccountItemSortAdapter extends EmptyAdapter<AccountItem, RecyclerView.ViewHolder> {

    AccountCard card;

    /**
     * Two day values forming [start, end): the query keeps items whose date is at least the first
     * and below the second.
     */
    int[] dateSpan;
    /**
     * Null means every tag is included; any other value limits the query to exactly that tag.
     */
    String tag = null;

    //排序方式
    @Pattern
    int sortPattern;

    public static final int DATE_SORT_DOWN = 0;
    public static final int DATE_SORT_UP = 1;
    public static final int VALUE_SORT_DOWN = 2;
    public static final int VALUE_SORT_UP = 3;

    /**
     * Maps a day key to that day's items. As a LinkedHashMap it keeps the order in which days were
     * first met, which is newest first because the query sorts by date descending.
     */
    Map<Integer, List<AccountItem>> dateSortMap = new LinkedHashMap<>();
    /**
     * The map's keys copied into a list, so a row can be turned into a day by index and a day
     * turned back into a row by indexOf.
     */
    List<Integer> dateList = new ArrayList<>();

    @IntDef({DATE_SORT_DOWN,
            DATE_SORT_UP,
            VALUE_SORT_DOWN,
            VALUE_SORT_UP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Pattern {
    }


    /**
     * One Calendar is shared by every bind and reset with set() before each use, so no value
     * carries over between rows.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Both colours are filled in onAttachedToRecyclerView and stay 0 until the adapter is
     * attached.
     */
    int payColor;
    int incomeColor;


    public AccountItemSortAdapter(AccountCard accountCard, int[] dateSpan, String tag, BaseFragment baseFragment) {
        this(accountCard, dateSpan, tag, DATE_SORT_DOWN, baseFragment);
    }

    public AccountItemSortAdapter(AccountCard accountCard, int[] dateSpan, String tag, @Pattern int sortPattern, BaseFragment baseFragment) {
        super(null);
        this.card = accountCard;
        this.dateSpan = dateSpan;
        this.tag = tag;
        this.sortPattern = sortPattern;
        // Runs the first query at once, so dataList, which is handed to the superclass as null, is
        // filled before any count is asked for.
        notifyAccountDataChanged();

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Context context = recyclerView.getContext();
        payColor = ContextCompat.getColor(context, R.color.greenLightPrimary_3);
        incomeColor = ContextCompat.getColor(context, R.color.redLightPrimary_3);
    }


    class DayHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView total;
        RecyclerView recyclerView;


        public DayHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            total = itemView.findViewById(R.id.total);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    class AccountItemHolder extends RecyclerView.ViewHolder {
        TextView tag;
        TextView note;
        TextView value;

        public AccountItemHolder(@NonNull View itemView) {
            super(itemView);
            tag = itemView.findViewById(R.id.tag);
            note = itemView.findViewById(R.id.note);
            value = itemView.findViewById(R.id.value);
        }
    }

    class ValueHolder extends RecyclerView.ViewHolder {
        TextView order;
        TextView tag;
        TextView date;
        TextView value;

        public ValueHolder(@NonNull View itemView) {
            super(itemView);
            order = itemView.findViewById(R.id.order);
            tag = itemView.findViewById(R.id.tag);
            date = itemView.findViewById(R.id.date);
            value = itemView.findViewById(R.id.value);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // getDataType gives sortPattern / 2 here: 0 for both date sorts, giving one day row with a
        // nested list, and 1 for both value sorts.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_account_list_by_date, parent, false);
            return new DayHolder(itemView);
        } else {
            View contentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_account_by_value, parent, false);

            ValueHolder holder = new ValueHolder(contentView);

            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // An ascending sort reads the descending dataList from its end: with 5 items,
                    // row 0 opens dataList.get(4). This is the same flip onBindHolder uses, so the
                    // click opens the item shown in that row.
                    BaseActivity.StartFragment(new AccountItemFragment(dataList.get(isSortDown() ? position : dataList.size() - 1 - position)));
                }
            });

            return holder;
        }
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder h, int position) {

        if (h instanceof DayHolder) {


            DayHolder holder = (DayHolder) h;

            // dateList runs newest first, so an ascending sort maps row p to index size-1-p. With
            // 3 days, row 0 shows the oldest day, at index 2.
            int adapterPosition = isSortDown() ? position : dateList.size() - 1 - position;
            int date = dateList.get(adapterPosition);
            List<AccountItem> itemList = dateSortMap.get(date);
            Context context = holder.recyclerView.getContext();

            // Index 0 sums payments and index 1 sums income, the same layout getTotal returns.
            double accountTotal[] = new double[]{0, 0};
            for (AccountItem item : itemList) {
                accountTotal[item.isPay() ? 0 : 1] += item.getCentValue();
            }

            int year = DateUtil.getYear(date);
            int month = DateUtil.getMonth(date);
            int day = DateUtil.getDay(date);

            // Calendar months start at 0, so the stored month is lowered by one here while the
            // displayed text keeps it unchanged.
            calendar.set(year, month - 1, day);

            holder.date.setText(month + "月" + day + "日 " + DateUtil.dateFormat(calendar.getTime(), "E"));

            //收支总计
            SpannableStringBuilder builder = new SpannableStringBuilder();

            builder.append("支 ");

            {
                SpannableString span = new SpannableString(DecimalFormatUtil.accountFormat(accountTotal[0]));
                span.setSpan(new ForegroundColorSpan(payColor), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.append(span);
            }

            builder.append("  收 ");

            {
                SpannableString span = new SpannableString(DecimalFormatUtil.accountFormat(accountTotal[1]));
                span.setSpan(new ForegroundColorSpan(incomeColor), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.append(span);
            }

            holder.total.setText(builder);

            // A recycled day row keeps its decoration and layout manager, so they are added only
            // the first time; adding them on every bind would stack dividers.
            if (holder.recyclerView.getItemDecorationCount() == 0) {
                LinearDividerItemDecoration decoration = new LinearDividerItemDecoration(
                        //分割线左边距
                        QMUIDisplayHelper.dp2px(context, 0),
                        true,
                        false,
                        ColorUtils.setAlphaComponent(QMUIResHelper.getAttrColor(context, R.attr.explain_text_color), 25),
                        QMUIDisplayHelper.dp2px(context, 1));

                holder.recyclerView.addItemDecoration(decoration);
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.recyclerView.getContext()));
            }

            // Each bind builds a fresh inner adapter that captures this day's itemList, so the
            // nested rows and their clicks always refer to the day now shown.
            holder.recyclerView.setAdapter(new RecyclerView.Adapter<AccountItemHolder>() {

                @NonNull
                @Override
                public AccountItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View contentView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_account_item, parent, false);

                    AccountItemHolder holder = new AccountItemHolder(contentView);

                    holder.itemView.setOnClickListener(v -> {
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // Inner positions are never flipped, because within a day the items
                            // keep the order the query returned, whatever the sort direction.
                            BaseActivity.StartFragment(new AccountItemFragment(itemList.get(position)));
                        }
                    });


                    return holder;
                }

                @Override
                public void onBindViewHolder(@NonNull AccountItemHolder holder, int position) {

                    AccountItem item = itemList.get(position);

                    holder.tag.setText(item.getTag());
                    holder.note.setText(item.getNote());
                    holder.value.setText((item.isPay() ? "-" : "+") + DecimalFormatUtil.accountFormat(item.getCentValue()));
                }

                @Override
                public int getItemCount() {
                    return itemList.size();
                }
            });

        } else {

            ValueHolder holder = (ValueHolder) h;

            int adapterPosition = isSortDown() ? position : dataList.size() - 1 - position;
            AccountItem item = dataList.get(adapterPosition);

            // The rank is the row on screen plus one, so the first row is numbered 1 in either
            // direction, even though it reads from opposite ends of dataList.
            holder.order.setText((position + 1) + "");
            holder.tag.setText(item.getTag());

            {
                int year = item.getYear();
                int month = item.getMonth();
                int day = item.getDay();

                calendar.set(year, month - 1, day);

                holder.date.setText(month + "月" + day + "日 " + DateUtil.dateFormat(calendar.getTime(), "E"));
            }

            holder.value.setText((item.isPay() ? "-" : "+") + DecimalFormatUtil.accountFormat(item.getCentValue()));

            int color = item.isPay() ? payColor : incomeColor;

            holder.value.setTextColor(color);
        }

    }

    @Override
    protected int getDataType(int position) {
        // Returns 0 for DATE_SORT_DOWN and DATE_SORT_UP, and 1 for VALUE_SORT_DOWN and
        // VALUE_SORT_UP.
        return sortPattern / 2;
    }


    @Override
    public int getDataCount() {
        // Date sorts show one row per distinct day, while value sorts show one row per item.
        return isDateSort() ? dateSortMap.size() : dataList.size();
    }


    @Override
    protected View onCreateEmptyView(ViewGroup parent, int viewType) {
        WMEmptyView emptyView = new WMEmptyView(parent.getContext());
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    @Override
    protected void onBindEmptyView(EmptyViewHolder holder) {
        WMEmptyView emptyView = (WMEmptyView) holder.itemView;
        emptyView.init(1, ContextCompat.getDrawable(emptyView.getContext(), R.drawable.image_empty),
                "没有数据", null, null);
    }


    /**
     * A saved item still under its day refreshes that row; otherwise (value sort, or a changed
     * date) the list reloads. An item that is no longer saved is taken out.
     */
    public void dataAction(AccountItem item) {
        if (item.isSaved()) {

            // A single row can be refreshed only when the item is still listed under the day it
            // now carries. For a value sort, or an item moved to another day, everything is
            // reloaded so the groups or the ranking are rebuilt.
            if (isDateSort() && dateSortMap.containsKey(item.getDate()) && dateSortMap.get(item.getDate()).contains(item)) {

                int date = item.getDate();
                int position = dateList.indexOf(date);
                // Applies the same flip as onBindHolder, turning the day's index in dateList into
                // its row.
                notifyItemChanged(isSortDown() ? position : dateList.size() - 1 - position);
            } else {
                notifyAccountDataChanged();
            }
        } else {
            remove(item);
        }
    }


    @Override
    public void remove(AccountItem data) {
        dataList.remove(data);

        if (isDateSort()) {

            // Expects the item's day to be among the loaded groups. The row is worked out before
            // dateList shrinks: with 4 days in an ascending sort, index 1 is row 4-1-1 = 2.
            int date = data.getDate();
            int position = dateList.indexOf(date);
            int adapterPosition = isSortDown() ? position : dateList.size() - 1 - position;

            List<AccountItem> itemList = dateSortMap.get(date);
            itemList.remove(data);

            //如果当天没有item了，移除当天的缓存
            if (itemList.isEmpty()) {
                // Removing an emptied day from both dateList and dateSortMap keeps the two
                // aligned, which every index lookup relies on.
                dateList.remove(position);
                dateSortMap.remove(date);
                notifyItemRemoved(adapterPosition);
            } else {
                // The day row is rebound, which recomputes its totals and builds a new inner
                // adapter from the shortened list.
                notifyItemChanged(adapterPosition);
            }
        } else {
            // A value sort has no per-day rows to patch, so the list is queried again from the
            // database.
            notifyAccountDataChanged();
        }
    }

    public void setSortPattern(@Pattern int pattern) {

        // A change of direction within the same family, such as 0 to 1, reuses the loaded data
        // because direction comes only from the index flip. A change of family, such as 1 to 2,
        // needs a new query with different ordering and grouping.
        if (isSameDateSort(pattern, sortPattern)) {
            sortPattern = pattern;
            notifyDataSetChanged();
        } else {
            sortPattern = pattern;
            notifyAccountDataChanged();
        }


    }

    public void setDateSpan(int[] dateSpan) {
        this.dateSpan = dateSpan;
        notifyAccountDataChanged();
    }

    public void setTag(String tag) {
        this.tag = tag;
        notifyAccountDataChanged();
    }

    //账单发生了变化
    public void notifyAccountDataChanged() {

        // Both grouping structures are cleared first; in value sorts they stay empty, and
        // getDataCount then counts dataList instead.
        dateSortMap.clear();
        dateList.clear();

        FluentQuery where;

        //全部标签
        if (tag == null) {
            where = LitePal.where("accountId = ? and date >= ? and date < ?", card.getId() + "", dateSpan[0] + "", dateSpan[1] + "");
        } else {
            where = LitePal.where("accountId = ? and tag = ? and date >= ? and date < ?", card.getId() + "", tag, dateSpan[0] + "", dateSpan[1] + "");
        }

        if (isDateSort()) {

            dataList = where.order("date desc").find(AccountItem.class);

            for (AccountItem item : dataList) {

                List<AccountItem> itemList = dateSortMap.get(item.getDate());

                if (itemList == null) {
                    itemList = new ArrayList<>();
                    itemList.add(item);

                    dateSortMap.put(item.getDate(), itemList);
                } else {
                    itemList.add(item);
                }
            }

            // keySet of a LinkedHashMap follows insertion order, so dateList lists the newest day
            // first.
            dateList.addAll(dateSortMap.keySet());


        } else {
            // Largest amount first, which is the order isSortDown treats as descending.
            dataList = where.order("centValue desc").find(AccountItem.class);
        }


        notifyDataSetChanged();
    }


    //所有账单总计
    public double[] getTotal() {

        // Sums every loaded item in either sort as [paid, income], adding getCentValue unchanged,
        // so the unit is whatever that returns.
        double[] result = new double[]{0, 0};

        for (AccountItem item : dataList) {
            result[item.isPay() ? 0 : 1] += item.getCentValue();
        }

        return result;
    }


    public boolean isDateSort() {
        // Patterns 0 and 1 divide to 0 here, while 2 and 3 divide to 1.
        return sortPattern / 2 == 0;
    }

    public boolean isDateSort(@Pattern int pattern) {
        return pattern / 2 == 0;
    }

    public boolean isSameDateSort(@Pattern int pattern, @Pattern int pattern2) {
        return isDateSort(pattern) == isDateSort(pattern2);
    }

    public boolean isSortDown() {
        // Even patterns, 0 and 2, follow the query's descending order; odd patterns are read from
        // the end.
        return sortPattern % 2 == 0;
    }
}
