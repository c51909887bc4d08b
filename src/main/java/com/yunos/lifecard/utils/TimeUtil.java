package com.yunos.lifecard.utils;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Number parsing and time helpers.
 */
public class TimeUtil {

    private static final long ONE_DAY = 24L * 3600 * 1000;

    /**
     * A time below this is taken to be in seconds, not milliseconds.
     */
    private static final long MIN_MILLIS = 100000000000L;

    /**
     * 0 for null or a value that is not a number.
     */
    public static long valueOfLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 0 for null or a value that is not a number.
     */
    public static int valueOfInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in the local time zone.
     */
    public static String convertToTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Today as "yyyy-MM-dd", the key of a time line day.
     */
    public static String toDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * Makes the time under key a time in milliseconds: a time in seconds is multiplied by 1000,
     * and a missing or non-positive time becomes the end of the day of now.
     */
    public static void adjustTime(ContentValues values, String key, long now) {
        long time = values.containsKey(key) ? valueOfLong(values.getAsString(key)) : 0;
        if (time <= 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            time = c.getTimeInMillis() + ONE_DAY - 1;
        } else if (time < MIN_MILLIS) {
            time = time * 1000;
        }
        values.put(key, time);
    }
}
