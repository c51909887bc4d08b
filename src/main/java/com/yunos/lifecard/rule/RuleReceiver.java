package com.yunos.lifecard.rule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts that a rule module listens to and hands them to its ReceiverManager.
 */
public class RuleReceiver extends BroadcastReceiver {
    private final ReceiverManager mManager;
    private final String mModule;
    private final String mEvent;

    public RuleReceiver(ReceiverManager manager, String module, String event) {
        mManager = manager;
        mModule = module;
        mEvent = event;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mManager.receiverCall(mModule, mEvent, intent);
    }
}
