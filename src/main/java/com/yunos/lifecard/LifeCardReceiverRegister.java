/*
 * Registers three receivers on the given context, each with its own action filter, and does
 * nothing for a null context. No references to the receivers are kept, so they cannot be
 * unregistered from here. Each call registers new instances, which then all receive matching
 * broadcasts.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.yunos.lifecard.launcher.AccountReceiver;
import com.yunos.lifecard.receiver.CardInfoReceiver;
import com.yunos.lifecard.receiver.NetworkStateReceiver;

public class LifeCardReceiverRegister {

    public static void initLifeCardReceiver(Context context) {
        if (context != null) {
            registerCardInfoReceiver(context);
            registerNetworkStateReceiver(context);
            registerAccountReceiver(context);
        }
    }

    private static void registerCardInfoReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yunos.lifecard.action.CARD_PUSHED");
        intentFilter.addAction("com.yunos.lifecard.action.CARD_SYNC");
        intentFilter.addAction("com.yunos.lifecard.keyguardshow");
        // This account-deletion action is also in registerAccountReceiver's filter, so
        // CardInfoReceiver and AccountReceiver both get it.
        intentFilter.addAction("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT");
        intentFilter.addAction("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST");
        intentFilter.addAction("com.aliyun.xiaoyunmi.action.UPDATE_ACCOUNT");

        CardInfoReceiver cardInfoReceiver = new CardInfoReceiver();
        context.registerReceiver(cardInfoReceiver, intentFilter);
    }

    /**
     * This method is public and can be called on its own. Every call adds another
     * NetworkStateReceiver, so one network broadcast reaches each registered instance.
     */
    public static void registerNetworkStateReceiver(Context context) {
        IntentFilter networkStateFilter = new IntentFilter();
        networkStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        networkStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        NetworkStateReceiver mNetworkStateReceiver = new NetworkStateReceiver();
        context.registerReceiver(mNetworkStateReceiver, networkStateFilter);
    }

    private static void registerAccountReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT");
        AccountReceiver mReceiver = new AccountReceiver();
        context.registerReceiver(mReceiver, intentFilter);
    }
}
