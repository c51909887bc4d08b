/*
 * Logging wrappers over android.util.Log that print only while AppEngine.debug is true, using the
 * tag AliMS unless a tag is passed; when the flag is false, every call does nothing.
 */
package com.yunos.alimobilesearch.util;

import android.util.Log;

import com.yunos.alimobilesearch.AppEngine;

public class L {

    private static final String TAG = "AliMS";

    public static void d(String msg) {
        if (AppEngine.debug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (AppEngine.debug) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (AppEngine.debug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        if (AppEngine.debug) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (AppEngine.debug) {
            Log.e(tag, msg);
        }
    }

    /**
     * Passing the throwable makes Log include its stack trace.
     */
    public static void e(String msg, Throwable tr) {
        if (AppEngine.debug) {
            Log.e(TAG, msg, tr);
        }
    }
}
