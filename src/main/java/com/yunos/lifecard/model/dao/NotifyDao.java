/*
 * Stores and reads tip messages through the content provider's msg table. insertNotify turns a
 * TipsMsg into column values, pulling a relId out of the deeplink in its JSON content, then tries
 * an insert and falls back to an update by data_id. The read methods build a Projection from one
 * fixed column list, so toTipsMsg can find each column's cursor index by its position. Cursors are
 * closed in finally blocks, and failures are logged and returned as false, null or an empty list
 * instead of being thrown.
 */
package com.yunos.lifecard.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.yunos.lifecard.model.bean.LifeTipsMsg;
import com.yunos.lifecard.storage.Field;
import com.yunos.lifecard.storage.MsgField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifeservice.hsf.model.TipsMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDao {

    private static final String TAG = NotifyDao.class.getSimpleName();

    private static final String URI_STR = "content://com.yunos.lifecard/msg";
    public static final Uri URI = Uri.parse(URI_STR);

    /**
     * Returns true when the insert yields a row URI or when the fallback update changes at least
     * one row. A message with empty content is rejected before any provider call, because
     * toContentValues returns null for it.
     */
    public static boolean insertNotify(Context context, TipsMsg msg) {
        boolean result;

        ContentValues val = toContentValues(msg);
        if (val != null) {
            try {
                // 先执行insert, 如果insert失败, 则执行update;
                Uri uri = context.getContentResolver().insert(URI, val);
                if (uri != null) {
                    Log.d(TAG, "insert msg success, uri:" + uri.toString());
                    // Observers are notified of the new row only on this path; the update branch
                    // below sends no change notification.
                    context.getContentResolver().notifyChange(uri, null);
                    result = true;
                } else {
                    // A null URI from insert is taken to mean the row already exists, so the same
                    // values overwrite the row whose data_id matches.
                    int res = context.getContentResolver().update(URI, val, MsgField.data_id.name() + "=?",
                            new String[] { msg.getDataId() });
                    result = res > 0;
                }
            } catch (Exception e) {
                result = false;
                Log.e(TAG, "Exception:", e);
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Returns the first matching row as a LifeTipsMsg, or null when nothing matches or the query
     * throws.
     */
    public static LifeTipsMsg getNotify(Context context, String dataId) {
        Log.d(TAG, "getNotify, dataid:" + dataId);
        LifeTipsMsg msg = null;
        Cursor cursor = null;
        try {
            Field[] fields = getProjections();
            // The same Projection both names the queried columns and maps each field back to its
            // cursor index, so query and toTipsMsg must share this object.
            Projection projection = new Projection(fields);
            String where = MsgField.data_id.name() + "=?";
            cursor = context.getContentResolver().query(URI, projection.toProjection(), where, new String[] { dataId },
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                msg = toTipsMsg(cursor, projection);
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return msg;
    }

    // 通知于app关联的提醒
    public static List<LifeTipsMsg> getNotifyByRelid(Context context, String relid) {
        Log.d(TAG, "getNotifyByRelid, relid:" + relid);
        // An empty list, never null, is returned when nothing matches or the query fails.
        List<LifeTipsMsg> dataList = new ArrayList<LifeTipsMsg>();
        Cursor cursor = null;
        try {
            Field[] fields = getProjections();
            Projection projection = new Projection(fields);
            // The match is a substring match on rel_id: relid "42" also matches a stored "a42b",
            // and any % or _ inside relid acts as a LIKE wildcard.
            String where = MsgField.rel_id.name() + " LIKE ?";
            cursor = context.getContentResolver().query(URI, projection.toProjection(), where,
                    new String[] { "%" + relid + "%" }, null);
            if (cursor != null) {
                Log.d(TAG, "size:" + cursor.getCount());
                while (cursor.moveToNext()) {
                    LifeTipsMsg data = toTipsMsg(cursor, projection);
                    if (data != null) {
                        dataList.add(data);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * This order fixes the indexes that Projection.getIndex returns; for example, content is index
     * 2 and gmt_end is index 7.
     */
    private static Field[] getProjections() {
        return new Field[] { MsgField.app_id, MsgField.data_id, MsgField.content, MsgField.rel_id, MsgField.show,
                MsgField.rOrder, MsgField.gmt_start, MsgField.gmt_end };
    }

    /**
     * Only the eight projected columns are read back; sid, gmt_new and kp, which toContentValues
     * writes, are not loaded.
     */
    private static LifeTipsMsg toTipsMsg(Cursor cursor, Projection projection) {
        LifeTipsMsg model = new LifeTipsMsg();
        model.setAppId(cursor.getString(projection.getIndex(MsgField.app_id)));
        model.setDataId(cursor.getString(projection.getIndex(MsgField.data_id)));
        model.setContent(cursor.getString(projection.getIndex(MsgField.content)));
        model.setRelId(cursor.getString(projection.getIndex(MsgField.rel_id)));
        model.setShow(cursor.getString(projection.getIndex(MsgField.show)));
        model.setOrder(cursor.getLong(projection.getIndex(MsgField.rOrder)));
        model.setGmtStart(cursor.getLong(projection.getIndex(MsgField.gmt_start)));
        model.setGmtEnd(cursor.getLong(projection.getIndex(MsgField.gmt_end)));
        return model;
    }

    /**
     * Returns null when content is empty, which makes insertNotify skip the provider; otherwise it
     * always returns filled values.
     */
    private static ContentValues toContentValues(TipsMsg msg) {
        ContentValues cv = new ContentValues();

        try {
            String str = msg.getContent();
            if (!StringUtils.isEmpty(str)) {
                // The content must be a JSON object with a "deeplink" string. For example, a
                // deeplink whose query contains relId=7 stores rel_id "7", and a deeplink with no
                // relId parameter stores null.
                String deeplink = new JSONObject(msg.getContent()).getString("deeplink");
                Uri uri = Uri.parse(deeplink);
                String relId = uri.getQueryParameter("relId");
                cv.put(MsgField.rel_id.name(), relId);
            } else {
                return null;
            }
        } catch (JSONException e) {
            // A parse failure or a missing deeplink key only drops rel_id; all the other columns
            // are still written.
            Log.e(TAG, "JSONException", e);
        }

        String appId = msg.getAppId();
        cv.put(MsgField.app_id.name(), appId);
        cv.put(MsgField.data_id.name(), msg.getDataId());
        cv.put(MsgField.content.name(), msg.getContent());
        cv.put(MsgField.show.name(), msg.getShow());
        cv.put(MsgField.sid.name(), msg.getSid());
        cv.put(MsgField.gmt_new.name(), msg.getGmtNew());
        cv.put(MsgField.kp.name(), msg.getKp());
        cv.put(MsgField.rOrder.name(), msg.getOrder());
        cv.put(MsgField.gmt_start.name(), msg.getGmtStart());
        cv.put(MsgField.gmt_end.name(), msg.getGmtEnd());

        return cv;
    }

}
