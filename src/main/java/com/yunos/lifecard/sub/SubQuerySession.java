package com.yunos.lifecard.sub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The cards shown in one query session, per slot, so that a next query skips them and polling
 * can go round them again.
 */
public class SubQuerySession {

    /** The data ids shown, per slot id ("" for none), in the order shown. */
    private final Map<String, List<String>> shown = new HashMap<String, List<String>>();

    /** The data id last handed back by polling, per slot. */
    private final Map<String, String> polled = new HashMap<String, String>();

    private static String key(String slotId) {
        return slotId == null ? "" : slotId;
    }

    public void addToSession(List<SubData> datas) {
        if (datas == null) {
            return;
        }
        for (SubData data : datas) {
            if (data != null && data.data_id != null) {
                List<String> list = shown.get(key(data.slot_id));
                if (list == null) {
                    list = new ArrayList<String>();
                    shown.put(key(data.slot_id), list);
                }
                if (!list.contains(data.data_id)) {
                    list.add(data.data_id);
                }
            }
        }
    }

    /**
     * The ids shown in the slot; every id shown when the slot id is null.
     */
    public List<String> getNotIn(String slotId) {
        if (slotId != null) {
            return shown.get(slotId);
        }
        List<String> all = new ArrayList<String>();
        for (List<String> list : shown.values()) {
            all.addAll(list);
        }
        return all;
    }

    /**
     * The id after the one polled last in the slot of the argument, going round; null when the
     * slot has shown nothing.
     */
    public String pollingNext(SubQueryArg arg) {
        String slot = key(arg.slotId);
        List<String> list = shown.get(slot);
        if (list == null || list.isEmpty()) {
            return null;
        }
        String last = polled.containsKey(slot) ? polled.get(slot) : arg.dataId;
        int next = (list.indexOf(last) + 1) % list.size();
        String id = list.get(next);
        polled.put(slot, id);
        return id;
    }

    /**
     * Removes the argument's data id from every slot; true when it was there.
     */
    public boolean delete(SubQueryArg arg) {
        boolean removed = false;
        if (arg.dataId == null) {
            return false;
        }
        for (Iterator<List<String>> it = shown.values().iterator(); it.hasNext();) {
            List<String> list = it.next();
            removed |= list.remove(arg.dataId);
        }
        return removed;
    }
}
