/*
 * Gregorian date helpers: a leap-year test, the day count of a month (February depends on that
 * test), and today's date copied into the calendar view's own Calendar type.
 */
package wedo.widemouth.note.util;

import java.util.Calendar;

public class CalendarUtil {

    public static boolean isLeapYear(int year) {
        // Years divisible by 4 are leap years, but century years only when divisible by 400: 2024
        // and 2000 are, 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * month is 1 to 12.
     */
    public static int getMonthDaysCount(int year, int month) {
        switch (month) {
            case 2:
                return isLeapYear(year) ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                // A month outside 1 to 12, such as 0 or 13, also lands here and gets 31.
                return 31;
        }
    }

    /**
     * Today as a calendar view date; its month is 1 to 12.
     */
    public static wedo.widemouth.lib.view.calendarview.Calendar getCurrentCalendar() {
        Calendar today = Calendar.getInstance();
        wedo.widemouth.lib.view.calendarview.Calendar calendar = new wedo.widemouth.lib.view.calendarview.Calendar();
        calendar.setYear(today.get(Calendar.YEAR));
        // java.util.Calendar counts months from 0, so January's 0 becomes 1.
        calendar.setMonth(today.get(Calendar.MONTH) + 1);
        calendar.setDay(today.get(Calendar.DAY_OF_MONTH));
        return calendar;
    }
}
