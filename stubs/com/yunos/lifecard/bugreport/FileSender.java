package com.yunos.lifecard.bugreport;

import android.content.Context;

import com.yunos.lifecard.utils.Log;

import java.io.File;

/**
 * Stand-in for the bug-report upload service, which cannot be had here: the report stays where
 * FileCollector wrote it and upload answers false (not uploaded), so the caller keeps the files.
 */
public class FileSender {
    private static final String TAG = FileSender.class.getSimpleName();

    private static final FileSender INSTANCE = new FileSender();

    public static FileSender getInstance() {
        return INSTANCE;
    }

    public boolean upload(Context context, String path) {
        Log.i(TAG, "no report server; report kept at " + path + " (" + new File(path).length() + " bytes)");
        return false;
    }
}
