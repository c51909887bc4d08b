/*
 * Decides whether the calling code runs in the process named exactly "com.yunos.lifecard". It does
 * this by matching the current pid against ActivityManager's list of running app processes. A
 * secondary process such as "com.yunos.lifecard:remote" has a different name and yields false, as
 * does a pid with no matching entry.
 */
package com.yunos.lifecard.utils.event;

import android.app.ActivityManager;
import android.content.Context;

import com.yunos.lifecard.utils.Log;

public class EventUtils {

    private static String TAG = EventUtils.class.getSimpleName();

    /**
     * @param context
     *            应用程序上下文
     * @return 当前进程名
     */
    private static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                Log.d(TAG, "CurProcessName:" + appProcess.processName);
                return appProcess.processName;
            }
        }
        // Reached when no running process entry has the current pid.
        return null;
    }

    public static boolean isLifecardProcess(Context context) {
        String pkg = "com.yunos.lifecard";
        String processName = getCurProcessName(context);

        // equals is called on the literal, so a null process name simply yields false.
        if (pkg.equals(processName)) {
            return true;
        } else {
            return false;
        }
    }

}
