/*
 * Finds local life cards that still need uploading and hands them to the cloud sync routine on a
 * background thread. doInBackground first gets the account token. Without one it stops with -1.
 * Otherwise it queries the card table for unsynced rows owned by the token's kp, or matching the
 * calendar service clause, and passes the cursor to CloudCardRemoter.syncToRemote before closing
 * it.
 */
package com.yunos.lifecard.service.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.service.manager.CloudCardRemoter;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;

import java.util.Locale;

/**
 * <b>查看是否有未同步数据</b><br>
 */
public class CheckDataTask extends AsyncTask<Integer, Integer, Integer> {
	private static final String TAG = CheckDataTask.class.getSimpleName();
	private Context mContext = null;	
	CardDBAdapter mCardDBAdapter=null;
	
	public CheckDataTask(Context context,CardDBAdapter adapter){
		mContext = context;
		mCardDBAdapter=adapter;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		Log.d(TAG, "check data task run in background");
		TokenHelper.Token token = TokenHelper.getInstance().getAccountToken(mContext, ActionDefinition.getAppkey());
		if (token == null) {
			Log.d(TAG, "not logined when check data, return");
			return -1;
		}
		checkSyncToRemote(token);
		return null;
	}
	
	private void checkSyncToRemote(TokenHelper.Token token) {
		Log.d(TAG, "check sync to remote begin");
		// Selects rows whose sync_status is anything but "y" and that either belong to the current
		// kp or satisfy the calendar clause from getCalendar; the two ? placeholders are bound in
		// order by selectionArgs.
		String selection = LifeCardField.sync_status + " != ? AND (" + LifeCardField.ownerid
				+ " = ? OR (" + getCalendar() + "))";
		String[] selectionArgs = new String[] { "y", token.kp };
		Cursor c = LifeCardInfo.query(mCardDBAdapter, null, selection, selectionArgs, null,0);
		if (c != null) {
			CloudCardRemoter.syncToRemote(mContext, c, token.token,mCardDBAdapter);
			c.close();
		}
		Log.d(TAG, "check sync to remote end");
	}
	
	private String getCalendar() {
		return String.format(Locale.getDefault(), "%s='%s' AND %s", LifeCardField.service_id.name(),
				"calendar_s_0001", CardServiceTool.getOwnerWhere(null));
	}
}
