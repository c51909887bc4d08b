/*
 * Runs in the background to sync reminder ("tip") data between a remote gateway and the local card
 * database. run() takes one of two paths: with no push bundle it loads the tip id list (from the
 * per-user cache or remotely), drops closed tips, downloads details that are missing or stale,
 * stores them and broadcasts the ordered result; with a push bundle it syncs the single pushed tip
 * and may notify. Both paths then refresh the tip-service list when the 4-hour INTERVAL allows.
 * The per-user "tip_id_list" entry is written by savePushTipId, getTipsIdList and adjustSortOrder.
 * The "push_tip_id" entry written by savePushTipId is read back by mergeSort on a later list sync.
 */
package com.yunos.lifecard.service.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.http.Http2HsfGWTip;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.service.manager.MessageNotifier;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.DeviceUtil;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.SystemInfo;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.TokenHelper.Token;
import com.yunos.lifecard.utils.UUIDUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncTipTask implements Runnable {

	private static final String TAG = SyncTipTask.class.getSimpleName();
	private Context mContext = null;
	private String mGeo = null;
	/**
	 * When true, the cached id list is bypassed and geo-type tips are re-downloaded even if still
	 * valid locally.
	 */
	private boolean mBigChanged = false;
	private Bundle mPushBundle = null;
	private CardDBAdapter mDBAdapter = null;
	/**
	 * Device and app description sent with every gateway request; null when no cloud UUID is
	 * available or JSON building fails.
	 */
	private String mBizData = null;
	private String mUser = null;
	private DeviceUtil mDevice = null;

	/**
	 * 4 h = 14,400,000 ms; minimum gap between refreshes of the all-tip-service list.
	 */
	private final static long INTERVAL = 4 * 60 * 60 * 1000; // 4小时
	/**
	 * 24 h = 86,400,000 ms; a tip whose expiry lies further ahead than this is treated as stale
	 * and re-downloaded.
	 */
	public static final long VALID_INTERVAL = 24 * 60 * 60 * 1000; // 有效期间隔

	public SyncTipTask(Context context, String geo, boolean bigChanged,
			Bundle bundle, CardDBAdapter dbAdapter) {
		this.mContext = context;
		this.mDevice = DeviceUtil.getInstance(context);
		this.mGeo = geo;
		this.mBigChanged = bigChanged;
		this.mDBAdapter = dbAdapter;
		// initBizData reads mDevice, so this call must stay after mDevice is assigned.
		mBizData = initBizData();
		this.mPushBundle = bundle;
	}

	/**
	 * Serialises the device description into a JSON string, or returns null when there is no cloud
	 * UUID or a put fails.
	 */
	private String initBizData() {
		SystemInfo systemInfo = SystemInfo.instance(mContext);
		String uuid = UUIDUtils.getCloudUUID();
		Log.d(TAG, "initBizData, uuid:" + uuid);
		if (uuid != null) {
			JSONObject lastUpdateJson = new JSONObject();
			try {
				lastUpdateJson.put("uuid", uuid);
				lastUpdateJson.put("display", systemInfo.getDisplay());
				lastUpdateJson.put("appVerCode", systemInfo.getAppVer());
				lastUpdateJson.put("appVerName",
						systemInfo.getAppVersionName());
				lastUpdateJson.put("phoneModel", systemInfo.getPhoneModel());
				lastUpdateJson.put("deviceType", mDevice.getDeviceType());
				lastUpdateJson.put("areaCode", mDevice.getCountryCode());
				return lastUpdateJson.toString();
			} catch (JSONException e) {
				Log.e(TAG, "initBizData e:" + e);
			}
		}
		return null;
	}

	/**
	 * 区分 push 提醒
	 */
	@Override
	public void run() {
		Log.d(TAG, "sync tip run in background");
		String appkey = ActionDefinition.getAppkey();
		// tokenData may be null; every helper below then sends a null token and uses a null user
		// key for local storage.
		Token tokenData = TokenHelper.getInstance().getAccountToken(
				mContext, appkey);
		// Captured once so the list, push and service steps share one timestamp.
		long now = System.currentTimeMillis();
		if (mPushBundle == null) {
			JSONObject resultObj = syncTipsList(mGeo, tokenData, now);
			String dataStr = null;
			if (resultObj != null) {
				dataStr = resultObj.toString();
			}
			Log.d(TAG, "broadcast cardmanager to refresh tips");
			// Sent even when the sync failed, in which case the data string is null.
			CardServiceDAO.broadcastCardManager(mContext,
					"refreshtip", dataStr);
		} else {
			syncPushTip(mPushBundle, tokenData, now);
		}
		syncTipService(tokenData, now);
	}

	/**
	 * 同步推送提醒详情
	 * 
	 * @param bundle
	 * @param tokenData
	 * @param now
	 */
	private void syncPushTip(Bundle bundle, Token tokenData, long now) {
		Log.d(TAG, "sync push tip");
		// Only the bundle's "card_id" entry is read here; the whole bundle is passed on to
		// SyncTipNowTask and the notifier.
		if (bundle != null) {
			String tipId = bundle.getString("card_id", null);
			Log.d(TAG, "push tip id:" + tipId);
			if (tipId != null) {
				JSONObject tipObj = getTipDetailFromLocal(tipId);
				// Local copy is reused only if isValid passes; otherwise it is replaced by the
				// remote detail, so a failed download leaves tipObj null and suppresses the
				// notification.
				if (tipObj == null || !isValid(tipObj, now)) {
					tipObj = getTipsDetail(null, tipId, tokenData, now);
					if (tipObj != null) {
						ContentValues values = buildValues(tipObj);
						Cursor c = null;
						try {
							c = LifeCardInfo.query(mDBAdapter, tipId);
							// Upsert: update when a row for this id already exists, insert
							// otherwise.
							if (c != null && c.moveToFirst()) {
								LifeCardInfo.update(values, tipId, mDBAdapter);
							} else {
								LifeCardInfo.insert(null, values, mDBAdapter);
							}
						} catch (Exception e) {
							Log.w(TAG, "exception", e);
						} finally {
							if (c != null) {
								c.close();
							}
						}
					}
				}
				if (tipObj != null) {
					boolean show = SyncTipNowTask.syncPushTip(mContext, bundle,
							tokenData, now, mDBAdapter);
					// A notification is shown only when SyncTipNowTask reports the tip should be
					// shown.
					if (show) {
						MessageNotifier
								.pushTipNotify(mContext, bundle, tipId, tipObj);
					}
				}
				// Runs whether or not any detail was obtained, so the pushed id is always recorded
				// and the change flag raised.
				savePushTipId(tokenData, tipId);
				TaskUtil.setToLocalAndUpdateCache(
						"tips_changed", "y",
						mContext);
			}
		}
	}

	/**
	 * 保存推送的 tip id
	 * 
	 * @param tokenData
	 * @param tipId
	 */
	private void savePushTipId(Token tokenData, String tipId) {
		Log.d(TAG, "save push tipId:" + tipId);
		String user = null;
		if (tokenData != null) {
			user = tokenData.kp;
		}
		// Moves the pushed id to the front of the stored id list, e.g. stored [5,7,9] with push
		// "7" gives [7,5,9].
		JSONObject dataObj = null;
		JSONArray pushJsonArray = null;
		// 如果之前存在并且最近存在其它 push id，则移除，保证最新的 push id 只存在一个
		String idListStr = TaskUtil.getFromLocal(
				"tip_id_list", mContext, user);
		// When nothing is stored yet, pushJsonArray stays null; org.json's put with a null value
		// removes the key, so an object without "tip_list" is saved.
		if (idListStr != null) {
			try {
				int pushId = TimeUtil.valueOfInt(tipId);
				pushJsonArray = new JSONArray(); // 存放最新的推送 id
				pushJsonArray.put(pushId);
				dataObj = new JSONObject(idListStr);
				JSONArray idsListJsonArray = dataObj
						.getJSONArray("tip_list");
				if (idsListJsonArray != null) {
					int len = idsListJsonArray.length();
					for (int i = 0; i < len; i++) {
						int tmpId = (Integer) idsListJsonArray.get(i);
						// Skips the pushed id so it appears only once, at the front.
						if (tmpId != pushId) {
							pushJsonArray.put(tmpId);
						}
					}
				}
			} catch (JSONException e) {
				Log.w(TAG, "exception", e);
			}
		}
		// Saved separately so mergeSort can later check whether the server still lists this tip.
		TaskUtil.setToLocal("push_tip_id", tipId,
				mContext, user);
		if (dataObj == null) {
			dataObj = new JSONObject();
		}
		try {
			dataObj.put("tip_list", pushJsonArray);
			TaskUtil.setToLocal("tip_id_list",
					dataObj.toString(), mContext, user);
		} catch (JSONException e) {
			Log.w(TAG, "exception", e);
		}
	}

	// --------------------------------------获取提醒ID列表任务
	/**
	 * 同步提醒列表
	 * 
	 * @param geo
	 * @param tokenData
	 * @param now
	 * @return
	 */
	private JSONObject syncTipsList(String geo, Token tokenData, long now) {
		if (tokenData != null) {
			// mUser is set only on this path; adjustSortOrder uses it as the storage key.
			mUser = tokenData.kp;
		}
		JSONObject dataObj = getTipsIdList(geo, tokenData, now);
		if (dataObj != null) {
			try {
				// 排除已关闭的服务卡提醒
				dataObj = filterClosedTip(dataObj, mContext);
				JSONArray idsListJsonArray = dataObj
						.getJSONArray("tip_list");
				int len = idsListJsonArray.length();
				SparseArray<JSONObject> tipMaps = new SparseArray<JSONObject>();
				List<Integer> allIds = new ArrayList<Integer>(); // 排序后的id 列表
				// Flag 0 means no local row (insert), 1 means a local row exists but is stale
				// (update).
				SparseIntArray needRequestIds = new SparseIntArray(); // 需要从远程下载提醒
																		// ID
																		// 列表，数值为标志位，1为更新，0为新增
				List<Integer> notChangedIds = new ArrayList<Integer>();
				long nowTime = System.currentTimeMillis();
				for (int i = 0; i < len; i++) {
					int flag = 0;
					int tipId = idsListJsonArray.getInt(i);
					JSONObject tipObj = getTipDetailFromLocal(String
							.valueOf(tipId));
					if (tipObj != null) {
						String tipArgStr = json2str(tipObj,
								"tip_arg");
						// Reuse the local copy when it is valid and either there was no big
						// location change or the tip is not geo-type; checkGeoType treats a
						// missing tip_arg as geo-type, so such tips are always refetched after a
						// big change.
						boolean notRefresh = isValid(tipObj, nowTime)
								&& (!mBigChanged || !checkGeoType(tipArgStr,
										"\"geo\":1"));
						Log.d(TAG, "tipId:" + tipId + ", NotRefresh:"
								+ notRefresh);
						if (notRefresh) {
							tipMaps.put(tipId, tipObj);
							notChangedIds.add(tipId);
							continue;
						}
						flag = 1;
					}
					// allIds first collects the ids to download, in list order; unchanged ids are
					// appended after the loop.
					needRequestIds.put(tipId, flag);
					allIds.add(tipId);
				}
				int needDownLoadLen = needRequestIds.size();
				boolean dataChanged = false;
				List<String> updateIds = new ArrayList<String>();
				Log.d(TAG, "need remote tip ids, size:" + needDownLoadLen);
				// SparseIntArray iterates in ascending id order, so downloads happen in numeric
				// order, but the output order still follows allIds.
				for (int h = 0; h < needDownLoadLen; h++) {
					int tipId = needRequestIds.keyAt(h);
					int flag = needRequestIds.valueAt(h);
					JSONObject tipObj = getTipsDetail(geo,
							String.valueOf(tipId), tokenData, now);
					if (tipObj != null) {
						ContentValues values = buildValues(tipObj);
						if (values != null) {
							tipMaps.put(tipId, tipObj);
							try {
								// Any exception from the database write is logged and the loop
								// continues with the next id.
								if (flag == 1) {
									LifeCardInfo.update(values,
											String.valueOf(tipId), mDBAdapter);
									dataChanged = true;
									updateIds.add(String.valueOf(tipId));
								} else if (flag == 0) {
									LifeCardInfo.insert(null, values,
											mDBAdapter);
									dataChanged = true;
									updateIds.add(String.valueOf(tipId));
								}
							} catch (Exception e) {
								Log.e(TAG, "exception", e);
							}
						} else {
							Log.w(TAG, "invalid tip detail:" + tipObj);
						}
					} else {
						Log.e(TAG, "tipObj is null : " + tipId);
					}
				}
				if (updateIds.size() > 0) {
					// The ids are sent as List.toString() output, e.g. "[3, 2]".
					CardServiceDAO.broadcastTipsUpdate(updateIds.toString(),
							mContext);
				}
				// Final order: refreshed ids first, then unchanged ones; e.g. list [3,1,2] where
				// only 1 is fresh locally gives [3,2,1].
				allIds.addAll(notChangedIds);
				// The stored list is reordered only when something was written; a failed download
				// keeps its id in the stored order.
				if (dataChanged) {
					adjustSortOrder(dataObj, allIds, mUser);
					TaskUtil.setToLocalAndUpdateCache(
							"tips_changed",
							"y", mContext);
				}
				int idsLen = allIds.size();
				JSONArray tipsArray = new JSONArray();
				// Ids without a detail in tipMaps, such as failed downloads, are left out of the
				// returned tips.
				for (int i = 0; i < idsLen; i++) {
					int tipId = allIds.get(i);
					JSONObject tipObj = tipMaps.get(tipId);
					if (tipObj != null) {
						tipsArray.put(tipObj);
					}
				}
				// The returned object carries full tip objects under "tips" instead of the bare
				// ids under "tip_list".
				dataObj.remove("tip_list");
				dataObj.put("tips", tipsArray);
				return dataObj;
			} catch (JSONException e) {
				Log.w(TAG, "exception", e);
			}
		}
		return null;
	}

	/**
	 * Replaces "tip_list" in dataObj with allIds in order and stores the whole object under the
	 * user's "tip_id_list" key.
	 */
	private void adjustSortOrder(JSONObject dataObj, List<Integer> allIds,
			String user) {
		Log.d(TAG, "adjustSortOrder");
		JSONArray dataJsonArray = new JSONArray();
		int len = allIds.size();
		for (int i = 0; i < len; i++) {
			int tipId = allIds.get(i);
			dataJsonArray.put(tipId);
		}
		try {
			dataObj.put("tip_list", dataJsonArray);
			TaskUtil.setToLocal("tip_id_list",
					dataObj.toString(), mContext, user);
		} catch (JSONException e) {
			Log.w(TAG, "exception", e);
		}
	}

	/**
	 * 获取提醒ID列表
	 * 
	 * @param geo
	 * @param tokenData
	 * @param now
	 * @return
	 */
	private JSONObject getTipsIdList(String geo, Token tokenData, long now) {
		// token and user stay null without an account token; user null selects the storage slot
		// that has no user.
		String token = null;
		String user = null;
		if (tokenData != null) {
			token = tokenData.token;
			user = tokenData.kp;
		}
		JSONObject localDataObj = null;
		// After a big location change the cache is skipped, localDataObj stays null and mergeSort
		// returns the remote list unchanged.
		if (!mBigChanged) {
			String idListStr = TaskUtil.getFromLocal(
					"tip_id_list", mContext, user);
			long refreshTime = TaskUtil.getRefreshTime(
					"tip_id_list", mContext, user);
			if (idListStr != null) {
				try {
					JSONObject localObj = new JSONObject(idListStr);
					// Here "gmt_expired" is a duration added to the refresh time, not an absolute
					// timestamp.
					long interval = localObj.getLong("gmt_expired");
					Log.d(TAG, "nowTime:" + now + ", refreshTime:"
							+ refreshTime + ", expireTime:" + interval);
					// Cache hit when now lies in [refreshTime, refreshTime + interval], e.g.
					// refreshTime 1000 and interval 600 accept 1000..1600; a clock earlier than
					// the refresh time forces a remote query.
					if (now >= refreshTime && now - refreshTime <= interval) {
						Log.d(TAG, "get tip id list local, dataObj:" + localObj);
						return localObj;
					}
					// An expired cache is still kept so mergeSort can compare it with the remote
					// list; a cache without "gmt_expired" throws, and localDataObj stays null.
					localDataObj = localObj;
				} catch (JSONException e) {

				}
			}
		}
		String nowTimestamp = String.valueOf(now);
		JSONObject resultJson = Http2HsfGWTip.instance().queryTipIdList(
				mContext, nowTimestamp, geo, null, mBizData, token);
		Log.d(TAG, "query tips id list, resultJson:" + resultJson);
		if (JsonUtils.isJsonResultValid(resultJson)) {
			try {
				JSONObject dataObj = resultJson
						.getJSONObject("data");
				JSONObject resultObj = mergeSort(dataObj, localDataObj, user, now);
				TaskUtil.setToLocal("tip_id_list",
						resultObj.toString(), mContext, user);
				TaskUtil.setRefreshTime(
						"tip_id_list", now, mContext,
						user);
				// org.json's JSONObject does not override hashCode, so this holds only when
				// mergeSort returned the remote object itself rather than the cached one.
				if (dataObj.hashCode() == resultObj.hashCode()) { // 一样，说明更新了
					TaskUtil.setToLocalAndUpdateCache(
							"tips_changed",
							"y", mContext);
				}
				return resultObj;
			} catch (JSONException e) {
				Log.w(TAG, "get data from result exception:", e);
			}
		}
		return null;
	}

	/**
	 * Returns the cached object when it holds the same ids as the remote one; otherwise returns
	 * the remote object, possibly with the last pushed id appended.
	 */
	private JSONObject mergeSort(JSONObject resultObj,
			JSONObject localDataObj, String user, long now) {
		Log.d(TAG, "merge sort, result:" + resultObj + ", local:"
				+ localDataObj);
		if (localDataObj != null && resultObj != null) {
			try {
				JSONArray localTipListArray = localDataObj
						.getJSONArray("tip_list");
				JSONArray resultTipListArray = resultObj
						.getJSONArray("tip_list");
				if (localTipListArray != null && resultTipListArray != null) {
					int localLen = localTipListArray.length();
					int resultLen = resultTipListArray.length();
					// 取远程数据和本地数据比较
					Set<Integer> remoteSet = new HashSet<Integer>();
					// remoteSet is filled only when the lengths match, so with different lengths
					// the pushed-id check below always goes to the database.
					if (localLen == resultLen) {
						for (int i = 0; i < resultLen; i++) {
							remoteSet.add(resultTipListArray.getInt(i));
						}
						Set<Integer> localSet = new HashSet<Integer>();
						for (int i = 0; i < localLen; i++) {
							localSet.add(localTipListArray.getInt(i));
						}
						// Equal sizes plus containment keeps the local order and its stored
						// "gmt_expired".
						if (localSet.containsAll(remoteSet)) {
							return localDataObj; // 本地数据与远程一样，直接返回本地数据
						}
					}
					// 判断最新推送的数据返回列表中是否存在，不存在时必须更新最新推送的提醒
					String pushTipId = TaskUtil.getFromLocal(
							"push_tip_id", mContext,
							user);
					if (pushTipId != null) {
						int pushId = TimeUtil.valueOfInt(pushTipId);
						if (!remoteSet.contains(pushId)) {
							Cursor c = null;
							Log.d(TAG,
									"try add pushTipId to remote tip list result");
							try {
								c = LifeCardInfo.query(mDBAdapter,
										new String[] { LifeCardField.gmtexpired
												.name() }, LifeCardField.card_id
												+ "=?",
										new String[] { pushTipId }, null, 0);
								if (c != null && c.moveToFirst()) {
									long gmtexpired = c.getLong(0);
									Log.d(TAG, "gmtexpired:" + gmtexpired
											+ ", now:" + now);
									// The pushed id is appended only if its row exists and its
									// stored expiry is at or before now; with no row it is not
									// appended.
									if (gmtexpired <= now) { // 消失了
										resultTipListArray.put(pushId);
									}
								}
							} catch (Exception e) {
								Log.w(TAG, "exception", e);
							} finally {
								if (c != null) {
									c.close();
								}
							}
						}
					}
				}
			} catch (JSONException e) {

			}
		}
		return resultObj;
	}

	/**
	 * 判断的时候是判断超期时间
	 * 
	 * @param obj
	 * @param now
	 * @return
	 */
	private boolean isValid(JSONObject obj, long now) {
		try {
			long gmtmodify = obj.getLong("local_modifydate");
			long gmtExpired = obj.getLong("gmt_expired");
			Log.d(TAG, "now:" + now + ", gmtmodify:" + gmtmodify
					+ ", gmtExpired:" + gmtExpired);
			// Valid when local_modifydate <= now < gmt_expired and the expiry is at most 24 h
			// ahead; either key missing gives false.
			if (now >= gmtmodify && now < gmtExpired) {
				if (isValidExpire(now, gmtExpired)) {
					return true;
				}
			}
		} catch (JSONException e) {
			Log.w(TAG, "exception", e);
		}
		return false;
	}

	/**
	 * 判断间隔是否超过一天
	 * 
	 * @param now
	 * @param gmtExpired
	 * @return
	 */
	private boolean isValidExpire(long now, long gmtExpired) {
		// E.g. now 0 and expiry 90,000,000 (25 h) is rejected, 3,600,000 (1 h) is accepted;
		// exactly 24 h ahead still passes.
		if (now + VALID_INTERVAL < gmtExpired) { // 超过一天，需要重新更新数据
			Log.d(TAG, "invalid expire, now:" + now + ", gmtExpired:"
					+ gmtExpired);
			return false;
		}
		return true;
	}

	/**
	 * Reads the first matching row; returns null when there is no row or when reading fails, such
	 * as unparsable content JSON.
	 */
	private JSONObject getTipDetailFromLocal(String tipId) {
		Cursor c = null;
		JSONObject tipObj = null;
		try {
			c = LifeCardInfo.query(mDBAdapter, tipId);
			if (c != null && c.moveToNext()) {
				tipObj = getJSONObject(c);
			}
		} catch (Exception e) {
			Log.w(TAG, "exception", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return tipObj;
	}

	/**
	 * 获取提醒详情数据
	 * 
	 * @param geo
	 * @param tipId
	 * @param tokenData
	 * @param now
	 * @return
	 */
	private JSONObject getTipsDetail(String geo, String tipId,
			Token tokenData, long now) {
		String token = null;
		if (tokenData != null) {
			token = tokenData.token;
		}
		String nowTimestamp = String.valueOf(now);
		// tipId must be a decimal number, since Long.valueOf throws NumberFormatException here and
		// nothing in this method catches it.
		JSONObject resultJson = Http2HsfGWTip.instance().queryTipDetail(
				mContext, Long.valueOf(tipId), nowTimestamp, geo, null,
				mBizData, token);
		Log.d(TAG, "query tip detail, tip id:" + tipId + ", resultJson:"
				+ resultJson);
		if (JsonUtils.isJsonResultValid(resultJson)) {
			try {
				return resultJson.getJSONObject("data");
			} catch (JSONException e) {
				Log.w(TAG, "get data from result exception:", e);
			}
		}
		return null;
	}

	/**
	 * 解析卡片数据库数据为JSON格式
	 * 
	 * @param cursor
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject getJSONObject(Cursor cursor) throws JSONException {
		// Rebuilds a tip object with the same keys buildValues maps to columns, so stored tips can
		// be handled like downloaded ones.
		JSONObject object = new JSONObject();
		object.put("id",
				cursor.getLong(LifeCardField.card_id.index()));
		object.put("service_id",
				cursor.getString(LifeCardField.service_id.index()));
		object.put("type",
				cursor.getString(LifeCardField.type.index()));
		object.put("name",
				cursor.getString(LifeCardField.title.index()));
		String contentStr = cursor.getString(LifeCardField.content.index());
		Object contentObj = null;
		// Content is parsed as an array when its trimmed text starts with "[", otherwise as an
		// object; null content leaves the key out, because put with null removes it.
		if (contentStr != null) {
			contentStr = contentStr.trim();
			if (contentStr.startsWith("[")) {
				contentObj = new JSONArray(contentStr);
			} else {
				contentObj = new JSONObject(contentStr);
			}
		}
		object.put("content", contentObj);
		object.put("status",
				cursor.getString(LifeCardField.status.index()));
		object.put("gmt_expired",
				cursor.getLong(LifeCardField.gmtexpired.index()));
		object.put("gmt_modify",
				cursor.getLong(LifeCardField.gmt_modify.index()));
		object.put("local_modifydate",
				cursor.getLong(LifeCardField.local_modifydate.index()));
		// Keys that buildValues put into other_ext, such as "tip_arg", are merged back into the
		// top level here.
		Object otherObj = JsonUtils.getJson(
				cursor.getString(LifeCardField.other_ext.index()), 0);
		if (otherObj != null) {
			JsonUtils.dumpToObj(object, (JSONObject) otherObj);
		}
		return object;
	}

	/**
	 * 组装数据库操作需要的数据
	 * 
	 * @param tipObj
	 * @return
	 */
	private ContentValues buildValues(JSONObject tipObj) {
		ContentValues values = new ContentValues();
		boolean isOk = true;
		// Without an "id" no values are built and null is returned.
		if (tipObj.has("id")) {
			try {
				values.put(LifeCardField.card_id.name(),
						tipObj.getLong("id"));
			} catch (JSONException e1) {
				Log.w(TAG, "exception", e1);
			}
			putFieldValue(values, LifeCardField.service_id.name(), tipObj,
					"service_id", 2);
			values.put(LifeCardField.local_category.name(), 1);
			values.put(LifeCardField.sync_status.name(),
					"y");
			putFieldValue(values, LifeCardField.type.name(), tipObj, "type",
					2);
			putFieldValue(values, LifeCardField.title.name(), tipObj, "name",
					2);
			// Only content decides the result; a missing or blank content makes the method return
			// null so the tip is never written.
			isOk &= putFieldValue(values, LifeCardField.content.name(), tipObj,
					"content", 2);
			putFieldValue(values, LifeCardField.status.name(), tipObj, "status",
					2);
			putFieldValue(values, LifeCardField.gmtexpired.name(), tipObj,
					"gmt_expired", 1);
			TimeUtil.adjustTime(values, LifeCardField.gmtexpired.name(),
					System.currentTimeMillis());
			putFieldValue(values, LifeCardField.gmt_modify.name(), tipObj,
					"gmt_modify", 1);
			// Must match the keys mapped to columns above, so that other_ext holds only the
			// remaining keys.
			List<String> excludeColumns = new ArrayList<String>();
			excludeColumns.add("id");
			excludeColumns.add("service_id");
			excludeColumns.add("type");
			excludeColumns.add("name");
			excludeColumns.add("content");
			excludeColumns.add("status");
			excludeColumns.add("gmt_expired");
			excludeColumns.add("gmt_modify");
			putOtherFieldValues(values, tipObj, excludeColumns);
			if (!isOk) { // content 字段缺失或为空时不插入
				return null;
			}
		} else {
			return null;
		}
		return values;
	}

	/**
	 * type 为 1 时按 long 取值，否则按非空字符串取值
	 */
	private boolean putFieldValue(ContentValues values, String key,
			JSONObject tipObj, String jsonKey, int type) {
		boolean eligible = false;
		boolean contains = tipObj.has(jsonKey);
		try {
			if (contains) {
				// Type 1 stores a long; any other type stores a string, and only when it is
				// non-blank.
				if (type == 1) {
					values.put(key, tipObj.getLong(jsonKey));
				} else {
					String value = tipObj.getString(jsonKey);
					// E.g. "content": "   " puts nothing and returns false.
					if (value != null && !value.trim().isEmpty()) {
						values.put(key, value);
					} else {
						return eligible;
					}
				}
				eligible = true;
			}
		} catch (JSONException e) {
			Log.w(TAG, "exception", e);
		}
		return eligible;
	}

	/**
	 * 通过 tipArgStr 来甄别该 tip 是否为 geoType 类型
	 * 
	 * @param tipArgStr
	 * @param geoType
	 * @return
	 */
	private boolean checkGeoType(String tipArgStr, String geoType) {
		// A plain substring test on the raw tip_arg text, not a JSON parse; a null argument counts
		// as a match.
		if (tipArgStr == null || tipArgStr.contains(geoType)) {
			return true;
		}
		return false;
	}

	/**
	 * Stores tipObj minus the excluded keys as a JSON string in other_ext; on any exception the
	 * column is left unset.
	 */
	private void putOtherFieldValues(ContentValues values, JSONObject tipObj,
			List<String> excludeColumns) {
		try {
			// Works on a re-parsed copy so removing keys does not change the caller's tipObj.
			JSONObject otherObj = new JSONObject(tipObj.toString());
			for (String key : excludeColumns) {
				otherObj.remove(key);
			}
			String otherContent = otherObj.toString();
			values.put(LifeCardField.other_ext.name(), otherContent);
		} catch (Exception e) {
			Log.e(TAG, "putOtherFieldValues Exception:" + e.getMessage());
		}
	}

	// --------------------------------------获取提醒的服务名任务

	public void syncTipService(Token tokenData, long now) {
		Log.d(TAG, "sync all tip service");
		long lastUptime = TaskUtil.getRefreshTime(
				"all_tips_service", mContext, null);
		// Uses one global slot (null user), so the refresh time is shared across accounts.
		if (TaskUtil.canRefresh(now, lastUptime, INTERVAL)) {
			JSONObject resultJson = Http2HsfGWTip.instance()
					.queryAllTipService(mContext, mBizData);
			Log.d(TAG, "query all tip service, resultJson:" + resultJson);
			if (JsonUtils.isJsonResultValid(resultJson)) {
				try {
					JSONArray dataToArray = resultJson
							.getJSONArray("data");
					if (dataToArray != null) {
						TaskUtil.setToLocal(
								"all_tips_service",
								dataToArray.toString(), mContext, null);
						// The refresh time is set only after a successful fetch, so a failed
						// request is retried on the next run.
						TaskUtil.setRefreshTime(
								"all_tips_service",
								now, mContext, null);
					}
				} catch (JSONException e) {
					Log.w(TAG, "exception", e);
				}
			}
		}
	}

	/**
	 * Returns null for a missing key or any error; in syncTipsList a null here makes the tip count
	 * as geo-type.
	 */
	private String json2str(JSONObject obj, String key) {
		try {
			return obj.getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 排除已关闭的提醒
	 * 
	 * @param tipIdsObj
	 * @param context
	 * @return
	 */
	public static JSONObject filterClosedTip(JSONObject tipIdsObj,
			Context context) {
		// The input object is changed in place and also returned; null input or no stored closed
		// list returns it unchanged.
		if (tipIdsObj != null) {
			String closeTipStr = TaskUtil.getFromLocal(
					"closed_tips", context, null);
			if (closeTipStr != null) {
				try {
					JSONArray closedTip = new JSONArray(closeTipStr);
					JSONArray tipIds = tipIdsObj
							.getJSONArray("tip_list");
					if (tipIds != null) {
						Log.d(TAG, "tip ids:" + tipIdsObj);
						Log.d(TAG, "closedTip:" + closedTip);
						int closedLen = closedTip.length();
						// An empty closed list returns early without touching "tip_list".
						if (closedLen == 0) {
							return tipIdsObj;
						}
						Set<String> closeSet = new HashSet<String>();
						for (int i = 0; i < closedLen; i++) {
							String sid = closedTip.getString(i);
							closeSet.add(sid);
						}
						JSONArray newTipIds = new JSONArray();
						int len = tipIds.length();
						for (int j = 0; j < len; j++) {
							String sid = tipIds.getString(j);
							// Each id is mapped with transServiceId before the closed-set lookup,
							// but the original id is the one kept.
							String sid0 = CardServiceTool.transServiceId(sid);
							if (!closeSet.contains(sid0)) {
								newTipIds.put(sid);
							}
						}
						// Kept ids are written back as strings; later code reads them with getInt,
						// which parses numeric strings.
						tipIdsObj.put("tip_list", newTipIds);
						Log.d(TAG, "after filter closed tips:" + tipIdsObj);
					}
				} catch (JSONException e) {
					Log.w(TAG, "exception", e);
				}
			}
		}
		return tipIdsObj;
	}
}
