/*
 * Drives a three-level date picker in a RecyclerView. It first lists ten years counting back from
 * the current one, then the twelve months, then the days of the chosen month. Picks are written
 * into the shared filters array, indexed by level: 0 is the year, 1 the month and 2 the day. A row
 * tap stores its value at the current level and asks the FilterListener. If the listener returns
 * true below the day level, setPattern moves to the next level; otherwise the tapped row is only
 * highlighted.
 */
package wedo.widemouth.note.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIResHelper;

import java.util.Calendar;

import wedo.widemouth.note.R;
import wedo.widemouth.note.util.CalendarUtil;

/**
 * 时间选择器
 */
public class FilterTimeAdapter extends RecyclerView.Adapter<FilterTimeAdapter.ViewHolder> {

    /**
     * Restricts pattern arguments to YEAR, MONTH and DAY, which also serve as the indexes into
     * filters.
     */
    @IntDef({YEAR, MONTH, DAY})

    private @interface Pattern {
    }

    /**
     * 选择的模式 0年 1月 2日
     */
    public static final int YEAR = 0, MONTH = 1, DAY = 2;

    /**
     * 当前显示的时间模式
     */
    int pattern;

    /**
     * 过滤监听
     */
    FilterListener filterListener;

    /**
     * 当前时间
     */
    final Calendar calendarNow = Calendar.getInstance();

    /**
     * 保持当前选中的位置
     */
    int selected = -1;

    /**
     * 过滤值
     */
    int[] filters = new int[3];

    //<editor-fold desc="颜色参数">
    int bgColor;          // 默认背景颜色

    int bgColorSelected;  // 选中颜色

    int titleColor;       // 标题文字颜色

    int titleColorSelected;  // 选中后的标题颜色

    int subColor;           // 副标题文字颜色

    int subColorSelected;   // 选中后的副标题颜色
    //</editor-fold>

    public FilterTimeAdapter(@Pattern int pattern, FilterListener filterListener) {
        this.filterListener = filterListener;
        // setPattern zeroes the levels from pattern onward and clears the selection, so the
        // adapter starts with no picks at or below its first level.
        setPattern(pattern);
    }

    /**
     * Returns the live array the click handler keeps writing into, so callers see later picks.
     */
    public int[] getFilters() {
        return filters;
    }

    /**
     * No redraw follows. The array must hold at least three entries, since the click handler and
     * getItemCount index it up to 2.
     */
    public void setFilters(int[] filters) {
        this.filters = filters;
    }

    /**
     * 设置展示的时间模式
     *
     * @param pattern 时间模式
     */
    public void setPattern(@Pattern int pattern) {
        // Clears the chosen level and every level below it, keeping the ones above:
        // setPattern(MONTH) on {Y, 5, 12} leaves {Y, 0, 0}.
        for (int i = pattern; i < filters.length; i++) {
            filters[i] = 0;
        }
        this.pattern = pattern;
        // Positions from the previous level mean nothing in the new list, so the highlight is
        // dropped.
        this.selected = -1;
        // A full refresh is used because the item count changes between levels (10, 12, or 28 to
        // 31).
        notifyDataSetChanged();
    }

    /**
     * 获取当前的模式
     *
     * @return {@link FilterTimeAdapter#YEAR}, {@link FilterTimeAdapter#MONTH} 或 {@link FilterTimeAdapter#DAY}
     */
    public int getPattern() {
        return pattern;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_time, parent, false));
        // holder.value is read at tap time, so a recycled holder writes the value of whatever row
        // it is bound to now.
        holder.container.setOnClickListener(v -> {
            filters[pattern] = holder.value;

            // filterAction already sees the new value in filters. A true result on YEAR or MONTH
            // advances a level. At DAY, on false, or with no listener set, the row is only
            // highlighted.
            if (filterListener != null && filterListener.filterAction(filters) && pattern != DAY) {
                // 切换到下一层
                setPattern(pattern + 1);
            } else {
                // Both the old and the new rows are redrawn, so only one of them shows the
                // selected style.
                int oldPos = selected;
                selected = holder.getAdapterPosition();
                notifyItemChanged(oldPos);
                notifyItemChanged(selected);
            }
        });

        return holder;
    }

    /**
     * 通过xml创建一个{@link ViewHolder}
     */
    public static ViewHolder createViewHolder(@NonNull ViewGroup parent) {
        // Unlike onCreateViewHolder, this attaches no click handler, so rows made here never write
        // into filters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_time, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String sub = "";
        String title = "";
        // For years the number goes into sub and the unit into title; months and days put the
        // number in title and the unit in sub.
        if (pattern == YEAR) {
            // Years count down from the year read when the adapter was built: with current year Y,
            // position 0 is Y and position 9 is Y-9.
            holder.value = calendarNow.get(Calendar.YEAR) - position;
            sub = holder.value + "";
            title = "年";
        } else if (pattern == MONTH) {
            // Months and days are 1-based, so position 0 shows 1.
            holder.value = 1 + position;
            title = holder.value + "";
            sub = "月";
        } else if (pattern == DAY) {
            holder.value = 1 + position;
            title = holder.value + "";
            sub = "日";
        }

        // The highlight is decided by position alone, so it follows the row slot, not the value.
        bindViewHolder(holder, position == selected, sub, title);
    }

    /**
     * 绑定点击样式
     */
    public static void bindViewHolder(ViewHolder holder, boolean selected) {

        // Reads the theme attributes on every call and ignores any colours given through setColor.
        if (selected) {
            holder.container.setBackgroundColor(QMUIResHelper.getAttrColor(holder.container.getContext(), R.attr.theme_colour));
            holder.title.setTextColor(QMUIResHelper.getAttrColor(holder.container.getContext(), R.attr.common_background_color));
            holder.sub.setTextColor(QMUIResHelper.getAttrColor(holder.container.getContext(), R.attr.common_background_color));
        } else {
            holder.container.setBackgroundColor(QMUIResHelper.getAttrColor(holder.container.getContext(), R.attr.theme_card_color));
            holder.title.setTextColor(QMUIResHelper.getAttrColor(holder.container.getContext(), R.attr.sub_text_color));
            holder.sub.setTextColor(QMUIResHelper.getAttrColor(holder.container.getContext(), R.attr.sub_text_color));
        }
    }

    /**
     * 设置内容，标题，颜色等
     *
     * @param holder   holder集合
     * @param selected 是否选中，如果选中使用选中样式
     * @param sub      副标题
     * @param title    标题
     */
    public void bindViewHolder(ViewHolder holder, boolean selected, String sub, String title) {
        holder.sub.setText(sub);
        holder.title.setText(title);

        // A bgColor of 0 counts as unset, so the first bind fills all six colours from theme
        // attributes, the normal ones first and the selected ones after.
        if (bgColor == 0)
            setColor(QMUIResHelper.getAttrColor(holder.container.getContext(), R.attr.theme_card_color),
                    QMUIResHelper.getAttrColor(holder.container.getContext(), R.attr.sub_text_color),
                    QMUIResHelper.getAttrColor(holder.container.getContext(), R.attr.sub_text_color),

                    QMUIResHelper.getAttrColor(holder.container.getContext(), R.attr.theme_colour),
                    QMUIResHelper.getAttrColor(holder.container.getContext(), R.attr.common_background_color),
                    QMUIResHelper.getAttrColor(holder.container.getContext(), R.attr.common_background_color));

        if (selected) {
            holder.container.setBackgroundColor(bgColorSelected);
            holder.title.setTextColor(titleColorSelected);
            holder.sub.setTextColor(subColorSelected);
        } else {
            holder.container.setBackgroundColor(bgColor);
            holder.title.setTextColor(titleColor);
            holder.sub.setTextColor(subColor);
        }
    }

    //<editor-fold desc="设置颜色">

    /**
     * 设置颜色
     *
     * @param bgColor            背景色
     * @param titleColor         标题色
     * @param subColor           副标题色
     * @param bgColorSelected    选中后的背景色
     * @param titleColorSelected 选中后的标题色
     * @param subColorSelected   选中后的副标题色
     */
    public void setColor(int bgColor, int titleColor, int subColor, int bgColorSelected, int titleColorSelected, int subColorSelected) {
        // Rows already drawn are redrawn. The first colours come from the first bind, inside the
        // list's layout pass, where a notify would throw, and no row has been drawn before it.
        boolean isDrawn = this.bgColor != 0;
        this.bgColor = bgColor;
        this.titleColor = titleColor;
        this.subColor = subColor;

        this.bgColorSelected = bgColorSelected;
        this.titleColorSelected = titleColorSelected;
        this.subColorSelected = subColorSelected;

        if (isDrawn)
            notifyDataSetChanged();
    }
    //</editor-fold>

    @Override
    public int getItemCount() {
        // Item count per level: 10 years, 12 months, or for days the length of the month held in
        // filters[1].
        if (pattern == YEAR)
            return 10;
        else if (pattern == MONTH)
            return 12;
        else if (pattern == DAY) {
            // Days depend on the month picked at level 1 and, for February, on the year at level
            // 0: filters {Y, 2, 0} gives 29 when CalendarUtil.isLeapYear(Y) is true, otherwise 28.
            switch (filters[1]) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    return 31;
                case 2:
                    return CalendarUtil.isLeapYear(filters[0]) ? 29 : 28;
                case 4:
                case 6:
                case 9:
                case 11:
                    return 30;
            }
        }
        // Reached for a pattern outside 0 to 2, or at the day level when filters[1] is not a month
        // from 1 to 12; the list is then empty.
        return 0;
    }

    /**
     * Caches the views of one item_filter_time row. value holds the number bound to the row and is
     * what a tap writes into filters.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public QMUILinearLayout container;

        public TextView sub, title;
        int value;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            sub = itemView.findViewById(R.id.sub);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Called on each tap with the live filters array. Returning true asks the adapter to move to
     * the next level, which is ignored at DAY.
     */
    public interface FilterListener {
        boolean filterAction(int[] filters);
    }
}
