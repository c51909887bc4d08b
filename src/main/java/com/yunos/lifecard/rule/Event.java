/*
 * Carries one input to the rule engine together with its per-rule results, and lets threads block
 * until rules finish with it. Each wait key ("event_self", "all_dealed" or a rule id) maps to a
 * Boolean that serves as both a flag and a monitor. getWaitObj plants a fresh false object,
 * waitDealed blocks on it, and notifyDealed swaps in TRUE and wakes the planted object. When a
 * callback is set, notifications, signals and rule lists go through that callback instead of being
 * handled locally. Only ID, name, data, time and results travel through a Parcel.
 */
package com.yunos.lifecard.rule;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 描述引擎的一个入参: 输入 和 输出结果
 */
public class Event implements Parcelable {
    private static final String TAG = "RuleEvent";
    /**
     * The creation time in milliseconds; it is also the key for this event in EventPool and
     * ListenerPool.
     */
    public long ID;
    public String eventName;
    public Object eventData;
    public long eventTime;
    public Map<String, EventResult> resultData = null;
    /**
     * Each value is either Boolean.TRUE, meaning done, or a distinct false Boolean made by
     * getWaitObj that waiters lock on. Object identity matters here, not just the value.
     */
    private Map<String, Boolean> waitObj = null;
    /**
     * Rule names set by setRuleInfo; isAllDealed needs every one of them to be marked TRUE.
     */
    private List<String> ruleInfo = null;
    private ILifeCardRuleServiceCallback callback = null;

    public EventResult getResultData(String key) {
        EventResult result = null;

        if (resultData != null) {
            result = resultData.get(key);
        }

        return result;
    }

    public List<EventResult> getResultData() {
        List<EventResult> rData = null;
        if (resultData != null) {
            // Returns a new list of the values, or null when no result was ever put.
            rData = new ArrayList<EventResult>();
            rData.addAll(resultData.values());
        }

        return rData;
    }

    public Event(Parcel in) {
        readFromParcel(in);
        // waitObj is not parcelled, so a received copy starts with no waiters.
        waitObj = new HashMap<String, Boolean>();
    }

    public Event(String eventName, Object data, long eventTime) {
        this.eventName = eventName;
        this.eventData = data;
        this.eventTime = eventTime;
        ID = System.currentTimeMillis();
        waitObj = new HashMap<String, Boolean>();
    }

    public Event(String eventName) {
        this(eventName, null);
    }

    public Event(String eventName, Object data) {
        this(eventName, data, System.currentTimeMillis());
    }

    public static final Parcelable.Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ID);
        dest.writeString(eventName);
        dest.writeValue(eventData);
        dest.writeLong(eventTime);
        // Written last, as a count followed by pairs of key and JSON string.
        writeResultData(dest);
    }

    public void readFromParcel(Parcel reply) {
        ID = reply.readLong();
        eventName = reply.readString();
        eventData = reply.readValue(null);
        eventTime = reply.readLong();
        readResultData(reply);
    }

    private void writeResultData(Parcel dest) {
        if (resultData != null) {
            int size = resultData.size();
            dest.writeInt(size);
            Iterator<Map.Entry<String, EventResult>> iter = resultData.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, EventResult> entry = iter.next();
                dest.writeString(entry.getKey());
                dest.writeString(EventResult.to(entry.getValue()));
            }
        } else {
            dest.writeInt(0);
        }
    }

    private void readResultData(Parcel reply) {
        int size = reply.readInt();
        // A count of 0 leaves resultData null, so an empty map sent across comes back as null, not
        // as an empty map.
        if (size > 0) {
            resultData = new HashMap<String, EventResult>();
            for (int i = 0; i < size; i++) {
                // The key is read before the value, matching the write order.
                resultData.put(reply.readString(), EventResult.from(reply.readString()));
            }
        } else {
            resultData = null;
        }
    }

    public static String toSimpleString(Event e) {
        String str = null;
        if (e != null) {
            str = String.format(Locale.getDefault(), "ID:%s, eventName:%s, eventData:%s, eventTime:%d",
                    e.ID, e.eventName, e.eventData, e.eventTime);

            str += ", resultData:" + e.resultData;
        }

        return str;
    }

    @SuppressLint("UseValueOf")
    private Boolean getWaitObj(String key) {
        Boolean wait = null;

        synchronized (waitObj) {
            wait = waitObj.get(key);
            if (wait == null) {
                // new Boolean gives an object distinct from Boolean.FALSE, so each key owns a
                // monitor that no other code shares.
                wait = new Boolean(false);
                waitObj.put(key, wait);
            }
        }

        return wait;
    }

    @SuppressLint("UseValueOf")
    private Boolean checkWaitObj(String key) {
        Boolean obj = null;

        synchronized (waitObj) {
            obj = waitObj.get(key);
            // Returns only a pending placeholder for notifying; otherwise it returns null. Either
            // way the key ends as TRUE, so later waiters return at once.
            if (obj == null || obj) {
                // 无人等待或已经 notify 过: 标记为 true, 不需要 notify
                waitObj.put(key, Boolean.TRUE);
                obj = null;
            } else {
                waitObj.put(key, Boolean.TRUE);
            }
        }

        return obj;
    }

    private boolean isWaiting(Object obj) {
        synchronized (waitObj) {
            for (Boolean v : waitObj.values()) {
                // Compared by identity: once checkWaitObj has replaced the placeholder with TRUE,
                // the object is no longer found.
                if (v == obj) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void waitDealed(Event e, long timeout) {
        waitDealed(e, null, timeout);
    }

    public static void waitDealed(Event e, String ruleName, long timeout) {
        Log.d(TAG, "wait dealed, ruleId:" + ruleName);
        if (e != null) {
            Boolean obj = null;
            if (ruleName != null) {
                obj = e.getWaitObj(ruleName);
            } else {
                obj = e.getWaitObj("event_self");
            }
            // TRUE means this key was already notified, so the caller returns without waiting.
            if (!obj) {
                doWait(obj, e, timeout);
            }

        }
    }

    private static void doWait(Object obj, Event e, long timeout) {
        try {
            Log.d(TAG, "begin to wait event dealed, event:" + e);
            long t0 = System.currentTimeMillis();
            synchronized (obj) {
                // The check runs under obj's monitor, and the notifier takes that same monitor
                // only after marking the key TRUE. A notify therefore cannot fall between this
                // check and the wait.
                if (!e.isWaiting(obj)) {
                    Log.d(TAG, "event already dealed, event:" + e);
                } else if (timeout > 0) {
                    obj.wait(timeout);
                } else {
                    obj.wait();
                }
            }
            long time = System.currentTimeMillis();
            Log.d(TAG, "wait query event by time:" + (time - t0) + ", event:" + e);
        } catch (Exception exp) {
            Log.e(TAG, "wait query event exception", exp);
        }
    }

    public static void waitAllDealed(Event e, long timeout) {
        if (e != null) {
            Boolean obj = e.getWaitObj("all_dealed");
            if (!obj) {
                doWait(obj, e, timeout);
            }
        }
    }

    private static void doNotify(Event event, Boolean obj) {
        if (obj != null) {
            synchronized (obj) {
                Log.d(TAG, "to do notify dealed, by object, event:" + event);
                obj.notifyAll();
            }
        } else {
            Log.e(TAG, "wait obj is null, no notify");
        }
    }

    public static void notifyDealed(String ruleId, Event e, EventPool p) {
        Log.d(TAG, "notify dealed, ruleId:" + ruleId);
        if (e != null) {
            Log.d(TAG, "event callback:" + e.callback);
            if (e.callback == null) {
                // On the local path, the per-rule waiter wakes first. Then "event_self" waiters
                // wake on whichever rule finishes first.
                if (ruleId != null) {
                    Boolean obj = e.checkWaitObj(ruleId);
                    doNotify(e, obj);
                }

                Boolean bObj = e.checkWaitObj("event_self");
                doNotify(e, bObj);

                // 只有本地调用, 才能判断 all dealed 逻辑
                if (e.isAllDealed()) {
                    Log.d(TAG, "is all dealed return true");
                    e.notifyAllDealed();
                    ListenerPool.removeListener(e.ID);
                    EventPool.removeEvent(p, e.ID);
                }
            } else {
                try {
                    Log.d(TAG, "notify dealed remote callback, event:" + toSimpleString(e));
                    // Remote events skip all local flags; the callback receives the rule id and
                    // the event itself.
                    e.callback.dealedEvent(ruleId, e);
                } catch (RemoteException ex) {
                    Log.e(TAG, "callback dealed event exception", ex);
                }
            }
        } else {
            Log.e(TAG, "notifyDealed but event is null, ruleId:" + ruleId);
        }
    }

    private void notifyAllDealed() {
        // Marks "all_dealed" TRUE even when nobody waits, so a later waitAllDealed returns at
        // once.
        Boolean allObj = checkWaitObj("all_dealed");
        if (allObj != null) {
            synchronized (allObj) {
                allObj.notifyAll();
            }
        }
    }

    public boolean isAllDealed() {
        boolean result = true;
        if (ruleInfo != null) {
            for (String ruleName : ruleInfo) {
                Boolean obj = waitObj.get(ruleName);
                // A rule that was never notified has either no entry or a false placeholder; both
                // count as pending.
                if (obj == null || !obj) {
                    return false;
                }
            }
        }

        return result;
    }

    public static void dumpResult(Event rCopy, Event e) {
        if (rCopy != null && e != null) {
            // Both events then share the same map object, so later puts on either one show in
            // both.
            e.resultData = rCopy.resultData;
        }
    }

    public void setCallback(ILifeCardRuleServiceCallback cb) {
        callback = cb;
    }

    public static void sendSignal(Event event, String signal, String data) {
        Log.d(TAG, "send signal:" + signal + ", data:" + data);
        if (event != null) {
            if (event.callback == null) {
                // A local event reaches its listener through ListenerPool by ID.
                ListenerPool.triggerListener(event.ID, signal, data);
            } else {
                try {
                    event.callback.signalEvent(event.ID, signal, data);
                } catch (RemoteException e) {
                    Log.e(TAG, "callback signal event exception", e);
                }
            }
        } else {
            Log.e(TAG, "sendSignal, but event is null, signal:" + signal);
        }
    }

    public void putResultData(String ruleId, EventResult result) {
        if (resultData == null) {
            resultData = new HashMap<String, EventResult>();
        }

        // A second result for the same rule id replaces the first.
        resultData.put(ruleId, result);
    }

    public void setRuleInfo(List<String> info) {
        Log.d(TAG, "set rule info:" + Util.join(info));
        if (callback == null) {
            // Only the local side stores the list. A remote event forwards it and leaves ruleInfo
            // null here.
            this.ruleInfo = info;
        } else {
            try {
                callback.setRuleInfo(ID, info);
            } catch (RemoteException e) {
                Log.e(TAG, "callback set rule info exception", e);
            }
        }
    }

    public List<String> getRuleInfo() {
        return ruleInfo;
    }
}
