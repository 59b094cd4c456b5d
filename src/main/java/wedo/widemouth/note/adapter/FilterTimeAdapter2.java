/*
 * Offers a year, month and day drill-down as plain QMUIRoundButton rows built in code. Each row is
 * labelled with its number plus a unit from PATTERN_STRINGS. Picks go into the filters array
 * indexed by level. A tap either advances a level through setPattern when the FilterListener
 * returns true, or moves the highlight, which is shown only by text colour. The value and count
 * math sits in the static getTimeValue and getTimeCount, which need no adapter instance.
 */
package wedo.widemouth.note.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.Calendar;

import wedo.widemouth.note.R;
import wedo.widemouth.note.util.CalendarUtil;

/**
 * 时间选择器
 */
public class FilterTimeAdapter2 extends RecyclerView.Adapter<FilterTimeAdapter2.TextViewHolder> {

    /**
     * Unit suffixes indexed by pattern, so YEAR, MONTH and DAY must stay 0, 1 and 2.
     */
    public static String[] PATTERN_STRINGS = {"年", "月", "日"};

    @IntDef({YEAR, MONTH, DAY})
    public @interface Pattern {
    }

    /**
     * 选择的模式 0年 1月 2日
     */
    public static final int YEAR = 0, MONTH = 1, DAY = 2;
    /**
     * 当前时间
     */
    final Calendar calendarNow = Calendar.getInstance();

    /**
     * 过滤监听
     */
    FilterListener filterListener;

    /**
     * 当前显示的时间模式
     */
    int pattern = 0;

    /**
     * 保持当前选中的位置
     */
    int selected = -1;

    /**
     * 过滤值
     */
    int[] filters;

    /**
     * Starts at the year level, since pattern defaults to 0, with an empty three-slot filters
     * array.
     */
    public FilterTimeAdapter2(FilterListener filterListener) {
        this.filters = new int[3];
        this.filterListener = filterListener;

    }

    /**
     * Keeps the caller's array and takes the starting level from how many entries are non-zero:
     * {Y, 5, 0} starts at DAY listing the days of month 5, and {Y, 0, 0} starts at MONTH.
     */
    public FilterTimeAdapter2(int[] filters, FilterListener filterListener) {
        this.filterListener = filterListener;
        this.filters = filters;

        // 计算模式
        for (int i : filters) {
            if (i != 0)
                pattern++;
        }

    }

    /**
     * 设置当前的筛选模式
     *
     * @param pattern {@link Pattern}
     */
    public void setPattern(@Pattern int pattern) {
        // Zeroes the chosen level and all below it, so returning to YEAR discards both month and
        // day. It then clears the highlight and redraws, since the item count changes.
        for (int i = pattern; i < filters.length; i++) {
            filters[i] = 0;
        }
        this.pattern = pattern;
        this.selected = -1;
        notifyDataSetChanged();
    }

    /**
     * 获取筛选模式
     *
     * @return {@link Pattern}
     */
    public int getPattern() {
        return pattern;
    }

    public int[] getFilters() {
        return filters;
    }

    /**
     * No redraw follows; getItemCount reads filters[0] and filters[1] at the next layout.
     */
    public void setFilters(int[] filters) {
        this.filters = filters;
    }

    public FilterListener getFilterListener() {
        return filterListener;
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final TextViewHolder holder = TextViewHolder.newInstance(parent.getContext());
        // holder.value is read when tapped, so a reused holder writes the value it is currently
        // bound to, before the listener decides whether to advance.
        holder.itemView.setOnClickListener(v -> {
            filters[pattern] = holder.value;

            if (filterListener != null && filterListener.filterAction(filters) && pattern != DAY) {
                // 切换到下一层
                setPattern(pattern + 1);
            } else {
                // The previous and the new rows are both redrawn, so just one keeps the theme
                // colour.
                int oldPos = selected;
                selected = holder.getAdapterPosition();
                notifyItemChanged(oldPos);
                notifyItemChanged(selected);
            }
        });

        return holder;
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        QMUIRoundButton button;

        public static TextViewHolder newInstance(Context context) {
            // Each row is a bare button as wide as its text and as tall as the parent. Its stroke
            // is set to zero width and presses dim it through alpha.
            QMUIRoundButton button = new QMUIRoundButton(context, null);
            button.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            button.setGravity(Gravity.CENTER);
            button.setChangeAlphaWhenPress(true);
            button.setStrokeData(0, null);
            button.setTextColor(QMUIResHelper.getAttrColor(context, R.attr.sub_text_color));
            return new TextViewHolder(button);
        }

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            this.button = (QMUIRoundButton) itemView;
        }

        int value;

    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
        holder.value = getTimeValue(pattern, position, calendarNow.get(Calendar.YEAR));
        // The label is value plus unit: with current year Y, YEAR position 2 reads (Y-2)年 and
        // MONTH position 2 reads 3月.
        holder.button.setText(holder.value + PATTERN_STRINGS[pattern]);
        // The picked row is shown in the theme colour.
        holder.button.setTextColor(QMUIResHelper.getAttrColor(holder.button.getContext(), position == selected ? R.attr.theme_colour : R.attr.sub_text_color));
    }

    /**
     * Maps a list position to a level's value: years count down from the given year, while months
     * and days count up from 1.
     */
    public static int getTimeValue(@Pattern int pattern, int position, int year) {
        int value;
        if (pattern == YEAR) {
            value = year - position;
        } else {
            // 其他情况 MONTH,DAY > position 从0开始，所以要+1
            value = position + 1;
        }
        return value;
    }

    @Override
    public int getItemCount() {
        // Takes year and month from filters, so the day count follows the current picks.
        return getTimeCount(pattern, filters[0], filters[1]);
    }

    /**
     * 获取在选中的时间 (年/月)的时候，这个时间所包含的元素数量
     */
    public static int getTimeCount(@Pattern int pattern, int year, int month) {
        switch (pattern) {
            case YEAR:
                // 如果选择年份, 返回10, 因为要从这10年里再选择月份
                return 10;
            case MONTH:
                // 如果选择月份, 返回12, 因为一年从一月到12月
                return 12;
            case DAY:
                // 如果选择天数, 返回该月份的天数, 年份和月份用于判断天数
                return CalendarUtil.getMonthDaysCount(year, month);
        }
        // Any pattern outside 0 to 2 gives an empty list.
        return 0;
    }


    /**
     * Receives the live filters array after each tap; returning true advances a level unless the
     * list is already at DAY.
     */
    public interface FilterListener {
        boolean filterAction(int[] filters);
    }

}
