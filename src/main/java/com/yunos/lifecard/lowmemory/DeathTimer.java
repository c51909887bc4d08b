/*
 * Ends the app's own process after it has sat idle outside the card screen. A singleton posts a
 * check on a Handler; while not in the card screen, once more than DEATHTIMER ms have passed since
 * the last reset, it inspects the running tasks. When the home screen is in front, or no
 * white-listed package is among the top three tasks, it waits UNINITTIMER ms, checks again and
 * calls System.exit. Screen and enter/exit broadcasts, routed by DeathTimerReceiver, stop, restart
 * or pause these checks.
 */
package com.yunos.lifecard.lowmemory;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class DeathTimer {
    private static final String TAG = DeathTimer.class.getSimpleName();
    private static DeathTimer sInstance = null;
    /**
     * Package names that postpone the exit when one is the base or top activity of any of the top
     * three tasks.
     */
    private List<String> mWhiteList = new ArrayList<String>() {
        {
            add("com.yunos.lifecard");
            add("com.android.calendar");
        }
    };
    /**
     * DEATHTIMER is both the idle threshold and the re-check interval, 20 s. UNINITTIMER is the
     * wait between doOnExit and the final check, 10 s.
     */
    private long DEATHTIMER = 20000;
    private long UNINITTIMER = 10000;
    private Handler mHandler;
    /**
     * Start of the current idle period, set by resetTimer and so also by restartTimer.
     */
    private long mCurrentTime = 0;
    /**
     * While true, both runnables do nothing and do not repost, so checks stay off until
     * existLifecard restarts them.
     */
    private boolean mInLifecard = false;
    private Context mContext;
    private static final String HomeshellPackageName = "com.aliyun.homeshell";
    private static final String Launcher3PackageName = "com.android.launcher3";

    private DeathTimer(Context context) {
        mCurrentTime = System.currentTimeMillis();
        resetTimer();
        // The Handler binds to the constructing thread's Looper, so the checks run there;
        // mContext, assigned after the post, is still set before the first run, because that run
        // happens only after the constructor returns.
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, 500);
        mContext = context;
        // This broadcast is answered by HomeShellDeathBroadcastReceiver with an enter or exist
        // action, so mInLifecard starts out matching the real state.
        Intent debugIntent = new Intent("com.yunos.lifecard.action.updatelifecardstatus");
        context.sendBroadcast(debugIntent);

        DeathTimerReceiver deathTimerReceiver = new DeathTimerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.yunos.lifecard.action.death.enter");
        filter.addAction("com.yunos.lifecard.action.death.exist");
        context.registerReceiver(deathTimerReceiver, filter);
    }

    public void resetTimer() {
        mCurrentTime = System.currentTimeMillis();
    }

    protected void doOnExit() {

    }

    /**
     * Worked example: after a reset at 0 s the first run comes at 0.5 s, which is not over 20 s,
     * so it reposts; the next run at 20.5 s has expired and goes on to the task check.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (null == mHandler) {
                return;
            }
            Log.d(TAG, "deathtimer start" + mInLifecard);
            if (!mInLifecard) {
                if (!checkDeathTime()) {
                    // Not yet expired: check again after a full DEATHTIMER.
                    mHandler.postDelayed(this, DEATHTIMER);
                } else {
                    Log.i(TAG, "will checkout exit current progress !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        if (willKillLifecardProcess()) {
                            doOnExit();
                            // Exit is two-step: after doOnExit, mExitRunnable re-checks the state
                            // and tasks UNINITTIMER ms later before ending the process.
                            mHandler.postDelayed(mExitRunnable, UNINITTIMER);
                        } else {
                            Log.d(TAG, "delay exit lifecard");
                            // A white-listed task is near the top, so a new idle period begins
                            // instead.
                            restartTimer();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error", e);
                    }
                }
            }
        }
    };

    private Runnable mExitRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mInLifecard) {
                if (willKillLifecardProcess()) {
                    Log.i(TAG, "will exit current process !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    System.exit(0);
                } else {
                    Log.d(TAG, "delay exit lifecard");
                    restartTimer();
                }
            }
        }
    };

    private boolean checkDeathTime() {
        // Math.abs makes a clock set back by more than DEATHTIMER count as expired too.
        return Math.abs(mCurrentTime - System.currentTimeMillis()) > DEATHTIMER;
    }

    /**
     * Created on first call; the context passed on later calls is ignored.
     */
    public static DeathTimer getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new DeathTimer(context);
        }
        return sInstance;

    }

    public void enterLifecard() {
        Log.d(TAG, "enterLifecard");
        mInLifecard = true;
        stopTimer();
    }

    public void existLifecard() {
        Log.d(TAG, "existLifecard");
        mInLifecard = false;
        if (null != mHandler) {
            restartTimer();
        }
    }

    public void restartTimer() {
        Log.d(TAG, "restartTimer");
        resetTimer();
        // Removing before posting keeps at most one pending mRunnable.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 500);
    }

    public void stopTimer() {
        Log.d(TAG, "stopTimer");
        if (null != mHandler) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    public boolean isInLifecard() {
        return mInLifecard;
    }

    private void dumpTasks(List<ActivityManager.RunningTaskInfo> taskinfo) {
        for (ActivityManager.RunningTaskInfo info : taskinfo) {
            Log.d(TAG, "dumpbaseactivity" + info.topActivity + "baseActivity" + info.baseActivity);
        }
    }

    /**
     * Returns true, allowing the exit, when the front task's base activity belongs to a home
     * screen package, when no top-three task is white-listed, when no tasks come back, or on any
     * error; it returns false only when the front is not a home screen and a white-listed package
     * is found.
     */
    private boolean willKillLifecardProcess() {
        try {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most three running tasks, front task first.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(3);
            dumpTasks(taskInfo);
            if (!taskInfo.isEmpty()) {
                ComponentName componentInfo = taskInfo.get(0).baseActivity;
                String pkgName0 = componentInfo.getPackageName();
                if (pkgName0.equals(HomeshellPackageName) || pkgName0.equals(Launcher3PackageName)) {
                    Log.d(TAG, "top is homshell");
                    return true;
                }
                if (checkTop3Activity(taskInfo)) {
                    Log.d(TAG, "top3 hava white list tasks");
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "error", e);
            return true;
        }
    }

    private boolean inWhiteList(String activityName) {
        if (StringUtils.isEmpty(activityName)) {
            return false;
        }
        for (String name : mWhiteList) {
            if (activityName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkTop3Activity(List<ActivityManager.RunningTaskInfo> taskinfo) {
        int size = taskinfo.size();

        // Looks at no more than the first three entries, even if the list is longer.
        for (int index = 0; index < (size > 3 ? 3 : size); index++) {
            String basePkgName = taskinfo.get(index).baseActivity.getPackageName();
            String topPkgName = taskinfo.get(index).topActivity.getPackageName();
            if (inWhiteList(basePkgName) || inWhiteList(topPkgName)) {
                return true;
            }
        }

        return false;
    }

}
