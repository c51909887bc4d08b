/*
 * Sends incoming system SMS broadcasts to CardService with an "action" extra of sms_task. For the
 * app's own SMS_RECEIVED action it runs SmsMockToCardTask directly, handing it the whole intent.
 */
package com.yunos.lifecard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yunos.lifecard.service.CardService;
import com.yunos.lifecard.sms.SmsMockToCardTask;
import com.yunos.lifecard.utils.Log;

/**
 * Class Desc: sms消息接收器，负责接收手机sms消息和home发送过来的消息
 */
public class SmsCardReceiver extends BroadcastReceiver {
    private static final String TAG = SmsCardReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive action : " + action);

        if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
            Intent serviceAction = new Intent(context, CardService.class);

            serviceAction.putExtra("action", "sms_task");
            // setPackage limits the service intent to the com.yunos.lifecard package.
            serviceAction.setPackage("com.yunos.lifecard");
            context.startService(serviceAction);

        } else if (action.equals("com.yunos.lifecard.action.SMS_RECEIVED")) {
            SmsMockToCardTask task = new SmsMockToCardTask(context);

            task.execute(intent);
        }
    }
}
