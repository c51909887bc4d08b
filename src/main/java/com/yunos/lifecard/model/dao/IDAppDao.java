/*
 * Reads and writes the app subscription table behind the lifecard content provider's id_app URI,
 * turning ServiceAppModel objects into rows and rows back into LifeServiceAppModel. Each row is
 * tagged with an owner: "kp" for a logged-in user, "uuid" for the cloud device id when logged out,
 * or "temp" for cached apps tied to nobody. fillKp and buildSelection pick that owner from the
 * current login state, so reads and writes stay scoped to it. A status of "1" marks a followed
 * app, "-1" a locally deleted one, and window_id links child window apps to their parent. Most
 * writes that change rows call notifyChange so observers refresh, and the stock app row keeps its
 * subscribed stocks as a JSON list in qryCond.
 */
package com.yunos.lifecard.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.model.bean.StockSub;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.model.uri.DbType;
import com.yunos.lifecard.model.uri.UriKey;
import com.yunos.lifecard.objects.LifeServiceAppModel;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.storage.Field;
import com.yunos.lifecard.storage.IdAppField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.UUIDUtils;
import com.yunos.lifeservice.hsf.model.AppQryModel;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * All members are static and keep no state between calls; every operation goes through the
 * Context's ContentResolver.
 */
public class IDAppDao {
    private final static String TAG = IDAppDao.class.getSimpleName();

    /**
     * 已经订阅的
     */
    public static final int OWNER_TYPE_KP = 1;
    /**
     * 临时的
     */
    public static final int OWNER_TYPE_TEMP = 0;
    /**
     * Selector for buildSelection, passed in through updateApp, deleteChildApps or
     * deleteAllChildApps. No case in buildSelection matches it, so the selection comes back with
     * no owner clause and rows of every owner match. These int selectors are distinct from the
     * "kp", "uuid" and "temp" strings stored in owner_type.
     */
    public static final int OWNER_TYPE_ALL = 2;

    /**
     * Base URI string. Bulk inserts and getNotifyUri append query parameters to it so observers
     * can see which action ran and, for single rows, which app id changed.
     */
    private static final String URI_STR = "content://com.yunos.lifecard/id_app";
    public static final Uri URI = Uri.parse(URI_STR);

    /**
     * app_id of the stock service app. The qryCond column of its row holds the JSON list of
     * StockSub entries managed by addStock, deleteStock and getStockSubList.
     */
    public static final String STOCK_CAT_ID = "cat_stock_0000";

    /**
     * 保存已订阅的应用
     */
    public static boolean insertFollowedApp(Context context, ServiceAppModel app) {
        boolean ret = false;
        try {
            // fillKp tags the row with the current kp or uuid owner; if neither id is available,
            // the row is inserted with no owner columns. The method returns true only when the
            // resolver hands back a row URI, and any exception yields false.
            ContentValues value = toContentValues(app);
            Uri returnUri = context.getContentResolver().insert(URI, fillKp(context, value));
            if (null != returnUri) {
                ret = true;
                notifyChange(context, returnUri);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
        return ret;
    }

    /**
     * 临时存储的应用，跟用户无关，所以kp为空
     */
    public static boolean insertTempApp(Context context, ServiceAppModel app) {
        boolean ret = false;
        try {
            ContentValues value = toContentValues(app);
            // Marked temp with no kp, so buildSelection with OWNER_TYPE_TEMP and getTempServiceApp
            // find it whoever is logged in.
            value.put(IdAppField.owner_type.name(), "temp");
            Uri returnUri = context.getContentResolver().insert(URI, value);
            if (null != returnUri) {
                ret = true;
                notifyChange(context, returnUri);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
        return ret;
    }

    /**
     * 批量插入
     */
    public static int bulkInsertTempApp(Context context, List<ServiceAppModel> apps) {
        int ret = 0;
        try {
            // Builds one ContentValues per app, in list order. An empty list still reaches
            // bulkInsert with a zero-length array, and whether a notification follows depends only
            // on the returned count being positive.
            ContentValues[] values = new ContentValues[apps.size()];
            for (int index = 0; index < apps.size(); index++) {
                ContentValues value = toContentValues(apps.get(index));
                value.put(IdAppField.owner_type.name(), "temp");
                values[index] = value;
            }

            ret = context.getContentResolver().bulkInsert(URI, values);
            Log.d(TAG, "ret:" + ret);
            if (ret > 0) {
                // Sends a single generic insert notification for the whole batch, carrying the
                // action but no app id. Unlike notifyChange, it does not also notify the
                // provider's reads URI.
                Uri uri = Uri.parse(URI_STR + "?" + UriKey.KEY_ACTION + "=" + DbType.insert.name());
                context.getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
            // Any exception resets the result to 0, so callers get the same value for a failed
            // insert and an empty one.
            ret = 0;
        }
        return ret;
    }

    /**
     * Takes a raw List whose items are each cast to ServiceAppModel; each row gets the current
     * user's owner columns from fillKp.
     */
    public static int bulkInsertFollowApp(Context context, List apps) {
        if (null != apps) {
            Log.d(TAG, "bulkInsertFollowApp, size:" + apps.size());
        }
        int ret = 0;
        try {
            // A null list gets past the logging guard above but throws here, and the catch turns
            // that into a return of 0.
            ContentValues[] values = new ContentValues[apps.size()];
            for (int index = 0; index < apps.size(); index++) {
                ContentValues value = toContentValues((ServiceAppModel) apps.get(index));
                values[index] = fillKp(context, value);
            }

            ret = context.getContentResolver().bulkInsert(URI, values);
            Log.d(TAG, "ret:" + ret);
            if (ret > 0) {
                Uri uri = Uri.parse(URI_STR + "?" + UriKey.KEY_ACTION + "=" + DbType.insert.name());
                context.getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
            ret = 0;
        }
        return ret;
    }

    /**
     * Chooses the owner from login state. When logged in locally it uses owner_type "kp" with
     * TaskUtil's user id; otherwise it uses owner_type "uuid" with the cloud UUID, and both ids
     * are stored in the kp column. When the chosen id is empty, the values are returned without
     * owner columns and the caller still writes the row.
     */
    private static ContentValues fillKp(Context context, ContentValues value) {

        if (TokenHelper.getInstance().isLocalLogin(context)) {
            String kp = TaskUtil.getUser(context);
            if (!StringUtils.isEmpty(kp)) {
                value.put(IdAppField.owner_type.name(), "kp");
                value.put(IdAppField.kp.name(), kp);
            } else {
                Log.e(TAG, "kp is empty");
            }
        } else {
            String uuid = UUIDUtils.getCloudUUID();
            if (!StringUtils.isEmpty(uuid)) {
                value.put(IdAppField.owner_type.name(), "uuid");
                value.put(IdAppField.kp.name(), uuid);
            } else {
                Log.e(TAG, "kp is empty");
            }
        }
        return value;
    }

    public static boolean deleteApp(Context context, ServiceAppModel app) {
        boolean ret = true;
        try {
            // Matching window_id as well as app_id removes the app together with every child
            // window app whose parent it is, limited to the current owner. The app id is bound
            // twice, once per placeholder.
            String where = IdAppField.app_id.name() + "=? OR " + IdAppField.window_id.name() + "=?";
            where = buildSelection(context, where, OWNER_TYPE_KP);
            int res = context.getContentResolver().delete(URI, where, new String[]{app.getAppId(), app.getAppId()});
            // Returns false when nothing matched, for example when the app was never stored for
            // this owner.
            if (res > 0) {
                notifyChange(context, getNotifyUri(app.getAppId(), DbType.delete.name()));

            } else {
                ret = false;
                Log.e(TAG, "delete fail, app not exit, appid:" + app.getAppId());
            }
        } catch (Exception ex) {
            ret = false;
            Log.e(TAG, "Exception", ex);
        }
        return ret;
    }

    public static boolean updateApp(Context context, ServiceAppModel app, int ownerType) {
        boolean ret = true;
        try {
            // ownerType picks the scope through buildSelection; with OWNER_TYPE_ALL, every stored
            // copy of the app id is overwritten.
            String where = IdAppField.app_id.name() + "=? ";
            where = buildSelection(context, where, ownerType);
            // The values from toContentValues carry no status, owner, unread or timestamp columns,
            // so those keep their stored values. No change notification is sent after the update.
            int res = context.getContentResolver().update(URI, toContentValues(app), where, new String[]{app.getAppId()});
            if (res <= 0) {
                ret = false;
                Log.e(TAG, "update fail, appid:" + app.getAppId());
            }
        } catch (Exception ex) {
            ret = false;
            Log.e(TAG, "Exception", ex);
        }
        return ret;
    }

    /**
     * Lists the current owner's rows with status -1, the ones deleteAppLocal marked as deleted but
     * left in the table.
     */
    public static List<LifeServiceAppModel> getCacheDeleteApp(Context context) {
        Cursor cursor = null;
        List<LifeServiceAppModel> data = new ArrayList<LifeServiceAppModel>();
        try {
            String where = IdAppField.status.name() + "=? ";
            where = buildSelection(context, where, OWNER_TYPE_KP);
            String[] selectionArgs = new String[]{"-1"};
            cursor = context.getContentResolver().query(URI, null, where, selectionArgs, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    data.add(toModel(cursor));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 获取指定外层窗口应用下的子窗口应用列表
     *
     * @param parentAppId
     * @return 子窗口应用
     */
    public static List<LifeServiceAppModel> getChildApps(Context context, String parentAppId) {
        // Checks the parent against the current kp or uuid owner. A followed parent reads that
        // owner's child rows; any other parent falls back to the temp rows.
        boolean isFollowed = isFollowedByCurrentUser(context, parentAppId);
        // 已订阅则按当前用户查询，否则只查询缓存数据
        return isFollowed ? getChildApps(context, parentAppId, OWNER_TYPE_KP) : getChildApps(context, parentAppId, OWNER_TYPE_TEMP);
    }

    /**
     * 获取指定外层窗口应用下的子窗口应用列表
     *
     * @param parentAppId
     * @return 子窗口应用
     */
    public static List<LifeServiceAppModel> getChildApps(Context context, String parentAppId, int ownerType) {
        Cursor cursor = null;
        List<LifeServiceAppModel> data = new ArrayList<LifeServiceAppModel>();
        try {
            // Child rows store their parent's app id in window_id.
            String where = IdAppField.window_id.name() + "=? ";
            where = buildSelection(context, where, ownerType);
            String[] selectionArgs = new String[]{parentAppId};
            cursor = context.getContentResolver().query(URI, null, where, selectionArgs, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    data.add(toModel(cursor));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * For app id A and action delete, the result is URI_STR + "?" + the app_id field name + "=A&"
     * + UriKey.KEY_ACTION + "=delete". Observers can parse it to learn which row changed and how.
     */
    private static Uri getNotifyUri(String appid, String action) {
        StringBuilder strUri = new StringBuilder();
        strUri.append(URI_STR);
        strUri.append("?").append(IdAppField.app_id.name()).append("=").append(appid)
                .append("&").append(UriKey.KEY_ACTION).append("=").append(action);
        return Uri.parse(strUri.toString());
    }

    /**
     * Soft delete: it sets status to -1 instead of removing the row. Queries that require status 1
     * then skip the row, while getCacheDeleteApp can still list it. The where clause has no owner
     * filter, so rows with this app id are marked for every owner.
     */
    public static boolean deleteAppLocal(Context context, ServiceAppModel app) {
        boolean ret = true;
        try {
            ContentValues values = new ContentValues();
            values.put(IdAppField.status.name(), "-1");
            int res = context.getContentResolver().update(URI, values, IdAppField.app_id.name() + "=?", new String[]{app.getAppId()});
            if (res > 0) {
                notifyChange(context, getNotifyUri(app.getAppId(), DbType.delete.name()));
            } else {
                ret = false;
                Log.e(TAG, "deleteAppLocal fail, app not exit, appid:" + app.getAppId());
            }

        } catch (Exception ex) {
            ret = false;
            Log.e(TAG, "Exception", ex);
        }

        return ret;
    }

    /**
     * 当前用户（已登录为kp，未登录为uuid）是否已订阅该应用
     */
    public static boolean isFollowedByCurrentUser(Context context, String appid) {
        // Resolves the same owner pair that fillKp writes (TaskUtil's user id when logged in, else
        // the cloud UUID). It then asks exist whether a followed row is stored for that owner.
        String kp;
        String ownerType;
        if (TokenHelper.getInstance().isLocalLogin(context)) {
            kp = TaskUtil.getUser(context);
            ownerType = "kp";
        } else {
            kp = UUIDUtils.getCloudUUID();
            ownerType = "uuid";
        }
        return exist(context, appid, kp, ownerType);
    }

    /**
     * 查询应用是否已订阅
     */
    public static boolean exist(Context context, String appid, String kp, String ownerType) {
        Cursor cursor = null;
        int count = 0;
        // getKpWhere puts owner_type and kp into the SQL as quoted literals. concatenateWhere then
        // ANDs that clause onto the app id and status test, giving the shape (app_id=? AND
        // status=?) AND (owner clause).
        String kpWhere = getKpWhere(ownerType, kp);
        String where = IdAppField.app_id.name() + "=? AND " + IdAppField.status.name() + "=?";
        where = DatabaseUtils.concatenateWhere(where, kpWhere);

        try {
            // Projects only the constant 1, because only the row count is used. Status is bound to
            // "1", so soft-deleted rows do not count. A null cursor or any exception leaves count
            // at 0, and the method returns false.
            cursor = context.getContentResolver().query(URI, new String[]{"1"}, where, new String[]{appid, "1"}, null);
            count = cursor.getCount();
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        boolean ret = count > 0;
        if (!ret) {
            Log.d(TAG, "app not exist, appid:" + appid + ",kp" + kp);
        }

        return ret;
    }

    /**
     * 已经是订阅状态的服务应用列表
     */
    public static List<LifeServiceAppModel> getServiceApps(Context context) {
        Log.d(TAG, "getServiceApps");
        Cursor cursor = null;
        List<LifeServiceAppModel> data = new ArrayList<LifeServiceAppModel>();
        // Top-level apps only: window_id must equal IdAppField.WINDOW_FLAG, and rows with no id or
        // name are skipped.
        String where = IdAppField.window_id.name() +
                "=? AND " + IdAppField.status.name() +
                "=? AND " + IdAppField.app_id.name() + " IS NOT NULL AND " +
                IdAppField.app_name.name() + " IS NOT NULL";
        try {
            String[] selectionArgs = new String[]{IdAppField.WINDOW_FLAG, "1"};
            // Most recently modified first, the order updateMsgBody maintains by stamping
            // local_modifydate.
            String orderBy = IdAppField.local_modifydate.name() + " DESC";
            where = buildSelection(context, where, OWNER_TYPE_KP);
            cursor = context.getContentResolver().query(URI, null, where, selectionArgs, orderBy);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    data.add(toModel(cursor));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 已经是订阅状态的服务应用和子应用列表
     */
    public static List<LifeServiceAppModel> getAllServiceApps(Context context) {
        Log.d(TAG, "getServiceApps");
        Cursor cursor = null;
        List<LifeServiceAppModel> data = new ArrayList<LifeServiceAppModel>();
        // Has no window_id test, unlike getServiceApps, so followed child window apps come back
        // alongside their parents.
        String where = IdAppField.status.name() + "=?";

        try {
            String[] selectionArgs = new String[]{"1"};
            String orderBy = IdAppField.local_modifydate.name() + " DESC";
            where = buildSelection(context, where, OWNER_TYPE_KP);
            cursor = context.getContentResolver().query(URI, null, where, selectionArgs, orderBy);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    data.add(toModel(cursor));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 查询uuid对应的应用
     */
    public static List<LifeServiceAppModel> getUUIDApps(Context context) {
        Log.d(TAG, "getServiceApps");
        Cursor cursor = null;
        List<LifeServiceAppModel> data = new ArrayList<LifeServiceAppModel>();
        String where = IdAppField.status.name() + "=?";
        // Reads the uuid owner directly, whatever the login state. An empty uuid returns an empty
        // list without querying.
        String uuid = UUIDUtils.getCloudUUID();
        if (!StringUtils.isEmpty(uuid)) {
            where = DatabaseUtils.concatenateWhere(where, getKpWhere("uuid", uuid));
            try {
                String[] selectionArgs = new String[]{"1"};
                String orderBy = IdAppField.local_modifydate.name() + " DESC";
                cursor = context.getContentResolver().query(URI, null, where, selectionArgs, orderBy);
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        data.add(toModel(cursor));
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "ex", ex);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        } else {
            Log.e(TAG, "uuid is empty");
        }
        return data;
    }

    /**
     * 查询当前用户的应用，如果有多个，返回第一条
     */
    public static LifeServiceAppModel getServiceApp(Context context, String appid) {
        Log.d(TAG, "getServiceApp,appid:" + appid);
        Cursor cursor = null;
        LifeServiceAppModel app = null;
        String where = IdAppField.app_id.name() + "=?";
        try {
            where = buildSelection(context, where, OWNER_TYPE_KP);
            // Covers only the current owner's rows. With several matches, the first in provider
            // order is used; with none, the result is null.
            cursor = context.getContentResolver().query(URI, null, where, new String[]{appid}, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                app = toModel(cursor);
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return app;
    }

    public static LifeServiceAppModel getTempServiceApp(Context context, String appid) {
        Log.d(TAG, "getTempServiceApp,appid:" + appid);
        Cursor cursor = null;
        LifeServiceAppModel app = null;
        String where = IdAppField.app_id.name() + "=?";

        // Scoped to temp rows, the cache written by insertTempApp and bulkInsertTempApp, and
        // ignores login state.
        String suffix = IdAppField.owner_type + "='temp'";
        where = DatabaseUtils.concatenateWhere(where, suffix);
        try {
            cursor = context.getContentResolver().query(URI, null, where, new String[]{appid}, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                app = toModel(cursor);
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return app;
    }

    public static void updateMsgBody(Context context, String appid, String msgBody, long gmtFlag) {
        Log.d(TAG, "updateMsgBody");
        try {
            ContentValues val = new ContentValues();
            val.put(IdAppField.msg_body.name(), msgBody);
            // The unread count is taken from MsgDao rather than incremented. local_modifydate is
            // set to now, so getServiceApps lists this app first.
            val.put(IdAppField.unread_count.name(), MsgDao.getUnreadCount(context, appid));
            val.put(IdAppField.local_modifydate.name(), System.currentTimeMillis());
            // A gmtFlag of 0 or below leaves the stored gmt_flag unchanged.
            if (gmtFlag > 0) {
                val.put(IdAppField.gmt_flag.name(), gmtFlag);
            }
            String where = IdAppField.app_id.name() + "=?";
            where = buildSelection(context, where, OWNER_TYPE_KP);

            int res = context.getContentResolver().update(URI, val, where, new String[]{appid});
            Log.d(TAG, "updateMsgBody, res:" + res);
            if (res > 0) {
                notifyChange(context, getNotifyUri(appid, DbType.update.name()));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
    }

    public static void resetReadflag(Context context, String appid) {
        try {
            ContentValues values = new ContentValues();
            values.put(IdAppField.unread_count.name(), 0);
            // Has no owner filter, so the unread count is cleared on every stored copy of the app
            // id.
            int res = context.getContentResolver().update(URI, values, IdAppField.app_id.name() + "=?", new String[]{appid});
            if (res > 0) {
                notifyChange(context, getNotifyUri(appid, DbType.update.name()));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
    }

    public static boolean unreadMsgExist(Context context) {
        Cursor cursor = null;
        int count = 0;
        // Matches the current owner's followed top-level apps (window_id -1) that have a positive
        // unread count. Only whether any row matches matters, so the projection is the constant 1.
        String where = IdAppField.unread_count.name() + ">0" +
                " AND " + IdAppField.window_id.name() + "=-1" +
                " AND " + IdAppField.status.name() + "=?";

        try {
            where = buildSelection(context, where, OWNER_TYPE_KP);
            cursor = context.getContentResolver().query(URI, new String[]{"1"}, where, new String[]{"1"}, null);
            if (null != cursor) {
                count = cursor.getCount();
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return count > 0;
    }

    /**
     * 获取已经订阅的应用列表，只查询appid,source,gmt_flag三个字段
     */
    public static List<String> getAppQryModels(Context context) {
        Log.d(TAG, "getAppQryModels");
        Cursor cursor = null;
        List<String> data = new ArrayList<String>();

        try {
            // Projection maps these three fields to cursor column positions. toAppQryModel reads
            // by position within this subset instead of the full-table indexes that toModel uses.
            Field[] fields = new Field[]{IdAppField.app_id, IdAppField.gmt_flag, IdAppField.source};
            Projection projection = new Projection(fields);

            String where = IdAppField.window_id.name() + "=? AND " + IdAppField.status.name() + "=?";
            where = buildSelection(context, where, OWNER_TYPE_KP);
            String[] selectionArgs = new String[]{IdAppField.WINDOW_FLAG, "1"};
            String orderBy = IdAppField.local_modifydate.name() + " DESC";
            cursor = context.getContentResolver().query(URI, projection.toProjection(), where, selectionArgs, orderBy);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    // Each row is serialised to an AppQryModel JSON string, so callers receive
                    // strings rather than model objects.
                    data.add(GsonUtil.toJson(toAppQryModel(cursor, projection)));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 删除本应用下的子窗口
     *
     * @param parentId
     */
    public static void deleteChildApps(Context context, String parentId, int ownerType) {
        try {
            String where = IdAppField.window_id.name() + "=?";
            where = buildSelection(context, where, ownerType);
            // ownerType selects whose child rows are removed; OWNER_TYPE_ALL removes this parent's
            // children for every owner. No change notification is sent.
            int res = context.getContentResolver().delete(URI, where, new String[]{parentId});
            Log.e(TAG, "deleteChildApps, parentid:" + parentId + ",res:" + res);
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
    }


    /**
     * 删除所有子窗口
     */
    public static void deleteAllChildApps(Context context, int ownerType) {
        try {
            // Deletes every row whose window_id is not -1, meaning all child window apps, within
            // the owner scope chosen by ownerType. No notification follows.
            String where = IdAppField.window_id.name() + "<>?";
            where = buildSelection(context, where, ownerType);
            int res = context.getContentResolver().delete(URI, where, new String[]{"-1"});
            Log.e(TAG, "deleteChildApps,res:" + res);
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
    }

    /**
     * Maps only the descriptive columns and window_id. Status, owner_type, kp, unread and
     * timestamp columns are left out, so inserts set the owner separately and updates keep them.
     */
    private static ContentValues toContentValues(ServiceAppModel app) {
        ContentValues cv = new ContentValues();
        cv.put(IdAppField.app_id.name(), app.getAppId());
        cv.put(IdAppField.app_name.name(), app.getAppName());
        cv.put(IdAppField.configInfo.name(), app.getConfigInfo());
        cv.put(IdAppField.description.name(), app.getDescription());
        cv.put(IdAppField.logo_url.name(), app.getLogoUrl());
        cv.put(IdAppField.qryCond.name(), app.getQryCond());
        cv.put(IdAppField.source.name(), app.getSource());

        cv.put(IdAppField.window_id.name(), app.getWindowId());

        // menu is copied only when the model is a LifeServiceAppModel; a plain ServiceAppModel
        // leaves the column out of the values.
        if (app instanceof LifeServiceAppModel) {
            LifeServiceAppModel lModel = (LifeServiceAppModel) app;
            cv.put(IdAppField.menu.name(), lModel.getMenu());
        }
        return cv;
    }

    /**
     * Reads columns by IdAppField.index(), relying on those indexes matching the cursor's column
     * positions. That is why every caller of toModel queries with a null projection.
     */
    private static LifeServiceAppModel toModel(Cursor cursor) {
        LifeServiceAppModel app = new LifeServiceAppModel();
        app.setMenu(cursor.getString(IdAppField.menu.index()));
        Log.d(TAG, "menu:" + app.getMenu());

        app.setSource(cursor.getString(IdAppField.source.index()));
        app.setAppId(cursor.getString(IdAppField.app_id.index()));
        Log.d(TAG, "appid:" + app.getAppId());
        app.setAppName(cursor.getString(IdAppField.app_name.index()));
        Log.d(TAG, "menu:" + app.getAppName());

        app.setWindowId(cursor.getString(IdAppField.window_id.index()));

        app.setConfigInfo(cursor.getString(IdAppField.configInfo.index()));
        app.setDescription(cursor.getString(IdAppField.description.index()));
        app.setLogoUrl(cursor.getString(IdAppField.logo_url.index()));
        app.setUnreadCount(cursor.getInt(IdAppField.unread_count.index()));
        app.setMsgBody(cursor.getString(IdAppField.msg_body.index()));
        app.setLocalModify(cursor.getLong(IdAppField.local_modifydate.index()));
        app.setQryCond(cursor.getString(IdAppField.qryCond.index()));

        app.setOwner_type(cursor.getString(IdAppField.owner_type.index()));
        app.setKp(cursor.getString(IdAppField.kp.index()));
        return app;
    }

    private static AppQryModel toAppQryModel(Cursor cursor, Projection projection) {
        AppQryModel model = new AppQryModel();
        model.setAppId(cursor.getString(projection.getIndex(IdAppField.app_id)));
        model.setGmtFlag(cursor.getLong(projection.getIndex(IdAppField.gmt_flag)));
        Log.d(TAG, "appid:" + model.getAppId());
        Log.d(TAG, "gmt_flag:" + model.getGmtFlag());

        // groupId is filled from the app_id column as well, so it always equals the app id.
        model.setGroupId(cursor.getString(projection.getIndex(IdAppField.app_id)));
        model.setSource(cursor.getString(projection.getIndex(IdAppField.source)));

        return model;
    }

    /**
     * Uses StockSub equality through List.contains. Returns false when the current owner has no
     * stock app row.
     */
    public static boolean stockExist(Context context, StockSub sub) {
        List<StockSub> list = getStockSubList(context);
        return (list == null) ? false : list.contains(sub);
    }

    /**
     * 添加股票订阅，未订阅股票应用时先自动订阅
     */
    public static boolean addStock(Context context, StockSub... sub) {
        boolean ret = false;
        // getStockSubList returns null when the current owner has no stock row. In that case the
        // stock app is fetched and followed first, then the list is read again, and any failure
        // along that path returns false.
        if (null == sub) {
            return ret;
        }
        List<StockSub> list = getStockSubList(context);

        if (null == list) {
            ServiceAppModel model = AppLogic.instance().fetchApp(context, STOCK_CAT_ID);
            if (null == model) {
                return ret;
            }
            // 未订阅过股票，则自动订阅
            if (AppLogic.instance().followApp(context, model)) {
                list = getStockSubList(context);
            } else {
                return ret;
            }
        }

        if (null == list) {
            return ret;
        }

        // Each new stock is inserted at index 0 in argument order, so addStock(a, b) on [c] yields
        // [b, a, c]. Stocks already present are skipped and keep their position.
        int length = sub.length;
        for (int i = 0; i < length; i++) {
            if (!list.contains(sub[i])) {
                // 添加到开始，最后添加的排在最前面
                list.add(0, sub[i]);
            } else {
                Log.d(TAG, "stock alread sub, stock name:" + sub[i].getStockName());
            }
        }

        try {
            ContentValues values = new ContentValues();
            values.put(IdAppField.qryCond.name(), GsonUtil.toJson(list));
            // The update matches app_id alone, so the list is written to every stored stock app
            // row whatever its owner. The method returns true only when some row was updated.
            int res = context.getContentResolver().update(URI, values, IdAppField.app_id.name() + "=?", new String[]{STOCK_CAT_ID});
            if (res > 0) {
                ret = true;
                notifyChange(context, getNotifyUri(STOCK_CAT_ID, DbType.update.name()));
            }
        } catch (Exception ex) {
            ret = false;
            Log.e(TAG, "Exception", ex);
        }
        return ret;
    }

    public static boolean deleteStock(Context context, StockSub sub) {
        boolean ret = false;
        List<StockSub> list = getStockSubList(context);
        if (list == null) {
            return ret;
        }

        // List.remove drops the first element equal to sub. The list is written back even when sub
        // was absent, and the method still returns true if the row was updated.
        if (list.contains(sub)) {
            list.remove(sub);
        } else {
            Log.d(TAG, "stock not sub:" + sub.getStockName());
        }

        try {
            ContentValues values = new ContentValues();
            values.put(IdAppField.qryCond.name(), GsonUtil.toJson(list));
            int res = context.getContentResolver().update(URI, values, IdAppField.app_id.name() + "=?", new String[]{STOCK_CAT_ID});
            if (res > 0) {
                ret = true;
                notifyChange(context, getNotifyUri(STOCK_CAT_ID, DbType.update.name()));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
        return ret;
    }

    /**
     * Returns null on error or when the current owner does not have exactly one stock row (none or
     * several). Returns an empty list when the stored JSON parses to null, so callers can tell a
     * missing app from one with no stocks.
     */
    public static List<StockSub> getStockSubList(Context context) {
        List<StockSub> data = null;
        String where = IdAppField.app_id.name() + "=?";
        Cursor cursor = null;
        try {
            String[] pro = new String[]{IdAppField.qryCond.name()};
            where = buildSelection(context, where, OWNER_TYPE_KP);
            cursor = context.getContentResolver().query(URI, pro, where, new String[]{STOCK_CAT_ID}, null);
            if (null != cursor) {
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    String cond = cursor.getString(0);
                    data = GsonUtil.fromJson(cond, new TypeToken<LinkedList<StockSub>>() {
                    });
                    if (data == null) {
                        data = new ArrayList<StockSub>();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "ex:", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Appends an owner clause to selection. OWNER_TYPE_KP adds the logged-in user's kp from
     * TokenHelper or, when logged out, the cloud UUID. OWNER_TYPE_TEMP adds owner_type='temp', and
     * any other value returns selection unchanged.
     */
    private static String buildSelection(Context context, String selection, int ownerType) {
        String where = "";
        switch (ownerType) {
            case OWNER_TYPE_KP:
                if (TokenHelper.getInstance().isLocalLogin(context)) {
                    String kp = TokenHelper.getInstance().getUserKP(context);
                    if (!StringUtils.isEmpty(kp)) {
                        where = getKpWhere("kp", kp);
                    } else {
                        Log.e(TAG, "kp is empty");
                    }
                } else {
                    String uuid = UUIDUtils.getCloudUUID();
                    if (!StringUtils.isEmpty(uuid)) {
                        where = getKpWhere("uuid", uuid);
                    } else {
                        Log.e(TAG, "uuid is empty");
                    }
                }
                // If the id was empty, where stays empty and concatenateWhere returns the
                // selection without an owner clause.
                selection = DatabaseUtils.concatenateWhere(selection, where);
                break;
            case OWNER_TYPE_TEMP:
                where = "(" + IdAppField.owner_type + "='temp')";
                selection = DatabaseUtils.concatenateWhere(selection, where);
                break;
        }
        return selection;
    }

    /**
     * getKpWhere("uuid", "U") gives a parenthesised clause requiring the owner_type field to equal
     * 'uuid' and the kp field to equal 'U'. The values are quoted directly into the SQL rather
     * than bound as arguments.
     */
    private static String getKpWhere(String owner_type, String kp) {
        return "(" + IdAppField.owner_type + "='" + owner_type + "'" + "  AND " + IdAppField.kp + "='" + kp + "'" + ")";
    }

    /**
     * Sends two notifications. One goes to the given URI (an insert's returned row URI or one from
     * getNotifyUri), the other to LifeCardProvider.CONTENT_URI_READS so its listeners also
     * refresh.
     */
    private static void notifyChange(Context context, Uri uri) {
        context.getContentResolver().notifyChange(uri, null);
        context.getContentResolver().notifyChange(LifeCardProvider.CONTENT_URI_READS, null);
    }
}
