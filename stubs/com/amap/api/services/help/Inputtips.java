package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap input-tips service: it hands the typed words (within the city) to the
 * platform Geocoder on a worker thread and reports the names of the places found, code 0, on the
 * main thread; code 1 when the lookup fails. Without a Geocoder it throws AMapException.
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int code);
    }

    private static final int MAX_TIPS = 10;

    private final Context mContext;
    private final InputtipsListener mListener;

    public Inputtips(Context context, InputtipsListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void requestInputtips(final String keyword, final String city) throws AMapException {
        if (keyword == null || keyword.length() == 0) {
            throw new AMapException("empty keyword");
        }
        if (!Geocoder.isPresent()) {
            throw new AMapException("no geocoder");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Tip> tips = new ArrayList<Tip>();
                int code = 0;
                try {
                    String query = city == null || city.length() == 0 ? keyword : keyword + " " + city;
                    List<Address> found = new Geocoder(mContext).getFromLocationName(query, MAX_TIPS);
                    if (found != null) {
                        for (Address a : found) {
                            // Each tip built here holds only a place name, taken from the feature
                            // name or else the first address line, while an AMap tip also carries
                            // the place's district and location.
                            String name = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
                            if (name != null) {
                                tips.add(new Tip(name));
                            }
                        }
                    }
                } catch (Exception e) {
                    code = 1;
                }
                final List<Tip> result = tips;
                final int resultCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetInputtips(result, resultCode);
                        }
                    }
                });
            }
        }, "inputtips").start();
    }
}
