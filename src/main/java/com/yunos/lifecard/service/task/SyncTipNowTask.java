/*
 * Background job that pulls "now" tips from a remote tip service, stores them in the local life
 * card and now-data tables, then refreshes a cached catalog of all tip services. run() polls only
 * when no push bundle was given and at least ten minutes have passed since the last recorded sync.
 * Each returned ServiceTipModel becomes ContentValues that are written to now-data first and to
 * the life card table second, and its query date is kept in a JSON map in local storage that is
 * sent back as a request parameter on the next poll. Stored priorities are then reapplied to
 * active now-data rows. Static helpers copy one pushed tip from the life card table into now-data,
 * and seed built-in web cards into a database.
 */
package com.yunos.lifecard.service.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.http.HsfTipNowService;
import com.yunos.lifecard.http.Http2HsfGWTip;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.model.NowDataInfo;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.rule.DataType;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.storage.NowDataField;
import com.yunos.lifecard.tips.now.SyncTipsBusiness;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.SystemInfo;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.UUIDUtils;
import com.yunos.lifeservice.hsf.model.CloudCardContext;
import com.yunos.lifeservice.hsf.model.ServiceTipModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is built per sync; run() reads the constructor's fields and writes through the
 * shared CardDBAdapter and TaskUtil local storage.
 */
public class SyncTipNowTask implements Runnable {
    private static final String TAG = SyncTipNowTask.class.getSimpleName();

    /**
     * Four hours in milliseconds (14,400,000); the minimum gap between catalog refreshes in
     * syncTipService.
     */
    private static final long INTERVAL=4*60*60*1000L;
    /**
     * Ten minutes in milliseconds (600,000); the minimum gap between tip polls checked by canSync.
     */
    private static final long INTERVAL_TIME = 10 * 60 * 1000;

    private Context mContext;
    private String mBizData;
    private String mGeo;
    private Bundle mPushBundle = null;
    /**
     * User key from TaskUtil.getUser; passed to every per-user local read and write in this class,
     * while the all-tips catalog uses null instead.
     */
    private String mKp = null;
    private CardDBAdapter mDBAdapter;

    /**
     * One day in milliseconds (86,400,000).
     */
    public static final long VALID_INTERVAL = 24 * 3600 * 1000;

    /**
     * A non-null pushBundle makes run() skip polling and the refresh broadcast; the user key is
     * resolved once here, not on each run.
     */
    public SyncTipNowTask(Context context, String geo, boolean bigChanged,
                          Bundle pushBundle, CardDBAdapter dbAdapter) {
        mContext = context;
        mGeo = geo;
        mDBAdapter = dbAdapter;
        mPushBundle = pushBundle;
        mKp = TaskUtil.getUser(mContext);
    }

    /**
     * When no cloud UUID is available the context is returned with nothing set; otherwise it
     * carries device and app info, the current time and the stored geo string.
     */
    private CloudCardContext initCloudCardContext(){
        SystemInfo systemInfo = SystemInfo.instance(mContext);
        final String cloudUUID = UUIDUtils.getCloudUUID();
        Log.d(TAG, "initCloudCardContext, uuid:" + cloudUUID);
        CloudCardContext ccc = new CloudCardContext();
        if (cloudUUID != null) {
            ccc.setAppVerCode(systemInfo.getAppVer());
            ccc.setAppVerName(systemInfo.getAppVersionName());
            ccc.setDisplay(systemInfo.getDisplay());
            ccc.setPhoneModel(systemInfo.getPhoneModel());
            ccc.setUuid(cloudUUID);
            ccc.setTimeStamp(System.currentTimeMillis());
            ccc.setGeo(mGeo);
        }
        return ccc;
    }

    @Override
    public void run() {
        Log.d(TAG, "sync tip run in background");

        // The token is fetched up front only to hand it to syncTipService; now is taken once so
        // the catalog refresh is timed from the start of the run.
        String appkey = ActionDefinition.getAppkey();
        TokenHelper.Token token_data = TokenHelper.getInstance().getAccountToken(
                mContext, appkey);
        long now = System.currentTimeMillis();
        // Push-triggered runs skip the poll and the broadcast and go straight to the catalog
        // refresh.
        if (mPushBundle == null) {
            if (canSync(System.currentTimeMillis(), false)) {
                HsfTipNowService service = HsfTipNowService.getInstance();
                List<ServiceTipModel> list = service.getTipsList(
                        mContext, initCloudCardContext(), getParams(mContext));
                Log.d(TAG, "run list:" + list);
                if (list != null) {
                    boolean updateSyncTime = false;
                    // The stored map is loaded before the loop, so services missing from this
                    // response keep their earlier query dates.
                    JSONObject dateJson = getQueryDates(mContext);
                    for (ServiceTipModel stm : list) {
                        if (stm != null) {
                            Log.d(TAG, "run sid:" + stm.getServiceId() + ", status:" + stm.getStatus() +
                                    ", tipList:" + stm.getTipList());
                            String tipId = stm.getServiceId();
                            if (!StringUtils.isEmpty(tipId)) {
                                // The query date is recorded only when both table writes
                                // succeeded, so a failed service is asked for again with its old
                                // date next time.
                                if (parseServiceTipModel(tipId, stm.getTipList(), ServiceTipModel.Status.valid.equals(stm.getStatus()))) {
                                    JsonUtils.put(dateJson, tipId, String.valueOf(stm.getQueryDate().getTime()));
                                }
                                // Set for every non-empty service id even if parsing failed, so
                                // any such response pushes the next poll back by ten minutes.
                                updateSyncTime = true;
                            }
                        }
                    }
                    TaskUtil.setToLocal("refreshtip_now", dateJson.toString(),
                            mContext, mKp);
                    if (updateSyncTime) {
                        TaskUtil.setToLocal("last_sync_nowtip_uptime", String
                                .valueOf(System.currentTimeMillis()), mContext, mKp);
                    }

                    // Priorities are reapplied for every key in the map, including services stored
                    // by earlier syncs.
                    updatePriority(dateJson.keys());
                }
            }
            Log.d(TAG, "run broadcast cardmanager to refresh tips");
            // Sent on every non-push run, even when canSync refused or the list was null, so
            // listeners reload whatever is stored.
            CardServiceDAO.broadcastCardManager(mContext, "refreshtip_now", null);
        }

        syncTipService(token_data, now);
    }

    /**
     * For each service id, sets score to its current priority on now-data rows of that sub_type
     * whose window contains this instant (start_time <= now < end_time); one timestamp is shared
     * by all keys.
     */
    private void updatePriority(Iterator<String> keys){
        String nowTime = String.valueOf(System.currentTimeMillis());
        if(keys != null){
            while(keys.hasNext()){
                String key = keys.next();
                ContentValues values = new ContentValues();
                values.put(NowDataField.score.name(), SyncTipsBusiness.getInstance().getPriority(key));
                String where = NowDataField.sub_type.name() + "=?";
                where += " AND " + (NowDataField.start_time.name() + "<=? AND " + NowDataField.end_time.name() + ">?");
                NowDataInfo.update(values, where, new String[]{key, nowTime, nowTime}, mDBAdapter);
            }
        }
    }

    /**
     * Returns true when forced, when no sync time is stored, or when the stored time is at least
     * INTERVAL_TIME away; e.g. last 1,000,000 and current 1,500,000 differ by 500,000 < 600,000,
     * so false.
     */
    private boolean canSync(long currentTime, boolean force) {
        boolean canSync = true;
        if (force) {
            Log.d(TAG, "force to sync card, return true");
        } else {
            String lastLocalTime = TaskUtil.getFromLocal("last_sync_nowtip_uptime",
                    mContext, mKp);
            Log.d(TAG, "getSyncTime lastUpTime:" + lastLocalTime + "  currentTime:"
                    + currentTime);

            if (lastLocalTime != null) {
                long time = TimeUtil.valueOfLong(lastLocalTime);
                // Math.abs lets a stored time in the future (clock moved back) still allow a sync
                // once the gap reaches ten minutes.
                if (Math.abs(currentTime - time) >= INTERVAL_TIME) {
                    Log.d(TAG,
                            "canSync currentTime - time >= INTERVAL_TIME, canSync return true");
                } else {
                    canSync = false;
                    Log.d(TAG, "canSync less than INTERVAL_TIME, canSync return false");
                }
            } else {
                Log.d(TAG, "canSync lastLocalTime == null, canSync return true");
            }
        }
        return canSync;
    }

    /**
     * queryDate carries the raw stored JSON of service id to query date; closedTips is added only
     * when the filter returns a value, so the map may be empty.
     */
    private HashMap<String ,String> getParams(Context context){
        HashMap<String ,String> tipParams = new HashMap<String ,String>();
        String currentTipDates = TaskUtil.getFromLocal("refreshtip_now",context, mKp);
        if(currentTipDates != null){
            tipParams.put("queryDate", currentTipDates);
        }
        String closeTips = CardServiceTool.filterClosedTip(context);
        if(closeTips != null){
            tipParams.put("closedTips", closeTips);
        }
        return tipParams;
    }

    private JSONObject getQueryDates(Context context){
        String dateJsonStr = TaskUtil.getFromLocal("refreshtip_now",context, mKp);
        // Mode 0 is read as a JSON object; a missing or unparsable string falls back to an empty
        // object below.
        JSONObject dateJson = (JSONObject) JsonUtils.getJson(dateJsonStr, 0);
        if(dateJson == null){
            dateJson = new JSONObject();
        }
        return dateJson;
    }

    /**
     * Returns false for a null list; an empty list skips the delete but still saves a record with
     * null card fields and an empty content array.
     */
    private boolean parseServiceTipModel(String sid, List<String> tipList, boolean isValid) {
        boolean changed = false;
        if(tipList!=null) {
            // Old rows are removed only when the response actually carries tip details for this
            // service.
            boolean needClean = tipList.size() > 0;
            String cardId = null;
            String type = null;
            String title = null;
            String gmt_expired = null;
            String tpl_id = null;
            JSONArray array = new JSONArray();
            for(String tipDetailStr : tipList) {
                Log.d(TAG, "parseServiceTipModel tipDetailStr:" + tipDetailStr);
                JSONObject tipDetail = (JSONObject) JsonUtils.getJson(tipDetailStr, 0);
                // These four fields are refilled from each detail until one yields a card_id, so
                // they come from the first detail with a non-null card_id.
                if (cardId == null) {
                    cardId = JsonUtils.getString(tipDetail, "card_id");
                    type = JsonUtils.getString(tipDetail, "type");
                    title = JsonUtils.getString(tipDetail, "name");
                    tpl_id = JsonUtils.getString(tipDetail, "tpl_id");
                }
                // Every detail contributes its content object in order, giving the now-data row
                // the full list.
                JSONObject json = JsonUtils.getJSONObject(tipDetail, "content", null);
                array.put(json);

                // gmt_expired is taken independently: the first detail with a non-null value wins.
                if (gmt_expired == null) {
                    gmt_expired = JsonUtils.getString(tipDetail, "gmt_expired");
                }
            }

            // Deleting before writing means both tables hold only this response's card for the
            // service.
            if (needClean) {
                deleteTipByServiceId(sid);
            }

            ContentValues values = new ContentValues();
            values.put(LifeCardField.card_id.name(), cardId);
            values.put(LifeCardField.service_id.name(), sid);
            values.put(LifeCardField.local_category.name(), 1);
            values.put(LifeCardField.sync_status.name(), "y");
            values.put(LifeCardField.type.name(), type);
            values.put(LifeCardField.title.name(), title);
            values.put(LifeCardField.content.name(), array.toString());
            // Stored as a boolean; buildNowDataValues later reads it back as a string.
            values.put(LifeCardField.status.name(), isValid);
            values.put(LifeCardField.gmtexpired.name(), gmt_expired);
            values.put(LifeCardField.tpl_id.name(), tpl_id);
            TimeUtil.adjustTime(values, LifeCardField.gmtexpired.name(), System.currentTimeMillis());

            Log.d(TAG, "parseServiceTipModel values:" + values);
            // Must run before buildLifeCardValues, which replaces content with just the first
            // element; now-data keeps the whole array.
            ContentValues nowDataValues = buildNowDataValues(values);
            Log.d(TAG, "parseServiceTipModel nowdataValues:" + nowDataValues);

            // The life card row is written only if the now-data write succeeded, so a now-data
            // failure leaves the life card table without this card.
            boolean ret = saveTipNowData(cardId, nowDataValues, mDBAdapter);
            Log.d(TAG, "parseServiceTipModel nowdataValues ret:" + ret);
            if (ret) {
                values = buildLifeCardValues(values);
                Log.d(TAG, "parseServiceTipModel lifecardValues values:" + values);

                ret = saveTipData(cardId, values, mDBAdapter);
                Log.d(TAG, "parseServiceTipModel lifecardValues ret:" + ret);
            }

            if (ret) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Upsert keyed by card id: an existing row is updated, otherwise a new one inserted;
     * exceptions are logged and give false, as does a zero row count or id.
     */
    private boolean saveTipData(String cardId, ContentValues values,
            CardDBAdapter dBAdapter) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            cursor = LifeCardInfo.query(mDBAdapter, cardId);
            if (cursor != null && cursor.moveToFirst()) {
                int id = LifeCardInfo.update(values, cardId, mDBAdapter);
                ret = id > 0;
            } else {
                long id = LifeCardInfo.insert(null, values, mDBAdapter);
                ret = id > 0;
            }
        } catch (Exception e) {
            Log.w(TAG, "exception", e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Static so the push path can reuse it; looks up by card id and updates rows whose rel_id
     * equals that card id, which buildNowDataValues fills from the same card id.
     */
    private static boolean saveTipNowData(String cardId, ContentValues values,
            CardDBAdapter dBAdapter) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            cursor = NowDataInfo.query(dBAdapter, cardId);
            if (cursor != null && cursor.moveToFirst()) {
                int id = NowDataInfo.update(values,
                    NowDataField.rel_id.name() + "=?", new String[]{cardId}, dBAdapter);
                ret = id > 0;
            } else {
                long id = NowDataInfo.insert(null, values, dBAdapter);
                ret = id > 0;
            }
        } catch (Exception e) {
            Log.w(TAG, "parseServiceTipModel1 exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Mutates and returns the same object: content "[{a},{b}]" becomes "{a}", and an empty array
     * becomes null.
     */
    private ContentValues buildLifeCardValues(ContentValues values) {
        JSONArray contentsArray = (JSONArray) JsonUtils.getJson(
                values.getAsString(LifeCardField.content.name()), 1);
        JSONObject firstContent = JsonUtils.getJSONObject(contentsArray, 0);
        String content = firstContent == null ? null : firstContent.toString();
        values.put(LifeCardField.content.name(), content);
        return values;
    }

    /**
     * data_id and rel_id both hold the card id, sub_type the service id; content is wrapped as
     * {content: array, type, name, tpl_id}.
     */
    private ContentValues buildNowDataValues(ContentValues cardValues) {
        ContentValues values = new ContentValues();
        values.put(NowDataField.data_id.name(), cardValues.getAsString(LifeCardField.card_id.name()));
        values.put(NowDataField.rel_id.name(), cardValues.getAsString(LifeCardField.card_id.name()));
        values.put(NowDataField.res_type.name(), DataType.TIPS.getDataType());
        String tipId = cardValues.getAsString(LifeCardField.service_id.name());
        values.put(NowDataField.sub_type.name(), tipId);
        values.put(NowDataField.score.name(), SyncTipsBusiness.getInstance().getPriority(tipId));
        JSONObject content = new JSONObject();
        JsonUtils.put(content, "content", (JSONArray) JsonUtils.getJson(cardValues.getAsString(LifeCardField.content.name()), 1));
        JsonUtils.put(content, "type", cardValues.getAsString(LifeCardField.type.name()));
        JsonUtils.put(content, "name", cardValues.getAsString(LifeCardField.title.name()));
        JsonUtils.put(content, "tpl_id", cardValues.getAsString(LifeCardField.tpl_id.name()));
        values.put(NowDataField.content.name(), content.toString());
        values.put(NowDataField.status.name(), cardValues.getAsString(LifeCardField.status.name()));
        values.put(NowDataField.gmt_create.name(), System.currentTimeMillis());
        values.put(NowDataField.gmt_modify.name(), System.currentTimeMillis());

        return values;
    }

    /**
     * Life card rows go through the content resolver, now-data rows directly through the adapter;
     * both match on the service id.
     */
    private void deleteTipByServiceId(String serviceId) {
        mContext.getContentResolver().delete(LifeCardProvider.CONTENT_URI_TIPS,
                LifeCardField.service_id + "=?", new String[] { serviceId });
        NowDataInfo.delete(NowDataField.sub_type.name() + "=?", new String[] { serviceId }, mDBAdapter);
    }

    /**
     * Rebuilds the now-data row for the pushed card_id from the life card row already stored
     * locally, and on success marks tips_now_changed as "y" in local storage.
     */
    public static boolean syncPushTip(Context context, Bundle pushBundle,
            TokenHelper.Token tokenData, long now, CardDBAdapter dBAdapter) {
        boolean changed = false;
        Log.d(TAG, "syncPushTip");
        if (pushBundle != null) {
            String id = pushBundle.getString("card_id", null);
            Log.d(TAG, "syncPushTip tip id:" + id);
            if (id != null) {
                ContentValues values = getTipDetailFromLocal(id, dBAdapter);
                Log.d(TAG, "syncPushTip values:" + values);
                boolean ret = saveTipNowData(id, values, dBAdapter);
                if (ret) {
                    TaskUtil.setToLocalAndUpdateCache(
                            "tips_now_changed", "y", context);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Only the first matching row is used; returns null when there is none or the query throws.
     */
    private static ContentValues getTipDetailFromLocal(String id, CardDBAdapter dBAdapter) {
        ContentValues values = null;
        Cursor cursor = null;
        try {
            cursor = LifeCardInfo.query(dBAdapter, id);
            if (cursor != null && cursor.moveToNext()) {
                values = buildNowDataValues(cursor);
            }
        } catch (Exception e) {
            Log.w(TAG, "exception", e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }

    /**
     * Reads columns by LifeCardField.index() positions, so the cursor must return columns in that
     * order.
     */
    private static ContentValues buildNowDataValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        String dataId = cursor.getString(LifeCardField.card_id.index());
        values.put(NowDataField.data_id.name(), dataId);
        values.put(NowDataField.rel_id.name(), dataId);
        values.put(NowDataField.res_type.name(), DataType.TIPS.getDataType());
        String tipId = cursor.getString(LifeCardField.service_id.index());
        values.put(NowDataField.sub_type.name(), tipId);
        values.put(NowDataField.score.name(), SyncTipsBusiness.getInstance().getPriority(tipId));
        // The life card row stores a single content object, so it is wrapped back into a
        // one-element array to match the form built from a sync response.
        JSONObject cardContent = (JSONObject) JsonUtils.getJson(
                cursor.getString(LifeCardField.content.index()), 0);
        JSONArray array = new JSONArray();
        array.put(cardContent);
        JSONObject content = new JSONObject();
        JsonUtils.put(content, "content", array);
        JsonUtils.put(content, "type", cursor.getString(LifeCardField.type.index()));
        JsonUtils.put(content, "name", cursor.getString(LifeCardField.title.index()));
        values.put(NowDataField.content.name(), content.toString());
        // Unlike the sync-path builder, this copies the stored local create and modify times and
        // sets no tpl_id.
        values.put(NowDataField.status.name(), cursor.getString(LifeCardField.status.index()));
        values.put(NowDataField.local_createtime.name(),
                cursor.getString(LifeCardField.local_createtime.index()));
        values.put(NowDataField.local_modifydate.name(),
                cursor.getString(LifeCardField.local_modifydate.index()));
        values.put(NowDataField.gmt_create.name(), System.currentTimeMillis());
        values.put(NowDataField.gmt_modify.name(), System.currentTimeMillis());
        return values;
    }

    /**
     * Refresh time and catalog use a null user key, so they are not tied to mKp; the refresh time
     * is stamped only after a valid result is stored, so failures retry on the next run.
     */
    public void syncTipService(TokenHelper.Token tokenData, long now) {
        Log.d(TAG, "sync all tip service");
        long lastUptime = TaskUtil.getRefreshTime("all_tips_service", mContext, null);
        if(TaskUtil.canRefresh(now, lastUptime, INTERVAL)) {
            JSONObject resultJson = Http2HsfGWTip.instance().queryAllTipService(mContext, mBizData);
            Log.d(TAG, "query all tip service, resultJson:" + resultJson);

            if (JsonUtils.isJsonResultValid(resultJson)) {
                try {
                    // Throws JSONException when "data" is absent, which is caught below and leaves
                    // the stored catalog unchanged.
                    JSONArray dataJson = resultJson.getJSONArray("data");

                    // The built-in web cards are appended after the server entries on every
                    // refresh.
                    for(int i = 0; i< CARD_INFOS.length;i++){
                        dataJson.put(getTipService(CARD_INFOS[i]));
                    }

                    Log.d(TAG, "query all tip service, dataJson:" + dataJson);
                    if (dataJson != null) {
                        TaskUtil.setToLocal("all_tips_service", dataJson.toString(),
                                mContext, null);
                        TaskUtil.setRefreshTime("all_tips_service", now, mContext, null);
                    }
                } catch (JSONException e) {
                    Log.w(TAG, "exception", e);
                }
            }
        }
    }

    // Built-in web cards: card id, service id, title, url
    private static String[][] CARD_INFOS = new String[][]{
            new String[]{"tianqi_card_1", "tianqi_s_00001","今日天气","http://search.example/api/search?q=天气"},
            new String[]{"meishi_f_card_1","meishi_f_s_00001","美食推荐","http://search.example/api/search?q=美食"}
    };

    /**
     * Builds a catalog entry from the first three CARD_INFOS columns, with content holding an
     * empty logo_url.
     */
    private static JSONObject getTipService(String[] cardInfo){
        JSONObject obj = new JSONObject();
        JsonUtils.put(obj, "id", cardInfo[0]);
        JsonUtils.put(obj, "service_id",cardInfo[1]);
        JsonUtils.put(obj, "name",cardInfo[2]);
        JsonUtils.put(obj, "content", JsonUtils.getJson("{\"logo_url\":\"\"}",0));
        return obj;
    }

    /**
     * Upserts each built-in web card into nowdatainfo; a failure on one card is logged and the
     * loop moves on to the next.
     */
    public static void initWebCardData(SQLiteDatabase db) {
        Log.d(TAG, "initWebCardData");

        for(int i=0;i<CARD_INFOS.length;i++){
            String[] cardInfo = CARD_INFOS[i];
            ContentValues values = getWebCardData(cardInfo[0],cardInfo[1],cardInfo[2],cardInfo[3]);
            Log.d(TAG, "initWebCardData values:" + values);

            Cursor cursor = null;
            try {
                // Looks up by data_id but updates by rel_id; getWebCardData sets both to the card
                // id, so they hit the same row.
                cursor = db.query("nowdatainfo", null, NowDataField.data_id + "=?" , new String[]{cardInfo[0]}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    db.update("nowdatainfo", values, NowDataField.rel_id.name() + "=?", new String[]{cardInfo[0]});
                } else {
                    db.insert("nowdatainfo", null, values);
                }
            } catch (Exception e) {
                Log.w(TAG, "parseServiceTipModel exception", e);
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * Builds a now-data row whose content array holds one url entry from assembleContent; all four
     * timestamps share one instant.
     */
    private static ContentValues getWebCardData(String dataId,String tipId,
                                                String cardName,String url) {
        ContentValues values = new ContentValues();
        values.put(NowDataField.data_id.name(), dataId);
        values.put(NowDataField.rel_id.name(), dataId);
        values.put(NowDataField.res_type.name(), DataType.TIPS.getDataType());
        values.put(NowDataField.sub_type.name(), tipId);
        values.put(NowDataField.score.name(), SyncTipsBusiness.getInstance().getPriority(tipId));
        JSONObject content = new JSONObject();
        JSONObject contentJson = assembleContent(cardName,url);
        JSONArray array = new JSONArray();
        array.put(contentJson);
        JsonUtils.put(content, "content", array);
        JsonUtils.put(content, "type", "");
        JsonUtils.put(content, "name", cardName);
        JsonUtils.put(content, "tpl_id", "2002");
        values.put(NowDataField.content.name(), content.toString());

        long now = System.currentTimeMillis();
        values.put(NowDataField.status.name(), "1");
        values.put(NowDataField.local_createtime.name(), now);
        values.put(NowDataField.local_modifydate.name(), now);
        values.put(NowDataField.gmt_create.name(), now);
        values.put(NowDataField.gmt_modify.name(), now);
        return values;
    }

    /**
     * Produces {data: [{type: "url", url, httpStr: "", title}]}, the one-item shape stored as a
     * web card's content.
     */
    private static JSONObject assembleContent(String tipTitle,String url) {
        JSONObject content = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "type", "url");
        JsonUtils.put(json, "url", url);
        JsonUtils.put(json, "httpStr", "");
        JsonUtils.put(json, "title", tipTitle);
        array.put(json);
        JsonUtils.put(content, "data", array);
        return content;
    }

}
