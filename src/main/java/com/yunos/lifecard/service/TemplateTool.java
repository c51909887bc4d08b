/*
 * Finds card templates the client lacks and requests them, and turns stored template rows into
 * JSON for the card layer. checkCardTemplate collects template ids used by card tables, or takes a
 * single id. It drops old-format ids and ids already stored, then passes the rest to
 * SyncTemplateTask.syncTplList. saveTpls parses a JSON list of TplModel and hands it to
 * TemplateDAO.saveTpls. The read path runs from queryTplList(cards) to queryTpls, then through
 * getSql and queryTplList(sql) to getJSONObject per row. Ids are split into online and non-online
 * rows; non-online ones are synced, read again and appended after the online ones. An id whose
 * numeric value is at most 1000, or a null id, counts as old data and is neither requested nor
 * queried.
 */
package com.yunos.lifecard.service;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.model.SubDataInfo;
import com.yunos.lifecard.model.TemplateInfo;
import com.yunos.lifecard.service.task.SyncTemplateTask;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.storage.TemplateField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifeservice.hsf.model.TplModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateTool {

    /**
     * 从云端拉下来的卡片中挑选卡片模板id，进而检查在本地是否已经存储该模板，
     * 若没有存储则向服务端请求相应的模板
     * 启动同步模板线程的方式发送请求，最终由JS线程获取该模板数据
     */
    public static void checkCardTemplate(Context context, String tplId) {
        // Null, empty or whitespace-only ids are ignored.
        if (tplId != null && !tplId.trim().isEmpty()) {
            //不属于旧版本数据
            if (!isTplInOldData(tplId)) {
                if (!TemplateDAO.hasTplAtLocal(context, tplId)) { //本地没有该模板时，向server端获取
                    List<String> remoteIdList = new ArrayList<String>();
                    remoteIdList.add(tplId);
                    Log.d(TAG, "check specified tpl, need remote tpl id:" + remoteIdList);
                    SyncTemplateTask.syncTplList(context, remoteIdList);
                }
            }
        }
    }

    /**
     * A null tableName scans both the main card table and the sub-data table. Ids found in both
     * collapse into one entry in the set.
     */
    public static void checkCardTemplate(Context context, String user, String tableName) {
        Set<String> needIdSet = new HashSet<String>();
        if (tableName != null) { //如果指定了表名,只处理该表数据
            getNeedTplIds(context, user, tableName, needIdSet);
        } else {
            //检查云端返回主表内的卡片模板数据
            getNeedTplIds(context, user, LifeCardInfo.table.tableName(), needIdSet);
            //检查云端返回子表中的卡片模板数据
            getNeedTplIds(context, user, SubDataInfo.table.tableName(), needIdSet);
        }
        // Once any id is collected, syncTplList is called even if filtering leaves remoteIdList
        // empty.
        if (needIdSet.size() != 0) {
            List<String> remoteIdList = new ArrayList<String>();
            Iterator<String> iter = needIdSet.iterator();
            String tplId;
            while (iter.hasNext()) {
                tplId = iter.next();
                //不属于旧版本数据
                if (!isTplInOldData(tplId)) {
                    //本地没有该模板时，向server端获取
                    if (!TemplateDAO.hasTplAtLocal(context, tplId)) {
                        remoteIdList.add(tplId);
                    }
                }
            }
            Log.d(TAG, "remote tpl id list:" + remoteIdList);
            //需要将云端获取到的模板数据存入到数据库中，再由JS线程读取，进而与卡片数据解析
            SyncTemplateTask.syncTplList(context, remoteIdList);
        }
    }

    /**
     * 模板id为空或小于等于1000时，视为旧版本数据
     */
    public static boolean isTplInOldData(String tplId) {
        // Null ids stay old data. For others, the value TimeUtil.valueOfLong returns is compared
        // with 1000: "1000" is old and "1001" is not.
        boolean result = true;
        if (tplId != null) {
            //判断模板id代表的时间戳：小于等于1000的为旧数据
            result = TimeUtil.valueOfLong(tplId) <= 1000;
        }
        return result;
    }

    /**
     * 获取当前本地数据库内的所有模板id
     */
    public static List<String> getExistTplList(Context context) {
        // Returns null only when there is no adapter. Otherwise it returns a list, which is empty
        // or partial if the query throws. Blank ids are skipped.
        List<String> tplList = null;
        CardDBAdapter adapter = CardServiceTool.getDBAdapter(context);
        if (adapter != null) {
            tplList = new ArrayList<String>();
            String[] columns = new String[] {TemplateField.tpl_id.name()};
            Cursor cursor = null;
            try {
                cursor = TemplateInfo.query(adapter, columns, null, null, null, 0);
                while (cursor.moveToNext()) {
                    String tplId = cursor.getString(0);
                    if (tplId != null && !tplId.trim().isEmpty()) {
                        tplList.add(tplId);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "exception", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return tplList;
    }

    /**
     * 获取指定表中使用、但本地模板表中不存在的模板id
     *
     * @param context 上下文
     * @param user 用户
     * @param tableName 表名
     * @param idSet 查询结果
     */
    public static void getNeedTplIds(Context context, String user,
                                     String tableName, Set<String> idSet) {
        // A null idSet makes the call a no-op. Results are added to the caller's set, so repeated
        // calls merge and drop duplicates.
        if (idSet == null) {
            return;
        }
        CardDBAdapter adapter = CardServiceTool.getDBAdapter(context);
        if (adapter != null) {
            String tpl_id_field = TemplateField.tpl_id.name();
            // Selects each distinct tpl_id in tableName that has no row in the template table.
            // tableName is placed into the SQL text, so it must be a table name.
            String sql = String.format(Locale.getDefault(),
                    "select distinct(%s) from %s where %s not in (select distinct(%s) from %s)",
                    tpl_id_field,
                    tableName,
                    tpl_id_field,
                    tpl_id_field,
                    TemplateInfo.table.tableName());
            Cursor cursor = null;
            try {
                cursor = LifeCardInfo.rawQuery(adapter, sql, null);
                while (cursor.moveToNext()) {
                    String tplId = cursor.getString(0);
                    idSet.add(tplId);
                }
            } catch (Exception e) {
                Log.e(TAG, "exception", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 解析模板列表并存入数据库
     *
     * @return false 模板列表为空、解析失败或者模板对象列表为empty
     */
    public static boolean saveTpls(Context context, String tplList) {
        // Returns true only when parsing gave a non-empty list. TemplateDAO.saveTpls handles its
        // own database errors, so true does not confirm that rows were written.
        boolean result = false;
        if (tplList != null) {
            try {
                List<TplModel> tplModels = GsonUtil.fromJson(tplList, new TypeToken<List<TplModel>>(){});
                TemplateDAO.saveTpls(context, tplModels);
                result = !ListUtils.isEmpty(tplModels);
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
            }
        }
        return result;
    }

    /**
     * Reads the current row by each field's fixed column index. The cursor must therefore cover
     * whole template rows (select *) in TemplateField index order. Every value is stored as a
     * string, and an exception part way leaves a partly filled object.
     */
    public static JSONObject getJSONObject(Cursor cursor) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(TemplateField.id.name(), cursor.getString(TemplateField.id.index()));
            obj.put(TemplateField.tpl_id.name(), cursor.getString(TemplateField.tpl_id.index()));
            obj.put(TemplateField.service_id.name(), cursor.getString(TemplateField.service_id.index()));
            obj.put(TemplateField.name.name(), cursor.getString(TemplateField.name.index()));
            obj.put(TemplateField.tpl_type.name(), cursor.getString(TemplateField.tpl_type.index()));
            obj.put(TemplateField.version.name(), cursor.getString(TemplateField.version.index()));
            obj.put(TemplateField.client_version.name(), cursor.getString(TemplateField.client_version.index()));
            obj.put(TemplateField.content.name(), cursor.getString(TemplateField.content.index()));
            obj.put(TemplateField.gmt_create.name(), cursor.getString(TemplateField.gmt_create.index()));
            obj.put(TemplateField.gmt_modify.name(), cursor.getString(TemplateField.gmt_modify.index()));
            obj.put(TemplateField.local_createtime.name(), cursor.getString(TemplateField.local_createtime.index()));
            obj.put(TemplateField.local_modifydate.name(), cursor.getString(TemplateField.local_modifydate.index()));
            obj.put(TemplateField.status.name(), cursor.getString(TemplateField.status.index()));
        } catch (Exception e) {
            Log.e(TAG, "exception", e);
        }
        return obj;
    }

    /**
     * 查询模板列表：online模板直接查询，非online模板先尝试同步后再查询，最后合并结果
     *
     * @param tplIdList 模板id列表
     * @param adapter 数据库描述
     * @return 模板id列表为空或合并失败时返回null
     */
    public static JSONArray queryTpls(List<String> tplIdList, CardDBAdapter adapter,
                                      Context context) {
        Log.d(TAG, "queryTpls");
        JSONArray tplDataListJson = null;
        if (tplIdList == null || tplIdList.isEmpty()) {
            Log.d(TAG, "empty tplIdList, return");
            return tplDataListJson;
        }

        // Putting the ids in a set removes duplicates before the SQL is built.
        Set<String> tplIdSet = new HashSet<String>(tplIdList);

        //查找指定模板id的数据，但是要求是online模板
        String onlineSql = getSql(tplIdSet, true);
        // Online means status is NULL or 'online'.
        JSONArray onlineList = queryTplList(onlineSql, adapter);

        //查找指定模板id的数据，要求不是online模板
        String debugSql = getSql(tplIdSet, false);
        // This query's condition is the exact opposite of the online one, so no row appears in
        // both lists.
        JSONArray debugList = queryTplList(debugSql, adapter);
        int len = debugList.length();
        Log.d(TAG, "queryTpls, debug tpl list size:" + len);
        if (len > 0) {
            List<String> debugTplIds = new ArrayList<String>();
            for (int i=0; i<len; i++) {
                try {
                    JSONObject tplObj = (JSONObject) debugList.get(i);
                    String tplId = tplObj.getString(TemplateField.tpl_id.name());
                    debugTplIds.add(tplId);
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException:", e);
                }
            }
            //则尝试同步下debug模板
            SyncTemplateTask.syncTplList(context, new ArrayList<String>(debugTplIds));
            debugList = queryTplList(debugSql, adapter);//query again.
            try {
            	// If concatenation throws, the method returns null instead of a partial list.
            	tplDataListJson = concatArray(onlineList, debugList);
			} catch (JSONException e) {
				Log.e(TAG, "JSONException:", e);
			}
        }else{
        	// With no non-online rows, the online list is returned unchanged; it may be empty but
        	// is never null.
        	tplDataListJson = onlineList;
        }
        return tplDataListJson;
    }
    
    /**
     * Copies elements in argument order. For example, [a, b] and [c] give [a, b, c].
     */
    private static JSONArray concatArray(JSONArray... arrs)  
            throws JSONException {  
        JSONArray result = new JSONArray();  
        for (JSONArray arr : arrs) {  
            for (int i = 0; i < arr.length(); i++) {  
                result.put(arr.get(i));  
            }  
        }  
        return result;  
    }  

    /**
     * 卡片数据集 生成 模板数据集
     *
     * @param cardListJson 卡片数据集
     */
    public static JSONArray queryTplList(JSONArray cardListJson, CardDBAdapter adapter,
                                         Context context) {
        // A null input returns null. Cards without a tpl_id are skipped, and when none have one,
        // queryTpls receives an empty list and returns null.
        JSONArray tplDataListJson = null;
        if (cardListJson != null) {
            Set<String> tplIdSet = new HashSet<String>();
            int len = cardListJson.length();
            for (int i=0; i<len; i++) {
                try {
                    JSONObject cardObj = cardListJson.getJSONObject(i);
                    String tplId = cardObj.getString(LifeCardField.tpl_id.name());
                    tplIdSet.add(tplId);
                } catch (JSONException e) {
                    // 跳过没有模板id的卡片
                }
            }
            tplDataListJson = queryTpls(new ArrayList<String>(tplIdSet), adapter, context);
        }
        return tplDataListJson;
    }

    /**
     * 生成查询指定模板记录的SQL，旧版本模板id会被忽略
     */
    private static String getSql(Set<String> tplIds, boolean isOnline) {
        // Returns null when the set is empty or every id is old data. For example, the ids
        // {"2001", "5"} with isOnline true give "select * from <template table> where tpl_id in
        // ('2001') AND (status is NULL OR status='online')".
        String sql = null;
        if (tplIds != null && tplIds.size() > 0) {
            StringBuilder sb = new StringBuilder();
            String spaceStr = ",";
            String championTplId = "";
            Iterator<String> iter = tplIds.iterator();
            while (iter.hasNext()) {
                championTplId = iter.next();
                if (!isTplInOldData(championTplId)) {
                    // sqlEscapeString wraps the id in single quotes and doubles any quote inside
                    // it, so each id is a literal value in the IN list.
                    sb.append(DatabaseUtils.sqlEscapeString(championTplId)).append(spaceStr);
                }
            }
            int len = sb.length();
            if (len > 0) {
                // Cuts the trailing comma left after the last appended id.
                sb.setLength(len - spaceStr.length());
                sb.insert(0, LifeCardField.tpl_id.name() + " in (").append(")");
                if (isOnline) {
                    sb.append(" AND (" + TemplateField.status.name() + " is NULL OR " + TemplateField.status.name() + "='online')");
                } else {
                    sb.append(" AND (" + TemplateField.status.name() + " is not NULL AND " + TemplateField.status.name() + "!='online')");
                }
                sql = String.format("select * from %s where %s", TemplateInfo.table.tableName(), sb.toString());
            }
        }
        return sql;
    }

    /**
     * 通过Sql 查询获取模板记录
     */
    private static JSONArray queryTplList(String sql, CardDBAdapter adapter) {
        // Always returns a non-null array, which is empty for a null sql or a failed query.
        JSONArray tplListJson = new JSONArray();
        if (sql != null) {
            Cursor cursor = null;
            try {
                cursor = TemplateInfo.rawQuery(adapter, sql, null);
                while (cursor.moveToNext()) {
                    JSONObject tplObj = getJSONObject(cursor);
                    tplListJson.put(tplObj);
                }
            } catch (Exception e) {
                Log.e(TAG, "exception", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return tplListJson;
    }

    private static final String TAG = TemplateTool.class.getSimpleName();
}
