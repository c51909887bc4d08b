/*
 * Process-wide singleton that creates the home, app and status sys objects and fans lifecycle
 * calls out to them. init is guarded by mInit, so repeated calls create nothing new; release
 * undoes it and clears the singleton. onResume initialises and enters on first use, while onExit
 * and onPause reach the home sys only.
 */
package com.yunos.lifecard.sys.base;

import android.content.Context;

import com.yunos.lifecard.sys.appSys.AppSys;
import com.yunos.lifecard.sys.homeSys.HomeSys;
import com.yunos.lifecard.sys.statusSys.StatusSys;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.process.DataEngine;

public class SysMgr {
    private static final String TAG = SysMgr.class.getSimpleName();

    /**
     * Volatile for the double-checked locking in getInstance; release sets it back to null so the
     * next getInstance builds a fresh manager.
     */
    private static volatile SysMgr instance;

    protected SysMgr() {
    }

    public static SysMgr getInstance() {
        if (instance == null) {
            synchronized (SysMgr.class) {
                if (instance == null) {
                    instance = new SysMgr();
                }
            }
        }
        return instance;
    }

    private BaseSys mHomeSys;
    private BaseSys mStatusSys;
    private BaseSys mAppSys;
    private DataEngine mEngine;
    private boolean mInit = false;

    public BaseSys getHomeSys() {
        return mHomeSys;
    }

    public BaseSys getStatusSys() {
        return mStatusSys;
    }

    public BaseSys getAppSys() {
        return mAppSys;
    }

    public void init(Context context) {
        if (!mInit) {
            Log.d("SysMgr", "init is called");
            mHomeSys = new HomeSys(context);
            mAppSys = new AppSys(context);
            mStatusSys = new StatusSys(context);
            mEngine = DataEngine.instance();
            // Home and status run init here, registering their message handlers; the app sys is
            // created without its init call.
            mHomeSys.init();
            mStatusSys.init();
            mInit = true;
        }
    }

    public void release() {
        if (mInit) {
            mInit = false;
            mHomeSys.release();
            mAppSys.release();
            mStatusSys.release();
            // After this getInstance returns a new SysMgr, so a caller still holding the old one
            // sees mInit false.
            instance = null;
        }
    }

    public void onEnter() {
        if (!mInit) {
            Log.d(TAG, "onEnter : not init");
        } else {
            if (mHomeSys != null) {
                mHomeSys.onEnter();
            }
            if (mAppSys != null) {
                mAppSys.onEnter();
            }
            if (mStatusSys != null) {
                mStatusSys.onEnter();
            }
        }
    }

    public void onResume(Context context) {
        if (!mInit) {
            // Example: the first onResume on a fresh manager runs init, then onEnter on all three
            // sys, then each onResume; later calls go straight to the onResume calls.
            init(context);
            onEnter();
        }
        if (mHomeSys != null) {
            mHomeSys.onResume();
        }
        if (mAppSys != null) {
            mAppSys.onResume();
        }
        if (mStatusSys != null) {
            mStatusSys.onResume();
        }
    }

    public void onExit() {
        if (mHomeSys != null) {
            mHomeSys.onExit();
        }
    }

    public void onPause() {
        if (mHomeSys != null) {
            mHomeSys.onPause();
        }
    }

    public DataEngine getEngine() {
        return mEngine;
    }

    public boolean isInit() {
        return mInit;
    }

}
