/*
 * Turns incoming push bundles into notifications, holding back any push whose local copy is
 * missing or older until a sync catches up. Card pushes go through dealPush and checkNotify, and
 * sub-data pushes go through dealPushData and checkNotifyData. Each deal method either notifies at
 * once through MessageNotifier or queues a NotifyObject in its pool and posts a sync message to
 * the card service handler. The matching check method then re-reads the database, notifies for
 * each queued entry whose data has arrived, and keeps the rest. The two pools are instance state
 * shared between the deal and check calls.
 */
package com.yunos.lifecard.service.manager;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.service.SubDataDAO;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.sub.SubData;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 消息管理
 */
public class PushManager {

	private static final String TAG = PushManager.class.getSimpleName();

	/**
	 * Bound on each pool: the oldest entry is dropped only when size exceeds this, so a pool at 21
	 * drops to 20 and then grows back to 21 on add.
	 */
	private static final int MAX_SIZE = 20;

	private Context mContext = null;
	private CardDBAdapter mCardDBAdapter = null;
	private Handler mCardServiceHandler = null;

	/**
	 * Queued card pushes, each with the local card snapshot taken when it arrived; checkNotify
	 * drains them.
	 */
	private List<NotifyObject> mCardNotifyObjPool = null;
	/**
	 * Queued sub-data pushes whose data row did not exist yet; checkNotifyData drains them.
	 */
	private List<NotifyObject> mDataNotifyObjPool = null;

	public PushManager(Context context, Handler handler,
			CardDBAdapter dbAdapter) {
		this.mContext = context;
		this.mCardDBAdapter = dbAdapter;
		this.mCardServiceHandler = handler;
		this.mCardNotifyObjPool = new ArrayList<NotifyObject>();
		this.mDataNotifyObjPool = new ArrayList<NotifyObject>();
	}

	public void dealPushData(Bundle pushBundle) {
		Log.d(TAG, "deal push data");
		if (pushBundle == null) {
			return;
		}
		String dataID = getPushDataId(pushBundle);
		if (dataID == null || dataID.isEmpty()) {
			Log.i(TAG, "card id(data id) is empty, return");
			return;
		}
		// info[0] > 0 means the row exists, info[1] is its local modify time, and info[2] equal to
		// 0 is read here as deleted.
		long[] info = SubDataDAO.lookSubData(mCardDBAdapter, dataID);
		boolean isExist = (info[0] > 0);
		long localModify = info[1];
		boolean localDel = (info[2] == 0 ? true : false);
		// Unknown data: the push is queued and a sync requested, so checkNotifyData can notify
		// once the row arrives.
		if (isExist == false) {
			if(mDataNotifyObjPool.size() > MAX_SIZE){
				mDataNotifyObjPool.remove(0);
			}
			NotifyObject nObj = new NotifyObject(pushBundle);
			mDataNotifyObjPool.add(nObj);
			startSyncData();
			return;
		}
		// The push carries gmt_modify as text (CardInfoReceiver), as dealPush reads it.
		long gmtModify = TimeUtil.valueOfLong(pushBundle.getString("gmt_modify"));
		// Notifies only when the push is not newer than the local row. For example, push 1000 with
		// local 1000 notifies, while push 1500 with local 1000 does nothing and requests no sync.
		if (localDel == false && isLocalNewest(gmtModify, localModify)) {
			SubData data = SubDataDAO.querySubDataById(mCardDBAdapter, dataID);		
			MessageNotifier.pushDataNotify(mContext, pushBundle, dataID, data);
		}
	}

	/**
	 * Prefers card_id and falls back to the data_id field name, so either key works; returns null
	 * when both are absent.
	 */
	private String getPushDataId(Bundle pushBundle) {
		String dataID = pushBundle.getString("card_id");
		if(StringUtils.isEmpty(dataID)){
			dataID = pushBundle.getString(SubDataField.data_id.name());
		}
		return dataID;
	}

	public void checkNotifyData() {
		Log.d(TAG, "check notify data");
		if (mDataNotifyObjPool.isEmpty()) {
			Log.d(TAG, "notify data pool is empty, check finished");
			return;
		}
		// Rebuilds the pool rather than removing in place, keeping only pushes whose data row is
		// still absent.
		List<NotifyObject> newPool = new ArrayList<NotifyObject>();
		for(NotifyObject obj : mDataNotifyObjPool) {
			Bundle pushBundle = obj.getPushBundle();
			String dataID = getPushDataId(pushBundle);
			SubData data = SubDataDAO.querySubDataById(mCardDBAdapter, dataID);
			if(data != null){
				MessageNotifier.pushDataNotify(mContext, pushBundle, dataID, data);				
			} else {
				newPool.add(obj);
			}
		}
		this.mDataNotifyObjPool = newPool;
	}

	private void startSyncData() {
		// Same arg1/arg2 pair that TaskManager.syncSubData posts, but with no what or obj set.
		Message message = Message.obtain();
        message.arg1 = 20;
        message.arg2 = 1;
        mCardServiceHandler.sendMessage(message);
	}

	public void dealPush(Bundle pushBundle) {
		Log.d(TAG, "deal push");
		// Card pushes are ignored without a logged-in user, and this is checked before the bundle
		// itself.
		String user = TaskUtil.getUser(mContext);
		if (user == null) {
			Log.i(TAG, "not logined, return");
			return;
		}
		if (pushBundle == null) {
			return;
		}
		String cardID = pushBundle.getString("card_id");
		if (cardID == null || cardID.isEmpty()) {
			Log.i(TAG, "card id is empty, return");
			return;
		}
		long[] info = CardServiceDAO.lookCard(mCardDBAdapter, cardID);
		// Here info[2] equal to 1 marks a locally deleted card, which gets no notification.
		boolean isLocalDel = (info[2] == 1);
		if(isLocalDel){
			Log.i(TAG, "local deleted card, return");
			return;
		}
		Bundle localResult = getResultFromLocal(cardID);
		// If a local copy exists and is not older than the push, it notifies now. Otherwise, when
		// there is no local copy or the push is newer, the push is queued with the possibly-null
		// local snapshot so checkNotify can tell when the sync changed it.
		if (localResult != null && isLocalNewest(localResult, pushBundle)) {
			if (localResult != null) {
				MessageNotifier.pushCardNotify(mContext, pushBundle,
						localResult, null);
			}
		} else {
			if(mCardNotifyObjPool.size() > MAX_SIZE){
				mCardNotifyObjPool.remove(0);
			}
			NotifyObject nObj = new NotifyObject(pushBundle);
			nObj.setLocalBundle(localResult);
			mCardNotifyObjPool.add(nObj);
			startSyncCard();
		}
	}

	public void checkNotify() {
		Log.i(TAG, "check notify");
		String user = TaskUtil.getUser(mContext);
		if (user == null) {
			Log.d(TAG, "not logined, no check notify");
			return;
		}
		int size = mCardNotifyObjPool.size();
		if (size == 0) {
			Log.i(TAG, "notify pool is empty, check finished");
			return;
		}
		List<NotifyObject> newPool = new ArrayList<NotifyObject>();
		for (int i = 0; i < size; i ++) {
			NotifyObject nObj = mCardNotifyObjPool.get(i);			
			Bundle pushBundle = nObj.getPushBundle();
			String cardId = pushBundle.getString("card_id");
			Bundle resultBundle = getResultFromLocal(cardId);
			Bundle localBundle = nObj.getLocalBundle();
			// Compares the snapshot from queue time with the current row; entries that still look
			// unchanged stay queued for the next check.
			if (isUpdated(localBundle, resultBundle)) {
				MessageNotifier.pushCardNotify(mContext, pushBundle,
						resultBundle, localBundle);
			} else {
				newPool.add(nObj);
			}
		}
		this.mCardNotifyObjPool = newPool;
	}

	private void startSyncCard() {
		Message message = Message.obtain();
        // Same arg1/arg2 pair that TaskManager.syncTimelineData posts, without what.
        message.arg1 = 7;
        message.arg2 = 1;
        mCardServiceHandler.sendMessage(message);
	}

	/**
	 * True when a card first appears (no snapshot, now present) or when its gmt_modify strictly
	 * increased, e.g. 1000 to 1500. Equal times or a card that vanished return false.
	 */
	private boolean isUpdated(Bundle localResult, Bundle resultBundle) {
		boolean isNewer = false;
		if (localResult == null && resultBundle != null) {
			isNewer = true;
		} else if (localResult == null || resultBundle == null) {
			isNewer = false;
		} else {
			String localModify = localResult.getString("gmt_modify");
			String resultModify = resultBundle.getString("gmt_modify");
			long gmtL = TimeUtil.valueOfLong(localModify);
			long gmtR = TimeUtil.valueOfLong(resultModify);
			Log.d(TAG, "gmtR:" + gmtR + ", gmtL:" + gmtL);

			isNewer = (gmtR > gmtL ? true : false);
		}
		return isNewer;
	}

	private boolean isLocalNewest(Bundle localResult, Bundle pushBundle) {
		String gmtModify = pushBundle.getString("gmt_modify");
		String modify = localResult.getString("gmt_modify");
		long gmtP = TimeUtil.valueOfLong(gmtModify);
		long gmtM = TimeUtil.valueOfLong(modify);
		return isLocalNewest(gmtP, gmtM);
	}

	/**
	 * Equal timestamps count as local newest, so a repeated push with the same gmt_modify notifies
	 * immediately.
	 */
	private boolean isLocalNewest(long gmtP, long gmtM) {
		Log.d(TAG, "gmtP:" + gmtP + ", gmtM:" + gmtM);
		return (gmtP <= gmtM);
	}

	/*
	 * return local result
	 */
	private Bundle getResultFromLocal(String cardID) {
		Bundle localResult = null;
		// Only the first matching row is used. If getResultJSONObject throws, the result stays
		// null, which callers treat as no local copy; the cursor is closed either way.
		Cursor cursor = LifeCardInfo.query(mCardDBAdapter, cardID);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				try {
					JSONObject object = CardServiceTool.getResultJSONObject(cursor);
					localResult = new Bundle();
					CardServiceDAO.buildBundleData(localResult, object);
				} catch (JSONException e) {}
				
			}
			cursor.close();
		}
		return localResult;
	}

}
