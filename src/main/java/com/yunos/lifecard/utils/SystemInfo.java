/*
 * Lazily creates one shared instance holding a context, then reads build strings from Build and
 * version data from the package manager.
 */
package com.yunos.lifecard.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The device and app facts sent with sync requests.
 */
public class SystemInfo {
    private static SystemInfo sInstance;

    private final Context mContext;

    private SystemInfo(Context context) {
        // The application context is kept when available, so the singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SystemInfo instance(Context context) {
        // Only the first call's context is used; later calls return the existing instance and
        // ignore their argument.
        if (sInstance == null) {
            sInstance = new SystemInfo(context);
        }
        return sInstance;
    }

    public String getDisplay() {
        return Build.DISPLAY;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * The app's version code, 0 when unknown.
     */
    public int getAppVer() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The app's version name, "" when unknown.
     */
    public String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            // A NameNotFoundException gives null, which getAppVer turns into 0 and
            // getAppVersionName into "".
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
