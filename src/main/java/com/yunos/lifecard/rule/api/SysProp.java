/*
 * Reads and writes Android system properties by reflection on android.os.SystemProperties, and
 * lets scripts watch properties for changes. watch records each key in watchProps with its last
 * seen value and its callbacks. The first watch registers one change callback. On each
 * notification, triggerWatcher re-reads the watched keys and calls the callbacks of each key whose
 * value differs. unwatch removes a callback by the id that watch returned.
 */
package com.yunos.lifecard.rule.api;

import com.yunos.lifecard.rule.CBCaller;
import com.yunos.lifecard.rule.annotation.ApiMethod;
import com.yunos.lifecard.rule.annotation.ApiMethodCB;
import com.yunos.lifecard.rule.annotation.ApiModule;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ApiModule
public class SysProp {
    private static final String TAG = SysProp.class.getSimpleName();
    /**
     * Maps each key to its last seen value and callbacks; addWatch creates it on first use.
     */
    private static Map<String, WatchInfo> watchProps = null;
    /**
     * Set once the change callback is registered, and never cleared, so startWatch registers at
     * most one callback.
     */
    private static boolean isWatching = false;

    @ApiMethod
    public static String get(String prop, Object def) {
        Object val = null;
        try {

            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            val = method.invoke(null, prop);
        } catch (Exception e) {
            Log.e(TAG, "reflect get:", e);
        }
        // When the read value counts as empty, def is returned as text. watch and triggerWatcher
        // pass null, which String.valueOf turns into "null", so an empty property is tracked as
        // that text.
        return StringUtils.isEmpty((String) val) ? String.valueOf(def) : String.valueOf(val);
    }

    @ApiMethod
    public static int set(String prop, String value) {
        // Returns 0 on success and -1 when any step of the reflective call throws.
        int ret = 0;
        Log.d(TAG, "set, prop:" + prop + ", value:" + value);
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("set", String.class, String.class);
            method.invoke(null, prop, value);
        } catch (Exception e) {
            Log.e(TAG, "reflect get:", e);
            ret = -1;
        }
        return ret;
    }

    @ApiMethodCB(isMulti = true)
    public static long watch(String key, CBCaller cbCaller) {
        long ret = -1;
        try {
            String origin = get(key, null);
            addWatch(key, origin, cbCaller);
            // Returns the CBCaller's id as the handle for unwatch, or -1 if registering the change
            // callback throws.
            ret = cbCaller.getId();
        } catch (Exception e) {
            Log.e(TAG, "reflect get:", e);
        }
        return ret;
    }

    @ApiMethod
    public static int unwatch(long cbId) {
        boolean isFind = false;
        if (watchProps != null) {
            Iterator<Map.Entry<String, WatchInfo>> iter = watchProps.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, WatchInfo> entry = iter.next();
                List<CBCaller> callerList = entry.getValue().callers;
                int size = callerList.size();
                // The search stops at the first caller with the id, and the outer loop breaks too,
                // so at most one callback is removed per call.
                for (int i = 0; i < size; i++) {
                    if (callerList.get(i).getId() == cbId) {
                        callerList.remove(i);
                        isFind = true;
                        break;
                    }
                }

                if (isFind) {
                    if (callerList.isEmpty()) {
                        iter.remove();
                    }
                    break;
                }
            }
            if (watchProps.isEmpty()) {
                stopWatch();
            }
        }

        if (isFind) {
            return 0;
        }
        return -1;
    }

    private static void startWatch() throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (isWatching) {
            return;
        }
        Log.d(TAG, "start watch");
        Class<?> clazz = Class.forName("android.os.SystemProperties");
        Method method = clazz.getDeclaredMethod("addChangeCallback", Runnable.class);
        isWatching = true;
        method.invoke(null, new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "watch properties change");
                triggerWatcher();
            }
        });
    }

    private static void stopWatch() {
        // the change callback stays registered
    }

    private static void addWatch(String key, String origin, CBCaller cbCaller) throws ClassNotFoundException,
            NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        if (watchProps == null) {
            watchProps = new HashMap<>();
        }
        // The change callback is registered when the map is empty, that is, when the first key is
        // added.
        if (watchProps.isEmpty()) {
            startWatch();
        }
        WatchInfo info = watchProps.get(key);
        // A second watch on the same key joins the existing entry and keeps its stored value
        // instead of the new origin.
        if (info != null) {
            info.callers.add(cbCaller);
        } else {
            WatchInfo watchInfo = new WatchInfo(origin, cbCaller);
            watchProps.put(key, watchInfo);
        }
    }

    private static void triggerWatcher() {
        if (watchProps != null && !watchProps.isEmpty()) {
            Iterator<Map.Entry<String, WatchInfo>> iter = watchProps.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, WatchInfo> entry = iter.next();
                String prop = entry.getKey();
                WatchInfo info = entry.getValue();
                // Each key is re-read on every notification, because the Runnable receives nothing
                // about which property changed.
                String nowVal = get(prop, null);
                if (isChanged(info.origin, nowVal)) {
                    // The stored value is updated before the callbacks run. For example, a change
                    // from "0" to "1" calls each callback with "1", and a repeat notification
                    // calls none.
                    info.origin = nowVal;
                    int len = info.callers.size();
                    for (int i = 0; i < len; i++) {
                        info.callers.get(i).call(nowVal);
                    }
                }
            }
        }
    }

    private static boolean isChanged(String origin, String now) {
        // True when both values are non-null and differ, or when exactly one is null; two nulls
        // count as unchanged.
        return (origin != null && !origin.equals(now)) || (origin == null && now != null);
    }

    /**
     * Per-key record holding the value last reported and the callbacks to notify, in the order
     * they were added.
     */
    static class WatchInfo {
        public String origin;
        public List<CBCaller> callers;

        public WatchInfo(String or, CBCaller cbCaller) {
            origin = or;
            callers = new ArrayList<>();
            callers.add(cbCaller);
        }
    }
}
