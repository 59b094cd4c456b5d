/*
 * Converts between Date, Calendar and an int date packed as year*10000 + month*100 + day with a
 * 1-based month. On top of these it compares days, measures gaps and converts between solar and
 * lunar dates through LunarUtil. Each method takes a fresh Calendar in the default time zone, and
 * Period supplies the fixed millisecond spans used for day arithmetic and relative text.
 */
package wedo.widemouth.note.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import wedo.widemouth.lib.view.calendarview.LunarUtil;

public class DateUtil {
    /**
     * Codes for the calendar kinds; each is the index of its label in calendarPattern.
     */
    public static final int CALENDAR_SOLAR = 0;
    public static final int CALENDAR_LUNAR = 1;
    public static final int CALENDAR_LUNAR_LEAP = 2;

    public static final String[] calendarPattern = {"公历", "农历", "农历闰月"};

    public static int[] getDateArray(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int[] res = new int[3];
        res[0] = calendar.get(Calendar.YEAR);
        // Calendar months run 0 to 11, so one is added to give 1 to 12, matching the packed int
        // form.
        res[1] = calendar.get(Calendar.MONTH) + 1;
        res[2] = calendar.get(Calendar.DATE);
        return res;
    }

    public static int[] getDateArray(int date) {
        int[] res = new int[3];
        res[0] = getYear(date);
        res[1] = getMonth(date);
        res[2] = getDay(date);
        return res;
    }

    public static int getDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return getDate(cal);
    }

    public static int getDate(Calendar cal) {
        // Packs the date so numeric order matches date order: year 123, month 4, day 5 gives
        // 1230000 + 400 + 5 = 1230405.
        return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DATE);
    }

    public static int getYear(int date) {
        return date / 10000;
    }

    public static int getMonth(int date) {
        // Drops the year with % 10000, then the day with / 100: 1230405 % 10000 = 405, and 405 /
        // 100 = 4.
        return date % 10000 / 100;
    }

    public static int getDay(int date) {
        return date % 100;
    }

    /*默认为正午12点*/
    public static Date getDate(int year, int month, int day) {
        return getDate(year, month, day, 12, 0, 0);
    }

    /**
     * month is 1-based here and converted to Calendar's 0-based month; out-of-range fields roll
     * over under the lenient default Calendar.
     */
    public static Date getDate(int year, int month, int day, int hour, int minute, int second) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day, hour, minute, second);
        return cal.getTime();
    }

    public static String dateFormat(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String dateFormat(int date) {
        int year = getYear(date);
        int month = getMonth(date);
        int day = getDay(date);
        return year + "年" + month + "月" + day + "日";
    }

    /**
     * Signed gap in units of factor, such as Period.HOUR.duration; positive when date2 is later,
     * and the division truncates toward zero.
     */
    public static long differ(Date date1, Date date2, long factor) {
        return (date2.getTime() - date1.getTime()) / factor;
    }

    public static int differDays(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        return differDays(cal1, cal2);
    }

    /**
     * Both calendars are moved to noon of their own day before the day numbers since the epoch are
     * subtracted, so the time of day doesn't change the count; the caller's calendars are left at
     * noon.
     */
    public static int differDays(Calendar cal1, Calendar cal2) {
        cal1.set(Calendar.HOUR_OF_DAY, 12);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal2.set(Calendar.HOUR_OF_DAY, 12);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        return (int) (cal2.getTimeInMillis() / Period.DAY.duration - cal1.getTimeInMillis() / Period.DAY.duration);
    }

    /**
     * Takes the first Period, largest first, whose span the absolute gap strictly exceeds, and
     * prints the whole count with 后 when date2 is later, else 前. A 90-minute gap is not above a
     * day but is above an hour, giving "1 小时 后"; a gap of one second or less returns an empty
     * string.
     */
    public static String differAndFormat(Date date1, Date date2) {
        long gap = date2.getTime() - date1.getTime();
        gap = Math.abs(gap);
        for (Period period : Period.values()) {
            if (gap > period.duration) {
                return gap / period.duration + " " + period.name + " " + ((date2.getTime() - date1.getTime() > 0) ? "后" : "前");
            }
        }
        return "";
    }

    public static int[] solarToLunar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return LunarUtil.solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The fields of date are read as a lunar year, month and day and replaced by the solar result;
     * the time of day is kept.
     */
    public static Date lunarToSolar(Date date, boolean isLeapMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int[] solar = LunarUtil.lunarToSolar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), isLeapMonth);
        calendar.set(solar[0], solar[1] - 1, solar[2]);
        return calendar.getTime();
    }

    public static boolean isLeapMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return LunarUtil.isLeapMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }

    public static boolean isSameDay(long date1, long date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(date1);
        cal2.setTimeInMillis(date2);
        return isSameDay(cal1, cal2);
    }

    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE);
    }

    public static Calendar getDifferCalendar(Calendar cal, int days) {
        Calendar calendar = Calendar.getInstance();
        // Shifts by whole 24-hour spans; days * duration is computed as long, so large counts
        // don't overflow int.
        long date = cal.getTimeInMillis() + days * Period.DAY.duration;
        calendar.setTimeInMillis(date);
        return calendar;
    }

    public static int getIntDate(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    public enum Period {
        /**
         * Months are fixed at 30 days and years at 360; the largest-to-smallest order is what
         * differAndFormat relies on.
         */
        YEAR(1000L * 3600 * 24 * 30 * 12, "年"),
        MONTH(1000L * 3600 * 24 * 30, "月"),
        DAY(1000L * 3600 * 24, "天"),
        HOUR(1000L * 3600, "小时"),
        MINUTE(1000L * 60, "分钟"),
        SECOND(1000L, "秒");

        public long duration;
        public String name;

        Period(long duration, String name) {
            this.duration = duration;
            this.name = name;
        }
    }
}
