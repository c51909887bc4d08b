package com.amap.api.maps;

/**
 * Stand-in for the AMap map controller: it keeps the settings that the app gives it (map type,
 * location type, traffic layer, last camera move) and tells its listener when the map is loaded.
 */
public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final UiSettings mUiSettings = new UiSettings();
    private OnMapLoadedListener mLoadedListener;
    private int mMapType;
    private int mMyLocationType;
    private boolean mTrafficEnabled;
    private CameraUpdate mCamera;

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public void setMyLocationType(int type) {
        mMyLocationType = type;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mLoadedListener = listener;
    }

    void loaded() {
        if (mLoadedListener != null) {
            mLoadedListener.onMapLoaded();
        }
    }
}
