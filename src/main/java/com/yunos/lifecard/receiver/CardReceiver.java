/*
 * Forwards a data-listener command and value from the broadcast to the CardManager singleton's
 * listeners, and does nothing if there is no instance. Outside the lifecard process, it first
 * handles sync_from_remote by toggling the progress bar.
 */
package com.yunos.lifecard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.now.NowCreator;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import org.json.JSONObject;

public class CardReceiver extends BroadcastReceiver {

	private static final String TAG = CardReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "card manager receiver, processName:" + TaskUtil.getProcessName(context));
		CardManager cm = CardManager.getInstance();
		if(cm != null) {
			String cmd = intent.getStringExtra("dlistencmd");
			String value = intent.getStringExtra("dlistenval");
			Log.d(TAG, "data listener cmd:" + cmd + ", value:" + value);
			// Matches the process name exactly, so a null or different name counts as outside the
			// lifecard process.
			if(!isLifeCardProcess(context)) {
				preHandleHomeShellSyncCmd(cmd, value);
			}

			cm.triggerListener(cmd, value);
		}
	}

	private boolean isLifeCardProcess(Context context) {
		String process = TaskUtil.getProcessName(context);
		if("com.yunos.lifecard".equals(process)) {
			return true;
		}
		return false;
	}

	private void preHandleHomeShellSyncCmd(String cmd, String value) {
		boolean isSyncStatus = "sync_from_remote".equals(cmd);
		try {
			if(isSyncStatus && !StringUtils.isEmpty(value)) {
				// Example: a value of {"status":0} shows the progress bar and {"status":1} hides
				// it; a bad or missing status is only logged.
				int status = new JSONObject(value).getInt("status");
				NowCreator.getInstance().showNowProgressBar(status == 0);
			}
		} catch(Exception e) {
			Log.e(TAG, "error", e);
		}
	}

}
