/*
 * Started service that forwards two fixed static actions, given in the "action" extra, to
 * RuleManager. On the first start it triggers RuleManager.preLoad and queues the event. Until the
 * preload has finished, later events are also queued, and after that they are handled directly.
 */
package com.yunos.lifecard.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.yunos.lifecard.rule.RuleManager;

import java.util.ArrayList;

public class JsStaticEventService extends Service{
    private static final String TAG = JsStaticEventService.class.getSimpleName();
    
    public static final String ACTION = "action";
    
    //静态事件处理集合
    public ArrayList<String> mStaticEventMap = new ArrayList<String>(){{
    	add(new String("com.yunos.lifecard.action.enter"));
    	add(new String("com.yunos.lifecard.action.exist"));
    }};;


	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {   
    	// The intent can be null when the service is restarted by the system, so a null intent is
    	// treated the same as having no extras.
    	Bundle bundle = intent == null ? null : intent.getExtras();
 
        if (null != bundle && bundle.containsKey(ACTION)) {
                String action = bundle.getString(ACTION);
            if (mStaticEventMap.contains(action)) {
                Log.d(TAG, "onStartcommand:" + action);
                // The first-start flag is cleared only after the event is queued, so this first
                // event waits for the preload like any event that arrives before mIsPreLoadFinish
                // is set.
                if (RuleManager.getInstance().mIsFirstStart) {
                    RuleManager.preLoad();
                    RuleManager.getInstance().addPendingEvent(action, null);
                    RuleManager.getInstance().mIsFirstStart = false;
                } else {
                    if (!RuleManager.getInstance().mIsPreLoadFinish) {
                        RuleManager.getInstance().addPendingEvent(action, null);
                    } else {
                        RuleManager.getInstance().handlestaticEvent(action,null);
                    }
                }
            } 
        } 

        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means the system does not recreate the service after it is killed, so
        // only explicitly delivered intents reach onStartCommand.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported, so null is returned.
        return null;
    }
}
