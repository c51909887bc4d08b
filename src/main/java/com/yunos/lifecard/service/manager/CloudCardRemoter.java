/*
 * Pushes locally changed life-card rows to a cloud card service reached through
 * HsfCloudCardByLoginService, and mirrors the result into the local database. syncToRemote
 * dispatches each cursor row, by sync_status and gmt_modify, to syncNew, syncUpdate or syncDelete,
 * which read only the current row. The add and update paths build a UserCardModel with buildCard
 * and send it. They parse the returned JSON string with Gson and then mark the row "y", while a
 * null reply leaves the row unchanged. The delete path first clears the card's now-data rows, then
 * removes the local card only when the service reports success.
 */
package com.yunos.lifecard.service.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.http.HsfCloudCardByLoginService;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.service.NowDataDAO;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.UUIDUtils;
import com.yunos.lifeservice.hsf.model.UserCardModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static and acts only on the cursor and adapter it is
 * given.
 */
public class CloudCardRemoter {
    private static final String TAG = CloudCardRemoter.class.getSimpleName();

    /**
     * A row marked "n" with a null gmt_modify is added, "n" with a gmt_modify is updated, "d" is
     * deleted, and any other value is only logged. The cursor is read forward from its current
     * position and is not closed here.
     */
    public static void syncToRemote(Context context, Cursor c, String token, CardDBAdapter dbAdapter) {
        if (null != c) {
            int is_sync_index = LifeCardField.sync_status.index();
            int gmt_modify_index = LifeCardField.gmt_modify.index();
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
     * Only rows that are not already "y" and whose local_category is 2 are uploaded.
     */
    public static void syncNew(Context context, Cursor cursor, String token, CardDBAdapter dbAdapter) {
        Log.d(TAG, "sync new");
        if ((null != cursor) && !"y".equals(cursor.getString(LifeCardField.sync_status.index()))) {
            int local_category_index = LifeCardField.local_category.index();
            int local_category = cursor.getInt(local_category_index);

            if (2 == local_category) {
                List<String> errorInfo = new ArrayList<String>();
                // Passing 0 makes biz_ext {"synctype":0}. Any missing content, service_id or type
                // stops the upload before a request is made.
                UserCardModel card = buildCard(cursor, errorInfo, 0);
                if (errorInfo.size() > 0) {
                    Log.w(TAG, "lack params when add new card to remote, errorInfo:" + errorInfo);
                    return;
                }

                // A null string leaves the row at "n", so a later pass retries the add.
                String newCardStr = HsfCloudCardByLoginService.instance().addNewCard(context, card, null);
                Log.d(TAG, "add card to server, newCardStr:" + newCardStr);
                if (null != newCardStr) {
                    // The card id and the two server timestamps from the parsed reply are written
                    // back together with sync_status "y".
                    UserCardModel newCard = GsonUtil.fromJson(newCardStr, UserCardModel.class);
                    Cursor curp = null;
                    try {
                        String card_id = newCard.getCardId();
                        String gmt_modify = newCard.getGmtModify();
                        String gmt_create = newCard.getGmtCreate();
                        ContentValues values = new ContentValues();
                        values.put(LifeCardField.card_id.name(), card_id);
                        values.put(LifeCardField.gmt_modify.name(), gmt_modify);
                        values.put(LifeCardField.gmt_create.name(), gmt_create);
                        values.put(LifeCardField.sync_status.name(), "y");

                        int _id_index = LifeCardField.id.index();
                        int _id = cursor.getInt(_id_index);
                        String whereClause = null;
                        String[] selectionArgs = null;
                        // If a local row already holds the returned card_id, it is updated by
                        // card_id. Otherwise the row is matched by its local id column, which is
                        // how it first receives its cloud card_id.
                        curp = LifeCardInfo.query(dbAdapter, card_id);
                        if ((null != curp) && (curp.getCount() > 0)) {
                            whereClause = (LifeCardField.card_id + " = ?");
                            selectionArgs = new String[] { card_id };
                        } else {
                            String __id = String.valueOf(_id);
                            whereClause = (LifeCardField.id + " = ?");
                            selectionArgs = new String[] { __id };
                        }
                        LifeCardInfo.update(values, whereClause, selectionArgs, dbAdapter);
                        Log.d(TAG, "set card_id&is_sync when sync new card to remote");
                    } catch (Exception e) {
                        Log.w(TAG, "exception", e);
                    } finally {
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
                 UserCardModel card = buildCard(cursor, errorInfo, 1);
                 if (errorInfo.size() > 0) {
                     Log.w(TAG, "lack params when update card to remote, errorInfo:" + errorInfo);
                     return;
                 }

                 // A null reply skips all local writes, so the row stays "n" and is sent again on
                 // a later pass.
                 String newCardStr = HsfCloudCardByLoginService.instance().updateCard(context, card, null);
                 Log.d(TAG, "update card to server, newCardStr:" + newCardStr);
                 if (null != newCardStr) {
                     UserCardModel newCard = GsonUtil.fromJson(newCardStr, UserCardModel.class);
                     ContentValues values = new ContentValues();
                     String gmt_modify = newCard.getGmtModify();
                     // The local gmt_modify is kept when the reply lacks one. sync_status becomes
                     // "y" either way once the reply is non-null.
                     if (gmt_modify != null) {
                        values.put(LifeCardField.gmt_modify.name(), gmt_modify);
                     }

                     // The row is matched by its stored card_id. An id that buildCard generated
                     // for an empty card_id is not saved locally.
                     String card_id = cursor.getString(LifeCardField.card_id.index());
                     values.put(LifeCardField.sync_status.name(), "y");

                     LifeCardInfo.update(values, LifeCardField.card_id + " = ?",
                         new String[] { card_id }, dbAdapter);
                     Log.d(TAG, "set is_sync when update card to remote");
                }
            }
        }
    }

    /**
     * Checks neither local_category nor sync_status. A row without a card_id is only logged and
     * left as it is.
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

            // Runs before the cloud call, so the card's now-data rows are removed even when the
            // cloud delete fails and the card row stays.
            NowDataDAO.deleteNowDataByCardId(dbAdapter, cardId);

            List<String> cardIds = new ArrayList<String>();
            cardIds.add(cardId);
            // The service takes a list of ids; a single-element list is sent here. A false result
            // keeps the local card row.
            boolean deleteResult = HsfCloudCardByLoginService.instance().deleteCardList(context, cardIds, null);
            Log.d(TAG, "delete card from sever, deleteResult:" + deleteResult);
            if (deleteResult) {
                // 如果云端删除成功，则删本地
                Log.d(TAG, "delete from romte succeed, to delete in local db");
                LifeCardInfo.delete(LifeCardField.card_id + " = ?", new String[] { cardId }, dbAdapter);
            }
        }
    }

    /**
     * Values are passed as strings, so type and status are not parsed as numbers. Only a null
     * status becomes "1"; an empty one is sent as it is. A null tpl_id becomes "0". An empty type
     * still returns null with errorInfo set, so callers must check errorInfo first.
     */
    private static UserCardModel buildCard(Cursor cursor, List<String> errorInfo, int bizext) {
        UserCardModel card = null;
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
        if ((status == null)) {
            status = "1";
        }
        String cardId = cursor.getString(LifeCardField.card_id.index());
        if ((cardId == null) || cardId.trim().isEmpty()) {
            // A blank or whitespace-only card_id is replaced by UUIDUtils.newId(), so every
            // request carries a card id.
            cardId = UUIDUtils.newId();
        }
        String biz_id = genBizId(cardId, cursor);

        String tplId = cursor.getString(LifeCardField.tpl_id.index());
        if (tplId == null) {
            tplId = "0";
        }

        String privContent = cursor.getString(LifeCardField.privdata.index());
        privContent = decodePrivdata(privContent);

        card = new UserCardModel();
        card.setTitle(title);
        card.setContent(content);
        // Both times are sent as decimal strings, so an occur_time of 1700 becomes "1700".
        card.setOccurTime(String.valueOf(occur_time));
        card.setGmtExpire(String.valueOf(gmt_expired));
        card.setLocation(location);
        card.setLogoUrl(logo_url);
        card.setServiceId(service_id);
        card.setTypeId(type);
        card.setStatus(status);
        card.setCardId(cardId);
        card.setBizId(biz_id);
        card.setBizExt(genBizExt(bizext));
        card.setTplId(tplId);
        card.setPrivateContent(privContent);

        return card;
    }

    private static String decodePrivdata(String privdata) {
        return null;
    }

    /**
     * Joins the two values without a separator: card id "abc" and local_createtime 1700 give
     * "abc1700".
     */
    private static String genBizId(String cardId, Cursor cursor) {
        // uuid+createtime(long)
        long local_createtime = cursor.getLong(LifeCardField.local_createtime.index());
        return cardId + local_createtime;
    }

    /**
     * Returns a one-key JSON string such as {"synctype":0}. put with a non-null key and an int
     * does not throw, so the catch only logs.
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
