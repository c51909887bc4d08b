/*
 * Gives scripts a string key-value store, kept in one local store named by DEF_TAG and read and
 * written through TaskUtil. The plain methods act at once on the calling thread. Each Async
 * variant posts the same call to WorkerHandler and then reports through the CBCaller. Reads pass
 * back a value, while writes and removals pass a single null.
 */
package com.yunos.lifecard.rule.api;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.rule.CBCaller;
import com.yunos.lifecard.rule.Util;
import com.yunos.lifecard.rule.WorkerHandler;
import com.yunos.lifecard.rule.annotation.ApiMethod;
import com.yunos.lifecard.rule.annotation.ApiMethodCB;
import com.yunos.lifecard.rule.annotation.ApiModule;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

@ApiModule
public class KVStorage {
    private static final String DEF_TAG = "jskvstorage";
    private static final String TAG = KVStorage.class.getSimpleName();

    @ApiMethod
    public static String get(String key) {
        return TaskUtil.getFromLocal(key, Util.getContext(), DEF_TAG);
    }

    @ApiMethod
    public static void set(String key, Object value) {
        // Any value is stored as its String.valueOf text. A null value becomes the string "null",
        // and a number such as 5 comes back from get as "5".
        TaskUtil.setToLocal(key, String.valueOf(value), Util.getContext(), DEF_TAG);
    }

    @ApiMethod
    public static void remove(String key) {
        TaskUtil.removeFromLocal(key, Util.getContext(), DEF_TAG);
    }

    @ApiMethod
    public static int getCount() {
        return TaskUtil.getSPAll(Util.getContext(), DEF_TAG).size();
    }

    @ApiMethod
    public static String getAllKeys() {
        // Builds a JSON array of the keys in the map's iteration order; an empty map gives "[]".
        Map<String, ?> all = TaskUtil.getSPAll(Util.getContext(), DEF_TAG);
        JSONArray jsonArray = new JSONArray();
        Iterator<String> iter = all.keySet().iterator();
        while (iter.hasNext()) {
            jsonArray.put(iter.next());
        }
        return jsonArray.toString();
    }

    @ApiMethodCB
    public static void getCountAsync(final CBCaller cbCaller) {
        WorkerHandler.getInstance().postWork(new Runnable() {
            @Override
            public void run() {
                int count = getCount();
                // The count is sent as a decimal string; for example, three stored keys give "3".
                cbCaller.call(null, String.valueOf(count));
            }
        });
    }

    @ApiMethodCB
    public static void getAsync(final String key, final CBCaller cbCaller) {
        WorkerHandler.getInstance().postWork(new Runnable() {
            @Override
            public void run() {
                String value = get(key);
                cbCaller.call(null, value);
            }
        });
    }

    @ApiMethodCB
    public static void setAsync(final String key, final String value, final CBCaller cbCaller) {
        WorkerHandler.getInstance().postWork(new Runnable() {
            @Override
            public void run() {
                set(key, value);
                // The cast selects the call overload that takes a String, so a lone null is passed
                // as the completion signal.
                cbCaller.call((String) null);
            }
        });
    }

    @ApiMethodCB
    public static void removeAsync(final String key, final CBCaller cbCaller) {
        WorkerHandler.getInstance().postWork(new Runnable() {
            @Override
            public void run() {
                remove(key);
                cbCaller.call((String) null);
            }
        });
    }

    public void watch(String key, CBCaller callback) {

    }
}
