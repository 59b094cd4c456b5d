/* Stand-in for the maker's calendar library (wedo.widemouth.lib.view.calendarview): Calendar, one day of a
 * CalendarView (year, month 1-12, day) with its scheme text. */
package wedo.widemouth.lib.view.calendarview;

public class Calendar {
    private int year;
    private int month;
    private int day;
    private String scheme;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }

    /** The day as an int yyyyMMdd, for ordering. */
    int key() { return year * 10000 + month * 100 + day; }

    /** The day as yyyyMMdd, the key of the scheme map. */
    @Override
    public String toString() { return String.valueOf(key()); }

    @Override
    public boolean equals(Object o) { return o instanceof Calendar && ((Calendar) o).key() == key(); }

    @Override
    public int hashCode() { return key(); }
}
