/*
 * Stand-in for the SMS parsing SDK's set-up entry. The parsers ship inside the app, so there is
 * no code to update and no server to call: initSdk only keeps the context for the parse classes.
 */
package cn.com.xy.sms.util;

import android.content.Context;

import cn.com.xy.sms.sdk.constant.Constant;

import java.util.Map;

public class ParseManager {
    private static boolean useNewDes;

    public static void initSdk(Context context, String appId, String iccid, boolean smartSms, boolean loadAll,
            Map<String, String> extend) {
        Constant.setContext(context);
    }

    public static void setmUseNewDes(boolean use) {
        useNewDes = use;
    }
}
