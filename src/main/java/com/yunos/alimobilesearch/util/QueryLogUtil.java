package com.yunos.alimobilesearch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Ids that tie a search's log lines together (search id, local search id, session id) and the
 * common parameters that go with every search request.
 */
public final class QueryLogUtil {
    /** A session ends after the search screen has been away this long. */
    private static final long SESSION_TIMEOUT_MILLIS = 30 * 60 * 1000;

    private static String sSearchId = "";
    private static String sLocalSearchId = "";
    private static String sSessionId = "";
    private static long sPausedAt;

    private QueryLogUtil() {
    }

    private static String newId(String query) {
        return Util.getMd5Value(Util.getUUID() + System.nanoTime() + query);
    }

    public static synchronized String buildSearchId(String query) {
        sSearchId = newId(query);
        return sSearchId;
    }

    public static synchronized String getSearchID() {
        return sSearchId;
    }

    public static synchronized void setSearchID(String searchId) {
        sSearchId = searchId;
    }

    public static synchronized String buildLocalSearchId(String query) {
        sLocalSearchId = newId(query);
        return sLocalSearchId;
    }

    public static synchronized String getLocalSearchID() {
        return sLocalSearchId;
    }

    /**
     * state 1: the search screen comes up; a new session starts unless the last one was left less
     * than SESSION_TIMEOUT_MILLIS ago. state 0: the screen goes away.
     */
    public static synchronized String buildSessionId(Context context, int state) {
        long now = System.currentTimeMillis();
        if (state == 0) {
            sPausedAt = now;
        } else if (TextUtils.isEmpty(sSessionId) || now - sPausedAt > SESSION_TIMEOUT_MILLIS) {
            sSessionId = newId("session");
        }
        return sSessionId;
    }

    public static String encodeUrl(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** "&search_id=...&rec_id=..." for a request that follows a logged search. */
    public static String appendUrlParamID(String searchId, String recId) {
        return "&search_id=" + encodeUrl(searchId) + "&rec_id=" + encodeUrl(recId);
    }

    /** Session and app version, sent with every request. */
    public static String createAllParamByServer(Context context) {
        return "&session_id=" + encodeUrl(sSessionId) + "&ver=" + encodeUrl(Util.getVerName(context));
    }

    /** The signed-in user's shop session (saved by MSearchGetDataBackGround), or "" when none. */
    public static String getTaobaoParams(Context context) {
        SharedPreferences sp = context.getSharedPreferences("alims_pref", Context.MODE_PRIVATE);
        String sid = sp.getString("mtop_sid", null);
        String ecode = sp.getString("mtop_ecode", null);
        if (TextUtils.isEmpty(sid)) {
            return "";
        }
        return "&sid=" + encodeUrl(sid) + "&ecode=" + encodeUrl(ecode);
    }

    /** Device and subscriber ids where the app may read them, else empty values. */
    public static String getImeiImsi(Context context) {
        String imei = "";
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getImei();
                imsi = tm.getSubscriberId();
            }
        } catch (SecurityException e) {
            // no permission to read them
        }
        return "&imei=" + encodeUrl(imei) + "&imsi=" + encodeUrl(imsi);
    }
}
