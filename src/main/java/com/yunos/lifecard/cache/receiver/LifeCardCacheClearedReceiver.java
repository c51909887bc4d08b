/*
 * Clears the LifeCardCache when the system reports that the data of the package com.yunos.lifecard
 * was cleared. onReceive checks the broadcast action and the package name carried in the intent's
 * data URI, and on a match cacheCleared asks the LifeCardCache singleton to clear itself with the
 * receiving context. Any exception raised while reading the intent is logged and dropped, so the
 * receiver never throws.
 */
package com.yunos.lifecard.cache.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.utils.Log;

public class LifeCardCacheClearedReceiver extends BroadcastReceiver{
    final public static String TAG = LifeCardCacheClearedReceiver.class.getSimpleName() ;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            Log.d(TAG, "onReceive, intent is null") ;
            return ;
        }
        
        try {
            Uri clearedUri = intent.getData() ;
            // For package broadcasts the data URI has the form "package:<name>", so the
            // scheme-specific part is the package name; a null data URI throws here and is caught
            // below.
            String clearedObj = clearedUri.getSchemeSpecificPart() ;
            Log.i(TAG, "onReceive receiver:" + context.getPackageName() +", clearedObj:" + clearedObj) ;

            // The action and the package must both match; a null action throws
            // NullPointerException, which the catch logs.
            if(intent.getAction().equals("android.intent.action.PACKAGE_DATA_CLEARED") && 
                    "com.yunos.lifecard".equals(clearedObj)){
                cacheCleared(context) ;
            }
        } catch (Exception e) {
            Log.e(TAG, "onReceive", e);
        }
        
    }
    /**
     * LifeCardCache cleared cache
     * @param context
     */
    private void cacheCleared(Context context){
        LifeCardCache.getInstance().clear(context) ;
    }
}
