/*
 * Keeps, for each module name, a listen method found by reflection and the set of event names it
 * accepts, and says which method to call for a given module and event. addListen first checks by
 * reflection that the method takes two Strings and returns an IntentFilter, and only then stores
 * it. getListenMethod later looks up that entry and returns the method only when the event is in
 * its set. A later valid addListen for the same module replaces the earlier entry. The map is a
 * plain HashMap, and getModuleListen hands out the live map rather than a copy.
 */
package com.yunos.lifecard.rule;

import android.content.IntentFilter;

import com.yunos.lifecard.utils.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the listen method and supported events of each module.
 */
public class ListenManager {
    private static final String TAG = ListenManager.class.getSimpleName();

    // module name -> listen info
    private Map<String, ListenInfo> module2listen = null;

    public ListenManager() {
        module2listen = new HashMap<String, ListenInfo>();
    }

    /**
     * Returns null when either name is empty, when the module has no entry, or when the event is
     * not in its set; the last two cases are logged. The event name is trimmed before the lookup,
     * while stored names went through Util.normalize in ListenInfo, so a lookup succeeds only when
     * the trimmed form equals a normalized stored name.
     */
    public Method getListenMethod(String moduleName, String eventName) {
        if (!Util.isEmpty(moduleName) && !Util.isEmpty(eventName)) {
            ListenInfo info = module2listen.get(moduleName);

            if (info != null) {
                if (info.events.contains(eventName.trim())) {
                    return info.method;
                } else {
                    Log.e(TAG, "event not supported listen, event:" + eventName + ", only:" + Util.join(info.events));
                }
            } else {
                Log.e(TAG, "module not exist in listen, module:" + moduleName);
            }
        }

        return null;
    }

    /**
     * Returns the internal map itself, so callers see later additions, and any change they make
     * alters this manager's state.
     */
    public Map<String, ListenInfo> getModuleListen() {
        return module2listen;
    }

    /**
     * Registers the listen method of a module.
     * 
     * @param moduleName the module name
     * @param eventName the events the module can listen to
     * @param method the listen method, taking two Strings and returning an IntentFilter
     */
    public void addListen(String moduleName, String[] eventName, Method method) {
        // An invalid method is logged and dropped, leaving any earlier entry for the module in
        // place; a valid one overwrites that entry through put.
        if (isValidListenMethod(method)) {
            Log.d(TAG, "add listen, moduleName:" + moduleName + ",eventName:" + Util.join(eventName) + ", method:"
                    + method);

            module2listen.put(moduleName, new ListenInfo(eventName, method));
        } else {
            Log.e(TAG, "addListen, invalid listen method:" + method);
        }
    }

    /**
     * Accepts only methods whose two parameter types are exactly String (equals on Class, so no
     * subtypes) and whose return type is exactly IntentFilter. Each rejected case logs and leaves
     * isValid false.
     */
    private boolean isValidListenMethod(Method method) {
        boolean isValid = false;
        Class<?> params[] = method.getParameterTypes();
        if (params != null) {
            int len = params.length;
            if (len == 2) {
                if (params[0].equals(String.class) && params[1].equals(String.class)) {
                    if (method.getReturnType().equals(IntentFilter.class)) {
                        isValid = true;
                    } else {
                        Log.e(TAG, "listen method return type should be IntentFilter, method:" + method);
                    }
                } else {
                    Log.e(TAG,
                            "invalid listen method type:" + method
                                    + ", should be[method(String, String, String, RuleReceiver)]");
                }
            } else {
                Log.e(TAG, "listen method:" + method + ", params is len:" + len + ", not 4");
            }
        } else {
            Log.e(TAG, "listen method:" + method + ", params is null");
        }

        return isValid;
    }

    /**
     * Pairs one module's listen method with the normalized event names it accepts.
     */
    public class ListenInfo {
        public Set<String> events = new HashSet<String>();
        public Method method;

        public ListenInfo(String[] eventName, Method method) {
            // Empty entries are logged and skipped, and duplicate names collapse in the set.
            for (String e : eventName) {
                if (!Util.isEmpty(e)) {
                    events.add(Util.normalize(e));
                } else {
                    Log.e(TAG, "event is null in listen method:" + method);
                }
            }
            this.method = method;
        }
    }
}
