/*
 * Runs logcat -d, which prints the buffered log and exits, with -f writing that output to the dump
 * file, and reports whether the dump succeeded.
 */
package com.yunos.lifecard.bugreport;

import android.os.Environment;

import com.yunos.lifecard.utils.Log;

import java.io.File;

/**
 * Dumps the device log (logcat -d) into DEFAULT_LOG_PATH for a bug report.
 */
public class LogcatCollector {
    private static final String TAG = LogcatCollector.class.getSimpleName();

    public static final String DEFAULT_LOG_PATH = Environment.getExternalStorageDirectory()
            + "/lifecard/bugreport/logcat.txt";

    private static final LogcatCollector INSTANCE = new LogcatCollector();

    public static LogcatCollector getInstance() {
        return INSTANCE;
    }

    /**
     * True when the dump was written.
     */
    public boolean getLogInDump() {
        File file = new File(DEFAULT_LOG_PATH);
        file.getParentFile().mkdirs();
        try {
            Process p = new ProcessBuilder("logcat", "-d", "-f", file.getPath()).start();
            // Success needs both a zero exit code and the file on disk; waitFor blocks the calling
            // thread until logcat exits.
            return p.waitFor() == 0 && file.exists();
        } catch (Exception e) {
            Log.e(TAG, "logcat dump failed", e);
            return false;
        }
    }
}
