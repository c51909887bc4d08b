/*
 * Pulls subscription and reminder data from the cloud card service into the local database, gated
 * by a per-user time throttle and an app-version check. run decides whether to sync, broadcasts
 * start and end of the remote sync around syncSubDataLogin and the template check, then optionally
 * broadcasts load_sub_data, messages the service handler and notifies content observers. The
 * static fields workStage, mArg and forceBroad are shared by every instance, which lets
 * willSyncData set up a broadcast and a query timestamp for the next run. Sync times and the
 * synced app version are kept through TaskUtil local storage, mostly keyed by the user's kp.
 */
package com.yunos.lifecard.service.task;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.http.HsfCloudCardByLoginService;
import com.yunos.lifecard.http.HsfCloudCardNoLoginService;
import com.yunos.lifecard.model.SubDataInfo;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.SubDataDAO;
import com.yunos.lifecard.service.TemplateTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.sub.MsgObj;
import com.yunos.lifecard.sub.SubQueryArg;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.DeviceUtil;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifeservice.hsf.model.CardMsgModel;
import com.yunos.lifeservice.hsf.model.CardMsgQryCond;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SyncSubDataTask implements Runnable {

	private static final String TAG = SyncSubDataTask.class.getSimpleName();

	private Context mContext;
	private Handler mCardServiceHandler;

	/**
	 * Only its null-ness is read: a non-null category list makes run sync regardless of the
	 * throttle.
	 */
	private List<CardMsgQryCond> mCategory;
	private GeoLocation mGeoLoc;
	private DeviceUtil mDevice;
	private boolean mIsForce;
	/**
	 * Static, so a pending query argument survives between tasks; the constructor overwrites it
	 * when cond is non-null, willSyncData sets it only when none is pending, and run clears it
	 * after broadcasting its timestamp.
	 */
	private static SubQueryArg mArg;

	/**
	 * Minimum gap between syncs on wifi: 10 minutes, 600,000 ms.
	 */
	private static long INTERVAL_TIME = 10 * 60 * 1000l;
	/**
	 * Minimum gap on any other network: 6 hours, 21,600,000 ms.
	 */
	private static long INTERVAL_TIME_BIG = 6 * 60 * 60 * 1000l;
	/**
	 * Old data is cleared at most once per day, measured in server time.
	 */
	private static long CLEAR_INTERVAL_TIME = 1 * 24 * 60 * 60 * 1000l;
	/**
	 * Rows whose gmt_end is more than 7 days (604,800,000 ms) before the reference time are
	 * deleted.
	 */
	private static long CLEAR_OLD_BEFORE_TIME = 7 * 24 * 60 * 60 * 1000l;
	/**
	 * 0 when idle; run sets 1 at start and 0 at the end, and syncSubDataLogin sets 2 after each
	 * request and 3 after each handled response.
	 */
	private static int workStage = 0;

	/**
	 * Set by willSyncData so the next run broadcasts load_sub_data even when that task was built
	 * with needBroad false.
	 */
	private static boolean forceBroad = false;

	private CardDBAdapter mDbAdapter;

	private static final String SUBSCRIBE = "subscribe";
	private static final String REMIND = "remind";
	private static final String QUERYFLAG = "queryFlag";

	private boolean mNeedBroad;

	/**
	 * With a null cond, mCategory stays null and the static mArg keeps whatever value is already
	 * pending.
	 */
	public SyncSubDataTask(Context context, Handler handler,
			CardDBAdapter dbAdapter, MsgObj cond, boolean needBroad,
			boolean isForce) {
		mContext = context;
		mCardServiceHandler = handler;
		mDbAdapter = dbAdapter;
		mNeedBroad = needBroad;
		mIsForce = isForce;

		if (cond != null) {
			mCategory = cond.conds;
			mArg = cond.arg;
		}
		mGeoLoc = GeoLocation.getInstance(context);
		mDevice = DeviceUtil.getInstance(context);
	}

	public static int getWorkStage(){
		return workStage;
	}
	
	public static void setWorkStage(int stage){
		workStage = stage;
	}
	
	/**
	 * Returns true when a sync is already under way (workStage above 0), when the throttle
	 * interval has passed, or when the app version changed; in that case it also queues a
	 * broadcast and stores arg unless another argument is pending.
	 */
	public static boolean willSyncData(Context context, String curUserKp,
			long now, SubQueryArg arg) {
		boolean res = true;
		boolean will = false;
		
		int stage = getWorkStage();
		if(stage>0){
			will = true;
		}else{
			if(canSync(context, curUserKp, now) || isUpAppVersion(context)){
				will = true;
			}
		}

		if(will){
			forceBroad = true;
			if(null == mArg){
				mArg = arg;
			}
		}else{
			res = false;
		}

		return res;
	}

	@Override
	public void run() {
		Log.d(TAG, "sync sub data task begin to run");
		TokenHelper.Token account = TokenHelper.getInstance().getAccountToken(mContext,
				ActionDefinition.getAppkey());
		String curUserKp = null;
		if (null != account) {
			curUserKp = account.kp;
		}

		long now = System.currentTimeMillis();

		Log.d(TAG, "mCategory:" + mCategory + ", mIsForce:" + mIsForce
				+ ", now:" + now);

		// The remote sync is skipped only when no categories were given, the task is not forced,
		// the interval has not passed and the version is unchanged; the broadcast, handler message
		// and change notification below still happen either way.
		if ((mCategory == null) && !mIsForce
				&& !canSync(mContext, curUserKp, now)
				&& !isUpAppVersion(mContext)) {
			Log.d(TAG, "not sync, return");
		} else {
			setWorkStage(1);
			// Status 0 marks the start and status 1 the end of the remote sync.
			broadSyncRemote(0);
			syncSubDataLogin(curUserKp, now);
			TemplateTool.checkCardTemplate(mContext, curUserKp, SubDataInfo.table.tableName());

			// Menus are synced only on forced runs.
			if(mIsForce){
				SyncMenuTask.syncNeedMenu(mContext, now);
			}

			setWorkStage(0);
			broadSyncRemote(1);
		}

		if (mNeedBroad || forceBroad) {
			// Cleared here so one willSyncData request produces exactly one load_sub_data
			// broadcast.
			forceBroad = false;

			JSONObject json = new JSONObject();
			if(null != mArg){
				JsonUtils.put(json, "timestamp", mArg.timestamp);
				mArg = null;
			}

			CardServiceDAO.broadcastCardManager(mContext,
					"load_sub_data", json.toString());
		}

		Message msg = Message.obtain();
		// Sent on every run, whether or not data was synced.
		msg.arg1 = 21;
		mCardServiceHandler.sendMessage(msg);

		mContext.getContentResolver().notifyChange(
				LifeCardProvider.CONTENT_URI_SUBDATA, null);
	}
	
	/**
	 * True when no version was stored yet or the stored value differs from the current version
	 * code; saveSyncAppVersion writes it after a complete sync, which turns this false.
	 */
	private static boolean isUpAppVersion(Context context){
		boolean res = true;
		String sva = TaskUtil
				.getFromLocal("subdata_sync_app_ver", context, null);
		
		if(null != sva){
			int vc = CardManager.getInstance().getVersionCode();
			Log.d(TAG, "isUpAppVersion, svc:"+sva+", vc:"+vc);
			if(sva.equals(String.valueOf(vc))){
				res = false;
			}
		}
		
		return res;
	}
	
	private void broadSyncRemote(int isOver){
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "status", isOver);
		CardServiceDAO.broadcastCardManager(mContext, "sync_from_remote",
				json.toString());
	}

	/**
	 * With no stored last sync time for this user the answer is true; otherwise the network type
	 * picks the interval below.
	 */
	private static boolean canSync(Context context, String curUserKp, long now) {
		boolean res = true;
		String last = TaskUtil
				.getFromLocal(
						"subdata_last_sync_localtime",
						context,
						curUserKp);
		if (null != last) {
			long ll = TimeUtil.valueOfLong(last);

			// wifi allows a shorter interval between syncs than mobile data
			boolean willTime = false;
			if (NetworkUtil.isWifiType(context)) {
				// A stored time at or after now, as when the clock moved back, counts as too
				// recent. Example: stored 1,000,000, now 1,500,000 gives a 500,000 ms gap, under
				// 600,000, so no sync.
				if (now <= ll || now - ll < INTERVAL_TIME)
					willTime = false;
				else
					willTime = true;
			} else {
				if (now <= ll || now - ll < INTERVAL_TIME_BIG)
					willTime = false;
				else
					willTime = true;
			}

			if (!willTime) {
				res = false;
			}
		}

		return res;
	}

	/**
	 * Returns the number of records received across all pages. Later passes fetch further
	 * subscription and reminder pages while the previous page of that type came back full.
	 */
	private int syncSubDataLogin(String curUserKp, long now) {
		Log.d(TAG, "syncSubDataLogin");

		int res = 0;

		// Server time flag saved after the last complete subscription sync, or 0 when none is
		// stored.
		long lastUptime = this.getTime(
				"subdata_last_uptime", curUserKp);
		long lastRemindTime = this.getTime(
				"gmtRemind", curUserKp);

		// Subscriptions page by 200 and reminders by 100, each with its own offset; the first pass
		// requests both types.
		int offset = 0;
		int count = 200;
		boolean bbContinue = true;
		int remindOffset = 0;
		int remindCount = 100;
		boolean bbRemindContinue = true;
		// saveSubDatas drops the slots its list does not hold, so the pages are saved as one list.
		List<CardMsgModel> allSubDatas = new ArrayList<CardMsgModel>();

		boolean isUpV = isUpAppVersion(mContext);
		
		do {
			int n = 0;
			List<String> types = new ArrayList<String>();
			if (bbContinue == true) {
				types.add(SUBSCRIBE);
			}
			if (bbRemindContinue == true) {
				types.add(REMIND);
			}

			// Cleared before each request; only a full page sets a flag again.
			bbContinue = false;
			bbRemindContinue = false;

			Log.d(TAG, String
					.format("sync SubData modify, offset:[%d], count:[%d], lastTime:[%d], remindOffset:[%d], remindCount:[%d], lastRemindTime:[%d]",
							offset, count, lastUptime, remindOffset,
							remindCount, lastRemindTime));

			LinkedList<String> category = getQueryCond(curUserKp, lastUptime, isUpV);

			Map<String, String> condMap = getCondMap(offset, count,
					remindOffset, remindCount, lastRemindTime, types,
					curUserKp);
			// An empty category list is sent to the service as null.
			if (null == category || category.isEmpty()) {
				category = null;
			}
			Location loc = mGeoLoc.getLastBestLocation(0, 0L);
			String locS = GeoLocation.getLocStr(loc);
			Log.d(TAG, "loc:"+locS);
			
			addAddressInfo(condMap);
			
			Map<String, String> result = null;

			// A known user key selects the logged-in service; otherwise the anonymous one is used.
			if (null != curUserKp) {
				result = HsfCloudCardByLoginService
						.instance()
						.getCardMsgList(mContext, lastUptime, category, condMap, locS);
			} else {
				result = HsfCloudCardNoLoginService
						.instance()
						.getCardMsgList(mContext, lastUptime, category, condMap, locS);
			}

			
			setWorkStage(2);
			
			
			Log.d(TAG, "sync subdata task query card list by modify:" + result);
			// A null result leaves both flags false, so the loop ends without storing any time,
			// and the local sync time staying old lets canSync allow the next attempt.
			if (result != null) {
				String subDataList = result.get("cardMsgList");
				if (subDataList != null) {
					List<CardMsgModel> subDatas = GsonUtil.fromJson(
							subDataList, new TypeToken<List<CardMsgModel>>() {
							});
					// A list that fails to parse counts as an empty page, which ends subscription
					// paging.
					if (subDatas != null) {
						n = subDatas.size();
						allSubDatas.addAll(subDatas);
					} else {
						n = 0;
					}

					res += n;
					// a full page means more subscriptions may follow
					if (n >= count) {
						bbContinue = true;
						offset += n;
					}

					// Read on every page, but only the value from the final subscription page is
					// saved.
					String lastTime = result.get("gmtFlag");

					// After the last subscription page, all pages are saved and gmtFlag becomes
					// the next lastUptime.
					if (!bbContinue) {
						SubDataDAO.saveSubDatas(mDbAdapter, allSubDatas,
								lastTime, curUserKp, true);
						saveSubDataLastUptime(curUserKp, lastTime);
					}
				}

				String remindList = result.get("remindMsgList");
				if (remindList != null) {

					Log.d(TAG,
							"to save synced remind card, remindList:"
									+ remindList);

					// Reminders are saved page by page, with no time flag, unlike the accumulated
					// subscription list.
					List<CardMsgModel> remindDatas = GsonUtil.fromJson(
							remindList, new TypeToken<List<CardMsgModel>>() {
							});
					if (remindDatas != null) {
						n = remindDatas.size();
					} else {
						n = 0;
					}

					res += n;
					// a full page means more reminders may follow, up to 1000 in total
					if (n >= remindCount) {
						bbRemindContinue = true;
						remindOffset += n;
						// Example: ten full pages of 100 bring remindOffset to 1000, which stops
						// reminder paging.
						if (remindOffset >= 1000) {
							bbRemindContinue = false;
						}
					}

					SubDataDAO.saveSubDatas(mDbAdapter, remindDatas, null, curUserKp,
							false);

					// The reminder time advances only after the last reminder page, so a run that
					// stops early repeats reminders from the older time.
					if (!bbRemindContinue) {
						saveRemindLastUptime(curUserKp,
								result.get("gmtRemind"));
					}
				}

				setWorkStage(3);

				// Only when both types are done in this response: the local sync time, which
				// canSync measures from, is saved, old rows are cleared and the app version is
				// recorded.
				if (!bbContinue && !bbRemindContinue) {

					saveLocalLastUptime(curUserKp, now);

					clearOldSubdata(now, result.get("gmtServer"));

					saveSyncAppVersion(mContext);
				}
			}
		} while (bbContinue || bbRemindContinue);

		return res;
	}

	/**
	 * Joins province, city and area with commas; a null part appears as the text "null" through
	 * string concatenation.
	 */
	private void addAddressInfo(Map<String, String> condMap) {
		String province = mGeoLoc.getProvince();
		String city = mGeoLoc.getCity();
		String area = mGeoLoc.getArea();
		String addressInfo = province+","+city+","+area;
		
		Log.d(TAG, "add address info, info:"+addressInfo);
		condMap.put("addressInfo", addressInfo);
	}
	
	/**
	 * Saved without a user key, so one value serves all users.
	 */
	private void saveSyncAppVersion(Context context){
		TaskUtil.setToLocal("subdata_sync_app_ver",
				String.valueOf(CardManager.getInstance().getVersionCode()),
				context, null);
		
	}
	
	/**
	 * Does nothing unless the server time parses to a positive value and more than a day of server
	 * time has passed since the stored clear time.
	 */
	private void clearOldSubdata(long now, String serverTime) {
		Log.d(TAG, "clearOldSubdata, now:" + now + ", gmtServer:" + serverTime);
		long gtime = TimeUtil.valueOfLong(serverTime);
		if (gtime > 0) {
			String last = TaskUtil.getFromLocal(
					"subdata_last_clear_time",
					mContext, null);
			long ll = TimeUtil.valueOfLong(last);

			if (gtime - ll > CLEAR_INTERVAL_TIME) {
				// use the earlier of local and server time
				long used = now;
				if (gtime > now) {
					used = now;
				} else {
					used = gtime;
				}

				// Example: used 1,000,000,000,000 deletes rows whose gmt_end is set and below
				// 999,395,200,000.
				String where = String.format(Locale.getDefault(),
						"%s IS NOT NULL AND %s<%d", SubDataField.gmt_end.name(),
						SubDataField.gmt_end.name(), used
						- CLEAR_OLD_BEFORE_TIME);
				Log.d(TAG, "more than clear interval, do clear, clearWhere:"
						+ where);
				int clearRes = SubDataInfo.delete(where, null, mDbAdapter);
				Log.d(TAG, "clear old subdata, ret:" + clearRes);

				// The server time, not the local one, is stored, so the one-day check above
				// compares server times.
				TaskUtil.setToLocal(
						"subdata_last_clear_time",
						serverTime, mContext, null);
			}
		}
	}

	/**
	 * Returns 0 when nothing is stored under the key, and that 0 is what the request then sends.
	 */
	private long getTime(String key, String curUserKp) {
		long lt = 0l;
		String last_time = TaskUtil.getFromLocal(key, mContext,
				curUserKp);
		if (last_time == null) {
			lt = 0l;
		} else {
			lt = Long.valueOf(last_time);
		}
		return lt;
	}

	private LinkedList<String> getQueryCond(String curUserKp, long lastUptime, boolean isUpV) {
		return new LinkedList<String>();
	}

	/**
	 * Builds the parameters for one page request; offsets and counts for both types are always
	 * sent, and queryFlag tells which types are wanted.
	 */
	private Map<String, String> getCondMap(int offset, int count,
			int remindOffset, int remindCount, long lastRemindTime,
			List<String> types, String curUserKp) {
		Map<String, String> condMap = new HashMap<String, String>();

		condMap.put("offset", String.valueOf(offset));
		condMap.put("count", String.valueOf(count));

		condMap.put("forward", "1");

		condMap.put("deviceType", mDevice.getDeviceType());
		condMap.put("areaCode", mDevice.getCountryCode());

		condMap.put("gmtRemind", String.valueOf(lastRemindTime));
		condMap.put("remindOffset", String.valueOf(remindOffset));
		condMap.put("remindCount", String.valueOf(remindCount));
		// e.g. "subscribe,remind" on the first pass, then the types whose last page was full.
		condMap.put(QUERYFLAG, StringUtils.join(types, ","));

		return condMap;
	}

	/**
	 * Stored per user and read back as lastUptime at the start of the next sync.
	 */
	private void saveSubDataLastUptime(String curUserKp, String lastTime) {
		TaskUtil.setToLocal("subdata_last_uptime",
				lastTime, mContext, curUserKp);
	}

	private void saveRemindLastUptime(String curUserKp, String remindTime) {
		TaskUtil.setToLocal("gmtRemind",
				remindTime, mContext, curUserKp);
	}

	/**
	 * canSync measures its interval from this value.
	 */
	private void saveLocalLastUptime(String curUserKp, long now) {
		TaskUtil.setToLocal(
				"subdata_last_sync_localtime",
				String.valueOf(now), mContext, curUserKp);
	}
}
