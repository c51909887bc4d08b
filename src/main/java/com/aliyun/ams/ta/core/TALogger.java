/*
 * Writes each tracker error to the Android error log under tag "TA" as one line, such as "2 Write
 * error: disk full".
 */
package com.aliyun.ams.ta.core;

import android.util.Log;

/**
 * Error log of the analytics tracker.
 */
public class TALogger {

    private static final String TAG = "TA";

    private TALogger() {
    }

    public static void e(int code, String kind, String message) {
        Log.e(TAG, code + " " + kind + ": " + message);
    }
}
