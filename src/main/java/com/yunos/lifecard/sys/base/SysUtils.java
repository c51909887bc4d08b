/*
 * Sys-level helper that forwards to Utils.getTodayZero for the start-of-today timestamp.
 */
package com.yunos.lifecard.sys.base;

import com.yunos.lifecard.tools.Utils;

/**
 * the Utils class for Sys
 * 
 */
public class SysUtils {

    private static final String TAG = SysUtils.class.getSimpleName();

    public static long getTodayZeroTime() {
        return Utils.getTodayZero();
    }

}
