/*
 * Builds a bug-report zip. collectFile creates the target's folder and opens one ZipOutputStream,
 * and add walks each source recursively, writing every regular file as an entry whose name mirrors
 * its folders. The log file is read from LogcatCollector's path, so that dump has to be made first
 * for it to be included; a source that does not exist is skipped without error.
 */
package com.yunos.lifecard.bugreport;

import android.content.Context;
import android.os.Environment;

import com.yunos.lifecard.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs what a bug report needs into one zip at DEFAULT_PATH: the log dump and the app's
 * databases and preferences.
 */
public class FileCollector {
    private static final String TAG = FileCollector.class.getSimpleName();

    public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory()
            + "/lifecard/bugreport/report.zip";

    private static FileCollector sInstance;

    private final Context mContext;

    private FileCollector(Context context) {
        // The application context is kept, so the singleton does not hold on to whatever context
        // first asked for it.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FileCollector getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FileCollector(context);
        }
        return sInstance;
    }

    /**
     * True when the zip was written.
     */
    public boolean collectFile() {
        File zip = new File(DEFAULT_PATH);
        zip.getParentFile().mkdirs();
        // The parent of getFilesDir is the app's data folder, which holds the databases and
        // shared_prefs folders.
        File dataDir = mContext.getFilesDir().getParentFile();
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zip));
            add(out, new File(LogcatCollector.DEFAULT_LOG_PATH), "logcat.txt");
            add(out, new File(dataDir, "databases"), "databases");
            add(out, new File(dataDir, "shared_prefs"), "shared_prefs");
            // Any IOException while adding files gives false, and the stream is still closed in
            // finally.
            return true;
        } catch (IOException e) {
            Log.e(TAG, "collect failed", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "close", e);
                }
            }
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Entry names nest: a file x.xml inside shared_prefs becomes
                    // shared_prefs/x.xml.
                    add(out, child, name + "/" + child.getName());
                }
            }
        } else if (file.isFile()) {
            out.putNextEntry(new ZipEntry(name));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the copy.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }
}
