/*
 * Syncs the logged-in user's cards from the gateway into the local database. run chooses a full
 * sync by expiry time when no last_uptime is stored for the user, and an incremental sync by
 * modify time otherwise; both fetch pages, save each through CardServiceDAO.saveResultToDB, and
 * store the last update and local sync times after the final page. A non-negative count marks data
 * as initialised and is broadcast; the handler gets a message with arg1 8 on every run, even with
 * no account.
 */
package com.yunos.lifecard.service.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.http.Http2HsfGWCard;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncTask implements Runnable {

	private static final String TAG = SyncTask.class.getSimpleName();

	private Context mContext;
	Handler mCardServiceHandler;

	public SyncTask(Context context, Handler handler) {
		mContext = context;
		mCardServiceHandler = handler;
	}

	@Override
	public void run() {
		Log.d(TAG, "sync task begin to run");
		TokenHelper.Token account = TokenHelper.getInstance().getAccountToken(mContext,
				ActionDefinition.getAppkey());
		int count;
		if (null != account) {
			long now = System.currentTimeMillis();
			String last = TaskUtil.getFromLocal(
					"last_uptime", mContext,
					account.kp);

			if (last == null) {
				count = syncValidUserCards(account, now);
			} else {
				count = syncModifyUserCards(account, last, now);
			}

			// A count of -1 means the first request failed and nothing was saved; a later failure
			// keeps the count of cards already saved.
			if (count >= 0) {

				TaskUtil.setToLocalAndUpdateCache(
						"data_inited", "y",
						mContext);
				CardServiceDAO.broadcastCardManager(mContext,
						"loadcurrentcard",
						String.valueOf(count));
			}
		}

		Message msg = Message.obtain();
		msg.arg1 = 8;
		mCardServiceHandler.sendMessage(msg);

	}

	/**
	 * Example: full pages of 200 at offsets 0, 200, 400, 600 and 800; the fifth brings offset to
	 * 1000 and ends paging. If a later page fails, last_uptime is not updated, so the next run
	 * repeats from the same time.
	 */
	private int syncModifyUserCards(TokenHelper.Token account, String last, long now) {

		Log.d(TAG, "syncModifyUserCards");

		int res = 0;
		int offset = 0;
		int count = 200;
		boolean bbContinue = true;

		do {
			int n = 0;

			bbContinue = false;
			Log.d(TAG, String.format(
					"sync modify, offset:[%d], count:[%d]", offset, count));

			long last_time = Long.valueOf(last);
			JSONObject resultJson = Http2HsfGWCard.instance()
					.syncByModifyTime(mContext,
							ActionDefinition.getAppkey(),
							String.valueOf(now), last_time,
							null, offset, count, 1, account.token, null);

			Log.d(TAG, "sync task query card list by modify:" + resultJson);
			if (JsonUtils.isJsonResultValid(resultJson)) {

				n = SyncTask.this.syncDB(account, resultJson);
				res += n;
				// a full page means more cards may follow, up to 1000 in total
				if (n >= count) {
					bbContinue = true;
					offset += n;

					if (offset >= 1000) {
						bbContinue = false;
					}
				}

				if (!bbContinue) {
					saveLastUptime(account, resultJson, now);
				}
			} else {
				// -1 is returned only when no card was saved before the failure.
				if (res == 0) {
					res = -1;
				}
				break;
			}
		} while (bbContinue);

		return res;
	}

	/**
	 * Fetches cards by expiry time in pages of 100, stopping after ten full pages or any short
	 * page; the history checkpoint is saved unless the first request failed.
	 */
	private int syncValidUserCards(TokenHelper.Token account, long now) {

		Log.d(TAG, "syncValidUserCards");
		int res = 0;

		long etime = TaskUtil.getSpandExpireTime(now);

		int offset = 0;
		int count = 100;
		boolean bbContinue = true;

		do {
			int n = 0;

			bbContinue = false;
			Log.d(TAG, String.format(
					"sync valid, offset:[%d], count:[%d]", offset, count));

			JSONObject resultJson = Http2HsfGWCard.instance()
					.syncByExpireTime(mContext,
							ActionDefinition.getAppkey(),
							String.valueOf(now), account.token, etime,
							null, offset, count, 1, null);

			Log.d(TAG, "sync task query valid card list by expire:"
					+ resultJson);
			if (JsonUtils.isJsonResultValid(resultJson)) {

				n = SyncTask.this.syncDB(account, resultJson);
				res += n;
				if (n >= count) {
					bbContinue = true;
					offset += n;

					if (offset >= 1000) {
						bbContinue = false;
					}
				}

				if (!bbContinue) {
					saveLastUptime(account, resultJson, now);
				}
			} else {
				if (res == 0) {
					res = -1;
				}
				break;
			}
		} while (bbContinue);

		if (res >= 0) {
			saveHistoryCheckPoint(account, etime);
		}

		return res;
	}

	private int syncDB(TokenHelper.Token account, JSONObject resultJson) {

		return CardServiceDAO.saveResultToDB(mContext, resultJson);
	}

	/**
	 * The local sync time comes from CardServiceTool.getLocalTime rather than the now passed to
	 * the sync.
	 */
	private void saveSyncTime(TokenHelper.Token account, String lastUpdateTime) {
		TaskUtil.setToLocal("last_uptime",
				lastUpdateTime, mContext, account.kp);
		TaskUtil.setToLocal("last_sync_localtime",
				String.valueOf(CardServiceTool.getLocalTime()), mContext,
				account.kp);
	}

	/**
	 * Uses the response's last_uptime; when that key is missing, getString throws JSONException,
	 * which is swallowed, and now is stored instead.
	 */
	private void saveLastUptime(TokenHelper.Token account, JSONObject resultJson,
			long now) {
		String last = null;
		try {
			last = resultJson.getString("last_uptime");
		} catch (JSONException e) {

		}

		if(last==null){
			last = String.valueOf(now);
		}
		saveSyncTime(account, last);
	}

	private void saveHistoryCheckPoint(TokenHelper.Token account, long etime) {
		TaskUtil.setToLocal("history_checkpoint",
				String.valueOf(etime), mContext, account.kp);
	}
}
