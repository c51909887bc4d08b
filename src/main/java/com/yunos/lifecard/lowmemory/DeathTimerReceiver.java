/*
 * Routes four broadcasts to the DeathTimer singleton: screen off stops the checks, screen on
 * starts a new idle period, and the death.enter and death.exist actions mark entering and leaving
 * the card screen. Calling getInstance here creates the timer if it does not exist yet.
 */
package com.yunos.lifecard.lowmemory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yunos.lifecard.utils.Log;

public class DeathTimerReceiver extends BroadcastReceiver {
    private static final String TAG = DeathTimerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "receive, intent:" + intent);
        String action = intent.getAction();
        Log.d(TAG, "action:" + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            DeathTimer.getInstance(context).stopTimer();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            DeathTimer.getInstance(context).restartTimer();
        } else if ("com.yunos.lifecard.action.death.enter".equals(action)) {
            DeathTimer.getInstance(context).enterLifecard();
        } else if ("com.yunos.lifecard.action.death.exist".equals(action)) {
            DeathTimer.getInstance(context).existLifecard();
        }
    }

}
