/*
 * Pushes locally changed life-card rows to a remote card service and writes the server's answer
 * back into the local database. syncToRemote walks a cursor and sends each row, by its sync_status
 * and gmt_modify columns, to syncNew, syncUpdate or syncDelete, and each of these reads only the
 * cursor's current row. The add and update paths build a Card from the row through buildCard and
 * stamp it with the app key, a millisecond timestamp and the caller's token. They mark the row "y"
 * once the server reply is valid. The delete path removes the local row only after the server
 * confirms the deletion.
 */
package com.yunos.lifecard.service.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.yunos.lifecard.http.Http2HsfGWCard;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.model.bean.Card;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.UUIDUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static and works only on the cursor, token and adapter
 * passed in.
 */
public class CardRemoter {
    private static final String TAG = CardRemoter.class.getSimpleName();

    /**
     * Reads the cursor from its current position onward and does not close it, so the caller keeps
     * ownership. A row marked "n" with a null gmt_modify has never received server timestamps and
     * is added. A row marked "n" with a gmt_modify is updated, and a row marked "d" is deleted.
     * Any other value, such as "y", is only logged.
     */
    public static void syncToRemote(Context context, Cursor c, String token, CardDBAdapter dbAdapter) {
        if (null != c) {

            int is_sync_index = LifeCardField.sync_status.index();
            int gmt_modify_index = LifeCardField.gmt_modify.index();
            // The helpers read the current row and never move the cursor, so this loop alone
            // decides which row is processed.
            while (c.moveToNext()) {
                String is_sync = c.getString(is_sync_index);
                if (is_sync.equals("n")) {
                    if (c.isNull(gmt_modify_index)) {
                        syncNew(context, c, token, dbAdapter);
                    } else {
                        syncUpdate(context, c, token, dbAdapter);
                    }
                } else if (is_sync.equals("d")) {
                    syncDelete(context, c, token, dbAdapter);
                } else {
                    Log.d(TAG, "is_sync is:" + is_sync + ", no need sync to remote");
                }
            }
        }
    }

    /**
     * Re-checks sync_status so a row already marked "y" is not sent again. Only rows whose
     * local_category is 2 are uploaded; rows of any other category return without a request or a
     * change.
     */
    public static void syncNew(Context context, Cursor cursor, String token, CardDBAdapter dbAdapter) {
        Log.d(TAG, "sync new");
        if ((null != cursor) && !"y".equals(cursor.getString(LifeCardField.sync_status.index()))) {
            int local_category_index = LifeCardField.local_category.index();
            int local_category = cursor.getInt(local_category_index);

            if (2 == local_category) {
                List<String> errorInfo = new ArrayList<String>();
                // Passing 0 makes biz_ext {"synctype":0}, which marks the request as an add.
                // Missing content, service_id or type stops the upload before any request is made.
                Card card = buildCard(cursor, errorInfo, 0);
                if (errorInfo.size() > 0) {
                    Log.w(TAG, "lack params when add new card to remote, errorInfo:" + errorInfo);
                    return;
                }

                // The timestamp is the current time in milliseconds written as a decimal string,
                // for example "1700000000000".
                String timestamp = "" + System.currentTimeMillis();
                String appkey = ActionDefinition.getAppkey();
                card.appkey = appkey;
                card.timestamp = timestamp;
                card.token = token;

                JSONObject resultJson = Http2HsfGWCard.instance().addCard(context, card);
                Log.d(TAG, "add card to server:" + resultJson);
                // An invalid reply leaves the row untouched with sync_status "n", so a later
                // syncToRemote pass tries it again.
                if (!JsonUtils.isJsonResultValid(resultJson)) {
                    return;
                }
                Cursor curp = null;
                try {
                    // The reply's data object must hold card_id, gmt_modify and gmt_create. If any
                    // of them is missing, a JSONException skips the local update and the row stays
                    // unsynced.
                    JSONObject dataObject = resultJson.getJSONObject("data");
                    String card_id = dataObject.getString(LifeCardField.card_id.name());
                    String gmt_modify = dataObject.getString(LifeCardField.gmt_modify.name());
                    String gmt_create = dataObject.getString(LifeCardField.gmt_create.name());
                    ContentValues values = new ContentValues();
                    values.put(LifeCardField.card_id.name(), card_id);
                    values.put(LifeCardField.gmt_modify.name(), gmt_modify);
                    values.put(LifeCardField.gmt_create.name(), gmt_create);
                    values.put(LifeCardField.sync_status.name(), "y");

                    int _id_index = LifeCardField.id.index();
                    int _id = cursor.getInt(_id_index);
                    String whereClause = null;
                    String[] selectionArgs = null;
                    // If a local row already carries the server's card_id, that row is updated by
                    // card_id. Otherwise the row is matched by its local id column, and that is
                    // how a row without one first receives its server card_id.
                    curp = LifeCardInfo.query(dbAdapter, card_id);
                    if (null != curp && curp.getCount() > 0) {
                        whereClause = (LifeCardField.card_id + " = ?");
                        selectionArgs = new String[] { card_id };
                    } else {
                        String __id = String.valueOf(_id);
                        whereClause = (LifeCardField.id + " = ?");
                        selectionArgs = new String[] { __id };
                    }
                    LifeCardInfo.update(values, whereClause, selectionArgs, dbAdapter);
                    Log.d(TAG, "set card_id&is_sync when sync new card to remote");
                } catch (JSONException e) {
                    Log.w(TAG, "json exception", e);
                } finally {
                    // The lookup cursor is closed on every path, including after a JSON error, and
                    // a failure to close it is only logged.
                    if (curp != null) {
                        try {
                            curp.close();
                        } catch (Exception e) {
                            Log.w(TAG, "syncNew tempCursor", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same guards as syncNew: it skips rows already marked "y" and rows whose
     * local_category is not 2.
     */
    public static void syncUpdate(Context context, Cursor cursor, String token, CardDBAdapter dbAdapter) {
        Log.d(TAG, "sync update");
        if ((null != cursor) && !"y".equals(cursor.getString(LifeCardField.sync_status.index()))) {
            int local_category_index = LifeCardField.local_category.index();
            int local_category = cursor.getInt(local_category_index);

            if (2 == local_category) {
                List<String> errorInfo = new ArrayList<String>();
                // Passing 1 makes biz_ext {"synctype":1}, which marks the request as an update.
                Card card = buildCard(cursor, errorInfo, 1);
                if (errorInfo.size() > 0) {
                    Log.w(TAG, "lack params when update card to remote, errorInfo:" + errorInfo);
                    return;
                }

                String timestamp = "" + System.currentTimeMillis();
                String appkey = ActionDefinition.getAppkey();
                card.appkey = appkey;
                card.timestamp = timestamp;
                card.token = token;
                JSONObject resultJson = Http2HsfGWCard.instance().updateCard(context, card);
                Log.d(TAG, "update card to server:" + resultJson);
                if (!JsonUtils.isJsonResultValid(resultJson)) {
                    return;
                }
                ContentValues values = new ContentValues();
                try {
                    // getJSONObject throws when data is absent. The empty catch then leaves only
                    // sync_status in values, so the row is still marked "y" without a new
                    // gmt_modify.
                    JSONObject dataObject = resultJson.getJSONObject("data");
                    String gmt_modify = dataObject.optString("gmt_modify", null);
                    boolean result = dataObject.optBoolean("result", false);
                    // gmt_modify is stored only when the server sends it and also reports result
                    // true.
                    if (gmt_modify != null && result) {
                        values.put(LifeCardField.gmt_modify.name(), gmt_modify);
                    }
                    // 如果更新成功，更新gmt_modify
                } catch (JSONException e) {
                }

                // The row is matched by its stored card_id. When that is empty, buildCard put a
                // fresh id in the request, and that id is not written back here.
                String card_id = cursor.getString(LifeCardField.card_id.index());
                values.put(LifeCardField.sync_status.name(), "y");

                LifeCardInfo.update(values, LifeCardField.card_id + " = ?",
                        new String[] { card_id }, dbAdapter);
                Log.d(TAG, "set is_sync when update card to remote");
            }
        }
    }

    /**
     * Checks neither local_category nor sync_status. A row without a card_id is only logged and
     * left in place.
     */
    public static void syncDelete(Context context, Cursor cursor, String token, CardDBAdapter dbAdapter) {
        Log.d(TAG, "sync delete");
        if (null != cursor) {
            String cardId = cursor.getString(LifeCardField.card_id.index());
            Log.d(TAG, "to delete card, card_id:" + cardId);

            if ((null == cardId) || (cardId.isEmpty())) {
                Log.w(TAG, "to delete card, cardId is empty");
                return;
            }

            String timestamp = "" + System.currentTimeMillis();
            JSONObject resultJson = Http2HsfGWCard.instance().deleteCard(context, ActionDefinition.getAppkey(), timestamp, token, cardId, null);
            Log.d(TAG, "delete card from sever:" + resultJson);
            // On an invalid reply the local row is kept, so the deletion can be retried later.
            if (JsonUtils.isJsonResultValid(resultJson)) {
                Log.d(TAG, "delete from romte succeed, to delete in local db");
                LifeCardInfo.delete(LifeCardField.card_id + " = ?", new String[] { cardId }, dbAdapter);
            }
        }
    }

    /**
     * Collects every missing required field into errorInfo rather than stopping at the first one.
     * An empty type is the exception: it returns null at once, so callers must check errorInfo
     * before using the result. An empty title falls back to "lifecard title", and bizext is passed
     * on into biz_ext.
     */
    private static Card buildCard(Cursor cursor, List<String> errorInfo, int bizext) {
        Card card = new Card();

        String title = null;
        String content = cursor.getString(LifeCardField.content.index());
        String location = null;
        String logo_url = null;
        long occur_time;
        long gmt_expired;

        String service_id = cursor.getString(LifeCardField.service_id.index());

        if ((content == null) || content.isEmpty()) {
            errorInfo.add("content is empty");
        }
        if ((service_id == null) || service_id.isEmpty()) {
            errorInfo.add("service_id is empty");
        }

        title = cursor.getString(LifeCardField.title.index());
        if ((title == null) || title.isEmpty()) {
            title = "lifecard title";
        }

        location = cursor.getString(LifeCardField.location.index());
        occur_time = cursor.getLong(LifeCardField.occurtime.index());
        gmt_expired = cursor.getLong(LifeCardField.gmtexpired.index());
        logo_url = cursor.getString(LifeCardField.logourl.index());

        String type = cursor.getString(LifeCardField.type.index());
        if ((type == null) || type.isEmpty()) {
            errorInfo.add("type is empty");
            return null;
        }
        String status = cursor.getString(LifeCardField.status.index());
        // A null or empty status falls back to status "1".
        if ((status == null) || status.isEmpty()) {
            status = "1";
        }
        String card_id = cursor.getString(LifeCardField.card_id.index());
        // A null, empty or whitespace-only card_id is replaced by UUIDUtils.newId(), so the
        // request always carries a card_id.
        if ((card_id == null) || card_id.trim().isEmpty()) {
            card_id = UUIDUtils.newId();
        }
        String biz_id = genBizId(card_id, cursor);
        card.title = title;
        card.content = content;
        card.occur_time = occur_time;
        card.gmt_expire = gmt_expired;
        card.location = location;
        card.logo_url = logo_url;
        card.service_id = service_id;
        // Integer.valueOf turns type text "3" into 3. Non-numeric type or status text throws
        // NumberFormatException, which propagates out to the caller.
        card.type = Integer.valueOf(type);
        card.status = Integer.valueOf(status);
        card.card_id = card_id;
        card.biz_id = biz_id;
        card.biz_ext = genBizExt(bizext);

        return card;
    }

    /**
     * Concatenates the two values without a separator: card_id "abc" and local_createtime 1700
     * give "abc1700".
     */
    private static String genBizId(String cardId, Cursor cursor) {
        // uuid+createtime(long)
        long local_createtime = cursor.getLong(LifeCardField.local_createtime.index());
        return cardId + local_createtime;
    }

    /**
     * Builds a one-key JSON string, so 1 gives {"synctype":1}. JSONObject.put with a non-null key
     * and an int does not throw, so the catch only logs.
     */
    private static String genBizExt(int bizext) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("synctype", bizext);
        } catch (JSONException e) {
            Log.w(TAG, "exception", e);
        }

        return obj.toString();
    }
}
