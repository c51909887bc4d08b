/*
 * Wraps android.widget.Toast so toasts can be made from any context: the text overload swaps any
 * non-Activity context for the home context from CardManager.
 */
package com.yunos.lifecard;

import android.app.Activity;
import android.content.Context;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.Log;

public class Toast extends android.widget.Toast {

    public Toast(Context context) {
        super(context);
    }

    /**
     * 非Activity的context换成LifeCard的主Activity context.
     */
    public static android.widget.Toast makeText(Context context, CharSequence text, int duration) {
        if (!(context instanceof Activity)) {
            context = CardManager.getInstance().getHomeContext();
        }

        return android.widget.Toast.makeText(context,text,duration);
    }

    /**
     * Resolves the string with the given context, then goes through the text overload above. If
     * the lookup fails it logs and returns null, so callers must check before calling show().
     */
    public static android.widget.Toast makeText(Context context, int resId, int duration) {

        String resStr = null;

        try {
            resStr = context.getResources().getString(resId);
        }catch (Exception e) {
            Log.e("Toast","Failed in makeText : " + e.getMessage() + " context : " + context);
        }

        return resStr == null ? null : makeText(context,resStr,duration);
    }
}
