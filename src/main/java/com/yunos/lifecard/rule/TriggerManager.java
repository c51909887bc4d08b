/*
 * Keeps lists of Java trigger methods per event name and calls them when an event arrives.
 * addTrigger accepts only methods whose parameters are exactly (Context, Event) and appends them,
 * so a method added twice runs twice. trigger looks up the trimmed event name and invokes each
 * method in the order it was added.
 */
package com.yunos.lifecard.rule;

import android.content.Context;

import com.yunos.lifecard.utils.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Java triggers (static methods marked with EventTrigger, taking (Context, Event)) by event
 * name; trigger runs those of an event before its rules.
 */
public class TriggerManager {
    private static final String TAG = TriggerManager.class.getSimpleName();
    private final Map<String, List<Method>> triggers = new HashMap<String, List<Method>>();

    public void addTrigger(String event, Method method) {
        Class<?>[] params = method.getParameterTypes();
        // The types must match exactly, so a method declaring a subclass of Context as its first
        // parameter is rejected.
        if (params.length != 2 || !params[0].equals(Context.class) || !params[1].equals(Event.class)) {
            Log.e(TAG, "invalid trigger method, should be method(Context, Event):" + method);
            return;
        }
        // The key is stored as given, while trigger looks names up trimmed, so callers must pass
        // an already trimmed name.
        List<Method> list = triggers.get(event);
        if (list == null) {
            list = new ArrayList<Method>();
            triggers.put(event, list);
        }
        list.add(method);
        Log.d(TAG, "add trigger, event:" + event + ", method:" + method);
    }

    public void trigger(Context context, Event event) {
        if (event == null || event.eventName == null) {
            return;
        }
        List<Method> list = triggers.get(Util.normalize(event.eventName));
        if (list == null) {
            return;
        }
        for (Method method : list) {
            try {
                // A null receiver works only for static methods; an instance method, or any
                // exception a trigger throws, is logged and the loop goes on with the next method.
                method.invoke(null, context, event);
            } catch (Exception e) {
                Log.e(TAG, "trigger exception, method:" + method, e);
            }
        }
    }
}
