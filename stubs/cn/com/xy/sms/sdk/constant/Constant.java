/*
 * Stand-in for the SMS parsing SDK's constants holder: keeps the application context that
 * ParseManager.initSdk (or the first parse) hands in, for the parse classes that write cards.
 */
package cn.com.xy.sms.sdk.constant;

import android.content.Context;

public class Constant {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
