/*
 * Static helpers for the card service. They read stored cards back as JSON, load a card through
 * the content provider and attach its template, build SQL where-clauses that limit rows to an
 * owner or to the current user, schedule and cancel the repeating alarm that starts the card
 * service, and keep a stored list of closed tips keyed by service id. Every closed-tip method
 * reads through getClosedTipsJSONArray, which turns legacy numeric tip ids into service ids with
 * transServiceId. setTipClosedFilter writes the updated list back under the same "closed_tips"
 * key. startPollingService and stopPollingService must build matching intents so that the cancel
 * finds the scheduled alarm.
 */
package com.yunos.lifecard.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.SystemClock;

import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.business.CardBusiness;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.cardmanager.TemplateData;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.Field;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.storage.MsgField;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardServiceTool {
    private static final String TAG = CardServiceTool.class.getSimpleName();
    private static boolean isAggreementAccepted = false;
    /**
     * getCardArg 返回 0 的 service id
     */
    private static Set<String> timeServiceIdSet = null;
	static {
		timeServiceIdSet = new HashSet<String>();
		timeServiceIdSet.add("CWQB09HSVMDLHIRCUMNX");
		timeServiceIdSet.add("taobao_dache_s_00001");
		timeServiceIdSet.add("CXA8B16D6GRJFQ3H2IEK");
		timeServiceIdSet.add("gewala_s_00001");
		timeServiceIdSet.add("CZB719HY8ASF6JO8CAMQ");
		timeServiceIdSet.add("jiazheng_s_00001");
		timeServiceIdSet.add("CWQB09HS8FR1X6SQ2RHH");
		timeServiceIdSet.add("CWQB09GSPPMF4PC0QR94");
		timeServiceIdSet.add("taodiandian_s_00001");
		timeServiceIdSet.add("CZZED84DDKJMETQIOCHR");
		timeServiceIdSet.add("smscard_s_0000");
		timeServiceIdSet.add("calendar_s_0001");
	}
    /**
     * 查询sid对应的card是否携带附加参数
     * @param sid
     * @return 0：携带; 1:未携带
     */
    public static int getCardArg(String sid) {
        // A null sid is never looked up and falls through to 1, the same as any id not in the set.
        if (sid != null && timeServiceIdSet.contains(sid)) {
            return 0;
        }

        return 1;
    }
    /**
     * 查询本地卡片，若本地修改时间不早于远端修改时间，返回本地卡片的json
     * @param cardDbAdapter
     * @param gmtModify 远端返回的修改时间
     * @return 本地卡片json，否则为null
     */
    public static String getCardDetailLocal(CardDBAdapter cardDbAdapter, String cardID, String sID, String gmtModify) {
        Log.d(TAG, "getCardDetailLocal");
        // The remote time is only compared when the query yields at least one row; no row, or a
        // missing cursor, gives null.
        Cursor cursor = LifeCardInfo.query(cardDbAdapter, cardID);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    //校验两个日期
                    int i = LifeCardField.gmt_modify.index();
                    String modifyTime = cursor.getString(i);
                    Log.d(TAG, "modifyTime = " + modifyTime + "   remoteModifyDate = " + gmtModify);
                    // This is a lexicographic String comparison, so it orders times correctly only
                    // when both use the same fixed-width format. Equal times count as "local is
                    // current", so the local JSON is returned. Any exception, including a null
                    // stored time, is swallowed, and the method returns null.
                    if (modifyTime.compareTo(gmtModify) >= 0) {
                        return getResultJSONString(cursor);
                    }
                }
            } catch (Exception e) {
                
            } finally {
                // The JSON is built before this close runs, so returning from inside the try is
                // safe for the cursor data.
                cursor.close();
            }
        } else {
            Log.d(TAG, "cursor == null");
        }
        return null;
    }

    /**
     * Copies one cursor row into a flat JSON object. Most keys are fixed strings that differ from
     * the column names (for example "occurTime" and "gmt_expire"). The template and tag columns
     * use the enum name as key. The caller must have moved the cursor onto a row.
     */
    public static JSONObject getResultJSONObject(Cursor cursor) throws JSONException {
        JSONObject resultJson = new JSONObject();
        resultJson.put("card_id", cursor.getString(LifeCardField.card_id.index()));
        resultJson.put("owner_id", cursor.getString(LifeCardField.ownerid.index()));
        resultJson.put("service_id", cursor.getString(LifeCardField.service_id.index()));
        resultJson.put("title", cursor.getString(LifeCardField.title.index()));
        resultJson.put("status", cursor.getString(LifeCardField.status.index()));
        resultJson.put("location", cursor.getString(LifeCardField.location.index()));
        resultJson.put("occurTime", cursor.getString(LifeCardField.occurtime.index()));
        resultJson.put("gmt_modify", cursor.getString(LifeCardField.gmt_modify.index()));
        resultJson.put("gmt_expire", cursor.getString(LifeCardField.gmtexpired.index()));
        resultJson.put("type", cursor.getString(LifeCardField.type.index()));
        resultJson.put("logo_url", cursor.getString(LifeCardField.logourl.index()));
        // content is parsed into a nested JSON object rather than copied as text, so a stored
        // value that is not valid JSON makes the whole call throw JSONException.
        resultJson.put("content", new JSONObject(cursor.getString(LifeCardField.content.index())));
        resultJson.put("local_modifydate", cursor.getString(LifeCardField.local_modifydate.index()));
        resultJson.put("local_createtime", cursor.getString(LifeCardField.local_createtime.index()));
        resultJson.put("arg0", cursor.getString(LifeCardField.arg0.index()));
        
        //add for template
        resultJson.put(LifeCardField.tpl_id.name(), cursor.getString(LifeCardField.tpl_id.index()));
        resultJson.put(LifeCardField.privdata.name(), cursor.getString(LifeCardField.privdata.index()));
        
        //add for tag0, tag1
        resultJson.put(LifeCardField.tag0.name(), cursor.getString(LifeCardField.tag0.index()));
        resultJson.put(LifeCardField.tag1.name(), cursor.getString(LifeCardField.tag1.index()));
        
        return resultJson;
    }
    
    public static CardData getCardDataById(Context context, String cardId) {
        // The card id becomes the last path segment of the provider URI, so the provider resolves
        // a single card from the path and no selection is passed.
        Uri uri = Uri.withAppendedPath(LifeCardProvider.CONTENT_URI, cardId);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        CardData cardObj = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            // Only the first row is used. An empty result, a null cursor or any exception leaves
            // cardObj null, and null is what the caller gets.
            if (cursor != null && cursor.moveToFirst()) {
                cardObj = new CardData(cursor);
                // Only cloud cards get template data attached; other cards are returned as they
                // were read from the cursor.
                if (cardObj.isCloudCard()) {
                    fillTpl(context, cardObj);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return cardObj;
    }
    
    public static void fillTpl(Context context, CardData data) {
        // Template lists are read from shared storage under the "TplList" group, keyed by the
        // card's tpl_id.
        String tplListStr = TaskUtil.getShared("TplList", data.tpl_id, context.getContentResolver());
        Log.d(TAG, "queryTemplateList tplListStr: " + tplListStr);
        if (tplListStr != null) {
            try {
                JSONArray tplListJson = new JSONArray(tplListStr);
                // Only the first template in the stored array is used. An empty array or a parse
                // failure leaves tplData unchanged.
                if (tplListJson.length() > 0) {
                    TemplateData tpl = new TemplateData((JSONObject) tplListJson.get(0));
                    data.tplData = tpl;
                }
            } catch (Exception e) {
                Log.e(TAG, "exception:", e);
            }
        }
        // transform runs even when no template was found or parsing failed, so it sees whatever
        // tplData the card already had.
        CardBusiness.transform(context, data);
    }

    public static String getResultJSONString(Cursor cursor) throws JSONException{
        String json = null;
        JSONObject resultJson = getResultJSONObject(cursor);
        if (resultJson != null) {
            json = resultJson.toString();
        }
        return json;
    }
    
    /**
     * Builds a response of the form {"data":[...]} by appending one JSON object per call.
     */
    public static class ResultJSON {
        private JSONObject mResult = new JSONObject();
        JSONArray mDataArray = new JSONArray();

        public ResultJSON() {
            try {
                // The array is put into the wrapper once, here. Later appends to mDataArray still
                // show up in toString because the wrapper holds the same array object.
                mResult.put("data", mDataArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void appendResultJsonStr(String data) {
            if (data != null) {
                try {
                    // Each string is parsed into an object before it is added. A malformed string
                    // is logged and dropped, and a null string is skipped, so neither adds an
                    // entry.
                    mDataArray.put(new JSONObject(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String toString() {
            return mResult.toString();
        }
    }
    
    public static long getLocalTime() {
        return System.currentTimeMillis();
    }
    
    public static boolean isGuardType(String sid){
       boolean result=false;
        if(sid!=null){
            // Returns true for exactly four hard-coded service ids and false for everything else,
            // including null.
            if(sid.equals("CXA8B16D6GRJFQ3H2IEK")||sid.equals("gewala_s_00001")){
                result=true;
            }else if(sid.equals("CWQB09GSPPMF4PC0QR94")||sid.equals("CZZED84DDKJMETQIOCHR")){
                result=true;
            }
        }
        return result;
    }   
    
    /**
     * 启动定时轮询卡片服务的alarm
     * 
     * @param cxt
     */
	public static void startPollingService(Context cxt, String action) {
		Log.d(TAG, "startPollingService, action:" + action);
		AlarmManager am = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
		if (am != null) {
			Intent intent = new Intent("com.yunos.lifecard.action.StartCardService");
			intent.setPackage(cxt.getPackageName());
			intent.putExtra("action", action);
			// Request code 0 and the same action and package make this the same PendingIntent
			// every time. With FLAG_UPDATE_CURRENT, a repeated call replaces the extras instead of
			// creating a second alarm.
			PendingIntent pendingIntent = PendingIntent.getService(cxt, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// The first trigger is "now" on the elapsed-realtime clock, so the service starts
			// immediately and then repeats.
			long triggerTime = SystemClock.elapsedRealtime();
			// 1000*60*60*2 = 7,200,000 ms, a two-hour repeat interval.
			long interval = 1000*60*60*2;
			// ELAPSED_REALTIME does not wake the device; an alarm that falls due while asleep is
			// delivered at the next wake-up.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME , triggerTime, interval, pendingIntent);
		}

	}
	/**
	 * 取消轮询卡片服务的alarm
	 * @param cxt
	 * @param action
	 */
	public static void stopPollingService(Context cxt, String action) {
		Log.d(TAG, "stopPollingService, action:" + action);
		AlarmManager am = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
		if (am != null) {
			Intent intent = new Intent("com.yunos.lifecard.action.StartCardService");
			intent.setPackage(cxt.getPackageName());
			intent.putExtra("action", action);
			// To cancel, this intent must match the one scheduled in startPollingService.
			// PendingIntent matching ignores extras, so the action value passed here does not
			// change which alarm is cancelled.
			PendingIntent pendingIntent = PendingIntent.getService(cxt, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			am.cancel(pendingIntent);
		}
	}        
        
    /**
     * Builds a clause that matches rows with no owner (NULL or blank). When an owner is given, it
     * also matches rows belonging to that owner. For example, owner "a'b" yields (col='a''b' OR
     * col IS NULL OR trim(col)=''), with the quote escaped by sqlEscapeString.
     */
    public static String getOwnerWhere(Field ownerIdName, String owner) {
        String userWhere = null;
        if (owner == null) {
            userWhere = "(" + ownerIdName + " IS NULL OR trim(" + ownerIdName + ")='')";
        } else {
            userWhere = "(" + ownerIdName + "=" + DatabaseUtils.sqlEscapeString(owner) + " OR "
                    + ownerIdName + " IS NULL OR trim(" + ownerIdName + ")='')";
        }
        return userWhere;
    }
    
    public static String concatenateMsgKpWhere(Context cxt, String where) {
        String kp = TaskUtil.getUser(cxt);
        // A missing user becomes an empty string, so the clause compares against a quoted value
        // instead of building "= NULL".
        kp = kp == null ? "" : kp;
        String kpWhere = "(" + "msg" + "." + MsgField.kp + "=" + DatabaseUtils.sqlEscapeString(kp) + ")";
        
        // concatenateWhere joins the two clauses with AND and parentheses. If where is empty, only
        // the kp clause is returned.
        return DatabaseUtils.concatenateWhere(where, kpWhere);
    }

    public static String getOwnerWhere(String owner) {
        return getOwnerWhere(LifeCardField.ownerid, owner);
    }

    public static CardDBAdapter getDBAdapter(Context context) {
        // A null context gives a null adapter. Otherwise the application context must be a
        // CardApplication, or the cast throws.
        return context == null ? null
                : ((CardApplication) context.getApplicationContext()).getDbHelper();
    }

    public static boolean isModified(long loDate, long reDate) {
        // Returns true when the local time is not later than the remote time. For example, local
        // 100 with remote 100 gives true, and local 101 gives false.
        if (loDate <= reDate){
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 此处仅对tip进行过滤
     * 被关闭的tip:有status（int 数字）
     * @param context
     * @return
     */
    public static String filterClosedTip(Context context) {
        // Returns the closed-tip list as JSON text, after legacy numeric ids have been converted.
        return getClosedTipsJSONArray(context).toString();
    }

    @SuppressWarnings("unchecked")
    public static List<String> getTipsClosedList(Context context) {
        JSONArray tipsArray = getClosedTipsJSONArray(context);
        List<String> result = new ArrayList<String>();
        int len = tipsArray.length();
        for (int i = 0; i < len; i++) {
            try {
                // Entries that cannot be read as strings are skipped, so the list may be shorter
                // than the array.
                result.add(tipsArray.getString(i));
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * 按service id批量设置tip的关闭状态：值为0表示关闭，其他值表示重新打开
     * 
     * @param sidMaps
     * @return 处理的service id个数
     */
    public static int setTipClosedFilter(Context cxt, ContentValues sidMaps) {
        // Each entry maps a service id to an Integer flag; the returned count covers only entries
        // with a non-empty key. For example, {"a":0, "b":1, "":0} closes "a", reopens "b" and
        // returns 2. A non-Integer value throws ClassCastException from the cast below.
        Set<Map.Entry<String, Object>> sidSet = sidMaps.valueSet();
        Iterator<Map.Entry<String, Object>> iter = sidSet.iterator();
        int count = 0;
        while(iter.hasNext()){
            Map.Entry<String, Object> entry = iter.next();
            String service_id = entry.getKey();
            if (StringUtils.isEmpty(service_id))
                continue;
            
            int value = (Integer) entry.getValue();
            setTipClosedFilter(cxt, service_id, value == 0 ? true : false);
            count++;
        }
        return count;
    }

    @SuppressLint("NewApi")
    public static void setTipClosedFilter(Context cxt, String sid, boolean closed) {
        if (StringUtils.isEmpty(sid))
            return;
        
        // The array has already been normalised, so every stored entry compares as a service id.
        // Writing it back below also saves the converted form in place of legacy numeric ids.
        JSONArray  tipsArray = getClosedTipsJSONArray(cxt);
        
        boolean isMatch = false;
        int len = tipsArray.length();
        for (int i = 0; i < len; i++) {
            try {
                String closeTipId = tipsArray.getString(i);
                // Only the first matching entry is handled. Closing an already closed sid changes
                // nothing, and reopening removes that one entry.
                if (sid.equals(transServiceId(closeTipId))) {
                    if (!closed) {
                        tipsArray.remove(i);
                    }
                    isMatch = true;
                    break;
                }
            } catch (Exception e) {
            }
        }
        
        // A new sid is appended only when it is being closed. Reopening a sid that was not in the
        // list still rewrites the stored list unchanged.
        if (!isMatch && closed) {
            tipsArray.put(sid);
        }

        TaskUtil.setToLocal("closed_tips", tipsArray.toString(), cxt, null);
    }

    private static JSONArray getClosedTipsJSONArray(Context context) {
        // Returns an empty array when nothing has been stored yet, so callers never get null.
        String closeTipStr = TaskUtil.getFromLocal("closed_tips", context, null);
        JSONArray result = new JSONArray();
        if (closeTipStr != null) {
            JSONArray closedTip = (JSONArray) JsonUtils.getJson(closeTipStr, 1);
            int len = closedTip.length();
            if (len != 0) {
                for (int i = 0; i < len; i++) {
                    try {
                        String serviceId = closedTip.getString(i);
                        // Each stored id goes through transServiceId, so old numeric tip ids come
                        // out as service ids and non-numeric ids pass through unchanged.
                        serviceId = transServiceId(serviceId);
                        result.put(serviceId);
                    } catch (JSONException e) {
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * 将老版本的tipId转化成对应的serviceId
     * 
     * @param tipId
     * @return
     */
    public static String transServiceId(String tipId) {
        String serviceId = null;
        // Empty or null input returns null.
        if (StringUtils.isEmpty(tipId)) {
            return serviceId;
        }
        // Numeric ids are converted with TimeUtil.valueOfInt and looked up in the fixed table
        // below. For example, "7" becomes "food_s_00001", while "5", which has no case, becomes
        // null. Non-numeric input is returned as given.
        if (StringUtil.isNumeric(tipId)) {
            int id = TimeUtil.valueOfInt(tipId);
            switch (id) {
            case 1:
                serviceId = "CWQB09HS4QPTKVGBQBWI";
                break;
            case 4:
                serviceId = "CXA8B16D6GRJFQ3H2IEK";
                break;
            case 6:// 运营tiptipId
                serviceId = "yunying_s_00001";
                break;
            case 7:// 外卖
                serviceId = "food_s_00001";
                break;
            case 8:// 团购
                serviceId = "coupon_s_00001";
                break;
            case 9:// 聚划算
                serviceId = "jhs_s_0000";
                break;
            case 11:// 文娱，仅针对杂志
                serviceId = "flipboard_s_00001";
                break;
            case 12:// 文娱
                serviceId = "video_s_00001";
                break;
            case 13:// 文娱
                serviceId = "xiamimusic_s_00001";
                break;
            default:
                break;
            }
        } else {
            serviceId = tipId;
        }

        return serviceId;
    }

    /**
     * Plain holder for a card id, its service id and the modify time reported by the remote side.
     * That remote time is the value getCardDetailLocal compares against the stored one.
     */
    public static class CardIDInfo {
        public String mCardID;
        public String mSID;
        public String mGmtModify;//远端获取的日期
    }
}
