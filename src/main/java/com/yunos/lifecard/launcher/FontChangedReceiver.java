/*
 * Kills the app's own process when the FONT_CHANGED_ACTION broadcast arrives; intents with any
 * other action are ignored. Nothing runs after killProcess, so the log line is the last work this
 * receiver does.
 */
package com.yunos.lifecard.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yunos.lifecard.utils.Log;

public class FontChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "FontChangedReceiver";
    private static final String FONT_CHANGED_ACTION = "com.aliyun.action.FONT_CHANGED";
        
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(FONT_CHANGED_ACTION)) {
            Log.d(TAG, "receive font changed broadcast " + intent.toString() + android.os.Process.myPid());
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
