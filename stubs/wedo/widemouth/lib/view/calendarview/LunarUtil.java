/* Stand-in for the maker's calendar library (wedo.widemouth.lib.view.calendarview): LunarUtil, conversion
 * between Gregorian dates and the Chinese lunar calendar for the lunar years 1900..2100. */
package wedo.widemouth.lib.view.calendarview;

public final class LunarUtil {
    private LunarUtil() {
    }

    /**
     * One int per lunar year from 1900: bits 0-12 the month lengths in order (1 = 30 days, else 29; 13
     * months when there is a leap month), bits 13-16 the leap month (0 = none), bits 17-22 the day of the
     * Gregorian year (0 = 1 January) on which lunar month 1 day 1 falls. Computed for this stand-in from new
     * moons (Meeus, Astronomical Algorithms ch. 49) and the sun's apparent longitude (truncated VSOP87) in
     * Beijing time (local mean time before 1929, UTC+8 after), with the GB/T 33661-2017 rules: month 11
     * holds the winter solstice, and in a 13-month year the first month without a principal term is leap.
     */
    private static final int[] YEARS = {
            0x3d16d2, 0x620752, 0x4c0ea5, 0x38b64a, 0x5c064b, 0x440a9b, 0x30955a, 0x56056a,
            0x400b59, 0x2a5752, 0x500752, 0x3adb25, 0x600b25, 0x480a4b, 0x32b4ab, 0x5802ad,
            0x42056b, 0x2c4b69, 0x520da9, 0x3efd92, 0x640e92, 0x4c0d25, 0x36ba4d, 0x5c0a56,
            0x4602b6, 0x2e95b5, 0x5606d4, 0x400ea9, 0x2c5e92, 0x500e92, 0x3acd26, 0x5e052b,
            0x480a57, 0x32b2b6, 0x580b5a, 0x4406d4, 0x2e6ec9, 0x520749, 0x3cf693, 0x620a93,
            0x4c052b, 0x34ca5b, 0x5a0aad, 0x46056a, 0x309b55, 0x560ba4, 0x400b49, 0x2a5a93,
            0x500a95, 0x38f52d, 0x5e0536, 0x480aad, 0x34b5aa, 0x5805b2, 0x420da5, 0x2e7d4a,
            0x540d4a, 0x3d0a95, 0x600a97, 0x4c0556, 0x36cab5, 0x5a0ad5, 0x4606d2, 0x308ea5,
            0x560ea5, 0x40064a, 0x286c97, 0x4e0a9b, 0x3af55a, 0x5e056a, 0x480b69, 0x34b752,
            0x5a0b52, 0x420b25, 0x2c964b, 0x520a4b, 0x3d14ab, 0x6002ad, 0x4a056d, 0x36cb69,
            0x5c0da9, 0x460d92, 0x309d25, 0x560d25, 0x415a4d, 0x640a56, 0x4e02b6, 0x38c5b5,
            0x5e06d5, 0x480ea9, 0x34be92, 0x5a0e92, 0x440d26, 0x2c6a56, 0x500a57, 0x3d14d6,
            0x62035a, 0x4a06d5, 0x36b6c9, 0x5c0749, 0x460693, 0x2e952b, 0x54052b, 0x3e0a5b,
            0x2a555a, 0x4e056a, 0x38fb55, 0x600ba4, 0x4a0b49, 0x32ba93, 0x580a95, 0x42052d,
            0x2c8aad, 0x500ab5, 0x3d35aa, 0x6205d2, 0x4c0da5, 0x36dd4a, 0x5c0d4a, 0x460c95,
            0x30952e, 0x540556, 0x3e0ab5, 0x2a55b2, 0x5006d2, 0x38cea5, 0x5e0725, 0x48064b,
            0x32ac97, 0x560cab, 0x42055a, 0x2c6ad6, 0x520b69, 0x3d7752, 0x620b52, 0x4c0b25,
            0x36da4b, 0x5a0a4b, 0x4404ab, 0x2ea55b, 0x5405ad, 0x3e0b6a, 0x2a5b52, 0x500d92,
            0x3afd25, 0x5e0d25, 0x480a55, 0x32b4ad, 0x5804b6, 0x4005b5, 0x2c6daa, 0x520ec9,
            0x3f1e92, 0x620e92, 0x4c0d26, 0x36ca56, 0x5a0a57, 0x440556, 0x2e86d5, 0x540755,
            0x400749, 0x286e93, 0x4e0693, 0x38f52b, 0x5e052b, 0x460a5b, 0x32b55a, 0x58056a,
            0x420b65, 0x2c974a, 0x520b4a, 0x3d1a95, 0x620a95, 0x4a052d, 0x34caad, 0x5a0ab5,
            0x4605aa, 0x2e8ba5, 0x540da5, 0x400d4a, 0x2a7c95, 0x4e0c96, 0x38f94e, 0x5e0556,
            0x480ab5, 0x32b5b2, 0x5806d2, 0x420ea5, 0x2e8e4a, 0x50068b, 0x3b0c97, 0x6004ab,
            0x4a055b, 0x34cad6, 0x5a0b6a, 0x460752, 0x309725, 0x540b45, 0x3e0a8b, 0x28549b,
            0x4e04ab,
    };
    private static final int MIN_YEAR = 1900;

    /**
     * Returns {lunarYear, lunarMonth, lunarDay, 1 if the month is leap else 0}; outside the table the date is
     * returned as given.
     */
    public static int[] solarToLunar(int year, int month, int day) {
        long n = dayNumber(year, month, day);
        int ly = inTable(year) && n >= newYear(year) ? year : year - 1;
        if (!inTable(ly)) {
            return new int[]{year, month, day, 0};
        }
        long offset = n - newYear(ly);
        int leap = leapMonth(ly), info = YEARS[ly - MIN_YEAR], count = leap > 0 ? 13 : 12, i = 0;
        while (i < count && offset >= monthDays(info, i)) {
            offset -= monthDays(info, i++);
        }
        if (i == count) { // after the last lunar year of the table
            return new int[]{year, month, day, 0};
        }
        // With a leap month L the months run 1..L, leap L, L+1..12, so index i is month i+1 up to L.
        boolean isLeap = leap > 0 && i == leap;
        int lunarMonth = leap > 0 && i >= leap ? i : i + 1;
        return new int[]{ly, lunarMonth, (int) offset + 1, isLeap ? 1 : 0};
    }

    /** Returns {year, month, day} of the Gregorian date; isLeapMonth counts only if that year's leap month is lunarMonth. */
    public static int[] lunarToSolar(int lunarYear, int lunarMonth, int lunarDay, boolean isLeapMonth) {
        if (!inTable(lunarYear)) {
            return new int[]{lunarYear, lunarMonth, lunarDay};
        }
        int info = YEARS[lunarYear - MIN_YEAR], leap = leapMonth(lunarYear);
        int index = leap > 0 && (lunarMonth > leap || (lunarMonth == leap && isLeapMonth)) ? lunarMonth : lunarMonth - 1;
        long n = newYear(lunarYear) + lunarDay - 1;
        for (int i = 0; i < index; i++) {
            n += monthDays(info, i);
        }
        return civil(n);
    }

    /** True if lunarMonth is the leap month of lunarYear. */
    public static boolean isLeapMonth(int lunarYear, int lunarMonth) {
        return inTable(lunarYear) && leapMonth(lunarYear) == lunarMonth;
    }

    /** The leap month of the lunar year, 0 if none. */
    private static int leapMonth(int lunarYear) { return YEARS[lunarYear - MIN_YEAR] >> 13 & 0xF; }

    private static int monthDays(int info, int index) { return (info >> index & 1) == 1 ? 30 : 29; }
    private static boolean inTable(int lunarYear) { return lunarYear >= MIN_YEAR && lunarYear - MIN_YEAR < YEARS.length; }

    /** Day number of lunar New Year of a year in the table. */
    private static long newYear(int year) { return dayNumber(year, 1, 1) + (YEARS[year - MIN_YEAR] >> 17); }

    /** Julian day number of a Gregorian date. */
    private static long dayNumber(int y, int m, int d) {
        int a = (14 - m) / 12, yy = y + 4800 - a, mm = m + 12 * a - 3;
        return d + (153 * mm + 2) / 5 + 365L * yy + yy / 4 - yy / 100 + yy / 400 - 32045;
    }

    private static int[] civil(long n) {
        long a = n + 32044, b = (4 * a + 3) / 146097, c = a - 146097 * b / 4;
        long d = (4 * c + 3) / 1461, e = c - 1461 * d / 4, m = (5 * e + 2) / 153;
        return new int[]{(int) (100 * b + d - 4800 + m / 10), (int) (m + 3 - 12 * (m / 10)), (int) (e - (153 * m + 2) / 5 + 1)};
    }
}
