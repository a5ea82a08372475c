/*
 * Date helpers built on a fixed "yyyy-MM-dd HH:mm:ss" format and a day-first pt-BR format. The
 * current-time and difference helpers are static; the day helpers need the lazily created
 * instance.
 */
package br.com.velvilor.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public final class DateUtil {

    private static DateUtil instance;

    private DateUtil() {

    }

    public static DateUtil getInstance() {
        if (instance == null)
            instance = new DateUtil();
        return instance;
    }

    public static String getCurrentDateTime() {
        // Uses the device's default locale and time zone, and the same pattern that
        // getTimeDifference parses.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        return simpleDateFormat.format(calendar.getTime());
    }

    public static long getTimeDifference(String dateA, String dateB) {
        long dif = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Returns the absolute gap in milliseconds, so two strings half an hour apart give 1800000
        // in either order. An empty string or a parse error gives 0.
        if (!StringUtils.isEmpty(dateA) && !StringUtils.isEmpty(dateB)) {
            try {
                Date dateStart = simpleDateFormat.parse(dateA);
                Date dateStop = simpleDateFormat.parse(dateB);
                if (dateStart.getTime() > dateStop.getTime()) {
                    dif = dateStart.getTime() - dateStop.getTime();
                } else {
                    dif = dateStop.getTime() - dateStart.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dif;
    }

    public String getTodayDateString() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
        return simpleDateFormat.format(new Date());
    }

    public Date getTodayDate() throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
        // Formatting and then re-parsing the day-only string drops the time, which gives midnight
        // of today in the default time zone.
        return simpleDateFormat.parse(simpleDateFormat.format(new Date()));
    }

    public long getDaysBetween(Date dateA, Date dateB) {
        long dif = 0;
        if (dateA != null && dateB != null) {
            if (dateA.getTime() > dateB.getTime()) {
                dif = dateA.getTime() - dateB.getTime();
            } else {
                dif = dateB.getTime() - dateA.getTime();
            }
            // Counts whole days, rounded down: a 36-hour gap is 129600000 ms and converts to 1.
            return TimeUnit.DAYS.convert(dif, TimeUnit.MILLISECONDS);
        }
        // Reached only when a date is null, so the result is 0.
        return dif;
    }
}
