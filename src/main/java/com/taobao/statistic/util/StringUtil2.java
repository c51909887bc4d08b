package com.taobao.statistic.util;

/**
 * String helpers of the tracking library.
 */
public class StringUtil2 {

    private StringUtil2() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
