/*
 * Gates android.util.Log debug and error output behind one process-wide volatile flag, so
 * openPrint or closePrint on any thread applies to later calls on every thread.
 */
package com.taobao.speech.asr.internal.utils;

import android.util.Log;

/** The SDK's switchable log (off until openPrint). */
public class JoyPrint {
    private static volatile boolean sOpen = false;

    public static void openPrint() {
        sOpen = true;
    }

    public static void closePrint() {
        sOpen = false;
    }

    public static void d(String tag, String msg) {
        if (sOpen) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sOpen) {
            Log.e(tag, msg);
        }
    }
}
