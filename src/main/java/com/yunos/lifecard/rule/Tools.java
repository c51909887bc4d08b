package com.yunos.lifecard.rule;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * JSON conversions between the rule scripts and the database: query rows to JSON, JSON text to
 * selection arguments and content values.
 */
public class Tools {
    private static final String TAG = Tools.class.getSimpleName();

    /** The object's own fields as JSON, see Utils.objToJson. */
    public static JSONObject objToJson(Object data) {
        return Utils.objToJson(data);
    }

    public static String objToJsonStr(Object data) {
        JSONObject json = Utils.objToJson(data);
        return json == null ? null : json.toString();
    }

    /** A JSON array text as strings; null for null, blank or invalid text. */
    public static String[] jsonToArray(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            JSONArray arr = new JSONArray(json);
            String[] ret = new String[arr.length()];
            for (int i = 0; i < arr.length(); i++) {
                ret[i] = arr.isNull(i) ? null : arr.getString(i);
            }
            return ret;
        } catch (JSONException e) {
            Log.e(TAG, "jsonToArray, invalid json:" + json, e);
            return null;
        }
    }

    /** A JSON object text as content values; null for null, blank or invalid text. */
    public static ContentValues jsonToValues(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            ContentValues values = new ContentValues();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object v = obj.get(key);
                if (v == JSONObject.NULL) {
                    values.putNull(key);
                } else if (v instanceof Integer || v instanceof Long) {
                    values.put(key, ((Number) v).longValue());
                } else if (v instanceof Number) {
                    values.put(key, ((Number) v).doubleValue());
                } else if (v instanceof Boolean) {
                    values.put(key, (Boolean) v);
                } else {
                    values.put(key, v.toString());
                }
            }
            return values;
        } catch (JSONException e) {
            Log.e(TAG, "jsonToValues, invalid json:" + json, e);
            return null;
        }
    }

    public static JSONArray getResultJson(Cursor cursor) {
        return getResultJson(cursor, null);
    }

    /**
     * Every row of the cursor as a JSON object of its columns; names found in columnNames are
     * renamed to their value there. Null for a null cursor.
     */
    public static JSONArray getResultJson(Cursor cursor, Map<String, String> columnNames) {
        if (cursor == null) {
            return null;
        }
        JSONArray result = new JSONArray();
        String[] names = cursor.getColumnNames();
        while (cursor.moveToNext()) {
            JSONObject row = new JSONObject();
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                if (columnNames != null && columnNames.get(name) != null) {
                    name = columnNames.get(name);
                }
                try {
                    switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row.put(name, cursor.getLong(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row.put(name, cursor.getDouble(i));
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        break;
                    default:
                        row.put(name, cursor.getString(i));
                        break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "getResultJson, column:" + name, e);
                }
            }
            result.put(row);
        }
        return result;
    }
}
