/*
 * Shows one account's records as a stacked bar chart over time, and as a pie chart with a ranked
 * tag list for a single period, for either pay or income records. A row of level buttons picks
 * year, month or day (the pattern field, 0 to 2), and the dates array holds the chosen year, month
 * and day; a long press on a level button opens a popup to change that level's value. Each button
 * change re-runs notifyPieChartDataSetChanged at once and posts notifyBarChartDataSetChanged; both
 * query LitePal for AccountItem rows and sum their cent values per tag. initView sets up both
 * charts first, so the posted read of the bar chart's content width runs before any posted bar
 * refresh that needs it. card and pattern are carried through re-creation by the saved-instance
 * bundle.
 */
package wedo.widemouth.note.fragment.card;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import wedo.widemouth.lib.view.chart.animation.Easing;
import wedo.widemouth.lib.view.chart.charts.BarChart;
import wedo.widemouth.lib.view.chart.charts.PieChart;
import wedo.widemouth.lib.view.chart.components.Legend;
import wedo.widemouth.lib.view.chart.components.XAxis;
import wedo.widemouth.lib.view.chart.components.YAxis;
import wedo.widemouth.lib.view.chart.data.BarData;
import wedo.widemouth.lib.view.chart.data.BarDataSet;
import wedo.widemouth.lib.view.chart.data.BarEntry;
import wedo.widemouth.lib.view.chart.data.Entry;
import wedo.widemouth.lib.view.chart.data.PieData;
import wedo.widemouth.lib.view.chart.data.PieDataSet;
import wedo.widemouth.lib.view.chart.data.PieEntry;
import wedo.widemouth.lib.view.chart.formatter.PercentFormatter;
import wedo.widemouth.lib.view.chart.formatter.ValueFormatter;
import wedo.widemouth.lib.view.chart.highlight.Highlight;
import wedo.widemouth.lib.view.chart.interfaces.datasets.IBarDataSet;
import wedo.widemouth.lib.view.chart.listener.BarLineChartTouchListener;
import wedo.widemouth.lib.view.chart.listener.OnChartValueSelectedListener;
import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.adapter.EmptyAdapter;
import wedo.widemouth.note.adapter.FilterTimeAdapter2;
import wedo.widemouth.note.bean.card.AccountCard;
import wedo.widemouth.note.bean.card.AccountItem;
import wedo.widemouth.note.bean.type.WeDoColor;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.holder.AccountTagHolder;
import wedo.widemouth.note.ui.popup.Popup;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.DecimalFormatUtil;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

/**
 * Chart page for one AccountCard; the bound views come from the layout named in layoutResId.
 */
public class AccountChartFragment extends BaseFragment {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.datePatternContainer)
    LinearLayoutCompat datePatternContainer;

    @BindView(R.id.payPattern)
    QMUIRoundButton payPattern;

    @BindView(R.id.incomePattern)
    QMUIRoundButton incomePattern;

    @BindView(R.id.barChart)
    BarChart barChart;

    @BindView(R.id.pieChart)
    PieChart pieChart;

    @BindView(R.id.sortRecyclerView)
    RecyclerView sortRecyclerView;

    @BindView(R.id.barChartInfo)
    TextView barChartInfoTextView;

    @BindView(R.id.pieChartInfo)
    TextView pieChartInfoTextView;

    /**
     * Account whose items are shown: its id filters every query, its title fills the top bar, and
     * it is passed on to the detail page.
     */
    AccountCard card;
    /**
     * Date level: 0 year, 1 month, 2 day. It equals the index of the selected child in
     * datePatternContainer and also indexes dates and dateUnits.
     */
    int pattern;
    /**
     * Used as is and negated to build two-entry ColorStateLists, where the first entry matches the
     * selected state and the second matches not selected.
     */
    final int state = android.R.attr.state_selected;
    /**
     * Sum of cents over the pie period's records, recomputed on every pie refresh and read by the
     * tag list rows when they compute their percentages.
     */
    double total = 0;

    /**
     * Kept in a field so the popup's own item listener can dismiss it; each long press replaces
     * it.
     */
    Popup popup;

    /**
     * Used when the system re-creates the fragment; card and pattern then come from the bundle in
     * onCreate.
     */
    public AccountChartFragment() {
    }

    public AccountChartFragment(AccountCard accountCard, int pattern) {
        card = accountCard;
        this.pattern = pattern;
    }

    /**
     * The account and the level are kept, so a page the system re-creates (rotation, process
     * restore) shows the same charts.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("card", card);
        outState.putInt("pattern", pattern);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a re-created instance restores; otherwise the values from the two-argument
        // constructor stay in place.
        if (savedInstanceState != null) {
            card = savedInstanceState.getParcelable("card");
            pattern = savedInstanceState.getInt("pattern");
        }
    }

    /**
     * tags always points at one of the two setting lists and is switched by the pay/income
     * buttons; it decides the bar stacks and the buckets built by getStackLabelMaps.
     */
    private List<String>
            payTags = RecordUtil.getSetting().getPayTags(),
            incomeTags = RecordUtil.getSetting().getIncomeTags(),
            tags = payTags;//当前标签显示的tags

    /**
     * Starts from the array DateUtil builds for the current moment; the code uses index 0 as year,
     * 1 as month and 2 as day, and long-press choices overwrite single entries.
     */
    int[] dates = DateUtil.getDateArray(new Date());
    /**
     * Indexed by level and appended after each number in button texts and captions.
     */
    String[] dateUnits = FilterTimeAdapter2.PATTERN_STRINGS;//单位

    @Override
    protected void initView(View view) {
        initPieChartViews();
        initBarChartViews();
        topBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        topBar.setTitle(card.getTitle());
        // Level button click: it makes that level current and refreshes both charts and both
        // captions.
        View.OnClickListener onClickListener = v-> {
            // Clicking the level already shown does nothing; the long-press path clears the
            // selection first so it can get past this check.
            if(v.isSelected()) return;
            // The button's position is the level, so the container's children must be ordered
            // year, month, day.
            pattern = datePatternContainer.indexOfChild(v);
            for (int i = 0; i < datePatternContainer.getChildCount(); i++) {
                View child = datePatternContainer.getChildAt(i);
                child.setSelected(child == v);
                child.setElevation(child == v ? QMUIDisplayHelper.dp2px(getContext(),5) : 0);
            }
            // The bar refresh is posted so it runs after the width read posted in
            // initBarChartViews; translateX in the bar refresh needs that width.
            notifyPieChartDataSetChanged();
            barChart.post(this::notifyBarChartDataSetChanged);

            // The bar caption names what the bars span: all years, the months of dates[0], or the
            // days of the chosen month.
            barChartInfoTextView.setText(
                    "#"+ (pattern ==0?"年度数据":pattern ==1?dates[0] + dateUnits[0] + "每月数据": pattern ==2 ?dates[0] + dateUnits[0]+ dates[1]+dateUnits[1] + "每日数据":"")
            );
            // The pie caption joins each value up to the current level, so at day level it shows
            // year, month and day with their units.
            String pieHeader = "#";
            for (int i = 0; i <= pattern; i++) {
                pieHeader+=dates[i]+dateUnits[i];
            }
            pieChartInfoTextView.setText(pieHeader+"数据");
        };
        // The local pattern is the pressed button's level and shadows the field, so the popup
        // edits that level even while another level is current.
        View.OnLongClickListener onLongClickListener = v->{
            QMUIRoundButton button = (QMUIRoundButton) v;
            int pattern = datePatternContainer.indexOfChild(button);
            // The number of options and their values come from FilterTimeAdapter2; the values are
            // computed with the calendar's current year.
            int count = FilterTimeAdapter2.getTimeCount(pattern,dates[0],dates[1]);
            final int[] values = new int[count];
            for(int i =0;i<count;i++){
                values[i]=FilterTimeAdapter2.getTimeValue(pattern,i,Calendar.getInstance().get(Calendar.YEAR));
            }
            final String[] options = new String[count];
            for(int i =0;i<count;i++){
                options[i]=values[i]+dateUnits[pattern];
            }
            popup = ViewUtil.showOption(getContext(),QMUIDisplayHelper.dp2px(getContext(),100), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popup.dismiss();
                    // Stores the chosen value at the pressed level before the refresh reads dates.
                    dates[pattern] = values[position];
                    v.setSelected(false);//v一直会被选中，需要重置一下
                    // The click then makes the pressed level current and re-runs both refreshes
                    // with the new value.
                    onClickListener.onClick(v);
                    button.setText(options[position]);
                }
            }, button, options);
            // Returning true consumes the long press, so no click fires after it.
            return true;
        };
        // The first render uses the level from the constructor or the bundle; pattern must be a
        // valid child index here.
        onClickListener.onClick(datePatternContainer.getChildAt(pattern));
        int[] states = new int[]{state};
        int selectColor = ContextCompat.getColor(getContext(), R.color.main_text), normalColor = QMUIResHelper.getAttrColor(getContext(), R.attr.explain_text_color);
        int[] textColors = new int[]{selectColor,normalColor};
        int white = Color.WHITE, transparent = Color.TRANSPARENT;
        int[]bgColors = new int[]{white,transparent};
        // Each level button shows its current value, gets both listeners, and gets main text on
        // white when selected, or explain color on transparent otherwise.
        for (int i = 0; i < datePatternContainer.getChildCount(); i++) {
            QMUIRoundButton patternButton = (QMUIRoundButton) datePatternContainer.getChildAt(i);
            patternButton.setText(dates[i]+dateUnits[i]);
            patternButton.setOnClickListener(onClickListener);
            patternButton.setOnLongClickListener(onLongClickListener);
            ColorStateList textColor = new ColorStateList(new int[][]{states
                    ,new int[]{-state}}
                    , textColors);
            ColorStateList bgColor = new ColorStateList(new int[][]{states
                    ,new int[]{-state}}
                    , bgColors);
            patternButton.setTextColor(textColor);
            patternButton.setBgData(bgColor);
        }

        int normalStrokeColor = QMUIResHelper.getAttrColor(getContext(), R.attr.theme_light_color);
        int payTextNormalColor = QMUIResHelper.getAttrColor(getContext(), R.attr.sub_text_color);

        // Pay button: green text and stroke when selected, with the same green at alpha 100 of 255
        // as background; unselected it is transparent with theme stroke.
        ColorStateList textColor = new ColorStateList(new int[][]{states
                ,new int[]{-state}}
                ,new int[]{ContextCompat.getColor(getContext(), R.color.greenLightPrimary_3),payTextNormalColor});
        ColorStateList strokeColor = new ColorStateList(new int[][]{states
                ,new int[]{-state}},
                new int[]{ContextCompat.getColor(getContext(), R.color.greenLightPrimary_2),normalStrokeColor});
        ColorStateList bgColor = new ColorStateList(new int[][]{states
                ,new int[]{-state}},
                new int[]{ColorUtils.setAlphaComponent(ContextCompat.getColor(getContext(), R.color.greenLightPrimary_2),100),transparent});
        payPattern.setTextColor(textColor);
        payPattern.setStrokeColors(strokeColor);
        payPattern.setBgData(bgColor);

        // Income button uses the same scheme in red.
        textColor = new ColorStateList(new int[][]{states
                ,new int[]{-state}}
                ,new int[]{ContextCompat.getColor(getContext(), R.color.redLightPrimary_3),payTextNormalColor});
        strokeColor = new ColorStateList(new int[][]{states
                ,new int[]{-state}},
                new int[]{ContextCompat.getColor(getContext(), R.color.redLightPrimary_2),normalStrokeColor});
        bgColor = new ColorStateList(new int[][]{states
                ,new int[]{-state}},
                new int[]{ColorUtils.setAlphaComponent(ContextCompat.getColor(getContext(), R.color.redLightPrimary_2),100),transparent});
        incomePattern.setTextColor(textColor);
        incomePattern.setStrokeColors(strokeColor);
        incomePattern.setBgData(bgColor);

        // Switches between pay and income; the selected one of these two buttons decides the pay
        // flag in every query.
        View.OnClickListener payOrIncomePatternOnClickListener = v-> {
            if(v.isSelected()) return;
            payPattern.setSelected(v==payPattern);
            // tags switches before either refresh runs, so the pie list, bar buckets and stack
            // labels all use the matching tag list.
            tags = payPattern.isSelected() ? payTags : incomeTags;
            incomePattern.setSelected(v==incomePattern);

            notifyPieChartDataSetChanged();
            barChart.post(this::notifyBarChartDataSetChanged);
        };
        // Starts on pay; this click also triggers both refreshes.
        payOrIncomePatternOnClickListener.onClick(payPattern);
        payPattern.setChangeAlphaWhenPress(true);
        incomePattern.setChangeAlphaWhenPress(true);
        payPattern.setOnClickListener(payOrIncomePatternOnClickListener);
        incomePattern.setOnClickListener(payOrIncomePatternOnClickListener);
    }

    /**
     * Sets the pie's look once: percent values, a hole of 30 with a transparent ring of 33,
     * rotation and tap highlight, and a legend above and outside the pie.
     */
    private void initPieChartViews() {
        pieChart.setUsePercentValues(true);//使用百分比
        pieChart.getDescription().setEnabled(false);

        pieChart.setExtraOffsets(10,15,10,15);//设置饼状图偏移量
        pieChart.setDragDecelerationFrictionCoef(0.95f);//设置触摸旋转摩擦力，范围从0~1

        pieChart.setDrawHoleEnabled(true);//是否开启绘制中心空心
        pieChart.setHoleColor(Color.WHITE);//设置空心颜色
        pieChart.setTransparentCircleColor(Color.WHITE);//设置空心和实心之间的透明层颜色
        pieChart.setTransparentCircleAlpha(110);//设置透明层透明度
        pieChart.setHoleRadius(30f);//设置空心占实心的比例
        pieChart.setTransparentCircleRadius(33f);//设置透明层占实心的比例
        pieChart.setDrawCenterText(true);//设置绘制中心文字

        pieChart.setRotationAngle(0);//设置饼状图旋转角度
        pieChart.setRotationEnabled(true);//是否允许手动旋转饼状图
        pieChart.setHighlightPerTapEnabled(true);//是否开启手动点击高亮

        //设置图例(显示在饼状图外部)
        Legend legend = pieChart.getLegend();
        legend.setWordWrapEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//设置图例在饼状图的位置，这里是上方
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);//是否绘制在饼状图的里面
        legend.setFormSize(10);//图标大小
        legend.setTextSize(11);//图例文字大小
        legend.setTextColor(QMUIResHelper.getAttrColor(getContext(),R.attr.sub_text_color));
        legend.setFormToTextSpace(5);//图标与文字的间隔
        legend.setXEntrySpace(15);

        pieChart.setEntryLabelColor(QMUIResHelper.getAttrColor(getContext(),R.attr.main_text_color));//设置Entry展示的文本颜色
        pieChart.setEntryLabelTextSize(12f);//设置Entry展示的文本大小
        
        // Vertical scrolling is turned off on this layout manager, so the tag list does not scroll
        // on its own.
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    /**
     * Rebuilds the pie and the ranked tag list for the single period chosen by pattern and dates,
     * for the selected pay or income flag.
     */
    private void notifyPieChartDataSetChanged() {
        ArrayList<PieEntry> values = new ArrayList<>();
        List<AccountItem> records;
        //获取数据
        int date;
        int lastDate;
        int scale;
        // Dates are compared as yyyyMMdd integers: each level up to pattern adds its value times
        // 100^(2-level). For example, month level with month 5 gives Y*10000 + 500.
        for(scale=0,date=0;scale<=pattern;scale++){
            date+=dates[scale]*(int)Math.pow(100,2-scale);//加上精确到月、日的数字
        }
        // The loop leaves scale at pattern+1, so this adds one unit of the current level. Month 5
        // gives an upper bound of Y0600, year level adds 10000, and day level adds 1.
        lastDate= (int) Math.pow(100,3-scale)+date;//所以数字+1就是再下一个时间段
        // Half-open range [date, lastDate) for this account, with pay as 1 or 0.
        records = LitePal
                .where("accountId = ? and pay = ? and date >= ? and date < ?", ""+card.getId(),String.valueOf(payPattern.isSelected()?1 : 0),date+"",lastDate+"")
                .find(AccountItem.class);
        // Cents are summed per tag, so duplicate tags merge into one row; total gets every
        // record's cents.
        Map<String,Float> resultMap = new HashMap<>();
        total=0;
        for (AccountItem record : records) {
            Float tagSum = resultMap.get(record.getTag());
            resultMap.put(record.getTag(),  record.getCentValue() +(tagSum==null?0:tagSum ));
            total+=record.getCentValue();
        }
        List<Map.Entry<String, Float>> list = new ArrayList<>(resultMap.entrySet());
        // Largest sum first, so list position gives the rank shown in each row.
        Collections.sort(list, (o1, o2) -> o2.getValue().compareTo(o1.getValue()));

        // The adapter is created on the first refresh and then only handed the new list, so its
        // bind code always reads the current total field.
        EmptyAdapter<Map.Entry<String, Float>, AccountTagHolder> adapter = (EmptyAdapter<Map.Entry<String, Float>, AccountTagHolder>) sortRecyclerView.getAdapter();
        if(adapter==null){
            adapter = new EmptyAdapter<Map.Entry<String, Float>, AccountTagHolder>(list) {
                @Override
                public void onBindHolder(AccountTagHolder holder, int position) {
                    Map.Entry<String, Float> item = getDataList().get(position);
                    holder.order.setText((position+1)+"");
                    holder.tag.setText(item.getKey());
                    holder.value.setText(DecimalFormatUtil.simpleAccountFormat(item.getValue()));
                    // Share of this tag in percent of total, for example 250 of 1000 cents gives
                    // 25.
                    float percent = (float) ((item.getValue() * 100) / total);
                    holder.progress.setProgress(percent);
                    holder.percent.setText(DecimalFormatUtil.twoDecimalsFormat.format(percent)+"%");
                }

                @Override
                protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                    AccountTagHolder holder = new AccountTagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_tag, parent, false));
                    holder.itemView.setOnClickListener(v-> {
                        Map.Entry<String, Float> item = getDataList().get(holder.getAdapterPosition());
                        // Levels finer than the current one stay 0, so the detail page gets the
                        // whole period down to the chosen level, filtered by this row's tag.
                        int[] dateTokens = new int[]{0, 0, 0};
                        for (int i = 0; i <= pattern; i++) {
                            dateTokens[i] = dates[i];
                        }
                        startFragment(new AccountDetailFragment(card,dateTokens,item.getKey()));
                    });
                    return holder;
                }
            };
            sortRecyclerView.setAdapter(adapter);
        }else{
            adapter.setDataList(list);
        }

        // Slices follow the sorted list, so slice colors and order match the ranking.
        for (Map.Entry<String, Float> entry : list) {
            values.add(new PieEntry(entry.getValue(),entry.getKey(),null));
        }

        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // With no records, a single placeholder slice fills the pie so it still draws a full ring.
        if(values.isEmpty()){
            values.add(new PieEntry(100,"无数据",null));
        }
        PieDataSet dataSet = new PieDataSet(values,"");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(1f);//设置饼状图每块的间距
        dataSet.setSelectionShift(5f);//设置高亮的扇区和其他扇区的偏移距离
        // One color per entry, placeholder included.
        dataSet.setColors(WeDoColor.getColors(values.size()));//设置饼状块的颜色
        dataSet.setUseValueColorForLine(true);//使用Value的颜色为线颜色
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);//将Value的绘制位置设置外面
        dataSet.setValueLinePart1OffsetPercentage(100f);//Value文本到饼状块的距离，百分比
        dataSet.setValueLinePart1Length(0.7f);//Value文本到饼状块线的第一部分长度
        dataSet.setValueLinePart2Length(0.35f);//Value文本到饼状块线的第二部分长度

        PieData pieData = new PieData(dataSet);
        // Since setUsePercentValues is on, slice values are shown as percentages.
        pieData.setValueFormatter(new PercentFormatter(pieChart));//将百分比符号添加到value
        pieData.setValueTextSize(12f);

        pieChart.setData(pieData);
        // Clears any highlight left over from the previous data before the animation.
        pieChart.highlightValues(null);
        pieChart.invalidate();
        pieChart.animateY(1400, Easing.EaseInOutQuad);//设置Y轴的动画
    }

    /**
     * Content width of the bar chart, read after layout; until then it is 0, and translateX is
     * then 0 as well.
     */
    float barChartContentWidth;

    /**
     * Sets the bar chart's look once and grabs the touch listener's matrix that later refreshes
     * reposition.
     */
    private void initBarChartViews() {
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {

            }
        });
        barChart.getDescription().setEnabled(false);

        barChart.setMaxVisibleValueCount(40);//能在上面显示Value的最大数量
        barChart.setNoDataTextColor(QMUIResHelper.getAttrColor(getContext(),R.attr.theme_colour));
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(false);
        barChart.setHighlightFullBarEnabled(true);

        YAxis yAxisLeft = barChart.getAxisLeft();
        // Y labels are cut to whole numbers, matching granularity 1 and a floor of 0.
        yAxisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int)value+"";
            }
        });
        yAxisLeft.setAxisMinimum(0f);
        YAxis yAxisRight = barChart.getAxisRight();
        yAxisRight.setEnabled(false);

        yAxisLeft.setDrawAxisLine(false);//是否绘制Y轴线条
        yAxisLeft.setGridLineWidth(0.8f);//表格线宽
        yAxisLeft.setDrawZeroLine(false);//零轴
        yAxisLeft.setGridColor(0x30888888);
        yAxisLeft.setTextColor(0xAA888888);//字体颜色
        //gridDashed
        yAxisLeft.enableGridDashedLine(10,10,0);

        yAxisLeft.setGranularity(1f);
        yAxisLeft.setSpaceBottom(10f);
        yAxisLeft.setDrawLimitLinesBehindData(true);
        yAxisLeft.setSpaceTop(30f);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(0x50888888);

        // Up to 31 labels, enough for one per day in a month.
        xAxis.setLabelCount(31);
        xAxis.setGranularity(1f);

        xAxis.setGridLineWidth(0.5f);
        xAxis.setGridColor(0x10888888);
        xAxis.setTextColor(0xAA888888);

        Legend legend = barChart.getLegend();
        legend.setWordWrapEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//设置图例的位置，这里是上方
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);//是否绘制在图表的里面
        legend.setFormSize(8);//图标大小
        legend.setTextColor(QMUIResHelper.getAttrColor(getContext(),R.attr.sub_text_color));
        legend.setFormToTextSpace(4);//图标与文字的间隔
        legend.setXEntrySpace(12);



        // User zoom is off; only the matrix set in notifyBarChartDataSetChanged sets the
        // horizontal scale.
        barChart.setScaleEnabled(false);
        mMatrix = ((BarLineChartTouchListener) barChart.getOnTouchListener()).getMatrix();
        // This post is queued before the bar refreshes posted from initView, so the width is set
        // by the time they run.
        barChart.post(()-> {
            //等ui初始化确认宽度后获取
            barChartContentWidth=barChart.getViewPortHandler().contentWidth();
        });
        barChart.setFitBars(true);

    }
    /**
     * The initializer value is replaced in initBarChartViews by the touch listener's matrix.
     */
    Matrix mMatrix = new Matrix();
    /**
     * Rebuilds the stacked bars: one bar per year, per month of dates[0], or per day of the chosen
     * month, stacked by tag, then zooms and centers the view on the selected period.
     */
    void notifyBarChartDataSetChanged(){
        ArrayList<BarEntry> values = new ArrayList<>();
        Map<Integer,Map<String,Float>>map = new LinkedHashMap<>();
        List<AccountItem> accountItems = new ArrayList<>();
        float scaleX = 1f;
        switch (this.pattern){
            // Year level loads every record of the account and flag in date order; year buckets
            // are not known ahead, so the loop below creates them.
            case 0:
                //读取每年的数据
                //每一年使用类栈的标签获得总额信息
                accountItems = LitePal
                        .where("accountId = ? and pay = ?", "" + card.getId(), String.valueOf(payPattern.isSelected()?1:0))
                        .order("date asc").find(AccountItem.class);
                break;
            // Month level pre-fills buckets 1 to 12, so months without records still get an empty
            // bar.
            case 1:
                //读取每月的信息
                for(int i = 1;i<=12;i++){
                    Map<String, Float> stackLabelMaps = getStackLabelMaps();
                    map.put(i,stackLabelMaps);
                }
                // Covers the first day of the year dates[0] up to, but not including, the first
                // day of the next year.
                accountItems = LitePal
                        .where("accountId = ? and pay = ? and date >= ? and date < ?", "" + card.getId(),payPattern.isSelected()?"1":"0",""+DateUtil.getIntDate(dates[0],1,1),DateUtil.getIntDate(dates[0]+1,1,1)+"")
                        .find(AccountItem.class);
                // Widens the content to 1.5 views.
                scaleX = 1.5f;
                break;
            // Day level pre-fills one bucket per day of the month, so days without records still
            // get an empty bar.
            case 2:
                for(int i =1;i<= FilterTimeAdapter2.getTimeCount(2,dates[0],dates[1]);i++){
                    Map<String, Float> stackLabelMaps = getStackLabelMaps();
                    map.put(i,stackLabelMaps);
                }
                // Covers the first day of the chosen month up to the first day of the next month.
                accountItems = LitePal.where("accountId = ? and pay = ? and date >= ? and date < ?"
                        , "" + card.getId(), payPattern.isSelected()?"1":"0", DateUtil.getIntDate(dates[0], dates[1], 1) + "", DateUtil.getIntDate(dates[0], dates[1] + 1, 1) + "")
                        .find(AccountItem.class);
                // Widens the content to 3.5 views.
                scaleX = 3.5f;
                break;
        }

        // The info text is drawn only when there are no records.
        barChart.setForceDrawInfo(accountItems.isEmpty());
        if(accountItems.isEmpty()){
            // Joins only the levels above the current one, so the text names the period that
            // encloses the bars.
            String period = "";
            for(int i = 0;i<pattern;i++){
                period+=dates[i]+dateUnits[i];
            }
            barChart.setNoDataText(period+"无数据");
        }

        for (AccountItem item : accountItems) {
            // The record's year, month or day, picked by the current level, selects its bucket.
            int x = DateUtil.getDateArray(item.getDate())[pattern];
            Map<String, Float> labelToValue = map.get(x);
            // Year buckets are created as records are found; the records come back in date order,
            // so the years do too.
            if(labelToValue==null&&pattern==0){
                labelToValue = getStackLabelMaps();
                map.put(x,labelToValue);
            }
            // At month or day level, records with no bucket are skipped.
            if(labelToValue==null&&pattern!=0)continue;
            // computeIfPresent returns null when the tag is not in tags, and then the cents go to
            // the others bucket.
            Float tagSum = labelToValue.computeIfPresent(item.getTag(), (k, v) -> v + item.getCentValue());
            if(tagSum==null) {//没有找到对应tag
                // compute adds to v, so AccountCard.OTHERS_TAG must already be a key, that is, one
                // of the current tags.
                labelToValue.compute(AccountCard.OTHERS_TAG,(k,v)->v+item.getCentValue());
            }
        }
        int index = 0;

        // Bars take x = 0, 1, 2 in bucket order; each stack segment is a tag's cents divided by
        // 100, in tag order.
        for (Map.Entry<Integer,Map<String, Float>> accountItemMap : map.entrySet()) {
            float[] ys = new float[accountItemMap.getValue().size()];
            int stackIndex = 0;
            for (Float value : accountItemMap.getValue().values()) {
                ys[stackIndex++]=(value / 100f);
            }
            BarEntry barEntry = new BarEntry(index, ys, null);
            values.add(barEntry);
            index++;
        }
        // Maps a bar's x index back to its year, month or day for the axis labels.
        List<Integer> collect = new ArrayList<>(map.keySet());
        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Indexes outside the bars, such as axis padding, get no label.
                if(value<0||value>=collect.size()){
                    return "";
                }
                Integer x = collect.get((int)value);
                // Year and month show the number; day shows month.day, for example 5.10.
                switch (pattern){
                    case 0:
                    case 1:
                        return x+"";
                    case 2:
                        return dates[1]+"."+x+"";
                    default:
                        return "\uD83D\uDE00";//1F600
                }
            }
        });

        BarDataSet set1;
        // An existing data set is reused and only given new entries; otherwise a new data set is
        // built and attached.
        boolean haveBarChart = barChart.getData() != null && barChart.getData().getDataSetCount() > 0;
        if (haveBarChart) {
            set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setEntries(values);
        } else {
            set1 = new BarDataSet(values, "我的帐本");
            set1.setDrawValues(true);
            set1.setDrawIcons(false);
            // Zero values show as an empty string, so empty bars and segments carry no text.
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return value==0?"":((int)value+"");
                }

                @Override
                public String getBarLabel(BarEntry barEntry) {
                    // The bar label shows the bar's whole value as an integer with a currency
                    // sign.
                    return barEntry.getY()==0?"":"￥" + (int)barEntry.getY();
                }
            });
            set1.setDrawValues(false);
            set1.setValueTextColor(Color.WHITE);
            set1.setValueTextSize(10f);
            set1.setBarLabelTextSize(12);
            set1.setHighLightAlpha(200);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData barData = new BarData(dataSets);
            barData.setBarWidth(0.5f);

            barChart.setData(barData);
        }
        // The label and highlight color is the selected color of the active pay/income button,
        // green or red.
        QMUIRoundButton pressedButton = (payPattern.isSelected() ? payPattern : incomePattern);
        int barChartEntryTextColor = pressedButton.getTextColors().getColorForState(new int[]{android.R.attr.state_selected},0);

        // Stack labels come from tags, in the same order the buckets hold their values, so each
        // segment lines up with its legend entry.
        set1.setStackLabels(tags.toArray(new String[0]));

        set1.setBarLabelTextColor(barChartEntryTextColor);//Entry上的标签颜色
        set1.setHighLightColor(barChartEntryTextColor);//使用value字体颜色
        // One color per tag.
        set1.setColors(WeDoColor.getColors(set1.getStackLabels().length));

        ((BarLineChartTouchListener)barChart.getOnTouchListener()).stopDeceleration();
        // Scales the content by scaleX, then shifts it left so the selected period lands mid-view.
        mMatrix.setScale(scaleX,1);
        int itemCount = FilterTimeAdapter2.getTimeCount(pattern, dates[0], dates[1]);
        // The selected bar sits near scaleX*W*d/(n+1) in the scaled content; subtracting half a
        // view centers it. For example, month 5 of 12 at 1.5: 1.5*5/13 - 0.5 ≈ 0.077, so the shift
        // is ≈ -0.077W. Day 10 of 31 at 3.5 gives ≈ -0.594W.
        float translateX = -barChartContentWidth * (scaleX * dates[pattern] / (itemCount + 1) - 0.5f);
        mMatrix.postTranslate(translateX, 0);
        //刷新矩阵，绑定矩阵
        barChart.getViewPortHandler().refresh(mMatrix,barChart,true);

        // Reused data must be told its entries changed; new data attached with setData needs no
        // notify.
        if (haveBarChart) {
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        }
        barChart.animateY(1400, Easing.EaseInOutQuad);//设置Y轴的动画
    }

    /**
     * Returns a fresh map of every current tag to 0, with insertion order matching tags; the bar
     * code relies on this order for both segment order and stack labels.
     */
    LinkedHashMap<String, Float> getStackLabelMaps() {
        LinkedHashMap<String, Float> labelToValue = new LinkedHashMap<>();
        for (String tag : tags) {
            labelToValue.put(tag,0f);
        }
        return labelToValue;
    }

    /**
     * Nothing is loaded here; the first render comes from the clicks fired in initView.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_account_chart;
    }

    /**
     * Returns the MainActivity.GLOBAL_ACTION_BAN constant for this page.
     */
    @Override
    public int getGlobalIconRes() {
        return MainActivity.GLOBAL_ACTION_BAN;
    }
}
