/*
 * Reads and writes whole UTF-8 text files through the context. save and read use the app's private
 * files, getStringFromAssets uses the packaged assets, and all reading goes through readAll.
 */
package com.yunos.alimobilesearch.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Small text files for the result page's script: in the app's files, or bundled in assets. */
public class MSearchUtils {
    private final Context mContext;

    public MSearchUtils(Context context) {
        mContext = context;
    }

    public void save(String fileName, String content) throws IOException {
        // MODE_PRIVATE replaces any existing file of that name with the new content.
        FileOutputStream out = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public String read(String fileName) throws IOException {
        FileInputStream in = mContext.openFileInput(fileName);
        try {
            // The stream is closed even when reading fails, and the IOException still reaches the
            // caller.
            return readAll(in);
        } finally {
            in.close();
        }
    }

    /** The asset's text, or null when there is no such asset. */
    public String getStringFromAssets(String fileName) {
        try {
            InputStream in = mContext.getAssets().open(fileName);
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Any IOException, whether from opening, reading or closing the asset, becomes null.
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads 4 KB chunks until read returns no more bytes; decoding happens only at the end, so
        // a UTF-8 character split across two chunks stays whole.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
