/*
 * Runs the application's deferred global initialization when this broadcast arrives, then
 * announces completion with an INIT_FINISH broadcast.
 */
package com.yunos.lifecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yunos.lifecard.utils.Log;

public class CardApplicationInitReceiver extends BroadcastReceiver {
    private static final String TAG = "CardApplicationInitReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "CardApplicationInitReceiver onReceive");
        Context application = context.getApplicationContext();
        if(application instanceof CardApplication){
            try {
                ((CardApplication)application).initGlobalObject();
            } catch (Exception e) {
                Log.e(TAG, "Faild in onReceive InitGlobalObject.");
            }
            // The finish broadcast goes out whether initialization ran, was skipped by its guards
            // or threw; a context that is not a CardApplication gets no broadcast.
            Intent i = new Intent();
            i.setAction("com.yunos.lifecard.ACTION.INIT_FINISH");
            context.sendBroadcast(i);
            Log.d(TAG, "CardApplicationInitReceiver send broadcast.");
        }
    }
}
