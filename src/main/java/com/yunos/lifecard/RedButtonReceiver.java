/*
 * Broadcast receiver that, on the red-point action, reads a per-user red count through
 * CardManager, stores it increased by one and turns on the top bar's "my card" red button. The
 * count is stored as a string under a key built from the current user.
 */
package com.yunos.lifecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.topbar.TopBarManager;
import com.yunos.lifecard.utils.Log;

public class RedButtonReceiver extends BroadcastReceiver {
	private static final String TAG = RedButtonReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "action:" + action);
		// Broadcasts with any other action are ignored.
		if ("com.yunos.lifecard.action.redpoint".equals(action)) {
			TopBarManager topbar = CardManager.getInstance().getTopManager();
			// With no top bar manager, the event is dropped and the count is not increased.
			if (topbar != null) {
				final String user = TaskUtil.getUser(context);
				Log.d(TAG, "check:" + user + "red button count");
				// The key is "redcount" when there is no user, and "redcount:" followed by the
				// user value otherwise.
				String s;
				if(user == null) {
					s = "redcount";
				} else {
					s ="redcount:"+ user;
				}
				final String name =s; 
				CardManager.getInstance().queryRedCount(s, new CallbackListener() {
					
					@Override
					public void onError(String error) {
						
					}
					
					@Override
					public void onCallback(Object response) {
						Log.d(TAG, "queryredCount callback:"+response);
						int count = 0;
						// A null response counts as zero, so the first event stores "1"; a
						// non-null response must be a decimal String, or parseInt throws
						// NumberFormatException.
						if(response != null) {
							count = Integer.parseInt((String) response);
						} 
						Log.d(TAG, "user:"+user+"alread have redCount:"+count);
						// For example, a stored "2" becomes "3".
						CardManager.getInstance().updateRedCount(name, ""+(count+1), null);
						// The top bar manager is fetched again at callback time, not reused from
						// the null check above.
						CardManager.getInstance().getTopManager().showmycardRedButton(true);
					}
				});
			}
		}
	}

	public void quit(Context context) {
		try {
			// An exception, such as for a receiver that is not registered, is logged and
			// swallowed.
			context.unregisterReceiver(this);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
	}

}
