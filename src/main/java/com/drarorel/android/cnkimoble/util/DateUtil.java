package com.drarorel.android.cnkimoble.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions. Format 1 is "yyyy-MM-dd", format 2 is "yyyy-MM-dd HH:mm:ss" (the server's
 * update dates, which may also come as a plain format 1 day). Text that does not parse gives 0.
 */
public class DateUtil {

    public static final String FORMAT1 = "yyyy-MM-dd";
    public static final String FORMAT2 = "yyyy-MM-dd HH:mm:ss";

    /** Today in format 1. */
    public static String getCurrDayAsFormat1() {
        return new SimpleDateFormat(FORMAT1, Locale.getDefault()).format(new Date());
    }

    /** Current device time in seconds. */
    public static long getCurrentTimeBySystemAsSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /** Seconds to milliseconds. */
    public static long getTimeFromSecond(long second) {
        return second * 1000;
    }

    /** Milliseconds of a format 2 time. */
    public static long getTimeFromFormat2(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(FORMAT2, Locale.getDefault()).parse(time.trim()).getTime();
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(FORMAT1, Locale.getDefault()).parse(time.trim()).getTime();
            } catch (ParseException e1) {
                return 0;
            }
        }
    }

    /** Seconds of a format 2 time. */
    public static long getTimeAsSecondFromFormat2(String time) {
        return getTimeFromFormat2(time) / 1000;
    }

    /**
     * A time given in seconds as text for a message list: "HH:mm" today, "昨天 HH:mm" yesterday,
     * "前天 HH:mm" the day before; older times as format 1 (type 1) or "yyyy-MM-dd HH:mm"
     * (any other type).
     */
    public static String getThreeDayFormatFromSecond(long second, int type) {
        long millis = getTimeFromSecond(second);
        String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        long day = 24L * 60 * 60 * 1000;
        if (millis >= startOfToday && millis < startOfToday + day) {
            return hm;
        } else if (millis >= startOfToday - day && millis < startOfToday) {
            return "昨天 " + hm;
        } else if (millis >= startOfToday - 2 * day && millis < startOfToday - day) {
            return "前天 " + hm;
        }
        String pattern = type == 1 ? FORMAT1 : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
