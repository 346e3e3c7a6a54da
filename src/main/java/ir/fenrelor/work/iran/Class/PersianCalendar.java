/*
 * Converts a Gregorian date to the Solar Hijri calendar with arithmetic alone: it counts days from
 * a fixed origin, then takes off whole cycles. All the work happens in the constructor, which
 * fills the public fields. The device's default calendar and time zone supply the Gregorian day
 * and the weekday.
 */
package ir.fenrelor.work.iran.Class;

import java.util.Calendar;

/**
 * The Solar Hijri date of a moment given in epoch seconds, taken in the device's time zone, as
 * the time shown beside it is. For example, 1500000000 is Friday 23 Tir 1396: day 23, strMonth
 * "تیر", year 1396, strWeekDay "جمعه".
 */
public class PersianCalendar {
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    // Indexed from Saturday, the first day of the Persian week.
    private static final String[] WEEK_DAYS = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه",
            "پنجشنبه", "جمعه"};
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    public int day, year;
    public String strMonth, strWeekDay;

    public PersianCalendar(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        int gy = calendar.get(Calendar.YEAR);
        int gm = calendar.get(Calendar.MONTH) + 1;
        int gd = calendar.get(Calendar.DAY_OF_MONTH);
        // Days from a fixed origin to the Gregorian date, then split into 33-year cycles, 4-year
        // groups and years of the Solar Hijri calendar.
        int gy2 = (gm > 2) ? (gy + 1) : gy;
        // Using the next year for dates after February counts that year's leap day. For
        // 1500000000, days comes to 1092556.
        int days = 355666 + (365 * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400)
                + gd + DAYS_BEFORE_MONTH[gm - 1];
        // 12053 days make one 33-year cycle and 1461 days one 4-year group. The example leaves
        // 7786 days after the cycles and 481 after the groups.
        int jy = -1595 + (33 * (days / 12053));
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        // Past the group's first 366 days, each remaining year has 365. 481 moves one year on and
        // leaves day index 115.
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        // The first six months have 31 days (186 in all) and the rest have 30. Index 115 gives
        // month 4, day 23.
        if (days < 186) {
            jm = 1 + days / 31;
            day = 1 + days % 31;
        } else {
            jm = 7 + (days - 186) / 30;
            day = 1 + (days - 186) % 30;
        }
        year = jy;
        strMonth = MONTHS[jm - 1];
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so modulo 7 makes Saturday 0 and
        // Friday 6.
        strWeekDay = WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) % 7];
    }
}
