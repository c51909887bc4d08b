/*
 * Passes every connectivity broadcast to the ContentView it was built with, asking it to update
 * its blocked-network image; the context argument is ignored.
 */
package com.yunos.lifecard.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetWorkReceiver extends BroadcastReceiver {

    private ContentView mContentView = null;
    public NetWorkReceiver(Context context, ContentView contentView) {
        mContentView = contentView;
    }
    public void onReceive(Context context, Intent intent) {
        mContentView.updateBlockNetworkImage();
    }
}
