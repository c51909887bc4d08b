/*
 * Applies cache updates broadcast with the action com.yunos.lifecard.action.CACHE_UPDATE to the
 * LifeCardCache singleton. onReceive filters on the action and passes the intent to cacheUpdate.
 * cacheUpdate reads the extras sp_caller, sp_name and sp_value, splits sp_name into a key and an
 * optional user, and writes the value through updateLocal. Exceptions, including those caused by
 * missing extras or a null action, are logged and dropped.
 */
package com.yunos.lifecard.cache.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.utils.Log;

public class LifeCardCacheUpdatedReceiver extends BroadcastReceiver{
    final public static String TAG = LifeCardCacheUpdatedReceiver.class.getSimpleName() ;
    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            Log.i(TAG, "onReceive receiver:" + context.getPackageName()) ;

            if (null == intent) {
                Log.d(TAG, "onReceive, intent is null") ;
                return ;
            }
            
            // A null action throws NullPointerException here; the catch below logs it.
            if(intent.getAction().equals("com.yunos.lifecard.action.CACHE_UPDATE")){
                cacheUpdate(context, intent) ;
            }
                
        } catch (Exception e) {
            Log.e(TAG, "onReceive", e);
        }

        
    }
    
    /**
     * Updates the local cache entry named by the intent; the name may carry the user after a ':'.
     * @param context
     * @param intent carries sp_caller, sp_name and sp_value
     */
    private void cacheUpdate(Context context, Intent intent){
        String callerPN = intent.getStringExtra("sp_caller") ;
        String receiverPN = context.getPackageName() ;
        // True when the caller is another package or is absent. For example, caller "a" with
        // receiver "b" gives true, and caller "b" with receiver "b" gives false.
        boolean bUpdate = !receiverPN.equals(callerPN) || (callerPN == null) ;
        Log.d(TAG, "cacheUpdate receiver:" + receiverPN + ", caller:" + callerPN + ", bUpdate:" + bUpdate) ;
        String newValue = intent.getStringExtra("sp_value") ;
        String spName = intent.getStringExtra("sp_name") ;
        Log.d(TAG, "cacheUpdate receiver:" + receiverPN + ", value:" + newValue + ", name:" + spName) ;
        // Example: "weather:42" gives key "weather" and user "42", while "weather" alone gives
        // user null. For "a:b:c", anything after the second ':' is ignored, which gives user "b".
        // A null sp_name throws NullPointerException, which onReceive logs.
        String[] splits = spName.split(":") ;
        String key = splits[0] ;
        String user = null ;
        if(splits.length > 1){
            user = splits[1] ;
        }
        LifeCardCache.getInstance().updateLocal(user, key, newValue) ;
    }
}
