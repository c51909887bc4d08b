package com.aliyun.ams.ta;

import android.content.Context;

/**
 * Process-wide settings of the analytics tracker: the context records are written with, the debug
 * switch, and the app version and channel that records carry when known.
 */
public class StatConfig {

    private static final StatConfig INSTANCE = new StatConfig();

    private Context mContext;
    private boolean mDebug;
    private String mAppVersion;
    private String mChannel;

    private StatConfig() {
    }

    public static StatConfig getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context. */
    public synchronized void setContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public synchronized Context getContext() {
        return mContext;
    }

    public void turnOnDebug() {
        mDebug = true;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getChannel() {
        return mChannel;
    }
}
