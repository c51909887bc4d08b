package com.taobao.statistic.librarys.connection;

import android.content.Context;

/**
 * Told by ConnectionChangeReceiver when the network changes: access type and subtype.
 */
public interface ConnectionListener {

    void onNetworkChanged(Context context, String access, String accessSubType);
}
