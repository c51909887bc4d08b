/*
 * Triggers life card message updates from the server over two paths and stores what comes back.
 * executeSceneTrigger starts an asynchronous scene trigger on a thread pool and, at the same time,
 * runs syncSceneTrigger. The sync path pulls a page of card messages, keeps those whose templates
 * sync, and writes them through MsgDao and HomeDao. Server timestamps are cached in LifeCardCache
 * under a separate key for each path, and LOCAL_TRIGGER_TIME, set after a successful sync, is what
 * needTrigger uses to throttle. Paging state lives in the shared singleton, so successive sync
 * calls continue from the previous page.
 */
package com.yunos.lifecard.msg;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.http.HsfMsgTriggerByLogin;
import com.yunos.lifecard.http.HsfMsgTriggerNoLogin;
import com.yunos.lifecard.model.dao.HomeDao;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.rule.CmnsObserver;
import com.yunos.lifecard.service.CardService;
import com.yunos.lifecard.service.RuleDAO;
import com.yunos.lifecard.service.task.SyncTemplateTask;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.UUIDUtils;
import com.yunos.lifeservice.hsf.model.BrowseQueryModel;
import com.yunos.lifeservice.hsf.model.CardMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 *          -> 通过HSF通道触发生活消息更新
 *
 */
public final class MsgTrigger {
	public static final String TAG = MsgTrigger.class.getSimpleName();
	private static MsgTrigger instance = null;

	public static final int DEFAULT_PAGE_SIZE = 10;
	/**
	 * Cursor for history paging, taken from gmtNew of the last successful sync; it is -1 until
	 * then.
	 */
	private long mHistoryGmt = -1;
	/**
	 * Last history page fetched; the next history pull asks for this page plus one.
	 */
	private int mHistoryPageNo = 0;
	private Executor mExecutor = null;

	private String mAppId = "Y_CLOUD_READER_CAT_000";

	/**
	 * 上次拉取新数据的时间点，用于确定是分页拉取还是第一页拉取
	 */
	private long mNowGmt = System.currentTimeMillis();

	/**
	 * Ten minutes in milliseconds (600000); needTrigger also uses it as the wifi interval.
	 */
	public final static long DEFAULT_DURATION = 10 * 60 * 1000;//默认时间点的时间粒度

	public static final String LOCAL_TRIGGER_TIME = "local_trigger_time";//本地地触发频率控制参数

	public static final String APP_SERVER_TRIGGER_TIME = "app_server_trigger_time";

	private MsgTrigger() {
	};

	/**
	 * Lazily creates the shared instance on first call, so paging state and the executor carry
	 * over between callers.
	 */
	public static MsgTrigger getInstance() {
		if (instance == null) {
			instance = new MsgTrigger();
		}
		return instance;
	}

	/***
	 * 异步触发场景消息，并同步拉取一次场景消息
	 * 
	 */
	public void executeSceneTrigger(final Context ctx, final String src) {

		// One sid is shared by the asynchronous and the synchronous request of this trigger.
		final String sid = Utils.newSid();
		//异步执行
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// Even when the connection check reports an error, the asynchronous trigger is
				// still sent; only a false or null result skips it.
				CmnsObserver.getInstance(ctx).isConnected(
						new CallbackListener() {

							@Override
							public void onError(String errMsg) {
								Log.d(TAG, "connected error:" + errMsg);
								asyncSceneTrigger(ctx, src, sid);
							}

							@Override
							public void onCallback(Object obj) {
								if (obj != null) {
									try {
										boolean isConnected = (Boolean) obj;
										// The scene session is refreshed before the connection
										// flag is checked, so it changes whether or not the
										// trigger is then sent.
										CmnsObserver.getInstance(ctx)
												.setSceneSid(buildSid(ctx));
										if (isConnected) {
											Log.d(TAG, "cmns connected success");
											asyncSceneTrigger(ctx, src, sid);
										} else {
											Log.d(TAG, "cmns connected failed");
											// Records a disconnect_cmns event instead of sending
											// the trigger.
											cmnsDisconnectTrace(ctx);
										}
									} catch (Exception e) {
										Log.e(TAG, "onCallback", e);
									}
								}
							}
						});
				return null;
			}

		}.executeOnExecutor(getExecutor());

		// Runs on the calling thread, concurrently with the task above; only a positive server
		// time marks the local trigger time, so a failed sync lets needTrigger fire again sooner.
		if(syncSceneTrigger(ctx, src, sid) > 0){
			LifeCardCache.getInstance().update(ctx, LOCAL_TRIGGER_TIME, System.currentTimeMillis());
		}
	}

	/**
	 *统计服务器返回的最后时间点
	 */
	public final static String SYNC_SERVER_TIME = "sync_server_time";

	/**
	 * 同步场景触发
	 * 
	 */
	public long syncSceneTrigger(Context ctx, String src, String sid) {
		Log.d(TAG, "syncSceneTrigger start src:" + src);
		long gmtServer = 0l;
		try {
			long gmtCursor = 0;

			int pageNo = 1;
			long now = System.currentTimeMillis();
			// A new-data pull happens when more than DEFAULT_DURATION has passed since the last
			// one. For example, with mNowGmt at 0 and now at 11 minutes, it asks for page 1 with
			// cursor -1; at 5 minutes it continues history at mHistoryGmt and page mHistoryPageNo
			// + 1.
			boolean isNewData = now - mNowGmt > DEFAULT_DURATION;
			if (isNewData) {
				Log.d(TAG, "pull new data");
				gmtCursor = -1;
			} else {
				Log.d(TAG, "pull old data");
				gmtCursor = mHistoryGmt;
				pageNo = mHistoryPageNo + 1;
			}

			Log.d(TAG, "gmtCursor=" + gmtCursor);
			// query bean
			BrowseQueryModel query = new BrowseQueryModel();
			query.setAppId(mAppId);
			query.setPageSize(DEFAULT_PAGE_SIZE);
			query.setGmtCursor(gmtCursor);
			query.setPageNo(pageNo);

			boolean isLogin = TokenHelper.getInstance().isLocalLogin(ctx);

			// invoke
			String gmtTime = LifeCardCache.getInstance().getShared(ctx,
					SYNC_SERVER_TIME, "0");

			// SYNC_SERVER_TIME defaults to "0", so the first sync sends 0 as the local time.
			long gmtLocal = Long.parseLong(gmtTime);

			Map<String, String> extMap = new HashMap<String, String>();

			extMap.put("sid", sid);

			Map<String, String> result = null;
			// Login state picks which client carries the same query, local time, source and sid.
			if (isLogin) {
				result = HsfMsgTriggerByLogin.instance().getBrowseAppMsg(ctx,
						query, gmtLocal, src, extMap);
			} else {
				result = HsfMsgTriggerNoLogin.instance().getBrowseAppMsg(ctx,
						query, gmtLocal, src, extMap);
			}
			Log.d(TAG, "syncSceneTrigger result:" + result);

			if (result != null) {
				// Paging state advances as soon as a non-null result arrives, before the list is
				// parsed, so a later parse failure still moves on to the next page.
				if (isNewData)
					mNowGmt = now;
				else
					mHistoryPageNo = pageNo;
				String list = result.get("cardMsgList");

				List<CardMsg> _list = GsonUtil.fromJson(list,
						new TypeToken<List<CardMsg>>() {
						});
				// A null parse result is treated as an empty list.
				if (_list == null) {
					_list = new ArrayList<CardMsg>();
				}

				// store local data
				List<CardMsg> syncedList = new ArrayList<CardMsg>();
				// Messages whose template fails to sync are dropped; messages without a positive
				// template id are kept.
				for (CardMsg cardMsg : _list) {
					if (syncTpl(ctx, cardMsg.getTplId())) {
						syncedList.add(cardMsg);
					}
				}
				_list = syncedList;
				long count = MsgDao.bulkInsertMsg(ctx, _list, null);
				// When nothing is inserted, HomeDao still receives a bulkInsert with null, as it
				// does when the result is null.
				if (count > 0) {
					List<HomeDao.Model> homeList = convert(ctx, _list);
					HomeDao.bulkInsert(ctx, homeList);
				} else {
					HomeDao.bulkInsert(ctx, null);
				}

				String gmtNew = result.get("gmtNew");
				// A missing gmtNew or gmtServer throws here, which the catch below logs, leaving
				// gmtServer at 0 and the cached time unchanged.
				mHistoryGmt = Long.parseLong(gmtNew);

				gmtServer = Long.parseLong(result
						.get("gmtServer"));
				// Saved so that the next sync sends it as gmtLocal.
				LifeCardCache.getInstance().update(ctx, SYNC_SERVER_TIME,
						gmtServer);

			} else {
				HomeDao.bulkInsert(ctx, null);
			}
		} catch (Exception e) {
			Log.e(TAG, "syncSceneTrigger", e);
		}

		// Returns the server time, or 0 when the result was null or a step threw before the time
		// was parsed.
		return gmtServer;
	}

	/**
	 *统计服务器返回的最后时间点
	 */
	public final static String ASYNC_SERVER_TIME = "async_server_time";

	/***
	 * 异步场景触发，服务器通过CMNS通道返回result，本方法只负责发送
	 */
	public long asyncSceneTrigger(Context ctx, String src, String sid) {
		Log.d(TAG, "asyncSceneTrigger start src=" + src);
		long gmtServer = 0;

		// Uses its own cache key, separate from the sync path, and defaults to "0".
		String gmtTime = LifeCardCache.getInstance().getShared(ctx,
				ASYNC_SERVER_TIME, "0");

		long gmtLocal = Long.parseLong(gmtTime);

		boolean isLogin = TokenHelper.getInstance().isLocalLogin(ctx);
		if (isLogin) {
			gmtServer = HsfMsgTriggerByLogin.instance().triggerSceneMsg(ctx,
					gmtLocal, src, buildMap(ctx, sid));
		} else {
			gmtServer = HsfMsgTriggerNoLogin.instance().triggerSceneMsg(ctx,
					gmtLocal, src, buildMap(ctx, sid));
		}
		Log.d(TAG, "asyncSceneTrigger result = " + gmtServer);
		// Only a positive server time is stored; zero or a negative value leaves the previous one
		// in place.
		if (gmtServer > 0) {
			LifeCardCache.getInstance().update(ctx, ASYNC_SERVER_TIME, gmtServer);
		}
		return gmtServer;
	}

	/***
	 * 构建出站入参
	 * 
	 * @param ctx
	 * @param sid
	 *            同步或者异步ID
	 */
	private Map<String, String> buildMap(Context ctx, String sid) {

		Map<String, String> extMap = new HashMap<String, String>();
		extMap.put("sid", sid);

        extMap.put("addr", GeoLocation.getInstance(ctx).getCity());

		List<String> list = RuleDAO.querySubSceneQryModel(ctx);

		// The scene query models are sent in the list's toString form, so two entries a and b
		// become "[a, b]".
		extMap.put("sceneQryModels", list.toString());

		Log.d(TAG, "sceneQryModels:" + list.toString());

		return extMap;
	}

	/**
	 * Reads the user kp once and applies it to every message, keeping list order.
	 */
	public static List<HomeDao.Model> convert(Context ctx, List<CardMsg> list) {
		List<HomeDao.Model> resultList = new ArrayList<HomeDao.Model>();
		String kp = TokenHelper.getInstance().getUserKP(ctx);
		for (CardMsg msg : list) {
			resultList.add(cardMsg2Model(msg, kp));
		}

		return resultList;
	}

	public static HomeDao.Model cardMsg2Model(CardMsg msg, String kp) {
		HomeDao.Model result = new HomeDao.Model();

		result.dataId = msg.getDataId();
		result.gInsGmt = msg.getgInstGmt();
		result.gInsId = msg.getgInstId();
		// A null or empty kp is stored as an empty string.
		result.kp = StringUtils.isEmpty(kp) ? "" : kp;
		result.location = getLocation(msg.getShow());
		result.sid = msg.getSid();

		return result;
	}

	/**
	 * Parses the number after a home prefix: "home3" gives 3, while "home", "left", an empty value
	 * or "homeX" (a logged parse failure) give -1.
	 */
	private static int getLocation(String show) {
		int result = -1;

		if (!StringUtils.isEmpty(show)) {
			try {
				if (show.startsWith("home") && show.length() > 4) {
					result = Integer.parseInt(show.substring(4));
				}
			} catch (Exception e) {
				Log.e(TAG, "getLocation", e);
			}
		}

		return result;

	}

	/***
	 * 查询卡片未读提醒
	 * 
	 * @param ctx
	 * @param relIdList
	 *            需要服务器返回提醒信息的ID列表
	 */
	public static List<CardMsg> getRelCardList(Context ctx,
			List<String> relIdList) {
		Log.d(TAG, "getRelCardList relIdList= " + relIdList);
		List<CardMsg> ret = null;
		// Returns null, not an empty list, for empty ids or a logged-out user; past these checks
		// the result is a list, which is empty when the server returns nothing.
		if (ListUtils.isEmpty(relIdList)) {
			return ret;
		}

		boolean isLogin = TokenHelper.getInstance().isLocalLogin(ctx);

		if (!isLogin) {
			return ret;
		}

		ret = new ArrayList<CardMsg>();

		// Only the logged-in client is used here, and it gets no extra parameters.
		Map<String, String> result = HsfMsgTriggerByLogin.instance().getNowCards(ctx, relIdList, null);
		Log.d(TAG, "getRelCardList result= " + result);
		if (result != null) {
			// card Msg List
			String list = result
					.get("remindMsgList");
			List<CardMsg> _list = GsonUtil.fromJson(list,
					new TypeToken<List<CardMsg>>() {
					});
			if (_list != null) {
				// Each reminder is rebuilt by processRemind; any it rejects for a failed template
				// sync come back null and are skipped.
				for (CardMsg msg : _list) {
					msg = processRemind(ctx, msg);

					if (msg != null)
						ret.add(msg);
				}
			}

		}
		return ret;
	}

	/****
	 * 生活卡片消息回执
	 * 
	 * @param ctx
	 * @param dataId
	 *            数据Id
	 */

	public static void msgFeedBack(Context ctx, String dataId, String itemId) {

		Log.d(TAG, "msgFeedBack dataId=" + dataId + ", itemId = " + itemId);
		// Both ids must be non-empty; otherwise nothing is sent.
		if (StringUtils.isEmpty(dataId) || StringUtils.isEmpty(itemId)) {
			Log.d(TAG, "invaild params");
			return;
		}

        Map<String,String> params = new HashMap<String,String>();
        // dataId travels in the parameter map, while itemId is passed separately.
        params.put("dataId", dataId);
		boolean isLogin = TokenHelper.getInstance().isLocalLogin(ctx);
		if (isLogin) {
			HsfMsgTriggerByLogin.instance().dataFeedBack(ctx, itemId, params);
		} else {
			HsfMsgTriggerNoLogin.instance().dataFeedBack(ctx, itemId, params);
		}
	}

	/***
	 * 本地同步指定模板ID
	 * 
	 * @param ctx
	 * @param tplid
	 */
	private static boolean syncTpl(Context ctx, Long tplid) {
		Log.d(TAG, "syncTpl, tip id:" + tplid);
		// Defaults to true, so messages with no template id, or an id of 0 or below, pass without
		// a sync.
		boolean result = true;
		if(tplid != null && tplid > 0) {
			List<String> tplIds = new ArrayList<String>();
			tplIds.add(String.valueOf(tplid));
			result = SyncTemplateTask.syncTplList(ctx, tplIds);
			if(!result) {
				Log.e(TAG, "tpl sync fail, discard this msg, tplid:" + tplid);
			}
		}
		return result;
	}

	private Executor getExecutor() {
		// Created on first use; the cached pool reuses idle threads and starts a new one when none
		// is free.
		if (mExecutor == null) {
			mExecutor = Executors.newCachedThreadPool();
		}
		return mExecutor;
	}

	/**
	 * 非wifi网络触发时间间隔
	 */
	public final static long NONWIFI_DURATION = 6 * 60 * 60 * 1000;//6小时

	public static boolean needTrigger(Context ctx) {

		boolean need = false;

		// With no network it never triggers. With one, it triggers when the time since
		// LOCAL_TRIGGER_TIME exceeds 10 minutes on wifi or 6 hours (21600000 ms) otherwise. The
		// default "0" makes the first check true, and the absolute value means a stored time in
		// the future also counts as elapsed.
		if (NetworkUtil.isNetworkAvailable(ctx)) {
			String lastTriggerTime = LifeCardCache.getInstance().getShared(ctx,
					LOCAL_TRIGGER_TIME, "0");
			long duration;
			if (!NetworkUtil.isWifiType(ctx)) {
				Log.d(TAG, "not wifi type");
				duration = NONWIFI_DURATION;
			} else {
				duration = DEFAULT_DURATION;
			}

			need = Math.abs(System.currentTimeMillis()
					- Long.parseLong(lastTriggerTime)) > duration;
		} else {
			Log.d(TAG, "network not available");
			need = false;
		}

		Log.d(TAG, "need trigger?" + need);

		return need;
	}

	private CmnsObserver.SessionID buildSid(Context ctx) {
		CmnsObserver.SessionID result = CmnsObserver.getInstance(ctx)
				.getSceneSid();
		Log.d(TAG, "before build : sid = " + result);
		// Keeps the current scene session unless it is missing, already triggered or overdue; in
		// those cases a new session with a fresh sid replaces it.
		if (result == null || result.isTrigger()) {
			result = new CmnsObserver.SessionID(Utils.newSid());
		} else if (result.isOverdue()) {
			result = new CmnsObserver.SessionID(Utils.newSid());
		}
		Log.d(TAG, "return : sid = " + result);
		return result;
	}

	private void cmnsDisconnectTrace(Context ctx) {
		try {
			Properties prop = new Properties();

			prop.put("uuid", UUIDUtils.getCloudUUID());
			String sid = "";
			// s_id stays empty when there is no scene session.
			if (CmnsObserver.getInstance(ctx).getSceneSid() != null) {
				sid = CmnsObserver.getInstance(ctx).getSceneSid().getID();
			}
			prop.put("s_id", sid);
			TrackUtil.commitEvent("disconnect_cmns", prop);
		} catch (Exception e) {
			Log.e(TAG, "cmnsDisconnectTrace", e);
		}

	}

	/**
	 * 场景类型
	 */
	public static enum Source{
		left, down, home
	}

	private static CardMsg processRemind(Context ctx, CardMsg msg) {

		// Starts from the message's own fields and overlays values parsed from its content JSON,
		// falling back to the raw content and to 0 or null for missing keys.
		LifeMsgModel model = new LifeMsgModel(msg);
		try {
			String content = msg.getContent();
			JSONObject object = new JSONObject(content);
			model.setContent(object.optString("content", msg.getContent()));
			model.setGmt_create(object.optLong("gmtCreate", 0));
			model.setGmt_end(object.optLong("gmtEnd", 0));
			model.setGmt_modify(object.optLong("gmtModified", 0));
			model.setGmt_start(object.optLong("gmtStart", 0));
			model.setService_id(object.optString("serviceId", null));
			model.setRelId(object.optString("cardId", null));
			model.setSceneEventId(object.optString("sceneEventId", null));

			// A template id of 0 needs no sync; otherwise a failed sync makes the whole reminder
			// null.
			if (model.getTplId() != 0
					&& !syncTpl(ctx, model.getTplId())) {
				Log.e(TAG, "sync tpl fail, tplid:" + model.getTplId()
						+ ",appid:" + model.getAppId() + ",dataid:"
						+ model.getDataId());
				model = null;
			}
		} catch (Exception e) {
			// If the content is not valid JSON, the model is returned with whatever was set before
			// the failure.
			Log.e(TAG, "processRemind", e);
		}
		return model;
	}

	public static void refreshHomeData(Context context) {
		// The CardService class and the explicit package route this intent only to the app's own
		// service, with the action extra MSG_REFRESH.
		Intent intent = new Intent(context, CardService.class);
		intent.setPackage("com.yunos.lifecard");
		intent.putExtra("action", "MSG_REFRESH");
		context.startService(intent);
	}

	public static void requestHomeData(Context context) {
		Log.d(TAG, "requestHomeData");
		Intent intent = new Intent(context, CardService.class);
		intent.setPackage("com.yunos.lifecard");
		intent.putExtra("action", "MSG_ONENTER");
		context.startService(intent);
	}
}
