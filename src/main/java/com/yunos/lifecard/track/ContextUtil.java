/*
 * Resolves the application Context from the home Context that CardManager holds, and uses that
 * Context to check whether the code runs in the application whose name equals
 * "com.yunos.lifecard", ignoring case.
 */
package com.yunos.lifecard.track;

import android.content.Context;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

/**
 * @Filename:
 *             ContextUtil.java
 *
 * @Description:
 *             获取Context的工具类
 */
public class ContextUtil {
    private static final String TAG = ContextUtil.class.getSimpleName();
    
    // 是否在lifecard进程内，默认是在lifecard进程内
    private static boolean isInLifecard = true;
    
    /**
     * 是否在lifecard进程内，默认是在lifecard进程内
     * PS：如果首次调用时不在lifecard进程内，则也不会再是lifecard进程内了
     */
    public static boolean isInLifeCard() {
        Context context = getAppContext();
        if (context != null) {
            if (!"com.yunos.lifecard".equalsIgnoreCase(Utils.getApplicationName(context))) {
                isInLifecard = false;
            }
        } else {
            Log.e(TAG, "isInLifeCard(): context is null");
        }
        return isInLifecard;
    }
    
    /**
     * 获取Application Context，取不到时返回原Context
     * @return Application Context
     */
    public static Context getAppContext() {
        Context context = CardManager.getInstance().getHomeContext();
        Context appContext = null;
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        // Falls back to the home Context itself when getApplicationContext gives null, so this
        // returns null only when CardManager has no home Context.
        if (appContext == null) {
            appContext = context;
        }
        return appContext;
    }
}
