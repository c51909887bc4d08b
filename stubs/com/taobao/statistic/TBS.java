/*
 * Stand-in for the user-tracking SDK (com.taobao.statistic), which no registry serves. The upload
 * service is not rebuilt: it keeps the SDK's state (key, channel, user, valid between init and
 * uninit) and writes each record that arrives while it is valid to the log under tag "TBS".
 */
package com.taobao.statistic;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class TBS {

    private static final String TAG = "TBS";
    private static volatile boolean sValid;
    private static Context sContext;
    private static String sAppKey;
    private static String sChannel;
    private static String sUser;
    private static boolean sDebug;

    public static void setEnvironment(Context context) {
        sContext = context;
    }

    public static void setEnvironment(Context context, String resourceIdentifier) {
        sContext = context;
    }

    /**
     * Only the app key is kept in this stub; the secret is dropped.
     */
    public static void setKey(String appKey, String secret) {
        sAppKey = appKey;
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static void setIsDebug(boolean debug) {
        sDebug = debug;
    }

    public static void turnDebug() {
        sDebug = true;
    }

    public static void turnOnSecuritySDKSupport(String authCode) {
    }

    public static void setRequestInterval(long wifiInterval, long mobileInterval) {
    }

    /**
     * Valid only if a context was set beforehand; the init record itself is logged only when that
     * holds or debug is on.
     */
    public static void init() {
        sValid = sContext != null;
        record("init", "key=" + sAppKey + " channel=" + sChannel, null);
    }

    public static void uninit() {
        record("uninit", null, null);
        sValid = false;
    }

    public static boolean isValid() {
        return sValid;
    }

    /**
     * Only the nick is kept, and every later logged record ends with it; the user id is dropped.
     */
    public static void updateUserAccount(String nick, String userId) {
        sUser = nick;
    }

    static void record(String what, String name, Properties properties) {
        if (sValid || sDebug) {
            Log.d(TAG, what + (name != null ? " " + name : "") + (properties != null ? " " + properties : "")
                    + (sUser != null ? " user=" + sUser : ""));
        }
    }

    public static class Page {
        public static void enterWithPageName(String page, String pageName) {
            record("page enter", pageName, null);
        }

        public static void leave(String page) {
            record("page leave", page, null);
        }

        public static void updatePageProperties(String page, Properties properties) {
            record("page properties", page, properties);
        }
    }

    public static class Ext {
        public static void appStart(String page) {
            record("app start", page, null);
        }

        public static void appStop(String page) {
            record("app stop", page, null);
        }

        public static void commitEvent(String event, Properties properties) {
            record("event", event, properties);
        }

        public static void commitEventBegin(String event, Properties properties) {
            record("event begin", event, properties);
        }

        public static void commitEventEnd(String event, Properties properties) {
            record("event end", event, properties);
        }

        public static void resetSession() {
            record("reset session", null, null);
        }
    }

    public static class Adv {
        /** properties are "key=value" texts. */
        public static void ctrlClicked(CT type, String control, String... properties) {
            record("click " + type, control + (properties != null ? " " + java.util.Arrays.toString(properties) : ""), null);
        }
    }
}
