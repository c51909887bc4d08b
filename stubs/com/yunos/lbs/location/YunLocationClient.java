/*
 * Stand-in for the YunOS location client library. It binds the device's location service
 * (action com.yunos.lbs.location.IYunLocationService, spoken through the app's own
 * YunLocationService binder classes) when the device has one; on plain Android there is none,
 * so the client stays unconnected, has no last location and accepts no requests.
 */
package com.yunos.lbs.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class YunLocationClient {
    private static final String TAG = "YunLocationClient";
    static final String SERVICE_ACTION = "com.yunos.lbs.location.IYunLocationService";

    /** The single client; also the lock that LocationServiceConnection takes. */
    static YunLocationClient mLocationClient;

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    private final Context mContext;
    private final LocationServiceConnection mServiceConnection;
    private final Map<YunLocationListener, YunLocationListener2> mListeners =
            new HashMap<YunLocationListener, YunLocationListener2>();
    boolean mConnected;
    YunLocationService mService;
    YunLocationService mBackupService;
    ConnectionListener mConnectionListener;
    private boolean mAccessDirectly;

    private YunLocationClient(Context context) {
        // The application context is kept when there is one, so the client does not keep the
        // caller's own context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mServiceConnection = new LocationServiceConnection(this);
    }

    /**
     * Later calls return the first client and ignore their context.
     */
    public static synchronized YunLocationClient getInstance(Context context) {
        if (mLocationClient == null) {
            mLocationClient = new YunLocationClient(context);
        }
        return mLocationClient;
    }

    public void setConnectionListener(ConnectionListener listener) {
        mConnectionListener = listener;
    }

    /** Binds the location service when the device has one; the listener hears when it is bound. */
    public void connect() {
        // Locks the single client, which getInstance created before any instance method could be
        // called.
        synchronized (mLocationClient) {
            if (mConnected) {
                return;
            }
            Intent intent = new Intent(SERVICE_ACTION);
            ResolveInfo info = mContext.getPackageManager().resolveService(intent, 0);
            if (info == null || info.serviceInfo == null) {
                Log.w(TAG, "no location service on this device");
                return;
            }
            intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            // mConnected follows bindService's answer, yet isConnected stays false until mService
            // is set.
            mConnected = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void disconnect() {
        synchronized (mLocationClient) {
            if (!mConnected) {
                return;
            }
            mConnected = false;
            mService = null;
            mBackupService = null;
        }
        mContext.unbindService(mServiceConnection);
    }

    public boolean isConnected() {
        return mConnected && mService != null;
    }

    /** Whether getLastLocation may use the last bound service while it is reconnecting. */
    public void setAccessDirectly(boolean directly) {
        mAccessDirectly = directly;
    }

    /**
     * Falls back to mBackupService only after setAccessDirectly(true); otherwise a null mService
     * means no service.
     */
    private YunLocationService service() {
        YunLocationService service = mService;
        if (service == null && mAccessDirectly) {
            service = mBackupService;
        }
        return service;
    }

    public YunLocation getLastLocation() {
        YunLocationService service = service();
        if (service == null) {
            return null;
        }
        try {
            return service.getLastLocation();
        } catch (RemoteException e) {
            Log.w(TAG, "getLastLocation", e);
            return null;
        }
    }

    public boolean requestLocationUpdates(YunLocationRequest request, final YunLocationListener listener) {
        YunLocationService service = service();
        if (service == null || listener == null) {
            return false;
        }
        YunLocationListener2 remote;
        synchronized (mListeners) {
            remote = mListeners.get(listener);
            // Each listener gets one remote wrapper, reused on repeat requests, so
            // removeLocationUpdates can hand the service that same object.
            if (remote == null) {
                remote = new YunLocationListener2.ListenerStub() {
                    @Override
                    public void onLocationChanged(YunLocation location) {
                        listener.onLocationChanged(location);
                    }
                };
                mListeners.put(listener, remote);
            }
        }
        try {
            return service.requestLocationUpdates(request, remote);
        } catch (RemoteException e) {
            Log.w(TAG, "requestLocationUpdates", e);
            return false;
        }
    }

    public boolean removeLocationUpdates(YunLocationListener listener) {
        YunLocationListener2 remote;
        synchronized (mListeners) {
            remote = mListeners.remove(listener);
        }
        YunLocationService service = service();
        if (remote == null || service == null) {
            return false;
        }
        try {
            return service.removeLocationUpdates(remote);
        } catch (RemoteException e) {
            Log.w(TAG, "removeLocationUpdates", e);
            return false;
        }
    }
}
