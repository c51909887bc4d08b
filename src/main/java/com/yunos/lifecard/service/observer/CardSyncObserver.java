/*
 * Mirrors local card table changes to the cloud. onChange receives the change Uri on the handler's
 * thread and hands it to a fresh AsyncTask. In the background, the task reads an account token,
 * classifies the Uri path and dispatches to one of three helpers. Each helper reads rows through
 * LifeCardInfo.query on the shared CardDBAdapter and gives the positioned cursor to
 * CloudCardRemoter. The Context and adapter come only from the three-argument constructor; the
 * one-argument form leaves both null.
 */
package com.yunos.lifecard.service.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.service.manager.CloudCardRemoter;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;

import java.util.List;

public class CardSyncObserver extends ContentObserver{
	private static final String TAG = CardSyncObserver.class.getSimpleName();
	
	private Context mContext = null;
	private CardDBAdapter mCardDBAdapter = null;
	
	public CardSyncObserver(Handler handler) {
		super(handler);
	}
	
	/**
	 * The context is used for the token lookup and the remote calls, and the adapter for every row
	 * query, both later on background threads.
	 */
	public CardSyncObserver(Context context, CardDBAdapter adapter, Handler handler) {
		this(handler);
		mContext = context;
		mCardDBAdapter = adapter;
	}

	/**
	 * Database and network work runs off the observer's handler thread; a null Uri is dropped
	 * before any task is created.
	 */
	@Override
	public void onChange(boolean selfChange, final Uri uri) {
        if (uri == null) {
        	Log.e(TAG, "onChange uri is null");
        	return;
        }
        Log.d(TAG, "card change observer on change, uri:"+uri.toString());
        AsyncTask<Uri, Integer, Integer> asyncTask = new AsyncTask<Uri, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Uri... params) {
				Log.d(TAG, "do in background");
				if (params == null || params.length <= 0) {
					return Integer.valueOf(-1);
				}
				String appkey = ActionDefinition.getAppkey();
				// Without a token nothing is synced, yet the task still returns 0, the same value
				// as a dispatched change.
				com.yunos.lifecard.utils.TokenHelper.Token tokeninfo =TokenHelper.getInstance().getAccountToken(mContext, appkey);
				if (tokeninfo != null) {
					String token = tokeninfo.token;
					Uri uri = params[0];
					List<String> pathSegments = uri.getPathSegments();
					
					// Only three-segment paths match, checked as add, then update, then delete;
					// "cards/row/17" syncs row 17, while "cards/17" falls through to the log line.
					if (isAddChange(pathSegments)) {
						syncNewCardToRemote(pathSegments, appkey, token);
					} else if (isUpdateChange(pathSegments)) {
						updateCardToRemote(pathSegments, appkey, token);
					} else if (isDelete(pathSegments)) {
						deleteCardToRemote(pathSegments, appkey, token);
					} else {
						Log.d(TAG, "path segments invalid, path:"+uri.getPath());
					}
				}
				return Integer.valueOf(0);
			}
        };
        asyncTask.execute(uri);
	}
	
	/**
	 * The third segment is used as a row id in the id filter, and only the first matching row is
	 * passed on.
	 */
	private void syncNewCardToRemote(List<String> pathSegments, String appkey, String token) {
		String rowId = pathSegments.get(2);
		Cursor cursor = LifeCardInfo.query(mCardDBAdapter, null, 
				LifeCardField.id+" = ?", new String[]{rowId}, 
				null, 0);
		if (cursor == null) {
			Log.d(TAG, "cursor is null");
			return ;
		}
		if (cursor.moveToFirst()){
			CloudCardRemoter.syncNew(mContext, cursor, token, mCardDBAdapter);
		} else {
			Log.d(TAG, "new cursor cannot move to first");
		}
		cursor.close();
	}
	
	/**
	 * Here the third segment is a count, not an id: "cards/update/5" passes 5 to a query of rows
	 * with sync_status "n", newest local_modifydate first; "cards/update/abc" logs and returns.
	 */
	private void updateCardToRemote(List<String> pathSegments, String appkey, String token) {
		int count;
		Cursor cursor = null;
		try {
			count = Integer.valueOf(pathSegments.get(2));
		} catch (NumberFormatException e) {
			Log.w(TAG, "NumberFormatException", e);
			return ;
		}
		try {
			cursor = LifeCardInfo.query(mCardDBAdapter, null, 
					LifeCardField.sync_status + " = ?", new String[]{"n"}, 
					LifeCardField.local_modifydate + " desc", count);
			if (cursor != null) {
				// syncUpdate reads the row the cursor is on, and the loop then advances it.
				while (cursor.moveToNext()) {
					CloudCardRemoter.syncUpdate(mContext, cursor, token, mCardDBAdapter);
				}
			} else {
				Log.d(TAG, "update cursor is null or cannot move to first");
			}
		} catch (Exception e) {
			Log.w(TAG, "Exception", e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					Log.w(TAG, "Exception", e);
				}
			}
		}
	}
	
	/**
	 * Same shape as the update path, but it selects rows with sync_status "d" and calls syncDelete
	 * for each.
	 */
	private void deleteCardToRemote(List<String> pathSegments, String appkey, String token) {
		int count;
		try {
			count = Integer.valueOf(pathSegments.get(2));
		} catch (NumberFormatException e) {
			Log.w(TAG, "NumberFormatException", e);
			return ;
		}
		Cursor cursor = LifeCardInfo.query(mCardDBAdapter, null, 
				LifeCardField.sync_status + " = ?", new String[]{"d"}, 
				LifeCardField.local_modifydate + " desc", count);
		if (cursor != null) {			
			while (cursor.moveToNext()) {
				CloudCardRemoter.syncDelete(mContext, cursor, token, mCardDBAdapter);
			}
			cursor.close();
		} else {
			Log.d(TAG, "delete cursor is null or cannot move to first");
		}
	}
	
	private boolean isDelete(List<String> pathSegments) {
		return pathSegments.size() == 3 && pathSegments.get(0).equals("cards")
				&& pathSegments.get(1).equals("delete");
	}
	
	private boolean isAddChange(List<String> pathSegments) {
        return pathSegments.size() == 3 && pathSegments.get(0).equals("cards")
        		&& pathSegments.get(1).equals("row");
    }
	
	private boolean isUpdateChange(List<String> pathSegments) {
        return pathSegments.size() == 3 && pathSegments.get(0).equals("cards")
        		&& pathSegments.get(1).equals("update");
    }
}
