/*
 * Sends gateway log messages to Android's Log under one fixed tag, covering the debug, info, warn
 * and error levels, each with and without a Throwable. Each method first asks Log.isLoggable
 * whether the tag is enabled at that level, so nothing is written when it is off. A null message
 * is replaced by a short level prefix, so the platform call gets a non-null string.
 */
package com.aliyun.poppy.apigateway.log;

import android.util.Log;

public class Logger implements ILogger {
    /**
     * SpendTime checks the same literal with isLoggable, so a new tag must be set in both places.
     */
    public static final String TAG = "gateway";

    @Override
    public void d(String debug) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, debug == null ? "debug:" : debug);
        }
    }

    @Override
    public void d(String debug, Throwable e) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, debug == null ? "debug:" : debug, e);
        }
    }

    @Override
    public void i(String info) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, info == null ? "info:" : info);
        }
    }

    @Override
    public void i(String info, Throwable e) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, info == null ? "info:" : info, e);
        }
    }

    @Override
    public void w(String warn) {
        if (Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, warn == null ? "warn:" : warn);
        }
    }

    @Override
    public void w(String warn, Throwable e) {
        if (Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, warn == null ? "warn:" : warn, e);
        }
    }

    @Override
    public void e(String error) {
        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, error == null ? "error:" : error);
        }
    }

    @Override
    public void e(String error, Throwable e) {
        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, error == null ? "error:" : error, e);
        }
    }
}
