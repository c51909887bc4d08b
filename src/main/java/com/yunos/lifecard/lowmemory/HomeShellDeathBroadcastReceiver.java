/*
 * Answers the update-status broadcast that DeathTimer sends when it is created. It asks the
 * LifecardStatus callback given to the constructor whether the card screen is showing, then
 * replies with the death.enter or death.exist action, which DeathTimerReceiver turns into
 * enterLifecard or existLifecard. Once quit has cleared the callback, further requests get no
 * reply.
 */
package com.yunos.lifecard.lowmemory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yunos.lifecard.utils.Log;

public class HomeShellDeathBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = HomeShellDeathBroadcastReceiver.class.getSimpleName();
    private LifecardStatus mLifeCardStatus;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "receive, intent:" + intent);
        String action = intent.getAction();
        Log.d(TAG, "action:" + action);
        if (action.equals("com.yunos.lifecard.action.updatelifecardstatus")) {
            // The callback is null after quit, and then nothing is sent.
            if (null != mLifeCardStatus) {
                if (mLifeCardStatus.inLifeCard()) {
                    Intent debugIntent = new Intent("com.yunos.lifecard.action.death.enter");
                    context.sendBroadcast(debugIntent);
                } else {
                    Intent debugIntent = new Intent("com.yunos.lifecard.action.death.exist");
                    context.sendBroadcast(debugIntent);
                }
            }
        }
    }

    public HomeShellDeathBroadcastReceiver(LifecardStatus status) {
        mLifeCardStatus = status;
    }

    public void quit(Context context) {
        mLifeCardStatus = null;
        try {
            // If unregistering throws, for example when this receiver was never registered with
            // that context, the error is logged rather than passed on.
            context.unregisterReceiver(this);
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Callback supplying whether the card screen is currently showing.
     */
    public interface LifecardStatus {
        boolean inLifeCard();
    }
}
