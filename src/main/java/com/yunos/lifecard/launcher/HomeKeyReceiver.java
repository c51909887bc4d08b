/*
 * Keeps only system-dialog-close broadcasts caused by the home key and calls the stored
 * ContentView's onHomePressed for each of them. The context argument is not used.
 */
package com.yunos.lifecard.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the home key (ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey") to the browser page.
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    private static final String REASON_HOME_KEY = "homekey";

    private ContentView mContentView = null;

    public HomeKeyReceiver(Context context, ContentView contentView) {
        mContentView = contentView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constants means a null action or a missing reason extra simply
        // fails the test.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && REASON_HOME_KEY.equals(intent.getStringExtra("reason")) && mContentView != null) {
            mContentView.onHomePressed();
        }
    }
}
