/*
 * Stores template rows from the server in the local database and answers lookups on them by
 * template id. saveTpls runs a batch of saveTpl calls inside one write transaction. saveTpl turns
 * a TplModel into a ContentValues row and asks lookTpl for the stored row count and gmt_modify,
 * then inserts, updates or skips the row. The other methods check whether a row exists, read its
 * vendor, or decide whether a group of templates must be downloaded again. Database exceptions are
 * caught inside the methods, so callers get default values instead of exceptions.
 */
package com.yunos.lifecard.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yunos.lifecard.model.TemplateInfo;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.TemplateField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifeservice.hsf.model.TplModel;

import java.util.List;

public class TemplateDAO {
    /**
     * A null list does nothing. setTransactionSuccessful is reached only if the loop finishes
     * without throwing, so an exception part way through rolls back every row saved earlier in
     * this batch. insertTplToDataBase and updateTplToDataBase catch their own exceptions, so a
     * single failed insert or update does not stop the batch.
     */
    public static void saveTpls(Context context, List<TplModel> tplList) {
        if (tplList != null) {
            int len = tplList.size();
            CardDBAdapter adapter = CardServiceTool.getDBAdapter(context);
            try {
                //存储卡片数据前先开启事务
                adapter.getWritableDatabase().beginTransaction();
                for (int i = 0; i < len; i++) {
                    TplModel tpl = tplList.get(i);
                    saveTpl(adapter, context, tpl);
                }
                // setTransactionSuccessful needs an open transaction on this thread, so it is
                // guarded.
                if (adapter.getWritableDatabase().inTransaction()) {
                    adapter.getWritableDatabase().setTransactionSuccessful();
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception:", e);
            } finally { //最后不要落下结束事务处理
                try {
                    // endTransaction commits only if the transaction was marked successful and
                    // rolls back otherwise. It runs in finally so the transaction is closed on
                    // both paths.
                    if (adapter.getWritableDatabase().inTransaction()) {
                        adapter.getWritableDatabase().endTransaction();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception:", e);
                }
            }
        }
    }

    /**
     * Writes one template row using the caller's adapter, which may be inside saveTpls'
     * transaction. A null tplData is ignored, and a null adapter is only logged.
     */
    public static void saveTpl(CardDBAdapter adapter, Context context, TplModel tplData) {
        if (tplData != null) {
            if (adapter != null) {
                String modelId = null;
                String gmt_modify = null;
                modelId = tplData.getTplId();
                gmt_modify = tplData.getGmtModify();
                ContentValues cv = new ContentValues();
                cv.put(TemplateField.tpl_id.name(), modelId);
                cv.put(TemplateField.service_id.name(), tplData.getServiceId());
                cv.put(TemplateField.name.name(), tplData.getTplName());
                cv.put(TemplateField.tpl_type.name(), tplData.getTplType());
                cv.put(TemplateField.version.name(), tplData.getTplVersion());
                cv.put(TemplateField.client_version.name(), tplData.getTplClientVersion());
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.disableHtmlEscaping();
                Gson gson = gsonBuilder.create();
                cv.put(TemplateField.content.name(), gson.toJson(tplData.getCloudCardModel())); //存储卡片模板结构
                cv.put(TemplateField.gmt_create.name(), tplData.getGmtCreate());
                cv.put(TemplateField.gmt_modify.name(), gmt_modify);
                cv.put(TemplateField.vendor.name(), tplData.getVendor());
                cv.put(TemplateField.status.name(), tplData.getTplStatus());

                boolean exist = false;
                // exist is true when lookTpl finds at least one row with this tpl_id.
                // localModifyDate is that row's stored gmt_modify, or 0 when there is none.
                long[] dbInfos = lookTpl(adapter, modelId);
                exist = dbInfos[0] > 0;
                long localModifyDate = dbInfos[1];
                if (!exist) {
                    insertTplToDataBase(adapter, cv);
                } else if (CardServiceTool.isModified(localModifyDate, TimeUtil.valueOfLong(gmt_modify))){
                    updateTplToDataBase(adapter, cv);
                } else {
                    Log.w(TAG, String.format("not saved tpl, tpl_id:%s, localModify:%d, gmtModify:%s",
                            modelId, localModifyDate, gmt_modify));
                }
            } else {
                Log.e(TAG, "cannot get db adapter");
            }
        }
    }

    /**
     * Returns a two-slot array: [0] is the number of rows matching tpl_id and [1] is the
     * gmt_modify of the first match, read as a long. A missing row, a null cursor or a query
     * exception leaves it as {0, 0}. For example, one stored row whose gmt_modify is 42 gives {1,
     * 42}.
     */
    public static long[] lookTpl(CardDBAdapter adapter, String tpl_id) {
        long[] result = new long[2];
        result[0] = 0; // 匹配的记录数, 0 表示不存在
        result[1] = 0;
        Cursor cursor = null;

        try {
            cursor = TemplateInfo.query(adapter, tpl_id);
            if (cursor != null) {
                result[0] = cursor.getCount();
                // If several rows share the id, only the first row's gmt_modify is used.
                if (cursor.moveToNext()) {
                    long gmt_modify = cursor.getLong(TemplateField.gmt_modify.index());
                    result[1] = gmt_modify;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception  in  query database", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Removes every row whose tpl_id equals tplId, which is bound as a query argument. The outcome
     * is only logged: zero rows deleted counts as failure, and exceptions are swallowed.
     */
    public static void deleteTplById(CardDBAdapter adapter, String tplId) {

        Log.d(TAG, "  to  delete tpl_id:" + tplId);
        try {
            int result = TemplateInfo.delete(TemplateField.tpl_id + "=?", new String[] {tplId}, adapter);
            if (result <= 0) {
                Log.d(TAG, "fail  to  delete database");
            } else {
                Log.d(TAG, "success  to  delete database");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception  in  delete database", e);
        }
    }

    public static void insertTplToDataBase(CardDBAdapter adapter, ContentValues cv) {
        Log.d(TAG, "insertTplToDataBase");
        try {
            // A negative row id is taken as a failed insert. Neither that nor an exception reaches
            // the caller.
            long result = TemplateInfo.insert(null, cv, adapter);
            if (result < 0) {
                Log.d(TAG, "fail  to  insert database");
            } else {
                Log.d(TAG, "success  to  insert database");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception  in  insert database", e);
        }
    }

    public static void updateTplToDataBase(CardDBAdapter adapter, ContentValues cv) {
        Log.d(TAG, "updateTplToDataBase");
        try {
            // The WHERE key comes from the tpl_id inside cv, so cv must carry tpl_id. saveTpl
            // always puts it.
            String id = cv.getAsString(TemplateField.tpl_id.name());
            int result = TemplateInfo.update(cv, TemplateField.tpl_id + "=?", new String[] {id}, adapter);
            if (result <= 0) {
                Log.d(TAG, id + " fail  to  update database");
            } else {
                Log.d(TAG, id + " success  to  update database");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception  in  update database", e);
        }
    }

    /**
     * 检查本地数据库是否存在该id对应的模板
     */
    public static boolean hasTplAtLocal(Context context, String tplId) {
        int count = 0;
        boolean result = false;
        CardDBAdapter adapter = CardServiceTool.getDBAdapter(context);
        if (adapter != null) {
            // count(*) always returns one row. The result stays false when the adapter is null or
            // the query throws, because count keeps its starting value of 0.
            String sql = String.format("select count(*) from %s where %s=?",
                    TemplateInfo.table.tableName(),
                    TemplateField.tpl_id.name());
            Cursor cursor = null;
            try {
                cursor = TemplateInfo.rawQuery(adapter, sql, new String[] {tplId});
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                Log.e(TAG, "exception", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            result = count > 0;
        }
        return result;
    }

    /**
     * 通过tpl id 从数据库中查询相应的供应商
     * @return 对应的供应商
     */
    public static String getVendorByTplid(Context context, String tplid) {
        String vendor = null;
        Cursor cursor = null;
        CardDBAdapter adapter = CardServiceTool.getDBAdapter(context);
        if (adapter != null) {
            try {
                String[] columns = {TemplateField.vendor.name()};
                String selection = TemplateField.tpl_id.name() + "=?";
                // Only the vendor column is requested, so it sits at index 0. vendor stays null
                // when there is no match or no adapter, or when the query throws, and that
                // exception is not logged.
                cursor = TemplateInfo.query(adapter, columns, selection, new String[] {tplid}, null, 0);
                if (cursor.moveToFirst()) {
                    vendor = cursor.getString(0);
                }
            } catch (Exception e) {
                // 查询失败时返回null
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return vendor;
    }

    /**
     * 查询模板本地是否存在，本地是否过期
     * @return false 表示不需要重新下载 true表示需要重新下载
     */
    public static boolean tplNeedReDownload(Context context, String[] tplid) {
        // A null or empty id array means there is nothing to fetch. Every other failure path, such
        // as a missing adapter or an exception, leaves the answer true.
        if (tplid == null || tplid.length == 0) {
            return false;
        }

        boolean needReDownload = true;
        Cursor cursor = null;
        CardDBAdapter adapter = CardServiceTool.getDBAdapter(context);
        if (adapter != null) {
            try {
                String[] columns = {TemplateField.local_modifydate.name(), TemplateField.status.name()};
                String selection = TemplateField.tpl_id.name() + "=? ";
                // Adds one "tpl_id=?" placeholder per id so the tplid array binds directly as
                // selection args. For example, three ids give "tpl_id=? or tpl_id=? or tpl_id=?".
                for (int i=1; i<tplid.length; i++) {
                    selection += " or " + TemplateField.tpl_id.name() + "=? ";
                }
                cursor = TemplateInfo.query(adapter, columns, selection, tplid, null, 0);
                // The match count must equal the number of ids requested. One missing id, or an id
                // repeated in the array (which matches rows only once), forces a download even
                // before tplExpired is checked.
                if (cursor != null && cursor.getCount() == tplid.length && !tplExpired(cursor)) {
                    needReDownload = false;
                }
            } catch (Exception ex) {
                Log.e(TAG, "EX", ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        return needReDownload;
    }

    /**
     * Returns true as soon as any row has a local_modifydate more than one day in the past, or a
     * status other than "online", including null. For example, a row written 25 hours ago is
     * expired, while an online row written 23 hours ago is not.
     */
    private static boolean tplExpired(Cursor cursor) {
        long localModifyDate = 0;
        String status = null;
        long expirydate = 86400000L; // 一天（毫秒）
        boolean expired = false;
        // getCount does not move the cursor, so moveToNext starts at the first row and visits
        // every row.
        while (cursor.moveToNext()) {
            localModifyDate = cursor.getLong(0);
            status = cursor.getString(1);
            if (System.currentTimeMillis() > expirydate + localModifyDate || !"online".equals(status)) {
                Log.d(TAG, "tplExpired");
                expired = true;
                break;
            }
        }
        return expired;
    }

    private static final String TAG = TemplateDAO.class.getSimpleName();
}
