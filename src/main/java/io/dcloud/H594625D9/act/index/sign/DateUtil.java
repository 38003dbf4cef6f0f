/*
 * Static helpers that read the current month from a fresh Calendar on each call. They give a
 * year-month label, the weekday of the 1st as DAY_OF_WEEK, and the month's length.
 */
package io.dcloud.H594625D9.act.index.sign;

import java.util.Calendar;

public class DateUtil {

    public static String getCurrentYearAndMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";
    }

    public static int getFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int getCurrentMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        // roll wraps within the month without changing the month, so day 1 minus one becomes the
        // last day, such as 30 in April.
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }
}
