/*
 * Models an account-book card and fills its view holder with this month's spending and income.
 * initViewHolder queries the card's AccountItem rows from the first of the month through today and
 * shows the two totals. It then draws one seven-point line per kind on the holder's chart, reusing
 * datasets already on the chart when the holder is rebound. isEmpty and delete extend the base
 * card so that the card's items count toward emptiness and are removed with it; parceling adds no
 * fields of its own.
 */
package wedo.widemouth.note.bean.card;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import wedo.widemouth.lib.view.chart.charts.LineChart;
import wedo.widemouth.lib.view.chart.components.YAxis;
import wedo.widemouth.lib.view.chart.data.Entry;
import wedo.widemouth.lib.view.chart.data.LineData;
import wedo.widemouth.lib.view.chart.data.LineDataSet;
import wedo.widemouth.lib.view.chart.formatter.IFillFormatter;
import wedo.widemouth.lib.view.chart.interfaces.dataprovider.LineDataProvider;
import wedo.widemouth.lib.view.chart.interfaces.datasets.ILineDataSet;
import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.DecimalFormatUtil;

public class AccountCard extends Card<CardAdapter.AccountViewHolder> {
    /**
     * ignore keeps these constants out of LitePal's column mapping; Setting uses the arrays plus
     * OTHERS_TAG as its default tag lists.
     */
    @Column(ignore = true)
    public static final String OTHERS_TAG = "其他";
    @Column(ignore = true)
    public static final String[] PAY_TAGS_DEFAULT = new String[]{"餐饮", "交通", "购物", "休闲玩乐", "生活缴费", "充值", "数码", "转账"
            , "运动", "医药", "水果零食", "学习", "买菜", "生活日用"};
    @Column(ignore = true)
    public static final String[] INCOME_TAGS_DEFAULT = new String[]{"工资", "兼职", "投资理财", "奖金补贴", "生意", "生活费", "转账", "卖二手", "报销"};

    @Override
    protected void initViewHolder(final CardAdapter.AccountViewHolder viewHolder, Context context, boolean isGrid, boolean showAll, boolean isEdit) {
        List[] lists = new ArrayList[2];
        Calendar calendar = Calendar.getInstance();
        int currentDate = DateUtil.getDate(calendar);
        // Moving the calendar to day 1 gives the lower bound, so the queries cover the current
        // month up to and including today.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayDate = DateUtil.getDate(calendar);

        // Index 1 holds expenses (pay = 1) and index 0 holds income (pay = 0); the same index
        // selects the dataset and colour pair in the loop below.
        lists[1] = LitePal.where("accountId = ? and pay = ? and date >= ? and date <= ?",
                "" + getId(), "1", "" + firstDayDate, "" + currentDate).find(AccountItem.class); // 支出
        lists[0] = LitePal.where("accountId = ? and pay = ? and date >= ? and date <= ?",
                "" + getId(), "0", "" + firstDayDate, "" + currentDate).find(AccountItem.class); // 收入

        // 本月
        List<AccountItem> thisMonthList = lists[1];
        double totalIn = 0d;
        double totalOut = 0d;
        for (AccountItem accountItem : thisMonthList) {
            // Sums each item's integer centValue into a double before formatting.
            totalOut += accountItem.getCentValue();
        }
        thisMonthList = lists[0];
        for (AccountItem accountItem : thisMonthList) {
            totalIn += accountItem.getCentValue();
        }
        viewHolder.pay.setText(DecimalFormatUtil.simpleAccountFormat(totalOut));
        viewHolder.income.setText("共入账" + DecimalFormatUtil.simpleAccountFormat(totalIn));

        for (int i = 0; i < 2; i++) {
            List<AccountItem> itemList = lists[i];
            // Collapses several items on the same date into one summed value per date.
            Map<Integer, Float> dateHashMap = new HashMap<>();
            for (AccountItem accountItem : itemList) {
                Float floatValue = dateHashMap.get(accountItem.getDate());
                if (floatValue == null) {
                    floatValue = 0f;
                }
                dateHashMap.put(accountItem.getDate(), accountItem.getCentValue() + floatValue);
            }

            Integer[] dateArray = dateHashMap.keySet().toArray(new Integer[dateHashMap.size()]);
            Arrays.sort(dateArray);
            ArrayList<Entry> entries = new ArrayList<>();
            final int dotSize = 7;
            int j = 0;
            float firstValue = 0;
            // Pads the start when there are fewer than seven distinct dates, using the earliest
            // date's total when there are at least two dates and 0 otherwise. For example, totals
            // 5, 8 and 2 on three dates give four padding points of 5 and then 5, 8, 2; a single
            // date gives six zeros and then its total; no dates give seven zeros.
            if (dateHashMap.size() < dotSize) {
                if (dateHashMap.size() > 1) firstValue = dateHashMap.get(dateArray[0]);
                for (; j < dotSize - dateHashMap.size(); j++) {
                    entries.add(new Entry(j, firstValue));
                }
            }
            // Takes the last dates in sorted order; with ten dates, j from 0 to 6 reads
            // dateArray[3] through dateArray[9], the most recent seven.
            for (; j < dotSize; j++) {
                entries.add(new Entry(j, dateHashMap.get(dateArray[dateArray.length - dotSize + j])));
            }

            // Position 0 of each pair colours the income line and position 1 colours the expense
            // line.
            int[] circleColor = {ContextCompat.getColor(context, R.color.redLightPrimary_3), ContextCompat.getColor(context, R.color.greenLightPrimary_3)};
            int[] lineColor = {ContextCompat.getColor(context, R.color.redLightPrimary_1), ContextCompat.getColor(context, R.color.greenLightPrimary_1)};
            LineData lineData = viewHolder.chart.getLineData();
            // A chart without data is configured once, with touch, description, axes and legend
            // turned off, and is given an empty LineData that the datasets are then added to.
            if (lineData == null) {
                viewHolder.chart.setTouchEnabled(false);
                viewHolder.chart.setDrawGridBackground(false);
                viewHolder.chart.getDescription().setEnabled(false);
                viewHolder.chart.getXAxis().setEnabled(false);
                viewHolder.chart.getLegend().setEnabled(false);
                viewHolder.chart.getAxisLeft().setEnabled(false);
                viewHolder.chart.getAxisRight().setEnabled(false);
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                lineData = new LineData(dataSets);
                viewHolder.chart.setData(lineData);
            }
            // On rebind the dataset at index i already exists, so only its entries are swapped;
            // datasets are added in order i = 0 then 1, which keeps index and kind aligned.
            if (i < lineData.getDataSetCount()) {
                LineDataSet set = ((LineDataSet) viewHolder.chart.getData().getDataSetByIndex(i));
                set.setEntries(entries);
                set.notifyDataSetChanged();
            } else {
                LineDataSet set1 = new LineDataSet(entries, "Wedo账本");
                set1.setDrawIcons(false);
                set1.setDrawValues(false);
                // lines thickness
                set1.setLineWidth(2f);
                // draw points as circles
                set1.setCircleRadius(3f);
                set1.setDrawCircleHole(false);
                // customize legend entry
                set1.setFormLineWidth(1f);
                set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                set1.setFormSize(15f);
                // draw the filled area below the line on/off
                set1.setDrawFilled(false);
                // format of filled area
                set1.setFillFormatter(new IFillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        // The fill would reach down to the left axis minimum, but filling is
                        // switched off for this set.
                        return viewHolder.chart.getAxisLeft().getAxisMinimum();
                    }
                });
                // custom cubic line and point style
                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                set1.setColor(lineColor[i]);
                set1.setCircleColor(circleColor[i]);
                lineData.addDataSet(set1);
            }
        }
        // Both the data and the chart are told of the changes before the 1500 ms horizontal
        // animation redraws them.
        viewHolder.chart.getData().notifyDataChanged();
        viewHolder.chart.notifyDataSetChanged();
        viewHolder.chart.animateX(1500);
    }

    /**
     * Builds a complete single-line chart from the given entries, replacing any existing data. It
     * uses the same styling as the datasets made in initViewHolder, plus extra top and bottom
     * space on the hidden left axis.
     */
    void initChart(LineChart chart, ArrayList<Entry> entries, int lineColor, int circleColor) {
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);

        chart.getDescription().setEnabled(false);

        chart.getXAxis().setEnabled(false);
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setSpaceTop(20f);
        yAxis.setSpaceBottom(20f);
        yAxis.setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(entries, "Wedo账本");
        set1.setDrawIcons(false);
        // lines thickness
        set1.setLineWidth(2f);
        // draw points as circles
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        // customize legend entry
        set1.setFormLineWidth(1f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormSize(15f);
        // draw the filled area below the line on/off
        set1.setDrawFilled(false);
        // format of filled area
        set1.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return chart.getAxisLeft().getAxisMinimum();
            }
        });
        // custom cubic line and point style
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        data.setDrawValues(false);

        // set data
        chart.setData(data);
        chart.getLegend().setEnabled(false);

        set1.setColor(lineColor);
        set1.setCircleColor(circleColor);
        chart.animateX(1500);
    }

    @Override
    public boolean isEmpty() {
        // The card counts as empty only if the base check passes and no AccountItem row carries
        // this card's id.
        return super.isEmpty() && LitePal.where("accountId = ?", "" + getId()).count(AccountItem.class) == 0;
    }

    @Override
    public int delete() {
        // Items are deleted by this card's id before the card row, so none is left referencing the
        // removed card.
        LitePal.deleteAll(AccountItem.class, "accountId = ?", "" + getId());
        return super.delete();
    }

    public AccountCard() {
    }

    public AccountCard(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Required by Parcelable; recreates the card through the Parcel constructor, which reads only
     * what Card writes.
     */
    public static final Parcelable.Creator<AccountCard> CREATOR = new Parcelable.Creator<AccountCard>() {
        @Override
        public AccountCard createFromParcel(Parcel in) {
            return new AccountCard(in);
        }

        @Override
        public AccountCard[] newArray(int size) {
            return new AccountCard[size];
        }
    };
}
