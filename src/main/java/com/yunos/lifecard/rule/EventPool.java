/*
 * Holds events by ID in a LongSparseArray and locks on the array for each access. The static
 * helpers accept a null pool and return null for it.
 */
package com.yunos.lifecard.rule;

import android.util.LongSparseArray;

public class EventPool {
    private LongSparseArray<Event> mEventPool = null;

    public EventPool() {
        mEventPool = new LongSparseArray<Event>();
    }

    public long addEvent(Event event) {
        // A null event adds nothing and returns -1. An event whose ID is already present replaces
        // the stored one.
        long key = -1;
        if (event != null) {
            key = event.ID;
            synchronized (mEventPool) {
                mEventPool.put(key, event);
            }
        }

        return key;
    }

    public Event getEvent(long eventId) {
        synchronized (mEventPool) {
            return mEventPool.get(eventId);
        }
    }

    public Event removeEvent(long eventId) {
        synchronized (mEventPool) {
            // Returns null when the ID is absent.
            Event e = mEventPool.get(eventId);
            mEventPool.remove(eventId);

            return e;
        }
    }

    public static Event getEvent(EventPool p, long eventId) {
        return p != null ? p.getEvent(eventId) : null;
    }

    public static Event removeEvent(EventPool p, long eventId) {
        return p != null ? p.removeEvent(eventId) : null;
    }
}
