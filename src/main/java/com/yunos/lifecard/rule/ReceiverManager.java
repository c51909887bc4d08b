/*
 * Registers at most one broadcast receiver per event name and, when an event arrives, asks the
 * rule engine to load listeners for it. registerRuleReceiver creates a RuleReceiver that holds
 * this manager, registers it on the context from Util.getContext(), and stores it by event.
 * unRegisterRuleReceiver removes that entry and unregisters the receiver. receiverCall passes only
 * the event to loadListener; the module is only logged.
 */
package com.yunos.lifecard.rule;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class ReceiverManager {
	private final static String TAG = ReceiverManager.class.getSimpleName();
	private RuleEngine mRuleEngine = null;
	/**
	 * Keyed by event name. A second registration for the same event is ignored, even with a
	 * different filter.
	 */
	private Map<String, RuleReceiver> listenEventtoReceiver = null;
	
	public ReceiverManager(RuleEngine engine, ListenCallbackManager listenCbManager) {
		mRuleEngine = engine;
		listenEventtoReceiver = new HashMap<String, RuleReceiver>();
	}

	public void receiverCall(String module, String event, Intent intent) {
		Log.d(TAG, "receiverCall, to load listener, module:" + module + ", event:"+event);
		mRuleEngine.loadListener(event, null);
	}
	
	public void registerRuleReceiver(IntentFilter inf, String module, String event, String listenerId) {
		Log.d(TAG, "addListen, inf:"+inf+", module:"+module+", listenerId:"+listenerId);
		// Nothing is registered when the filter is null or the module is empty.
		if (inf!=null && !StringUtils.isEmpty(module) ) {
			if (listenEventtoReceiver.get(event) == null) {
				RuleReceiver rr = new RuleReceiver(this, module, event);
				Context context = Util.getContext();
				context.registerReceiver(rr, inf);
				listenEventtoReceiver.put(event, rr);
				Log.d(TAG, "listen event:"+event+" registered");
			}
		}
	}
	
	public void unRegisterRuleReceiver(String event) {
		Log.d(TAG, "unRegisterRuleReceiver:"+event);
		if (!StringUtils.isEmpty(event)) {
			// The map entry is removed in the same call that unregisters the receiver, so the
			// event can be registered again later.
			if (listenEventtoReceiver.containsKey(event)) {
				Utils.unregisterReceiverSafely( Util.getContext(), listenEventtoReceiver.remove(event));
			}
		}
	}
}
