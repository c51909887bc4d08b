/*
 * Routes string-keyed events to registered handlers through a process-wide instance that
 * getInstance creates lazily with double-checked locking. Handlers are kept in a map from event id
 * to a list. Registering a handler that is already listed moves it to the end instead of adding it
 * twice. Dispatch calls each handler for that id synchronously, on the caller's thread and in
 * registration order, over a copy of the list.
 */
package com.yunos.lifecard.sys.event;

import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventDispatcher {

    private static final String TAG = EventDispatcher.class.getSimpleName();
    /**
     * volatile so that the unsynchronized first read in getInstance sees a fully constructed
     * dispatcher.
     */
    private static volatile EventDispatcher instance = null;
    private HashMap<String, List<EventHandler>> mHandlers = null;

    public static EventDispatcher getInstance() {
        /* 单例 */
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    public void release() {
        // Only drops the shared reference. The next getInstance call builds a new dispatcher with
        // an empty map, so handlers registered on the old one stop receiving events.
        instance = null;
    }

    public EventDispatcher() {
        mHandlers = new HashMap<String, List<EventHandler>>();
    }

    public void registerEventHandler(String msgId, EventHandler handler) {
        Log.d(TAG, "registerEventHandler msgId :" + msgId + " handler: " + handler);
        if (null != mHandlers) {
            if (!mHandlers.containsKey(msgId)) {
                List<EventHandler> eventHandlers = new ArrayList<EventHandler>();
                if (null != eventHandlers) {
                    eventHandlers.add(handler);
                    mHandlers.put(msgId, eventHandlers);
                    Log.d(TAG, "registerEventHandler ok");
                }
            } else {
                List<EventHandler> eventHandlers = mHandlers.get(msgId);
                if (null != eventHandlers) {
                    // Removing before adding keeps each handler at most once per id and puts a
                    // re-registered handler last in call order.
                    eventHandlers.remove(handler);
                    eventHandlers.add(handler);
                }
                Log.d(TAG, "registerEventHandler mHandlers has containsKey");
            }
        } else {
            Log.d(TAG, "registerEventHandler mHandlers == null");
        }
    }

    public void unRegisterEventHandler(String msgId, EventHandler handler) {
        Log.d(TAG, "unRegisterEventHandler msgId : " + msgId + " handler " + handler);
        if (null != mHandlers) {
            List<EventHandler> eventHandlers = mHandlers.get(msgId);
            if (null != eventHandlers) {
                eventHandlers.remove(handler);
            }
        }
    }

    public void dispatchEvent(String msgType, Object data) {
        Log.d(TAG, "dispatchEvent : msgTpye = " + msgType);
        if (mHandlers != null) {
            List<EventHandler> eventHandlers = mHandlers.get(msgType);
            if (null != eventHandlers) {
                Log.d(TAG, "handler.handleEvent :" + eventHandlers);
                // Iterating a copy lets a handler register or unregister during its callback
                // without disturbing this loop; such changes take effect from the next dispatch.
                List<EventHandler> snapshot = new ArrayList<EventHandler>(eventHandlers);
                for (int i = 0; i < snapshot.size(); ++i) {
                    EventHandler handler = snapshot.get(i);
                    if (null != handler) {
                        handler.handleEvent(msgType, data);
                        Log.d(TAG, "handler.handleEvent =" + data);
                    }
                }
            } else {
                Log.d(TAG, "dispatchMsg handler == null");
            }
        }
    }
}
