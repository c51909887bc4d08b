/*
 * Refreshes one card in the background from the card_id, service_id, local_status and bizData
 * extras of its Bundle, then broadcasts the card's stored row to clients. With local_status set,
 * run only rereads local state through queryCardFromLocal. Otherwise it fetches the card through
 * queryCardRemote, inserts or updates the database row, and then calls queryCardFromLocal. For the
 * calendar service, queryCardFromLocal also rebuilds the content from the device calendar and
 * writes it back through the content provider when it differs from what is stored. A null Bundle
 * makes run do nothing.
 */
package com.yunos.lifecard.service.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

import com.yunos.lifecard.http.Http2HsfGWCard;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.objects.CalendarEvent2;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.CalendarEventUtils;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @file 本地定时任务查询本地cursor，辨别是查询本地日历还是查询远程服务生活卡片
 * @brief 后台同步子任务
 */
public class SyncCardDetailTask implements Runnable {

    private static final String TAG = SyncCardDetailTask.class.getSimpleName();
    private Bundle mBundle = null;
    private Context mContext;
    private CardDBAdapter mCardDBAdapter;
    private static final int DELAY_2SECONDS = 2000;

    /**
     * Only the context, bundle and adapter are kept; the handler and the push flag are not stored.
     */
    public SyncCardDetailTask(Context context, Handler cardServiceHandler, Bundle bundle, boolean is_push,
            CardDBAdapter dbAdapter) {
        mContext = context;
        mBundle = bundle;
        mCardDBAdapter = dbAdapter;
    }

    /**
     * 
     * run
     * 
     * 查询远程服务生活卡片：查询一次服务端，更新一次数据库，然后查一次本地数据库，并通过intent告诉客户端 查询日历：查询一次本地日历事件
     * 
     */
    @Override
    public void run() {
        Log.d(TAG, "run");
        if (mBundle != null) {
            String card_id = mBundle.getString("card_id");
            String serviceId = mBundle.getString("service_id");
            String local = mBundle.getString("local_status");
            // Any non-empty local_status skips the network request and the database write of the
            // remote path.
            if (!StringUtils.isEmpty(local)) {
                queryCardFromLocal(card_id, serviceId);

            } else {
                Map<String, String> bizData = (Map<String, String>) mBundle.get("bizData");
                if (card_id != null && !card_id.isEmpty()) {
                    // Per the inline note, info[0] counts existing rows and info[2] is 1 when the
                    // card was deleted locally.
                    long[] info = CardServiceDAO.lookCard(mCardDBAdapter, card_id);// is_existing,
                                                                                   // is_valid,
                                                                                   // is_locali_del
                    boolean isLocalDel = false;
                    if (info[2] == 1) {
                        isLocalDel = true;
                    }
                    Bundle result = queryCardRemote(card_id, serviceId, bizData);
                    // A failed remote query (null) leaves the database untouched and sends no
                    // broadcast at all.
                    if (result != null) {
                        boolean isExist = false;
                        if (info[0] > 0) {
                            isExist = true;
                        }
                        // A new card is inserted and announced. An existing card is updated only
                        // when it was not deleted locally, so a locally deleted card keeps its row
                        // but still gets the local broadcast below.
                        if (!isExist) {
                            CardServiceDAO.insertToDataBase(mCardDBAdapter, result);
                            CardServiceDAO.broadcastCardNew(card_id, mContext);
                        } else if (!isLocalDel) {
                            CardServiceDAO.updateToDataBase(mCardDBAdapter, result);
                            CardServiceDAO.broadcastCardUpdate(card_id, mContext);
                        }
                        queryCardFromLocal(card_id, serviceId);
                    }
                }
            }
        }
    }

    /**
     * 
     * queryCardFromLocal单独查询一次本地日历维表，发现日历发生了变化就更新一次卡片内容，然后更新数据库，然后查一次本地数据库，并通过intent告诉客户端
     * 
     * @param card_id
     * @param serviceId
     */
    private void queryCardFromLocal(String card_id, String serviceId) {
        Log.d(TAG, "queryCardFromLocal serviceId:" + serviceId);
        String content = null;
        boolean needUpdate = false;
        CalendarEvent2 event = null;
        // 卡片的card_id前20位是无效的，和日历event是没有关系的
        if ("calendar_s_0001".equals(serviceId)) {
            // The event id is everything after the first 20 characters, so at least 21 are needed
            // for a non-empty id. For example, a 25-character card_id yields a 5-character event
            // id. Shorter ids return before any broadcast.
            if (card_id.length() < 21) {
                return;
            }
            String eventId = card_id.substring(20);
            ContentResolver cr = mContext.getContentResolver();
            HashMap<String, CalendarEvent2> remote = CalendarEventUtils.queryEventFromCalendar(cr, eventId);
            Log.d(TAG, "queryCardFromLocal remote1:" + remote);
            // Reminders and the instances of repeating events are merged into the map before the
            // event is read out, so the serialized content includes them.
            CalendarEventUtils.addReminderFromCalendar(cr, remote);
            CalendarEventUtils.addInstanceFromCalendarByLoopEvent(mContext, remote);
            Log.d(TAG, "queryCardFromLocal remote2:" + remote);
            event = remote.get(eventId);
            if (event != null) {
                // If the calendar no longer has the event, content stays null.
                event.isShow = "y";
                content = event.toJsonStr();
            }
            Log.d(TAG, "queryCardFromLocal content:" + content);
        }
        Cursor cursor = LifeCardInfo.query(mCardDBAdapter, null, LifeCardField.card_id + " = ?",
                new String[] { card_id }, null, 0);
        if (cursor != null) {
            try {
                // The row is assumed present: the result of moveToNext is not checked, and any
                // Exception while reading is caught below and only logged.
                cursor.moveToNext();
                JSONObject object = CardServiceTool.getResultJSONObject(cursor);
                if ("calendar_s_0001".equals(serviceId)) {
                    JSONObject localContent = JsonUtils.getJSONObject(object, "content", null);
                    if (localContent != null) {
                        CalendarEvent2 localEvent = new CalendarEvent2(localContent);
                        // On a mismatch the content is replaced in the JSON object itself, so
                        // clients get the fresh content in the broadcast before the database is
                        // written.
                        if (!localEvent.match(event)) {
                            JsonUtils.put(object, "content", content);
                            needUpdate = true;
                            Log.d(TAG, "queryCardFromLocal needUpdate is true");
                        }
                    }
                }
                // Sent for every service, not only calendar.
                CardServiceDAO.broadcastCardManager(mContext, card_id, object.toString());
            } catch (Exception e) {
                Log.e(TAG, "queryCardFromLocal", e);
            }
            // Placed after the try, so it runs whether or not reading threw an Exception.
            cursor.close();
            // The row is written only when a mismatch was found and there is calendar content; a
            // vanished event (null content) leaves the stored content as it is.
            if (needUpdate && !StringUtils.isEmpty(content)) {
                ContentValues cv = new ContentValues();
                cv.put(LifeCardField.content.name(), content);
                mContext.getContentResolver().update(LifeCardProvider.CONTENT_URI, cv, LifeCardField.card_id + " = ?",
                        new String[] { card_id });
            }
        } else {
            Log.e(TAG, "queryCardFromLocal cursor is null");
        }
    }

    /**
     * 
     * queryCardRemote查询远程服务端生活卡片内容
     * 
     * @param cardID
     * @param serviceId
     * @param bizData
     * @return 查询失败返回null
     */
    private Bundle queryCardRemote(String cardID, String serviceId, Map<String, String> bizData) {
        Log.d(TAG, "queryCardRemote run -- cardid:" + cardID + ", serviceId:" + serviceId + ", bizData:" + bizData);
        // Returns null both when the gateway gives no JSON and when converting it into Bundle
        // fields throws, so callers only check for null.
        JSONObject detailJson = Http2HsfGWCard.instance().updateCardImmediate(mContext, serviceId, cardID, bizData);
        Log.d(TAG, "queryCardRemote detailJson:" + detailJson);
        Bundle result = null;
        if (detailJson != null) {
            result = new Bundle();
            try {
                CardServiceDAO.buildBundleData(result, detailJson);
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }
}
