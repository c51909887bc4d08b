/*
 * Handles each start by reading a URL extra, downloading it on a new thread into a file under the
 * app's data directory, and then opening the package installer on that file through a FileProvider
 * content URI. Each start stops itself by its own startId when its work ends, so the service only
 * stops after the most recent start finishes.
 */
package com.yunos.lifecard.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.yunos.lifecard.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK named by extra {@code download_url} into the app's data folder (the file that
 * getFileApkfromUrl names) on a worker thread, then offers it for install and stops.
 */
public class DownloadService extends Service {

    private static final String TAG = DownloadService.class.getSimpleName();

    public static final String EXTRA_URL = "download_url";

    /** The local file for a download URL: its last path segment inside {@code dir}. */
    public static File getFileApkfromUrl(String dir, String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = "download.apk";
        }
        return new File(dir, name);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        // A null intent or a start without the extra ends this start at once, and START_NOT_STICKY
        // keeps the system from restarting the service with a null intent.
        if (url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = getFileApkfromUrl(getApplicationInfo().dataDir, url);
                if (download(url, apk)) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(FileProvider.getUriForFile(DownloadService.this, getPackageName() + ".fileprovider", apk),
                            "application/vnd.android.package-archive");
                    // The grant lets the installer read the provider URI, and NEW_TASK is needed
                    // because a service has no task of its own.
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(install);
                    } catch (Exception e) {
                        Log.e(TAG, "install", e);
                    }
                }
                // Reached after success and failure alike.
                stopSelf(startId);
            }
        }, "download").start();
        return START_NOT_STICKY;
    }

    static boolean download(String url, File target) {
        HttpURLConnection conn = null;
        // Bytes go to the target path plus ".part" and are renamed only after the whole body is
        // read, so the target name never holds a partial file.
        File part = new File(target.getPath() + ".part");
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download failed: " + conn.getResponseCode());
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(target);
        } catch (Exception e) {
            Log.e(TAG, "download", e);
            // A failed connection or copy removes the partial file.
            part.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
