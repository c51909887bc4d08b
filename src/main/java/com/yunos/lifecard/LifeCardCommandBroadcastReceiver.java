/*
 * Turns the refresh-now broadcast action into refreshTipsCard(true) on the held CardMainPage. quit
 * clears the page reference and unregisters this receiver.
 */
package com.yunos.lifecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class LifeCardCommandBroadcastReceiver extends BroadcastReceiver {

    private CardMainPage mCardMainPage;

    public LifeCardCommandBroadcastReceiver(CardMainPage page) {
        this.mCardMainPage = page;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (("com.yunos.lifecard.action.refreshnow".equals(action)) && (mCardMainPage != null)) {
            mCardMainPage.refreshTipsCard(true);
        }
    }

    public void quit(Context context) {
        // The page is cleared first so that a broadcast still in flight becomes a no-op. An
        // unregister failure, for example when the receiver was never registered, is ignored.
        this.mCardMainPage = null;
        try {
            context.unregisterReceiver(this);
        } catch (Exception ignore) {
        }
    }
}
