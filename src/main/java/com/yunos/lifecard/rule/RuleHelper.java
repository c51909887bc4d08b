/*
 * Fetches rule, APK-list and link-service configuration from the cloud service, stores it through
 * RuleDAO, and drives periodic trigger calls for the server update time and for scene messages.
 * Each request picks the logged-in or anonymous HSF service from TokenHelper's local login state,
 * and network work runs on AsyncTask background threads. Throttling timestamps live in
 * LifeCardCache under RULE_TRIGGERTIME and SCENE_TRIGGERTIME, which needTrigger reads to skip
 * calls made within five minutes of the previous one. A stored rule download resets RuleManager
 * and broadcasts ACTION_RULEUPDATE. onlineRule and offlineRule change one rule's local status and
 * register it with, or remove it from, RuleManager.
 */
package com.yunos.lifecard.rule;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.http.HsfCloudCardByLoginService;
import com.yunos.lifecard.http.HsfCloudCardNoLoginService;
import com.yunos.lifecard.scene.SceneUtils;
import com.yunos.lifecard.service.RuleDAO;
import com.yunos.lifecard.storage.RuleField;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.UUIDUtils;
import com.yunos.lifeservice.hsf.model.IdRuleModel;
import com.yunos.lifeservice.hsf.model.RuleModel;
import com.yunos.lifeservice.hsf.model.TriggerUpdateTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 规则帮助类
 * 
 *
 */
public final class RuleHelper {
	/**
	 * Created lazily by getInstance on first use.
	 */
	private static RuleHelper instance;
	private static String TAG = RuleHelper.class.getSimpleName();

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms; ruleNeedUpdate compares the time since the last stored
	 * rule download against it.
	 */
	public static final long DEFAULT_MIN_INTERVAL = 24 * 60 * 60 * 1000; // 间隔时间，单位为ms

	public static final String RULE_VERSION = "rule_version";
	public static final String DEVICE_TYPE = "device_type";
	/**
	 * LifeCardCache key holding the wall-clock ms of the last stored rule download; ruleNeedUpdate
	 * reads it while mLocalTime is still 0.
	 */
	public static final String LOCAL_RULE_CHECK_TIME = "local_rule_check_timev2";
	/**
	 * LifeCardCache key holding the time of the last triggerUpdateTime background run, checked by
	 * needTrigger.
	 */
	public static final String RULE_TRIGGERTIME = "rule_triggertimev2";
	/**
	 * LifeCardCache key holding the time of the last scene trigger run, checked by needTrigger
	 * unless the trigger is forced.
	 */
	public static final String SCENE_TRIGGERTIME = "scene_triggertime";

	/**
	 * Commands accepted by getRuleFromServer; mCommandMap turns the first three into the request
	 * "type" value.
	 */
	public static final String RULE_UPDATE = "RULE_UPDATE";
	public static final String APK_LIST_UPDATE = "APK_LIST_UPDATE";
	public static final String LINK_SERVICE_UPDATE = "LINK_SERVICE_UPDATE";
	public static final String APP_UPGRADE = "APP_UPGRADE";
	
	public static final String CLIENT_EMPTY = "clientEmpty";	
	public static final String RULE_RESULT = "rules";
	public static final String IDRULEMODEL_RESULT = "id_rules";
	public static final String APK_LIST_RESULT = "apkList";
	public static final String LINK_SERVICE_RESULT = "linkService";
	public static final String SID = "sid"; //session id
	public static final String RULE_SERVER_TIME = "rule_server_time"; //cardServer return time

	public static final String ACTION_RULEUPDATE = "com.yunos.lifecard.ruleupdate";
	
	/**
	 * Filled in the constructor with three command-to-type entries; a command without an entry
	 * yields a null type.
	 */
	public Map<String, String> mCommandMap;
	/**
	 * In-memory copy of the LOCAL_RULE_CHECK_TIME value, shared by all instances; 0 means it has
	 * not yet been loaded from the cache.
	 */
	public static long mLocalTime = 0; //规则最后一次获取到服务端的时机

	/**
	 * getRuleFromServer clears this after storing new rules; apart from that, only setUse changes
	 * it.
	 */
	private boolean mHasUse = false;

	/**
	 * Taken from CardManager when the singleton is built; the constructor only logs when it is
	 * null.
	 */
	private Context mContext = CardManager.getInstance().getHomeContext();
	/**
	 * Server time token from the last triggerUpdateTime call; when empty, the next call reloads it
	 * from the cache.
	 */
	public String mServerTime = "";

	private RuleHelper() {
		if (mContext == null) {
			Log.e(TAG, "homecontext is null");
		}

		if (mCommandMap == null) {
			mCommandMap = new HashMap<String, String>();
			// Maps RULE_UPDATE to "rules", APK_LIST_UPDATE to "apkList" and LINK_SERVICE_UPDATE to
			// "linkService".
			mCommandMap.put(RULE_UPDATE, RULE_RESULT);
			mCommandMap.put(APK_LIST_UPDATE, APK_LIST_RESULT);
			mCommandMap.put(LINK_SERVICE_UPDATE, LINK_SERVICE_RESULT);
		}
	}

	/**
	 * 获取RuleHelper单例
	 * 
	 */
	public static RuleHelper getInstance() {
		if (instance == null) {
			instance = new RuleHelper();
		}
		return instance;
	}

	/**
	 * 上报更新时间
	 * 
	 * @param isCheckUpgrade
	 *            ：true 上报升级信息
	 *            false 不上报升级信息
	 */
	public void triggerUpdateTime(boolean isCheckUpgrade, final CallbackListener callback) {
		
		Log.d(TAG, "triggerUpdateTime");
		// 过滤频率高的请求
		if (!needTrigger(RULE_TRIGGERTIME)) {
			Log.d(TAG, "do not need trigger update");
		} else {
			new AsyncTask<Boolean, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Boolean... params) {
					Boolean login = TokenHelper.getInstance().isLocalLogin(mContext);
					ArrayList<String> configTypes = new ArrayList<String>();
					configTypes.add(TriggerUpdateTags.CONFIG.name());
					// Falls back to the persisted server time, or "0" when nothing has been stored
					// yet.
					if (StringUtils.isEmpty(mServerTime)) {
						mServerTime = LifeCardCache.getInstance().getShared(mContext, RULE_SERVER_TIME, "0");
					}
					
					Log.d(TAG, "mServerTime:" + mServerTime + "login:" + login);
					
					Map<String, String>  extPara = null;
					// Upgrade checking adds the CLIENT_UPDATE_CHECK tag and an "updateCheck" extra
					// parameter built from the local version info.
					if(isCheckUpgrade){
						configTypes.add(TriggerUpdateTags.CLIENT_UPDATE_CHECK.name());
						extPara = new HashMap<String, String>();
						extPara.put("updateCheck", Utils.buildUpgradeVersionInfo(mContext).toString());
					}
					
					// The service returns a new server time token; an empty result counts as
					// failure.
					mServerTime = login ? HsfCloudCardByLoginService.instance().triggerUpdateTime(mContext, mServerTime, configTypes, extPara) : HsfCloudCardNoLoginService.instance()
							.triggerUpdateTime(mContext, mServerTime, configTypes, extPara);
					Log.d(TAG, "get servertime:" + mServerTime);
					// Only a non-empty token is persisted, so a failed call keeps the previously
					// stored time.
					if (!StringUtils.isEmpty(mServerTime)) {
						LifeCardCache.getInstance().update(mContext, RULE_SERVER_TIME, mServerTime);
					}
					
					// The trigger time is recorded whether or not the call succeeded, so a failure
					// still holds off the next attempt for five minutes.
					LifeCardCache.getInstance().update(mContext, RuleHelper.RULE_TRIGGERTIME,
							System.currentTimeMillis());

					return !StringUtils.isEmpty(mServerTime);
				}

				// Runs on the UI thread; without a callback, the boolean result is broadcast with
				// the QUERY_RESULT action instead.
				protected void onPostExecute(Boolean result) {
					if (callback != null) {
						callback.onCallback(result);
					} else {
						Intent i = new Intent();
						i.setAction("com.yunos.lifecad.action.QUERY_RESULT");
						i.putExtra("result", result);
						mContext.sendBroadcast(i);
					}
				};
			}.execute();
		}
	}

	/**
	 * Non-forced trigger, subject to the five-minute throttle.
	 */
	public void triggerSceneBeat() {
		triggerSceneBeat(false);
	}
	
	/**
	 * Reuses the current scene session ID unless it is missing, already marked as triggered, or
	 * overdue; in those cases a fresh ID from Utils.newSid is wrapped.
	 */
	private CmnsObserver.SessionID buildSid(){
		/*
		 * 场景sid规则：
		 * ①立即重置:  如果sid为null或者已上报 
		 * ②如果sid过期也重置
		 *  
		 */
		CmnsObserver.SessionID sid = CmnsObserver.getInstance(mContext).getSceneSid();
		Log.d(TAG, "before build : sid = " + sid);
		if(sid == null || sid.isTrigger()){
			sid = new CmnsObserver.SessionID(Utils.newSid());
		}else if(sid.isOverdue()){
			sid = new CmnsObserver.SessionID(Utils.newSid());
		}
		Log.d(TAG, "return : sid = " + sid);
		return sid;
	}
	
	/**
	 * On a connection error the trigger still runs, without rebuilding the session ID; when
	 * disconnected, the ID is rebuilt and a tracking event is sent, but no trigger runs.
	 */
	public void triggerSceneBeat(final boolean forceTriggerScene) {
		Log.d(TAG, "triggerSceneBeat start :");
		//push 不过滤
		if (!forceTriggerScene && !needTrigger(SCENE_TRIGGERTIME)) {
			Log.d(TAG, "do not need trigger update");
		} else {
			CmnsObserver.getInstance(mContext).isConnected(new CallbackListener() {
				@Override
				public void onError(String error) {
					Log.d(TAG, "connected error:" + error);
					executeSceneTrigger(forceTriggerScene);
				}
				@Override
				public void onCallback(Object result) {
					// A null result is ignored; a result that is not a Boolean throws
					// ClassCastException and is only logged.
					if (result != null) {
						try {
							boolean isConnected = (Boolean) result;
							CmnsObserver.getInstance(mContext).setSceneSid(buildSid());
							if (isConnected) {
								Log.d(TAG, "cmns connected success");
								executeSceneTrigger(forceTriggerScene);
							} else {
								Log.d(TAG, "cmns connected failed");
								cmnsDisconnectTrace();
							}
						} catch (Exception e) {
							Log.e(TAG, "onCallback", e);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Sends a "disconnect_cmns" tracking event with the cloud UUID and the current scene session
	 * ID, or an empty ID when there is none; any exception is only logged.
	 */
	private void cmnsDisconnectTrace(){
		try{
			Properties pro = new Properties();
			pro.put("uuid", UUIDUtils.getCloudUUID());
			String sid = "";
			if(CmnsObserver.getInstance(mContext).getSceneSid() != null){
				sid = CmnsObserver.getInstance(mContext).getSceneSid().getID();
			}
			pro.put("s_id", sid);
			TrackUtil.commitEvent("disconnect_cmns", pro);
		}catch(Exception e){
			Log.e(TAG, "cmnsDisconnectTrace", e);
		}
	}
	
	/**
	 * Sends the stored sub-scene queries to SceneUtils.triggerSceneMsg in batches of ten, starting
	 * from the cached scene_server_time. If a time other than -1 comes back, it stores that time
	 * and marks the scene session as triggered.
	 */
	private void executeSceneTrigger(final boolean forceTriggerScene){
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				Log.d(TAG, "triggerSceneBeat in bg");
				try {
					//获取子场景
					List<String> qrys = RuleDAO.querySubSceneQryModel(mContext);

					List<String> data = new ArrayList<String>();
					
					String serverTime = LifeCardCache.getInstance().getShared(CardManager.getInstance().getHomeContext(), "scene_server_time", "0");
					// A non-numeric cached value throws here and ends the run through the catch
					// below.
					long time = Long.parseLong(serverTime);
					long resultTime = -1L;
					HashMap<String, String> map = new HashMap<String, String>();
					// One new SID is created per run, and every batch shares this map.
					map.put(SID, Utils.newSid());
					
					// A forced trigger or an empty query list sends a single request with a null
					// list; forcing also resets the start time to 0.
					if(forceTriggerScene || (qrys == null || qrys.size() == 0)){
						Log.d(TAG, "get list null, default trigger");
						if(forceTriggerScene){
							time = 0L;
						}
						resultTime = SceneUtils.triggerSceneMsg(mContext, time, null, map);
					}
					else{
						// 子场景按每页10个分批请求
						Log.d(TAG, "get list not null,  trigger byu page");
						// Example: 23 queries send batches of 10 and 10 inside the loop, then the
						// remaining 3 after it.
						for(String str : qrys){
							data.add(str);
							if(data.size() == 10){
								resultTime = SceneUtils.triggerSceneMsg(mContext, time, data, map);
								data.clear();
							}
						}

						if(data.size() > 0){
							resultTime = SceneUtils.triggerSceneMsg(mContext, time, data, map);
						}
					}
					
					// Only the return value of the last batch is checked and stored; -1, the
					// initial value, leaves both the cached time and the session unchanged.
					if(-1L != resultTime){
						LifeCardCache.getInstance().update(CardManager.getInstance().getHomeContext(), "scene_server_time", String.valueOf(resultTime));
						CmnsObserver.SessionID sid = CmnsObserver.getInstance(mContext).getSceneSid();
						if(sid != null){
							sid.setTrigger(true);
						}
					}

					// Reached only when nothing above threw, whether or not resultTime changed.
					LifeCardCache.getInstance().update(mContext, SCENE_TRIGGERTIME,
							String.valueOf(System.currentTimeMillis()));
					
				} catch (Exception e) {
					Log.e(TAG, "triggerSceneBeat", e);

				}

				return null;
			}
		}.execute();
	}

	/**
	 * 从服务器取规则信息
	 * 
	 * @param command
	 */
	public void getRuleFromServer(final String command) {
		Log.d(TAG, "getRuleFromServer start :" + command);

		// A command without an entry in mCommandMap gives a null type, which is sent as is.
		final String type = mCommandMap.get(command);
		new AsyncTask<Boolean, Void, Void>() {
			@Override
			protected Void doInBackground(Boolean... params) {

				Boolean login = TokenHelper.getInstance().isLocalLogin(mContext);

				String clientEmpty = (SceneUtils.clientEmpty(mContext)) ? "true" : "false";
				
				Map<String, String> typeMap = new HashMap<String,String>();
				typeMap.put("type", type);
				// The rule version sent is fixed at "3.x".
				typeMap.put(RuleHelper.RULE_VERSION,  "3.x");
				typeMap.put(RuleHelper.DEVICE_TYPE, DevicePorting.getDeviceType());	
				typeMap.put(CLIENT_EMPTY, clientEmpty);
				typeMap.put("mem", String.valueOf(Utils.totalMemory()));
				
				Log.d(TAG, "get rule from server, params = " + typeMap.toString());
				Map<String,String> map = null;
				if (login) {
					map = HsfCloudCardByLoginService.instance().getRules(mContext, typeMap);
				} else {
					map = HsfCloudCardNoLoginService.instance().getRules(mContext, typeMap);
				}

				// A null response stores nothing and sends no broadcast; mLocalTime stays
				// unchanged, so ruleNeedUpdate keeps reporting that an update is due.
				if (null != map) {
					String rulesJson = map.get(RuleHelper.RULE_RESULT);
					Log.d(TAG, "rulesJson:" + rulesJson);

					List<RuleModel> rulesList = null;
					// Empty JSON leaves the list null, and the null list is passed to
					// updateAllRule.
					if (!StringUtils.isEmpty(rulesJson)) {
						rulesList = GsonUtil.fromJson(rulesJson, new com.google.gson.reflect.TypeToken<List<RuleModel>>() {
						});
					}

					String idRulesJson = map.get(RuleHelper.IDRULEMODEL_RESULT);
					Log.d(TAG, "idRulesJson:" + idRulesJson);

					List<IdRuleModel> idRulesList = null;
					if (!StringUtils.isEmpty(idRulesJson)) {
						idRulesList = GsonUtil.fromJson(idRulesJson, new com.google.gson.reflect.TypeToken<List<IdRuleModel>>() {
						});

						// Collects the distinct group IDs of the ID rules so that scenes are
						// fetched once per group.
						HashSet<Long> ruleGroupSet = new HashSet<Long>();
						for (IdRuleModel idRule : idRulesList) {
							ruleGroupSet.add(idRule.getGroupId());
						}
						
						if (ruleGroupSet != null) {
							 SceneUtils.getSceneByIDList(mContext, ruleGroupSet);
						}

					}

					// getTypes decides which stored rule types this download replaces.
					RuleDAO.updateAllRule(mContext, getTypes(type), rulesList, idRulesList);

					// 更新标记:如果更新了数据,hasuse 设置为false
					mHasUse = false;
					mContext.sendBroadcast(new Intent(ACTION_RULEUPDATE));

					// Only a "rules" download resets the RuleManager engine.
					rebuildRule(type);
					
					// Kept both in memory and in the cache, so the one-day interval also applies
					// after a restart.
					mLocalTime = System.currentTimeMillis(); //更新规则获取时间
					Log.d(TAG, "update rule local time:" + mLocalTime);
					LifeCardCache.getInstance().update(mContext, LOCAL_RULE_CHECK_TIME, String.valueOf(mLocalTime));
				}
				return null;
			}

		}.execute();
	}

	/**
	 * "rules" maps to {"private","public"}, "linkService" to {"linkconfig"}, "apkList" to
	 * {"apkconfig"}, and anything else to {""}; the comparison ignores case.
	 */
	private String[] getTypes(String type) {
		String[] types = { "" };
		String[] rules = { "private", "public" };
		if (type.equalsIgnoreCase(RuleHelper.RULE_RESULT)) {
			types = rules;
		} else if (type.equalsIgnoreCase(RuleHelper.LINK_SERVICE_RESULT)) {
			types[0] = "linkconfig";
		} else if (type.equalsIgnoreCase(RuleHelper.APK_LIST_RESULT)) {
			types[0] = "apkconfig";
		}
		return types;
	}

	// 重新注册规则
	private void rebuildRule(String type) {
		if (type.equalsIgnoreCase(RuleHelper.RULE_RESULT)) {
			// 重建规则
			RuleManager.reset();
		}
	}

	/**
	 * 规则是否需要更新
	 * 
	 * @return
	 */
	public boolean ruleNeedUpdate() {
		// Example: a download 25 hours ago gives 90,000,000 > 86,400,000, so the result is true;
		// exactly 24 hours gives false. With nothing cached, mLocalTime stays 0, so the check is
		// true. A parse error is logged and returns false.
		boolean result = false;
		try {
			// 时间间隔是否需要更新,1天
			
			if (mLocalTime == 0) {
				Log.d(TAG, "mLocalTime is 0 , get from lifecardcahce");
				String tmpTime = LifeCardCache.getInstance().getShared(mContext, LOCAL_RULE_CHECK_TIME, "0");
				mLocalTime = Long.parseLong(tmpTime);
				
			}
			
			Log.d(TAG, "mLocalTime is: " + mLocalTime);
			if (System.currentTimeMillis() - mLocalTime > RuleHelper.DEFAULT_MIN_INTERVAL) {
				result = true;
				Log.d(TAG, "more than 1 day, will get rule from server");
			}
			
		} catch (Exception e) {
			Log.e(TAG, "ruleNeedUpdate", e);

		}
		return result;
	}

	/**
	 * Returns false with no network. Because the difference is taken as an absolute value, a
	 * stored time 10 minutes in the future (600,000 > 300,000 ms) also allows a trigger. A
	 * non-numeric cached value makes parseLong throw to the caller.
	 */
	public boolean needTrigger(String key) {
		boolean result = false;
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			long now = System.currentTimeMillis();
			String localTimeStr = LifeCardCache.getInstance().getShared(mContext, key, "0");
			if (Math.abs(now - Long.parseLong(localTimeStr)) > 5 * 60 * 1000) {
				result = true;
			} else {
				result = false;
			}

			Log.d(TAG, "key=" + key + " last local trigger time:" + localTimeStr);

		}
		return result;
	}

	/**
	 * First tries to mark an existing row online; if no row is updated, it saves the model and
	 * then runs the same update. The model is registered as JSON with RuleManager only on success,
	 * and any exception returns false.
	 */
	public boolean onlineRule(Context context, IdRuleModel irm) {
		Log.d(TAG, "onlineRule");
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put(RuleField.local_status.name(), "online");
			cv.put(RuleField.rule_id.name(), irm.getRuleId());
			cv.put(RuleField.groupId.name(), irm.getGroupId());
			cv.put(RuleField.ownerType.name(), irm.getOwnerType());
			cv.put(RuleField.ownerId.name(), irm.getOwnerId());

			if (RuleDAO.updateRule(context, cv)) {
				Log.d(TAG, "online update");
				result = true;
			} else {
				Log.d(TAG, "online insert");
				// The new row is marked online like an updated one.
				result = RuleDAO.saveIdRuleModel(context, irm) && RuleDAO.updateRule(context, cv);
			}
			
			Log.d(TAG, "online result = " + result);
			// 注册规则
			if (result) {
				RuleManager.registerRule(GsonUtil.toJson(irm));
			}

		} catch (Exception e) {
			Log.e(TAG, "onlineRule", e);
		}

		return result;
	}

	/**
	 * The rule is removed from RuleManager under the key "groupId_ruleId" (for example group 7 and
	 * rule 42 give "7_42"), even if the database update returned false.
	 */
	public boolean offlineRule(Context context, long ruleId, long groupId) {
		Log.d(TAG, "offlineRule");
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put(RuleField.local_status.name(), "offline");
			cv.put(RuleField.rule_id.name(), ruleId);
			cv.put(RuleField.groupId.name(), groupId);

			result = RuleDAO.updateRule(context, cv);

			Log.d(TAG, "offline result = " + result);

			RuleManager.removeRule(String.valueOf(groupId) + "_" + String.valueOf(ruleId));

		} catch (Exception e) {
			Log.e(TAG, "offlineRule", e);
		}

		return result;
	}

	public boolean hasUse() {
		return mHasUse;
	}

	public void setUse(boolean status) {
		mHasUse = status;
	}

}
