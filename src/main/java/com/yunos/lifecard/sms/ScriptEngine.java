package com.yunos.lifecard.sms;

import android.content.Context;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

/**
 * Turns an SMS that the Xiaoyuan parse did not take into a card: SmsExactor finds its time and
 * address and stores the card. Also keeps the version of the SMS script (sms.js) that KeyWordParse
 * loads, so a new version forces the script to be fetched again.
 */
public class ScriptEngine {
    private static final String TAG = ScriptEngine.class.getSimpleName();
    private static final String SCRIPT_VERSION_NAME = "smsscript_version";
    private static final String SCRIPT_VERSION_CODE = "300";
    private static ScriptEngine instance;
    private String lastVersion = "";

    private static synchronized ScriptEngine getInstance() {
        if (instance == null) {
            instance = new ScriptEngine();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    /**
     * sms is {body, sender}. A null array, a blank body (a message already handled) or a missing
     * context gives no card.
     */
    public static void parseSms(String[] sms, Context context) {
        if (sms == null || sms.length < 2 || context == null || StringUtils.isEmpty(sms[0])
                || sms[0].trim().length() == 0) {
            return;
        }
        SmsExactor exactor = SmsExactor.getInstance();
        if (exactor != null) {
            Log.d(TAG, "parseSms from " + sms[1]);
            exactor.msgToCard(sms[0], context);
        }
    }

    /** True once for each new script version; the version seen is kept in LifeCardCache. */
    public static boolean versionChanged() {
        return getInstance().checkVersion();
    }

    private boolean checkVersion() {
        boolean result = false;
        try {
            Context context = CardManager.getInstance().getLifeCardContext();
            if (StringUtils.isEmpty(lastVersion)) {
                lastVersion = LifeCardCache.getInstance().getShared(context, SCRIPT_VERSION_NAME, "0");
            }
            if (Integer.parseInt(SCRIPT_VERSION_CODE) > Integer.parseInt(lastVersion)) {
                result = true;
                lastVersion = SCRIPT_VERSION_CODE;
                LifeCardCache.getInstance().update(context, SCRIPT_VERSION_NAME, SCRIPT_VERSION_CODE);
            }
        } catch (Exception e) {
            Log.e(TAG, "versionChanged", e);
        }
        return result;
    }
}
