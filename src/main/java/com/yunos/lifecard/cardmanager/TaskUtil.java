package com.yunos.lifecard.cardmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.Constant;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.TokenHelper.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskUtil {

	private static final String TAG = TaskUtil.class.getSimpleName();
	/**
	 * Preference file used whenever a caller passes a null prefTag.
	 */
	private static final String PREFERENCES_TAG = "lifecard";
	/**
	 * Cached user kp, written by setUser, getUserVerify and the fallback thread in getUserMaxWait,
	 * and read by getUser.
	 */
	private static String mUserKp = null;

	/**
	 * True only when key is non-null and present in the chosen file; a null key returns false
	 * without touching the context.
	 */
	public static boolean isLocalContains(String key, Context context,
	        String prefTag) {
		if (key != null) {
			SharedPreferences myPreferences;
			if (prefTag == null) {
				myPreferences = context.getSharedPreferences(PREFERENCES_TAG,
				        Context.MODE_PRIVATE);
			} else {
				myPreferences = context.getSharedPreferences(prefTag,
				        Context.MODE_PRIVATE);
			}
			return myPreferences.contains(key);
		}
		return false;
	}

	/**
	 * Same lookup as the overload below but with a caller-chosen SharedPreferences mode; an absent
	 * key yields null.
	 */
	public static String getFromLocal(String key, Context context,
	        String prefTag, int model) {
		Log.d(TAG, "get from local, key:" + key);
		SharedPreferences myPreferences;
		if (prefTag == null) {
			myPreferences = context.getSharedPreferences(PREFERENCES_TAG, model);
		} else {
			myPreferences = context.getSharedPreferences(prefTag, model);
		}

		String strValue = myPreferences.getString(key, null);
		Log.d(TAG, "getted from local, value:" + strValue);

		return strValue;
	}

	/**
	 * Looks up the key in MODE_PRIVATE and returns null when it is absent.
	 */
	public static String getFromLocal(String key, Context context,
	        String prefTag) {
		Log.d(TAG, "get from local, key:" + key);
		SharedPreferences myPreferences;
		if (prefTag == null) {
			myPreferences = context.getSharedPreferences(PREFERENCES_TAG,
			        Context.MODE_PRIVATE);
		} else {
			myPreferences = context.getSharedPreferences(prefTag,
			        Context.MODE_PRIVATE);
		}

		String strValue = myPreferences.getString(key, null);
		Log.d(TAG, "getted from local, value:" + strValue);

		return strValue;
	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so
	 * an immediate read sees the new value.
	 */
	public static void setToLocal(String key, String value, Context context,
	        String prefTag) {
		Log.d(TAG, "set to local, key:" + key + ", value:" + value);
		SharedPreferences myPreferences;
		if (prefTag == null) {
			myPreferences = context.getSharedPreferences(PREFERENCES_TAG,
			        Context.MODE_PRIVATE);
		} else {
			myPreferences = context.getSharedPreferences(prefTag,
			        Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = myPreferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * Removal also goes through apply(), so it is not confirmed on disk when this returns.
	 */
	public static void removeFromLocal(String key, Context context,
	        String prefTag) {
		Log.d(TAG, "remove from local, key:" + key);
		SharedPreferences myPreferences;
		if (prefTag == null) {
			myPreferences = context.getSharedPreferences(PREFERENCES_TAG,
			        Context.MODE_PRIVATE);
		} else {
			myPreferences = context.getSharedPreferences(prefTag,
			        Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = myPreferences.edit();
		editor.remove(key);
		editor.apply();
	}

	/**
	 * prefTag is used as given here, with no fallback to the "lifecard" file.
	 */
	public static Map<String, ?> getSPAll(Context context, String prefTag) {
		SharedPreferences myPreferences;
		myPreferences = context.getSharedPreferences(prefTag,
		        Context.MODE_PRIVATE);
		return myPreferences.getAll();
	}
	
	/**
	 * timeline format transfer
	 * 
	 * @param listJson
	 * @return
	 */
	public static List<CardData> transferToTimeLineCardData(JSONObject listJson) {
		// Expects {"CardList":[{group:[card,...]},...],"TplList":[...]}. Each key of each CardList
		// element names a group whose cards are converted with that key. A missing CardList, or a
		// group value that is not an array, throws JSONException, and the whole result becomes
		// null.
		if (null == listJson) {
			return null;
		}

		try {
			Log.d(TAG, "transferToTimeLineCardData" + listJson.toString());
			JSONObject cardData = null;
			List<CardData> listData = new ArrayList<CardData>();
			JSONArray dataList = listJson.getJSONArray("CardList");

			JSONArray tplList = listJson.optJSONArray("TplList");
			// Map keyed by tpl_id; null when TplList is absent, in which case no templates are
			// attached.
			Map<String, TemplateData> templateDatas = getTemplateDataMap(tplList);

			int listCount = dataList.length();
			for (int i = 0; i < listCount; i++) {
				JSONObject listObject = dataList.getJSONObject(i);

				Iterator<String> keys = listObject.keys();
				String key = null;
				JSONArray childArray = null;
				while (keys.hasNext()) {
					key = keys.next();
					childArray = listObject.getJSONArray(key);
					int childCount = childArray.length();
					for (int j = 0; j < childCount; j++) {

						cardData = childArray.getJSONObject(j);
						if (cardData != null) {
							CardData data = CardData.transferTo(cardData, key);
							if (data != null) {
								listData.add(data);
								
								String tplId = data.tpl_id;
								// Templates are attached only for ids whose numeric value exceeds
								// CLOUD_CARD_TPL_MIN. The card is already in the list, so one
								// without a matching template keeps tplData unset.
								if(templateDatas != null && TimeUtil.valueOfLong(tplId) > Constant.CLOUD_CARD_TPL_MIN){
									data.tplData = templateDatas.get(tplId);
								}
							}
						}
					}
				}
			}
			Log.d(TAG, "card data list,size:" + listData.size());
			return listData;
		} catch (JSONException e) {
			Log.e(TAG, "exception", e);
		}
		return null;
	}

	/**
	 * cloud format transfer
	 * 
	 * @param listJson
	 * @return
	 */
	public static List<CardData> transferToCardData(JSONArray listJson) {
		// Flat array of cards. Entries for which CardData.transferTo returns null are skipped, and
		// any JSONException discards the partial list and returns null.
		if (null == listJson) {
			return null;
		}

		try {
			JSONObject cardData = null;
			List<CardData> listData = new ArrayList<CardData>();
			int count = listJson.length();
			for (int j = 0; j < count; j++) {

				cardData = listJson.getJSONObject(j);
				if (cardData != null) {
					CardData data = CardData.transferTo(cardData);
					if (data != null) {
						listData.add(data);

					}
				}
			}
			return listData;
		} catch (JSONException e) {
			Log.w(TAG, "exception", e);
		}
		return null;
	}
	public static List<CardData> transferToCloudCardData(JSONObject cardListJson){
		// Same shape as the timeline input, but CardList is a flat array of cards. Without TplList
		// the cards come back with no templates; any exception returns null.
		if (null == cardListJson) {
			return null;
		}
		
		try {
			JSONArray cardList = cardListJson.getJSONArray("CardList");
			JSONArray tplList = cardListJson.optJSONArray("TplList");
			List<CardData> cardDataList = transferToCardData(cardList);
			Map<String, TemplateData> templateDatas = getTemplateDataMap(tplList);
			if(cardDataList != null && templateDatas != null){
				for(int i = 0, size = cardDataList.size(); i < size; i++){
					CardData data = cardDataList.get(i);
					String tplId = data.tpl_id;
					// Same template rule as the timeline path: only ids above CLOUD_CARD_TPL_MIN
					// get tplData.
					if(TimeUtil.valueOfLong(tplId) > Constant.CLOUD_CARD_TPL_MIN){
						data.tplData = templateDatas.get(tplId);
					}
					Log.d(TAG, "cloudCardData, cardId:" + data.card_id +", title:" +data.title +
							",tplId:" + data.tpl_id + ", tplData:" + data.tplData);
				}
			}
			return cardDataList;
		} catch (Exception e) {
			Log.e(TAG, "exception", e);
		}
		return null;
	}

	public static List<TemplateData> transferToTemplateData(
	        JSONArray tplListJson) {
		// Each TplList entry becomes a TemplateData. On a JSONException the templates built so far
		// are still returned, not null.
		if (null == tplListJson) {
			return null;
		}
		List<TemplateData> tplDataList = new ArrayList<TemplateData>();

		try {
			for (int i = 0, len = tplListJson.length(); i < len; i++) {
				JSONObject tmpJson = tplListJson.getJSONObject(i);
				TemplateData tplData = new TemplateData(tmpJson);
				tplDataList.add(tplData);
			}
		} catch (JSONException e) {
			Log.e(TAG, "exception", e);
		}

		return tplDataList;
	}
	
	/**
	 * A later entry with the same tpl_id replaces an earlier one. The result is null only when the
	 * input array is null.
	 */
	public static Map<String, TemplateData> getTemplateDataMap(JSONArray tplListJson){
		List<TemplateData> tplDataList = transferToTemplateData(tplListJson);
		if(tplDataList == null){
			return null;
		}
		Map<String, TemplateData> tplDataMap = new HashMap<String, TemplateData>();
		for(int i = 0, len = tplDataList.size(); i < len; i++){
			TemplateData tplData = tplDataList.get(i);
			tplDataMap.put(tplData.tpl_id, tplData);
		}
		
		return tplDataMap;
	}
	
	/**
	 * With login false the callback gets null at once. With login true the token is fetched
	 * asynchronously and its result or error is passed through. Nothing happens without a
	 * callback.
	 */
	public static void accountChange(boolean login, Context context, final CallbackListener callback){
		if(callback != null){
			if(!login){
				callback.onCallback(null);
			} else {
				TokenHelper.getInstance().getAccountTokenAsync(context, ActionDefinition.getAppkey(), new CallbackListener() {
					@Override
					public void onError(String error) {
						callback.onError(error);
					}
					
					@Override
					public void onCallback(Object result) {
						callback.onCallback(result);
					}
				});
			}
		}
	}
	
	/**
	 * mIsReGetKp turns true once a fetch finished within the waits, after which getUser returns
	 * the cached kp without fetching. mIsFinish is set false at the start of each fetch and true
	 * by whichever worker completes.
	 */
	private static boolean mIsReGetKp = false;
	private static boolean mIsFinish = true;
	/**
	 * Clearing mIsReGetKp makes the next getUser fetch again, which may overwrite the user set
	 * here.
	 */
	public static void setUser(String user){
		mUserKp = user;
		mIsReGetKp = false;
	}
	/**
	 * Can block the caller for about 4 seconds. If neither worker finished in time the flag stays
	 * false and the next call fetches again.
	 */
	public static String getUser(Context context){
		if(!mIsReGetKp){
			mIsReGetKp = getUserMaxWait(context);
		}
		return mUserKp;
	}
	/**
	 * Waits up to 3000 ms for getUserVerify. If it is still running, a second thread reads the
	 * stored kp and gets up to 1000 ms more. Returns whether either finished. Example: verify
	 * takes 5 s and the fallback takes 0.2 s, so this returns true with the fallback kp. The first
	 * thread then still sets mUserKp at 5 s.
	 */
	private static boolean getUserMaxWait(final Context context){
		Log.d(TAG, "getUserMaxWait");
		mIsFinish = false;
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				getUserVerify(context);
				mIsFinish = true;
			}
		}) {
		};
		th.start();
		try {
			th.join(3000L);
		} catch (InterruptedException e) {
			Log.e(TAG, "exception", e);
		}
		
		Log.d(TAG, "mIsFinish:" + mIsFinish);
		if(!mIsFinish){
			// fall back to the cached user kp when the token request is too slow
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					mUserKp = TokenHelper.getInstance().getUserKP(context);
					// An empty kp is turned into null, so callers only need a null check.
					if(StringUtils.isEmpty(mUserKp)){
						mUserKp = null;
					}
					mIsFinish = true;
				}
			});
			thread.start();
			
			try {
				thread.join(1000L);
			} catch (InterruptedException e) {
				Log.e(TAG, "getUserKP.exception:", e);
			}
		}
		return mIsFinish;
	}
	/**
	 * Blocking token request. Stores token.kp, or null when no token comes back, in mUserKp and
	 * returns it.
	 */
	public static String getUserVerify(Context context) {
		Token token = TokenHelper.getInstance().getAccountToken(context, ActionDefinition.getAppkey());
		if(token != null){
			mUserKp = token.kp;
		} else {
			mUserKp = null;
		}
		Log.d(TAG, "get user verify:" + mUserKp);
		return mUserKp;
	}
	
	/**
	 * Written by the worker in getTokenMaxWait and reset to null at the start of each call.
	 */
	private static Token tokenData = null;
	/**
	 * Returns null when the token does not arrive within 5000 ms or the request yields none. The
	 * worker keeps running after a timeout and may still set tokenData later.
	 */
	public static Token getTokenMaxWait(final Context context){
		Log.d(TAG, "getTokenMaxWait");
		tokenData = null;
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				tokenData = TokenHelper.getInstance().getAccountToken(context, ActionDefinition.getAppkey());
			}
		});
		th.start();
		try {
			th.join(5000L);
		} catch (InterruptedException e) {
			Log.e(TAG, "exception", e);
		}
		return tokenData;
	}
	
	public static long getRefreshTime(String appConditionKey, Context context,
	        String caller) {
		// Stored as text under "<appConditionKey>_lastuptime" in the caller's preference file, or
		// in "lifecard" when caller is null.
		String lastChangeTime = getFromLocal(appConditionKey
		        + "_lastuptime", context, caller);
		return TimeUtil.valueOfLong(lastChangeTime);
	}

	public static void setRefreshTime(String appConditionKey, long time,
	        Context context, String caller) {
		setToLocal(appConditionKey + "_lastuptime",
		        String.valueOf(time), context, caller);
	}
	
	public static String getShared(String key, String defaultValue, ContentResolver cr){
		if(key == null || cr == null){
			return null;
		}
		Cursor cursor = null;
		String resultValue = null;
		String uriPath = "content://com.yunos.lifecard/shared/" + key;
		Uri uri = Uri.parse(uriPath);
		try{
			cursor = cr.query(uri, null, defaultValue, null, null);
			if(cursor != null && cursor.moveToFirst()){
				int index = cursor.getColumnIndex(key);
				if(index > -1){
					resultValue = cursor.getString(index);
				}
			}
		}catch(Exception e){
			Log.w(TAG, "exception", e);
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return resultValue;
	}
	
	/**
	 * Writes value_bridge plus the flag user_flag_related to the "shared" path. Returns the
	 * provider's row count, or 0 on null input or failure.
	 */
	public static int updateShared(String key, String value, ContentResolver cr){
		if(key == null || cr == null){
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("value_bridge", value);
		values.put("user_flag", "user_flag_related");
		return updateShared(key, values, cr, "shared");
	}
	/**
	 * Same kind of update, but on the "lifecard_cache" path.
	 */
	public static int updateSharedAndUiCache(String key, ContentValues values, Context context){
		if(context == null || key == null){
			return 0;
		}
		return updateShared(key, values, context.getContentResolver(), "lifecard_cache");
	}
	/**
	 * Sends only value_bridge, without the user_flag that updateShared(String, String, ...) adds.
	 */
	public static int setToLocalAndUpdateCache(String key, String value, Context context){
		if(context == null || key == null){
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("value_bridge", value);
		return updateSharedAndUiCache(key, values, context);
	}
	private static int updateShared(String key, ContentValues values, ContentResolver cr, String pref_tag){
		int resultRow = 0;
		if(key != null && cr != null){
			try {
				String uriPath = "content://com.yunos.lifecard/" + pref_tag + "/" + key;
				Uri uri = Uri.parse(uriPath);
				resultRow = cr.update(uri, values, null, null);
			} catch(Exception e){
				Log.e(TAG, "updateShared", e);
			}
		}
		return resultRow;
	}
	

	/**
	 * 86400000 ms is one day. For example, 90000000 returns 3600000, and any input of one day or
	 * less returns 0 instead of a negative time.
	 */
	public static long getSpandExpireTime(long currentTime) {
		if (currentTime > 86400000L) {
			return currentTime - 86400000L;
		} else {
			return 0;
		}
	}

	/**
	 * One day after currentTime.
	 */
	public static long getSpandOccurTime(long currentTime) {
		return currentTime + 86400000L;
	}

	/**
	 * Allows a refresh only when more than 600000 ms (ten minutes) have passed since the stored
	 * time. Example: last 1000000, new 1500000 gives a gap of 500000, so the result is false. The
	 * stored time is not updated here; setRefreshTime does that.
	 */
	public static boolean canRefresh(String appConditionKey, long newTime,
	        String caller, Context context) {
		boolean bResult = true;
		long lastTime = TaskUtil.getRefreshTime(appConditionKey, context, caller);
		long time = newTime - lastTime;
		if(time <= 600000L){
			Log.d(TAG, "canRefresh return false");
			bResult = false;
		}
		return bResult;
	}

	/**
	 * newTime must be strictly after lastTime and the gap strictly greater than delay. A gap
	 * exactly equal to delay returns false.
	 */
	public static boolean canRefresh(long newTime, long lastTime, long delay) {
		if (newTime > lastTime) {
			long time = newTime - lastTime;
			if (time > delay) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes the tips whose tip_arg contains "geo":1.
	 * @param listObj
	 * @return
	 */
	
	@SuppressLint("NewApi")
    public static JSONObject tipsListFilter(JSONObject listObj){
		// Any exception, such as a null listObj or a missing "tips" array, is swallowed and
		// listObj is returned as it stands.
		try {
		    JSONArray tipsList = listObj.getJSONArray("tips") ;
			for(int i = 0, size = tipsList.length(); i < size; i++){
				String tip_arg = tipsList.getJSONObject(i).optString("tip_arg");
				if(tip_arg != null && tip_arg.contains("\"geo\":1")){
					tipsList.remove(i);
					// Stepping back and re-reading the length makes the element that shifted into
					// slot i get checked too. Example: if tips 0 and 1 both match, removing 0
					// moves the old 1 to slot 0, which is tested next.
					i--;
					size = tipsList.length() ;
				}
			}

			// The array was edited in place, so this re-puts the same array under "tips".
			listObj.remove("tips");
			listObj.put("tips", tipsList);
        } catch (Exception e) {
            
        }
		return listObj;
	}

	/**
	 * Logs the pid, thread id and thread name, then the names of running app processes whose pid
	 * matches this one.
	 */
	public static void printProcess(Context context, String tag) {
		int pid = android.os.Process.myPid();
		Log.d(tag, "process id:" + pid);
		Thread t = Thread.currentThread();
		long tid = t.getId();
		String tn = t.getName();
		Log.d(tag, "tid:" + tid + ", name:" + tn);
		ActivityManager mActivityManager = (ActivityManager) context
		        .getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
		        .getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				Log.d(tag, "pid:" + pid + ", tid:" + tid + ", app:"
				        + appProcess.processName);
			}
		}
	}
	/**
	 * Reads the process name from the application info; null for a null context.
	 */
	public static String getProcessName(Context context) {
		String processName = null;
		if (context != null) {
			processName = context.getApplicationInfo().processName;
		}
		return processName;
	}

	/**
	 * True only for the three listed account actions; a null action throws NullPointerException.
	 */
	public static boolean isAccountChange(String action) {
		Log.d(TAG, "lifecard account change action:" + action);
		if (action
		        .equals("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT")
		        || action.equals("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST")
		        || action
		                .equals("com.aliyun.xiaoyunmi.action.UPDATE_ACCOUNT")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike updateVariable, provider exceptions reach the caller here.
	 */
	public static int updateSet(ContentValues values, ContentResolver cr){
		if(cr == null){
			return 0;
		}
		String uriPath = "content://com.yunos.lifecard/settings/settipservice";
		Uri uri = Uri.parse(uriPath);
		return cr.update(uri, values, null, null);
	}
	public static int updateVariable(ContentValues values, ContentResolver cr){
		if(cr == null){
			return 0;
		}
		int resultRow = 0;
		try{
			String uriPath = "content://com.yunos.lifecard/variable";
			Uri uri = Uri.parse(uriPath);
			// Provider failures are logged and yield 0 rows.
			resultRow = cr.update(uri, values, null, null);
		}catch(Exception e){
			Log.e(TAG, "updateVariable exception", e);
		}
		return resultRow;
	}
	public static int update(String name, ContentValues values, ContentResolver cr){
		if(cr == null){
			return 0;
		}
		String uriPath = "content://com.yunos.lifecard/update/" + name;
		Uri uri = Uri.parse(uriPath);
		return cr.update(uri, values, null, null);
	}
	
	/**
	 * True for a null object, a missing or non-array "tips", or an empty array. False only when
	 * "tips" has at least one entry.
	 */
	public static boolean isEmptyTip(JSONObject tipObj){
		if(tipObj != null){
			try {
				JSONArray tipList = tipObj.getJSONArray("tips");
				if(tipList != null && tipList.length() > 0){
					return false;
				}
			} catch (JSONException e) {
				Log.w(TAG, "exception", e);
			}
		}
		return true;
	}
	
	/**
	 * After delay ms, runs callback.onCallback(object) on the Activity's UI thread. The task
	 * cancels its own Timer, so the timer thread ends after this single run. Without a callback
	 * nothing is scheduled.
	 */
	public static void maxDelayToExecute(final Activity context, long delay, final Object object, final CallbackListener callback){
		Log.d(TAG, "maxDelayToExecute, wait:" + delay + ", object:" + object);
		if(callback != null){
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Log.d(TAG, "maxDelayToExecute, task to run");
					timer.cancel();
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onCallback(object);
						}
					});
				}
			}, delay);
		}
	}
	
	/**
	 * Returns 0 for null, malformed JSON, or a missing or non-numeric "timestamp".
	 */
	public static long getTimeStamp(String data){
		if(data != null){
			try{
				JSONObject json = new JSONObject(data);
				return json.getLong("timestamp");
			}catch(JSONException e){
			}
		}
		return 0;
	}
	
	/**
	 * Returns 1 when code is 1, otherwise 2 when sync is 1, otherwise 0. code wins, so
	 * {"code":1,"sync":1} gives 1.
	 */
	public static int getRegisterType(JSONObject registerResult) {
		int returnCode = 0;
		if (registerResult != null) {
			if (registerResult.has("code") && 1 == registerResult.optInt("code")) {
				returnCode = 1;
			} else if (registerResult.has("sync") && 1 == registerResult.optInt("sync")) {
				returnCode = 2;
			}
			return returnCode;
		}
		return returnCode;
	}
	
	/**
	 * Parses the text and, when both SubDataList and cat_menus exist, adds to each entry a
	 * "navigatorMenu" looked up in cat_menus by that entry's cat_id. Returns null for null input,
	 * and stays null if parsing throws.
	 */
	public static JSONObject transferToSubData(String subDataJsonStr){
		JSONObject result = null;
		if (subDataJsonStr != null) {
			try {
				result = new JSONObject(subDataJsonStr);
				JSONArray subRawDataList = result.optJSONArray("SubDataList");
				JSONObject navigatorMenus = result.optJSONObject("cat_menus");
				if(subRawDataList != null && navigatorMenus != null){
					int length = subRawDataList.length();
					String rawIdStr = SubDataField.cat_id.name();
					for (int j = 0; j < length; j++) {
						JSONObject jb = subRawDataList.optJSONObject(j);
						String catId = jb.optString(rawIdStr);
						if(catId != null){
							Object menuObj = navigatorMenus.opt(catId);
							// Entries whose cat_id has no menu are left unchanged.
							if(menuObj != null){
								JsonUtils.put(jb, "navigatorMenu", menuObj);
							}
						}
					}
				}
			} catch (JSONException e) {
				Log.w(TAG, "querySub exception", e);
			}
		}
		return result;
	}
	
}
