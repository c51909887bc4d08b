package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK: a fix with its error code (0 = success) and the place
 * names, which stay empty here because the stand-in does no reverse geocoding.
 */
public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** No fix could be had (no provider, no permission or no last known location). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int mErrorCode = LOCATION_SUCCESS;
    private String mProvince = "";
    private String mCity = "";
    private String mDistrict = "";
    private String mAdCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAdCode() {
        return mAdCode;
    }
}
