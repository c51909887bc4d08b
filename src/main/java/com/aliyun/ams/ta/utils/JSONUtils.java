package com.aliyun.ams.ta.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers of the analytics tracker.
 */
public class JSONUtils {

    private JSONUtils() {
    }

    /**
     * The value under key as a map of strings. It may be a map, a JSONObject or JSON object text;
     * a missing key gives null, any other value throws JSONException.
     */
    public static Map<String, String> getMap(JSONObject json, String key) throws JSONException {
        if (json == null || !json.has(key)) {
            return null;
        }
        Object value = json.get(key);
        Map<String, String> map = new HashMap<String, String>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
            return map;
        }
        JSONObject obj = value instanceof JSONObject ? (JSONObject) value : new JSONObject(String.valueOf(value));
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            map.put(k, obj.isNull(k) ? null : obj.getString(k));
        }
        return map;
    }
}
