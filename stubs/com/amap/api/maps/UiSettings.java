package com.amap.api.maps;

/** Stand-in for the AMap gesture settings: it keeps the gestures switch. */
public class UiSettings {

    private boolean mAllGesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        mAllGesturesEnabled = enabled;
    }
}
