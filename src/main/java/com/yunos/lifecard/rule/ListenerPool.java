/*
 * Holds process-wide callback listeners grouped by a long trigger id, each with the list of signal
 * names it reacts to. registerListener appends a listener to the list for its id and returns a
 * handle of the form id_hashCode. triggerListener calls every listener in that list whose signals
 * match. unregisterListener parses the handle to remove one listener, and removeListener drops
 * every listener for an id. Every method that touches the shared static array synchronizes on it,
 * so callbacks run while that lock is held.
 */
package com.yunos.lifecard.rule;

import android.util.LongSparseArray;

import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListenerPool {
    
    /**
     * Shared by all callers; the lock on this object guards every read and write in this class.
     */
    private static LongSparseArray<List<ListenerInfo>> listenerPool = new LongSparseArray<List<ListenerInfo>>();

    /**
     * A null signal reaches only listeners registered with a null signal list. Because callbacks
     * run inside the synchronized block, other threads that register or unregister wait until
     * every matching callback has returned.
     */
    public static void triggerListener(long triggerId, String signal, Object value) {
        synchronized (listenerPool) {
            List<ListenerInfo> lis = listenerPool.get(triggerId);
            if (lis != null) {
                for (ListenerInfo l : lis) {
                    if (l.isMatch(signal)) {
                        l.listener.onCallback(value);
                    }
                }
            }
        }
    }

    /**
     * remove all listen.
     * @param triggerID
     */
    public static void removeListener(long triggerID) {
        synchronized (listenerPool) {
            listenerPool.remove(triggerID);
        }
    }
    
    
    /**
     * Returns null and registers nothing when listener is null. Example: trigger 42 and a listener
     * whose hashCode is 1234 give the handle "42_1234"; registering the same listener twice yields
     * the same handle.
     */
    public static String registerListener(long triggerId, List<String> signalList, CallbackListener listener) {
        String ret = null;
        if (listener != null) {
            synchronized (listenerPool) {
                List<ListenerInfo> lis = listenerPool.get(triggerId);
                if (lis != null) {
                    lis.add(new ListenerInfo(signalList, listener));
                } else {
                    lis = new ArrayList<ListenerInfo>();
                    lis.add(new ListenerInfo(signalList, listener));
                    listenerPool.put(triggerId, lis);
                }
                ret = String.valueOf(triggerId) + "_" + String.valueOf(listener.hashCode());
            }
        }
        return ret;
    }
    
    
    /**
     * Splits the handle back into a trigger id and a hash code, removes the first listener in that
     * id's list whose hashCode equals the code, then returns. A handle that does not split into
     * exactly two parts, or whose id has no list, changes nothing.
     */
    public static void unregisterListener(String listenId) {
        if (listenId != null) {
            synchronized (listenerPool) {
                String[] arr = listenId.split("_");
                if (arr.length == 2) {
                    long tid =  Long.valueOf(arr[0]);
                    int code = Integer.valueOf(arr[1]);
                    List<ListenerInfo> lis = listenerPool.get(tid);
                    if (lis != null) {
                        Iterator<ListenerInfo> it = lis.iterator();
                        while (it.hasNext()) {
                            ListenerInfo i = it.next();
                            if (i.listener.hashCode() == code) {
                                // Returning right after the removal ends the loop, so the iterator
                                // is never advanced over the changed list.
                                lis.remove(i);
                                Log.d(Util.getTag(), "ListenerPool unregisterListener succeed");
                                return ;
                            }
                        }
                    }
                }
            }
        }
    }    
    
    
   public static class ListenerInfo {
        public List<String> signalList;
        public CallbackListener listener;
        
        public ListenerInfo(List<String> sl, CallbackListener l) {
            signalList = sl;
            listener = l;
        }
        
        /**
         * When either side is null, they match only if both are null; otherwise the signal must be
         * in the list by equals.
         */
        public boolean isMatch(String signal) {
            if (signalList == null || signal == null) {
                return (signalList == null && signal == null);
            } else {
                return signalList.contains(signal);
            }
        }
    }
}
