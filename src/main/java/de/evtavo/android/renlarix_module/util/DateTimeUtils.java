/*
 * Wraps Calendar and SimpleDateFormat for formatting, parsing and day arithmetic in the device's
 * default locale and time zone, building a new formatter on each call.
 */
package de.evtavo.android.renlarix_module.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lombok.SneakyThrows;

public final class DateTimeUtils {
    public static String formatIsoDate(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static long currentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Negative days go back in time, and Calendar.add rolls across year boundaries.
     */
    public static Date dateInDays(int days) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_YEAR, days);
        return now.getTime();
    }

    public static Date dateFromMillis(long millis) {
        Date date = new Date();
        date.setTime(millis);

        return date;
    }

    public static long currentTimeSeconds() {
        return currentTimeMillis() / 1000;
    }

    /**
     * Compares day of year and year against now, so it is true only for today's calendar day.
     */
    public static boolean isSameDay(Date day) {
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(day);

        Calendar now = Calendar.getInstance();
        return now.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                now.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    /**
     * SneakyThrows lets ParseException escape undeclared, so callers must catch it themselves.
     */
    @SneakyThrows
    public static Date parseDate(String dateString, String format) {
        return new SimpleDateFormat(format).parse(dateString);
    }

}
