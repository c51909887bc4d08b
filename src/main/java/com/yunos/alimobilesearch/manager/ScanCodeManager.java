/*
 * One shared instance is created lazily under a class lock. Reads return an empty string for an
 * index at or past the end, and getScanDataIndex gives the last position, or 0 when nothing is
 * stored.
 */
package com.yunos.alimobilesearch.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the most recent scan results as JSON strings, at most ten of them.
 */
public final class ScanCodeManager {

    private static ScanCodeManager sInstance;

    private List<String> mScanJsonList;

    private ScanCodeManager() {
        mScanJsonList = new CopyOnWriteArrayList<String>();
    }

    public static synchronized ScanCodeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScanCodeManager();
        }
        return sInstance;
    }

    public void addScanJson(String json) {
        mScanJsonList.add(json);
        // Oldest first: adding an eleventh entry drops the one at position 0, leaving ten.
        if (!mScanJsonList.isEmpty() && mScanJsonList.size() > 10) {
            mScanJsonList.remove(0);
        }
    }

    public String getScanJsonByIndex(int index) {
        String json = "";
        if (null != mScanJsonList && mScanJsonList.size() > index) {
            json = mScanJsonList.get(index);
        }
        return json;
    }

    public int getScanDataIndex() {
        int index = 0;
        if (mScanJsonList.size() > 0) {
            index = mScanJsonList.size() - 1;
        }
        return index;
    }
}
