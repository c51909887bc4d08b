/*
 * Clears every cookie through LTCookieManager when the account-deletion broadcast arrives. Any
 * other action reaching this receiver is ignored.
 */
package com.yunos.lifecard.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yunos.lifecard.utils.Log;
import com.yunos.weblight.core.webview.LTCookieManager;

public class AccountReceiver extends BroadcastReceiver {

	private static final String TAG = "LTAccountReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				"com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT")) {
			Log.i(TAG, "delete cookie");
			LTCookieManager.deleteAllCookie(context);
		}

	}

}
