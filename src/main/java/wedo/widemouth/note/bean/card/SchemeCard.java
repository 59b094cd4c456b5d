/*
 * Tracks a daily check-in plan: a start date, a plan length in days (30 by default), a target
 * count, and the list of check-in timestamps. doScheme and cancelScheme append or drop the newest
 * timestamp and then save. isScheme compares only the newest entry with today, and isDoing
 * requires a start date and an unfinished plan. initViewHolder binds this state to a calendar, a
 * check-in button and an animated count, and rebinds itself after a successful tap. The Parcel
 * constructor and writeToParcel carry the same fields in the same order.
 */
package wedo.widemouth.note.bean.card;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.qmuiteam.qmui.util.QMUIResHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wedo.widemouth.lib.view.calendarview.CalendarView;
import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.MediaUtil;

/**
 * 打卡
 */
public class SchemeCard extends Card<CardAdapter.SchemeHolder> {

    /**
     * Plan length in days; the calendar range and getToDate both end schemeDays - 1 days after
     * fromDate, and isFinish compares against it.
     */
    int schemeDays = 30;
    /**
     * Target count; in this class it is only stored, read, set and parcelled.
     */
    int aimDays = 21;
    Date fromDate;

    /**
     * Check-in times in milliseconds, appended in order by doScheme, so the last element is the
     * most recent; isScheme and cancelScheme depend on that.
     */
    List<Long> dates = new ArrayList<>();

    public SchemeCard() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: start date, schemeDays,
     * aimDays, count, then each timestamp. Change both sides together.
     */
    public SchemeCard(Parcel in) {
        super(in);

        fromDate = (Date) in.readSerializable();
        schemeDays = in.readInt();
        aimDays = in.readInt();

        int len = in.readInt();
        for (int i = 0; i < len; i++) {
            dates.add(in.readLong());
        }
    }

    /**
     * Android looks up this static CREATOR field to rebuild the card from a Parcel through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<SchemeCard> CREATOR = new Parcelable.Creator<SchemeCard>() {
        @Override
        public SchemeCard createFromParcel(Parcel in) {
            return new SchemeCard(in);
        }

        @Override
        public SchemeCard[] newArray(int size) {
            return new SchemeCard[size];
        }
    };

    @Override
    protected void initViewHolder(CardAdapter.SchemeHolder holder, Context context, boolean isGrid, boolean showAll, boolean isEdit) {
        int themeColor = QMUIResHelper.getAttrColor(context, R.attr.theme_colour);

        CalendarView calendarView = holder.calendarView;
        // The holder is bound again after a successful tap (see the click listener), so earlier
        // selections are cleared before the current dates are put back.
        calendarView.clearMultiSelect();
        // The expanded view shows month and week with no button; the compact view shows one week
        // and shows the button only while the plan is running.
        if (showAll) {
            holder.calendarLayout.setModeBothMonthWeekView();

            holder.schemeButton.setVisibility(View.GONE);
        } else {
            holder.calendarLayout.setModeOnlyWeekView();

            if (isDoing()) {
                holder.schemeButton.setVisibility(View.VISIBLE);
                if (isScheme()) {
                    holder.schemeButton.setImageTintList(ColorStateList.valueOf(themeColor));
                    holder.schemeButton.setImageResource(R.drawable.icon_completed_selected);
                } else {
                    holder.schemeButton.setImageResource(R.drawable.icon_completed);
                }
                // The listener rechecks isDoing because the plan may have ended since binding.
                // doScheme(true) returns false if today already has a check-in, so repeated taps
                // add nothing. On success the whole holder is rebound to refresh the calendar and
                // count.
                holder.schemeButton.setOnClickListener(v -> {
                    if (isDoing()) {
                        if (doScheme(true)) {
                            holder.schemeButton.setImageResource(R.drawable.icon_completed_selected);

                            initViewHolder(holder, context, isGrid, showAll, isEdit);
                        }
                    }
                });
            } else {
                holder.schemeButton.setVisibility(View.GONE);
            }
        }

        holder.days.setTextColor(themeColor);

        // 设置日期选中背景
        calendarView.setSelectedColor(themeColor, null, null);
        // 设置日期文字颜色
        calendarView.setTextColor(themeColor, null, null, null, null);


        Date fDate = fromDate != null ? fromDate : new Date();
        // Last day of the plan: with schemeDays 30 and a start on the 1st, the range ends on the
        // 30th. Without a start date, today is used as the start.
        Date tDate = new Date(fDate.getTime() + (schemeDays - 1) * DateUtil.Period.DAY.duration);
        if (fDate != null) {
            // 设置可选范围（给一个开始时间和结束时间）
            Calendar fCalendar = Calendar.getInstance();
            Calendar tCalendar = Calendar.getInstance();

            fCalendar.setTime(fDate);
            tCalendar.setTime(tDate);

            int fY = fCalendar.get(Calendar.YEAR);
            // java.util.Calendar months start at 0, so the +1 gives 1 to 12; March is 2 here and
            // is passed on as 3.
            int fM = fCalendar.get(Calendar.MONTH) + 1;
            int fD = fCalendar.get(Calendar.DAY_OF_MONTH);

            int tY = tCalendar.get(Calendar.YEAR);
            int tM = tCalendar.get(Calendar.MONTH) + 1;
            int tD = tCalendar.get(Calendar.DAY_OF_MONTH);

            calendarView.setRange(fY, fM, fD, tY, tM, tD);


            // 打卡日期设置到CalendarView上
            wedo.widemouth.lib.view.calendarview.Calendar calendar;

            wedo.widemouth.lib.view.calendarview.Calendar[] schemeCalendars = new wedo.widemouth.lib.view.calendarview.Calendar[dates.size()];
            Map<String, wedo.widemouth.lib.view.calendarview.Calendar> map = new HashMap<>();

            Calendar tmpCalendar = Calendar.getInstance();
            // Each check-in becomes a calendar day carrying its HH:mm time, and the same objects
            // go into both the multi-select array and the scheme map.
            for (int i = 0; i < dates.size(); i++) {
                // 打卡日期
                Date date = new Date(dates.get(i));

                tmpCalendar.setTime(date);

                calendar = new wedo.widemouth.lib.view.calendarview.Calendar();

                calendar.setYear(tmpCalendar.get(Calendar.YEAR));
                calendar.setMonth(tmpCalendar.get(Calendar.MONTH) + 1);
                calendar.setDay(tmpCalendar.get(Calendar.DAY_OF_MONTH));

                // 设置Scheme用于显示日历具体内容
                calendar.setScheme(DateUtil.dateFormat(date, "HH:mm"));

                map.put(calendar.toString(), calendar);
                schemeCalendars[i] = calendar;
            }
            calendarView.putMultiSelect(schemeCalendars);
            calendarView.setSchemeDate(map);

            holder.total.setText(" /" + schemeDays + "天");
            // The animator value runs from 0 to 1 over 1200 ms, so the shown count climbs from 0
            // to dates.size(); with 12 check-ins it reads 6 at value 0.5. Layout of the count view
            // is suppressed while it runs and restored when it ends.
            holder.days.animate().setInterpolator(new DecelerateInterpolator()).setDuration(1200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    holder.days.setLayoutSuppressed(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.days.setLayoutSuppressed(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    holder.days.setText("" + (int)(Math.abs(dates.size()) * (Float) animation.getAnimatedValue()));
                }
            }).start();
        }

        // 设置日历默认定位到当前月
        calendarView.scrollToCurrent(true);


        // Returns true for every day, and the click callback does nothing.
        calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(wedo.widemouth.lib.view.calendarview.Calendar calendar) {
                return true;
            }

            @Override
            public void onCalendarInterceptClick(wedo.widemouth.lib.view.calendarview.Calendar calendar, boolean isClick) {
            }
        });

    }

    /**
     * 判断今日是否已打卡
     */
    public boolean isScheme() {
        // Only the newest entry is compared with now, relying on doScheme appending in time order.
        return !dates.isEmpty() && DateUtil.isSameDay(dates.get(dates.size() - 1), new Date().getTime());
    }

    /**
     * Returns the new state: true after checking in, false after cancelling. cancelScheme(false)
     * can remove the last entry here because isScheme has just confirmed that one exists.
     */
    public boolean toggleScheme() {
        if (isScheme()) {
            cancelScheme(false);
            return false;
        } else {
            doScheme(false);
            return true;
        }
    }

    /**
     * 取消打卡
     */
    public boolean cancelScheme(boolean checkScheme) {

        // With checkScheme false no check is made, so the caller must ensure dates is non-empty;
        // remove on an empty list throws IndexOutOfBoundsException.
        if (checkScheme && !isScheme()) {
            return false;
        }
        dates.remove(dates.size() - 1);
        save(true);
        return true;
    }

    /**
     * 确认打卡
     */
    public boolean doScheme(boolean checkScheme) {

        // With checkScheme true, a second check-in on the same day is refused; with false, the new
        // time is appended anyway.
        if (checkScheme && isScheme()) {
            return false;
        }

        dates.add(new Date().getTime());

        // Vibrates for 200 ms, then plays the sound after the same delay. new Handler() binds to
        // the calling thread's Looper, so this must run on a thread that has one, such as the main
        // thread.
        MediaUtil.playVibrate(200L);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MediaUtil.playSoundRes(R.raw.ok);
            }
        }, 200L);

        save(true);
        return true;
    }

    /**
     * 判断时候完成打卡
     */
    public boolean isFinish() {
        // For example, with schemeDays 30 the plan counts as finished once differDays reports 30
        // or more. Callers reach this through isDoing, which checks fromDate first.
        return DateUtil.differDays(getFromDate(), new Date()) >= getSchemeDays();
    }

    /**
     * 获取开始打卡日期
     */
    public Date getFromDate() {
        return fromDate;
    }

    /**
     * 设置打卡开始日期
     */
    public void setFromDate(Date date) {
        // Unlike setSchemeDays and setAimDays, this setter also saves.
        fromDate = date;

        save(true);
    }

    /**
     * 检查是否是有效打卡
     */
    public boolean isValidScheme() {
        return fromDate != null;
    }

    /**
     * 打卡中
     */
    public boolean isDoing() {
        // isValidScheme is evaluated first, so through this path isFinish never runs with a null
        // fromDate.
        return isValidScheme() && !isFinish();
    }

    public Date getToDate() {
        // Uses the same end-date formula as the calendar range; fromDate must be set, or this
        // throws NullPointerException.
        return new Date(fromDate.getTime() + (schemeDays - 1) * DateUtil.Period.DAY.duration);
    }

    public int getSchemeDays() {
        return schemeDays;
    }

    public void setSchemeDays(int schemeDays) {
        this.schemeDays = schemeDays;
    }

    public int getAimDays() {
        return aimDays;
    }

    public void setAimDays(int aimDays) {
        this.aimDays = aimDays;
    }

    @Override
    public boolean isEmpty() {
        // A card is empty only when the base content is empty and no start date has been set.
        return super.isEmpty() && fromDate == null;
    }

    /**
     * Returns the live list, so changes made by callers affect the card and what gets parcelled.
     */
    public List<Long> getDates() {
        return dates;
    }

    public void setDates(List<Long> dates) {
        // Replaces the list reference; a null list would make the size-based checks throw.
        this.dates = dates;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // fromDate is null until the plan starts. The write order must match the Parcel constructor.
        dest.writeSerializable(fromDate);
        dest.writeInt(schemeDays);
        dest.writeInt(aimDays);

        dest.writeInt(dates.size());
        for (Long time : dates) {
            dest.writeLong(time);
        }
    }
}
