package com.aliyun.ams.ta.utils;

/**
 * String helpers of the analytics tracker.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The object's text; null gives "". */
    public static String convertObjectToString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
