/*
 * Keeps a process-wide singleton that holds in-process OnEventListener registrations and delivers
 * messages to them. send calls every registered listener synchronously on the caller's thread,
 * iterating over a copy so a listener may register or unregister during dispatch. Messages whose
 * what is REGISTER or UN_REGISTER are rejected, because EventService reserves those codes for
 * client bookkeeping. EventClient also reads this list: it forwards service messages to the same
 * listeners and checks whether the list is empty after connecting.
 */
package com.yunos.lifecard.utils.event;

import android.content.Context;
import android.os.Message;

import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件中心，负责注册，解注册，发消息<br/>
 *
 */
public final class EventCenter {

    public static String TAG = EventCenter.class.getSimpleName();
    /**
     * msg.what注册事件
     */
    public static final int REGISTER = 0;
    /**
     * msg.what解注册事件
     */
    public static final int UN_REGISTER = 1;
    /**
     * msg.what 发送消息事件
     */
    public static final int ACTION_MSG = 2;

    /**
     * 本进程内的事件监听
     */
    List<OnEventListener> listenerList = new ArrayList<OnEventListener>();

    EventClient listenClient;
    EventClient sendClient;

    private EventCenter(Context context) {
        listenClient = new EventClient(context, this);
        sendClient = new EventClient(context, this);
    }

    private static EventCenter mInstance;

    /**
     * 获取实例<br/>
     */
    public static EventCenter instance(Context context) {
        if (mInstance == null) {
            // Uses the application context so the long-lived singleton keeps no reference to the
            // caller's Activity or Service.
            mInstance = new EventCenter(context.getApplicationContext());
        }
        return mInstance;

    }

    /**
     * 注册监听<br/>
     */
    public void register(OnEventListener onEventListener) {
        Log.d(TAG, "register listener");
        // Duplicates are not filtered: a listener added twice is notified twice and needs two
        // unregister calls, since remove drops only the first match.
        listenerList.add(onEventListener);
        Log.d(TAG, "listener size:" + listenerList.size());
    }

    /**
     * 解注册<br/>
     */
    public void unregister(OnEventListener onEventListener) {
        Log.d(TAG, "un register listener");
        Log.d(TAG, "listener size:" + listenerList.size());
        listenerList.remove(onEventListener);
        Log.d(TAG, "listener size:" + listenerList.size());
    }

    /**
     * 发消息，监听者会监听到事件<br/>
     * 
     * @param message
     */
    public void send(Message message) {
        if (message.what != REGISTER && message.what != UN_REGISTER) {
            for (OnEventListener listener : new ArrayList<OnEventListener>(listenerList)) {
                listener.onEvent(message);
            }
        } else {
            Log.e(TAG, "message.what can not == 0, 1");
        }
    }

    public List<OnEventListener> getListenerList() {
        return listenerList;
    }

}
