/*
 * Stores link-service JSON entries as one JSON array string under the linkservice key of
 * LifeCardCache, matching entries by their id field. Reads scan the array. Writes parse, change
 * and write back the whole array, appending new entries at the end and dropping the oldest from
 * the front once it holds 30. Errors are logged and swallowed.
 */
package com.yunos.lifecard.linkservice;

import android.content.Context;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkServiceCache {
    private static final String TAG = LinkServiceCache.class.getSimpleName();
    private static final String CACHE_KEY = "linkservice";
    private static final int CACHE_MAX = 30;

    public static JSONObject getCacheItem(String serviceId, Context context) {
        try {
            LifeCardCache lifecardCache = LifeCardCache.getInstance();
            String cache = lifecardCache.getShared(context, CACHE_KEY, "[]");
            JSONArray arr = new JSONArray(cache);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                // The first entry whose id equals serviceId is returned. The result is null when
                // none matches or parsing fails, and a null serviceId also ends in null through
                // the caught exception.
                if (serviceId.equals(item.getString("id"))) {
                    return item;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    public static void setCacheItem(String serviceId, JSONObject item, Context context) {
        try {
            LifeCardCache lifecardCache = LifeCardCache.getInstance();
            String cache = lifecardCache.getShared(context, CACHE_KEY, "[]");
            JSONArray arr = new JSONArray(cache);
            boolean isFound = false;
            int i = 0;
            // i keeps the matched position after the loop, so the entry can be replaced or removed
            // in place.
            for (; i < arr.length(); i++) {
                JSONObject old_item = arr.getJSONObject(i);
                if (serviceId.equals(old_item.getString("id"))) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                if (item != null) {
                    // With 29 entries nothing is removed. With 30, extra is 0 and the oldest
                    // entry goes before appending. The list
                    // therefore settles at 30.
                    int extra = arr.length() - CACHE_MAX;
                    for (; extra >= 0; extra--) {
                        arr.remove(0);
                    }
                    arr.put(item);
                }
            } else {
                // A null item deletes an existing entry. A null item for an unknown id changes
                // nothing, though the array is still written back.
                if (item == null) {
                    arr.remove(i);
                } else {
                    // Replacement keeps the entry's position, so updating an entry does not
                    // protect it from later eviction as oldest.
                    arr.put(i, item);
                }
            }
            lifecardCache.update(context, CACHE_KEY, arr.toString());
        } catch (Exception e) {
           Log.e(TAG, "", e);
        }
    }
}
