package com.yunos.lifecard.sub;

import com.yunos.lifecard.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * SQL and JSON helpers of the sub data.
 */
public class Tool {
    private static final String TAG = Tool.class.getSimpleName();

    /**
     * "column='value'" with quotes doubled, or "column IS NULL" for null.
     */
    public static String getWhere(String column, String value) {
        if (value == null) {
            return column + " IS NULL";
        }
        return column + "='" + value.replace("'", "''") + "'";
    }

    public static String getLowerCase(String value) {
        return value == null ? null : value.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Trimmed, and null for a blank value.
     */
    public static String getNormalized(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        return v.length() == 0 ? null : v;
    }

    /**
     * Rows whose window holds now: a missing or 0 start or end is open.
     */
    public static String getTimeRange(String startColumn, String endColumn, String now) {
        return String.format(Locale.ENGLISH, "(ifnull(%s,0)<=%s AND (ifnull(%s,0)=0 OR %s>=%s))",
                startColumn, now, endColumn, endColumn, now);
    }

    public static void putInResult(String key, Object value, JSONObject result) {
        try {
            result.putOpt(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "exception", e);
        }
    }
}
