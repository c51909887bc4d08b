/*
 * Listens for connectivity changes and posts a connected or disconnected message to a Handler. On
 * the handler's thread it updates the image download policy and notifies registered listeners.
 * Listeners sit in a static list of weak references shared by every receiver instance, and entries
 * whose listener was collected are pruned while notifying. On connect, if the user setting
 * restricts downloads, Wi-Fi allows downloads and any other network denies them. In the non-Wi-Fi
 * case a toast appears when the home context is an Activity and the app has been entered.
 */
package com.yunos.lifecard.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.setting.ImageLoaderSettingController;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class Desc: 网络状态变化监听器，使用hanlder 换到主线程中进行接口回调,添加listener时使用弱引用方式，避免内存泄露
 *
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    public static final String WIFI = "wifi";
    public static final String MOBILE = "mobile";
    public static final String UNKNOWN = "unknown";
    private final static String TAG = NetworkStateReceiver
            .class.getSimpleName();
    /**
     * Message codes posted to NetworkStateHandler. The handler only tells them apart by value.
     */
    private final static int NETWORK_CONNECTED = 0;
    private final static int NETWORK_DISCONNECTED = -1;
    /**
     * Static, so a registration outlives any one receiver and is seen by every instance. Weak
     * references let a listener be collected without being unregistered.
     */
    private static ArrayList<WeakReference<INetworkStateChangeListener>> mListeners = new ArrayList<WeakReference<INetworkStateChangeListener>>();
    private Handler mStateHandler = null;
    /**
     * Created once and reused, so repeated non-Wi-Fi connects show the same toast again.
     */
    private Toast mToast = null;

    public interface INetworkStateChangeListener {
        void onConnectNetwork(NetworkInfo networkInfo);

        void onDisconnectNetwork();
    }

    public NetworkStateReceiver() {
        init();
    }

    private void init() {
        // A Handler built without an explicit looper binds to the constructing thread's looper,
        // and onConnected and onDisconnected then run on that thread.
        mStateHandler = new NetworkStateHandler(this);
    }

    public static void registerListener(INetworkStateChangeListener listener) {
        if (listener != null) {
            // Duplicates are not checked, so a listener registered twice is notified twice per
            // change.
            mListeners.add(new WeakReference<INetworkStateChangeListener>(
                    listener));
        }
    }

    /**
     * Removes every entry that refers to this exact listener object, compared by identity. Cleared
     * references are left for the notify loops to prune.
     */
    public static void unregisterListener(INetworkStateChangeListener listener) {
        if (listener != null) {
            Iterator<WeakReference<INetworkStateChangeListener>> itr = mListeners
                    .iterator();

            while (itr.hasNext()) {
                WeakReference<INetworkStateChangeListener> lRef = itr.next();
                INetworkStateChangeListener l = lRef.get();

                if (l != null) {
                    if (l == listener) {
                        itr.remove();
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean bIsConnectivityChange = intent.getAction().equals(
                ConnectivityManager.CONNECTIVITY_ACTION);

        try {
            if (bIsConnectivityChange) {
                ConnectivityManager connMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                if (null == connMgr) {
                    Log.e(TAG, "onReceive.connMgr is null!");
                } else {
                    NetworkInfo info = connMgr.getActiveNetworkInfo();

                    Log.d(TAG, "onReceive.info: " + info);

                    // Connected needs a non-null, available network in the CONNECTED state. The
                    // else branch reports a disconnect only for null, unavailable or DISCONNECTED,
                    // so states such as CONNECTING send no message.
                    if ((null != info) && (info.isAvailable())
                            && (info.getState() == NetworkInfo.State.CONNECTED)) {
                        Log.d(TAG, "network state: connected!");

                        Message msg = new Message();

                        msg.what = NETWORK_CONNECTED;
                        // The NetworkInfo rides in msg.obj so the handler can pass it on to
                        // onConnected.
                        msg.obj = info;
                        mStateHandler.sendMessage(msg);
                    } else {
                        if ((null == info) || (!info.isAvailable())
                                || (info.getState() == NetworkInfo.State.DISCONNECTED)) {
                            Log.d(TAG, "network not available!");
                            mStateHandler.sendEmptyMessage(NETWORK_DISCONNECTED);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading connectivity is logged and swallowed, so onReceive always
            // returns normally.
            Log.e(TAG, "onReceive.exception: ", e);
        }
    }

    @SuppressWarnings("unused")
    private boolean isWifi(NetworkInfo info) {
        // A null info throws rather than returning false. The result is true only for TYPE_WIFI.
        if (null == info) {
            throw new IllegalArgumentException("isWifi.info could not be NULL!");
        }

        int nCurntNetType = info.getType();
        boolean bIsWiFi = false;

        bIsWiFi = (nCurntNetType == ConnectivityManager.TYPE_WIFI) ? true
                : false;

        return bIsWiFi;
    }

    @SuppressWarnings("unused")
    private boolean is3g(NetworkInfo info) {
        if (null == info) {
            throw new IllegalArgumentException("is3g.info could not be NULL!");
        }

        int nType = info.getType();
        int nSubType = info.getSubtype();

        // Only the UMTS subtype of a mobile network counts here. Every other mobile subtype
        // returns false.
        if ((nType == ConnectivityManager.TYPE_MOBILE)
                && (nSubType == TelephonyManager.NETWORK_TYPE_UMTS)) {
            return true;
        } else {
            return false;
        }
    }

    public void onConnected(NetworkInfo info) {
        if (null == info) {
            Log.e(TAG, "onConnected.info is null!");

            return;
        }

        Log.d(TAG,
                "onConnected...................NetworkInfo.type: "
                        + info.getTypeName());
        Context homeContext = CardManager.getInstance().getHomeContext();
        Context mContext = CardManager.getInstance().getLifeCardContext();
        Log.d(TAG, "mContext: " + mContext + " homeContext: " + homeContext);
        // The download policy is updated only when both the home and life-card contexts exist. The
        // listeners below are notified either way.
        if (null != homeContext &&
                null != mContext) {
            if (ImageLoaderSettingController.isNetworkDenied(mContext)) {//用户设置的是禁止只在wifi时才使用网络状态
                // For example, with the restriction on, a mobile connection sets
                // denyNetworkDownloads(true), and a later Wi-Fi connection sets it back to false.
                if (NetworkUtil.isWifiType(info)) {
                    ImageLoaderSettingController.denyNetworkDownloads(false);
                } else {
                    ImageLoaderSettingController.denyNetworkDownloads(true);
                    // The toast needs both an Activity home context and the app being entered, so
                    // background connects change the policy silently.
                    if (homeContext instanceof Activity) {
                        if (CardManager.getInstance().isEnterApp()) {
                            showToast(mContext);
                        }
                    }
                }
            } else {
                //更新缓存状态为否
                ImageLoaderSettingController.denyNetworkDownloads(false);
            }

        }

        // Live listeners are called and collected ones are dropped in the same pass. Removing
        // through the iterator keeps the iteration valid.
        Iterator<WeakReference<INetworkStateChangeListener>> itr = mListeners
                .iterator();

        while (itr.hasNext()) {
            WeakReference<INetworkStateChangeListener> lRef = itr.next();
            INetworkStateChangeListener l = lRef.get();

            if (l != null) {
                l.onConnectNetwork(info);
            } else {
                itr.remove();
            }
        }
    }

    private void showToast(Context mContext) {
        if (null == mToast) {
            mToast = com.yunos.lifecard.Toast.makeText(mContext, mContext.getResources().getString(R.string.weak_network_denied_state), Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void onDisconnected() {
        Log.d(TAG,
                "onDisconnected.................len:." + mListeners.size());

        // Same notify-and-prune pass as onConnected, but with no policy change for a disconnect.
        Iterator<WeakReference<INetworkStateChangeListener>> itr = mListeners
                .iterator();

        while (itr.hasNext()) {
            WeakReference<INetworkStateChangeListener> lRef = itr.next();
            INetworkStateChangeListener l = lRef.get();

            if (l != null) {
                l.onDisconnectNetwork();
            } else {
                itr.remove();
            }
        }
    }

    /**
     * Class Desc:在非UI线程中，接收到网络状态变化回调后，通过handler调用到主线程中，避免弹对话框等UI操作在非主线程中进行
     */
    private static class NetworkStateHandler extends Handler {
        private static final String TAG = NetworkStateHandler.class
                .getSimpleName();
        /**
         * Weak reference, so a pending message does not keep the receiver alive. If the receiver
         * was collected, handleMessage drops the message.
         */
        WeakReference<NetworkStateReceiver> mObject;

        NetworkStateHandler(NetworkStateReceiver object) {
            mObject = new WeakReference<NetworkStateReceiver>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            if ((null == mObject) || (null == mObject.get())) {
                return;
            }

            // NETWORK_CONNECTED casts msg.obj back to the NetworkInfo set in onReceive. Unknown
            // codes are only logged.
            switch (msg.what) {
                case NETWORK_CONNECTED:
                    mObject.get().onConnected((NetworkInfo) msg.obj);

                    break;

                case NETWORK_DISCONNECTED:
                    mObject.get().onDisconnected();
                    break;

                default:
                    Log.w(TAG,
                            "NetworkStateHandler.handlerMessage.unknown msg type: "
                                    + msg.what);
                    break;
            }
        }
    }


}
