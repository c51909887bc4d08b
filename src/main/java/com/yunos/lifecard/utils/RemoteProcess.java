package com.yunos.lifecard.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells the app's main process from its other processes (such as ":wallpaperservice").
 */
public class RemoteProcess {

    /**
     * True when this process is not the one named after the package. A process that cannot be
     * found counts as the main one.
     */
    public static boolean isRemote(Context context) {
        String name = getProcessName(context);
        return name != null && !name.equals(context.getPackageName());
    }

    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
