package com.yunos.alimobilesearch.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Locates the phone while the search screen is up, for the "loc" of the search urls: through the
 * YunOS location service where the device has one, else through the platform provider. Follows
 * the activity's create / resume / pause / destroy.
 */
public class MSearchLocationHelper {
    private static final String YUNOS_LOCATION_SERVICE = "com.yunos.lbs.location.IYunLocationService";

    private final Activity mActivity;
    private MSearchLocation mLocation;
    private boolean mResumed;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSearchLocation.MSG_LOCATE_RESULT || mLocation == null) {
                return;
            }
            if (msg.arg1 == 3) {
                // connected: take the last fix at once, then ask for a fresh one while shown
                mLocation.getAndSaveLastLocationRemote();
                if (mResumed) {
                    mLocation.resumeLocateOperation();
                }
            } else {
                // one answer (a fix, a timeout or a failure) is enough for this visit
                mLocation.pauseLocateOperation();
            }
        }
    };

    public MSearchLocationHelper(Activity activity) {
        mActivity = activity;
    }

    public void locateCreate() {
        boolean yunos = mActivity.getPackageManager()
                .resolveService(new Intent(YUNOS_LOCATION_SERVICE), 0) != null;
        mLocation = MSearchLocationObjectFactory.getLocateObject(mActivity.getApplicationContext(), mHandler,
                yunos ? 1 : 0);
        mLocation.initialLocationClient();
    }

    public void locateResume() {
        mResumed = true;
        if (mLocation != null && mLocation.isConnected()) {
            mLocation.resumeLocateOperation();
        }
    }

    public void locatePause() {
        mResumed = false;
        if (mLocation != null) {
            mLocation.pauseLocateOperation();
        }
    }

    public void locateDestroy() {
        if (mLocation != null) {
            mLocation.removeLocationClient();
            mLocation = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }
}
