/* Stand-in for the maker's calendar library (wedo.widemouth.lib.view.calendarview): CalendarView, a month grid
 * (or a single week row, see CalendarLayout) with lunar day texts, scheme texts, multi-select and a selectable
 * range; a horizontal swipe turns the page. */
package wedo.widemouth.lib.view.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CalendarView extends View {

    public interface OnCalendarInterceptListener {
        /** True blocks selecting the tapped day; onCalendarInterceptClick is told instead. */
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private static final String WEEK = "日一二三四五六";
    private static final String NUMBERS = "一二三四五六七八九十";
    private static final String MONTHS = "正二三四五六七八九十冬腊";

    private final Set<Calendar> multiSelect = new HashSet<>();
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarInterceptListener interceptListener;
    private int minKey = 19000101, maxKey = 21001231;
    private int selectedThemeColor = 0xFF3F8CFF, selectedTextColor = Color.WHITE, selectedLunarTextColor = Color.WHITE;
    private int currentDayTextColor = 0xFF3F8CFF, curMonthTextColor = 0xFF333333, otherMonthTextColor = 0xFFBBBBBB,
            curMonthLunarTextColor = 0xFF999999, otherMonthLunarTextColor = 0xFFD0D0D0;
    private boolean weekOnly;
    /** A day of the page shown: its month in month mode, its week in week mode. */
    private final java.util.Calendar focus = java.util.Calendar.getInstance();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Until the app sets colours, today and the selected day take the accent colour of the theme inflated in.
        TypedArray theme = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorAccent});
        selectedThemeColor = currentDayTextColor = theme.getColor(0, selectedThemeColor);
        theme.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                turnPage(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public void clearMultiSelect() {
        multiSelect.clear();
        invalidate();
    }

    public void putMultiSelect(Calendar... calendars) {
        for (Calendar calendar : calendars) {
            if (calendar != null) {
                multiSelect.add(calendar);
            }
        }
        invalidate();
    }

    /** Colours of a selected day; a null keeps the current one. */
    public void setSelectedColor(int selectedThemeColor, Integer selectedTextColor, Integer selectedLunarTextColor) {
        this.selectedThemeColor = selectedThemeColor;
        this.selectedTextColor = selectedTextColor != null ? selectedTextColor : this.selectedTextColor;
        this.selectedLunarTextColor = selectedLunarTextColor != null ? selectedLunarTextColor : this.selectedLunarTextColor;
        invalidate();
    }

    /** Text colours of the days; a null keeps the current one. */
    public void setTextColor(int currentDayTextColor, Integer curMonthTextColor, Integer otherMonthTextColor,
                             Integer curMonthLunarTextColor, Integer otherMonthLunarTextColor) {
        this.currentDayTextColor = currentDayTextColor;
        this.curMonthTextColor = curMonthTextColor != null ? curMonthTextColor : this.curMonthTextColor;
        this.otherMonthTextColor = otherMonthTextColor != null ? otherMonthTextColor : this.otherMonthTextColor;
        this.curMonthLunarTextColor = curMonthLunarTextColor != null ? curMonthLunarTextColor : this.curMonthLunarTextColor;
        this.otherMonthLunarTextColor = otherMonthLunarTextColor != null ? otherMonthLunarTextColor : this.otherMonthLunarTextColor;
        invalidate();
    }

    /** The selectable days, both ends inclusive (months 1-12); days outside are faded and pages stop there. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minKey = minYear * 10000 + minMonth * 100 + minDay;
        maxKey = maxYear * 10000 + maxMonth * 100 + maxDay;
        invalidate();
    }

    /** Days to mark, keyed by Calendar.toString(); their scheme text replaces the lunar text. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates != null ? schemeDates : new HashMap<>();
        invalidate();
    }

    /** Shows the page of today, or of the nearest end of the range when today is outside it. */
    public void scrollToCurrent(boolean smoothScroll) {
        focus.setTimeInMillis(System.currentTimeMillis());
        int today = key(focus);
        if (today < minKey || today > maxKey) {
            int k = today < minKey ? minKey : maxKey;
            focus.set(k / 10000, k / 100 % 100 - 1, k % 100);
        }
        invalidate();
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) { interceptListener = listener; }

    /** Set by CalendarLayout: a single week row instead of the month grid. */
    void setWeekOnly(boolean weekOnly) {
        if (this.weekOnly != weekOnly) {
            this.weekOnly = weekOnly;
            requestLayout();
            invalidate();
        }
    }

    private static int key(java.util.Calendar c) {
        return c.get(java.util.Calendar.YEAR) * 10000 + (c.get(java.util.Calendar.MONTH) + 1) * 100
                + c.get(java.util.Calendar.DAY_OF_MONTH);
    }

    private int rows() { return weekOnly ? 1 : 6; }
    private float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    /** The first day of the page: the Sunday on or before the 1st of the month (or the focus day in week mode). */
    private java.util.Calendar firstDay() {
        java.util.Calendar c = (java.util.Calendar) focus.clone();
        if (!weekOnly) {
            c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        c.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - c.get(java.util.Calendar.DAY_OF_WEEK));
        return c;
    }

    private void turnPage(int step) {
        long old = focus.getTimeInMillis();
        if (weekOnly) {
            focus.add(java.util.Calendar.DAY_OF_MONTH, 7 * step);
        } else {
            focus.set(java.util.Calendar.DAY_OF_MONTH, 1);
            focus.add(java.util.Calendar.MONTH, step);
        }
        java.util.Calendar first = weekOnly ? firstDay() : (java.util.Calendar) focus.clone();
        java.util.Calendar last = (java.util.Calendar) first.clone();
        if (weekOnly) {
            last.add(java.util.Calendar.DAY_OF_MONTH, 6);
        } else {
            last.set(java.util.Calendar.DAY_OF_MONTH, last.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
        }
        if (key(last) < minKey || key(first) > maxKey) { // the page would hold no selectable day
            focus.setTimeInMillis(old);
            return;
        }
        invalidate();
    }

    private void onTap(float x, float y) {
        float top = dp(28);
        if (y < top) {
            return;
        }
        int col = Math.min(6, (int) (x / (getWidth() / 7f)));
        int row = Math.min(rows() - 1, (int) ((y - top) / ((getHeight() - top) / rows())));
        java.util.Calendar c = firstDay();
        c.add(java.util.Calendar.DAY_OF_MONTH, row * 7 + col);
        int k = key(c);
        if (k < minKey || k > maxKey) {
            return;
        }
        Calendar calendar = schemes.get(String.valueOf(k));
        if (calendar == null) {
            calendar = new Calendar();
            calendar.setYear(k / 10000);
            calendar.setMonth(k / 100 % 100);
            calendar.setDay(k % 100);
        }
        if (interceptListener != null && interceptListener.onCalendarIntercept(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (!multiSelect.remove(calendar)) {
            multiSelect.add(calendar);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) { return detector.onTouchEvent(event) || super.onTouchEvent(event); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (dp(28) + rows() * dp(48));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = dp(28), cellW = getWidth() / 7f, cellH = (getHeight() - top) / rows();
        paint.setTextSize(dp(12));
        paint.setColor(otherMonthTextColor);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK.substring(i, i + 1), cellW * (i + 0.5f), top * 0.65f, paint);
        }
        int today = key(java.util.Calendar.getInstance());
        int month = focus.get(java.util.Calendar.MONTH);
        java.util.Calendar c = firstDay();
        for (int i = 0; i < rows() * 7; i++, c.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            int k = key(c);
            float cx = cellW * (i % 7 + 0.5f), cy = top + cellH * (i / 7 + 0.5f);
            Calendar day = new Calendar();
            day.setYear(k / 10000);
            day.setMonth(k / 100 % 100);
            day.setDay(k % 100);
            boolean selected = multiSelect.contains(day), inMonth = weekOnly || c.get(java.util.Calendar.MONTH) == month;
            Calendar scheme = schemes.get(day.toString());
            int alpha = k < minKey || k > maxKey ? 0x60 : 0xFF;
            if (selected) {
                paint.setColor(selectedThemeColor);
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.45f, paint);
            }
            paint.setTextSize(dp(15));
            paint.setColor(selected ? selectedTextColor : k == today ? currentDayTextColor : inMonth ? curMonthTextColor : otherMonthTextColor);
            paint.setAlpha(alpha);
            canvas.drawText(String.valueOf(k % 100), cx, cy, paint);
            paint.setTextSize(dp(9));
            paint.setColor(selected ? selectedLunarTextColor : scheme != null && scheme.getScheme() != null ? selectedThemeColor
                    : inMonth ? curMonthLunarTextColor : otherMonthLunarTextColor);
            paint.setAlpha(alpha);
            String text = scheme != null && scheme.getScheme() != null ? scheme.getScheme() : lunarText(k);
            canvas.drawText(text, cx, cy + dp(13), paint);
        }
    }

    /** The lunar day (初一 … 三十), or the lunar month's name on its first day. */
    private static String lunarText(int key) {
        int[] lunar = LunarUtil.solarToLunar(key / 10000, key / 100 % 100, key % 100);
        int d = lunar[2];
        if (d == 1) {
            return (lunar[3] == 1 ? "闰" : "") + MONTHS.charAt(lunar[1] - 1) + "月";
        }
        if (d == 10 || d == 20 || d == 30) {
            return (d == 10 ? "初" : d == 20 ? "二" : "三") + "十";
        }
        return (d < 10 ? "初" : d < 20 ? "十" : "廿") + NUMBERS.charAt(d % 10 - 1);
    }
}
