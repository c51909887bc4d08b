/*
 * Reads and writes rows behind the home content provider URI, joining home columns with the
 * message columns from MsgDao into LifeMsgModel objects. Writes turn a Model into ContentValues,
 * call the resolver, then send change notifications on URI or on a suffixed notification URI.
 * Reads query with the "home."-qualified columns from getProjection and map each row through
 * cursor2LifeMsg, which finds the home columns by their position in the unqualified
 * getProjectionNotNow list. getNewMsgs selects rows whose local_read_flag is "0", and updateMsgs
 * sets those to "1", so new cards must be read before updateMsgs runs. Provider errors are logged
 * and become empty lists, false or 0.
 */
package com.yunos.lifecard.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.storage.HomeDataField;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeDao {
    private static final String TAG = HomeDao.class.getSimpleName();
    public static final Uri URI = Uri.parse("content://com.yunos.lifecard/home");
    /**
     * Notification-only URIs: callers append "/" plus an app id, data id or insert count and
     * notify observers on the result, while every query, insert, update and delete here goes to
     * URI.
     */
    public static final Uri    URI_DEL_APP = Uri.parse("content://com.yunos.lifecard/DEL_APP : ");
    public static final Uri    URI_DEL_DATAID = Uri.parse("content://com.yunos.lifecard/DEL_DATAID : ");
    public static final Uri    URI_BULKINSERT = Uri.parse("content://com.yunos.lifecard/DEL_BULKINSERT : ");

    /**
     * Returns MsgDao's columns followed by six home columns qualified with "home."; with N message
     * columns, local_createtime sits at N and location at N+5, and null is returned when MsgDao
     * gives none.
     */
    public static String[] getProjection() {
        String[] def = null;
        String tableNow = "home";
        String[] tables = MsgDao.getProjection();
        if (tables != null) {
            def = new String[tables.length + 6];
            for (int i = 0 ; i < tables.length ; i++) {
                def[i] = tables[i];
            }

            def[tables.length + 0] = tableNow + "." + HomeDataField.local_createtime.name();
            def[tables.length + 1] = tableNow + "." + HomeDataField.group_inst_id.name();
            def[tables.length + 2] = tableNow + "." + HomeDataField.instGmt.name();
            def[tables.length + 3] = tableNow + "." + HomeDataField.sceneDesc.name();
            def[tables.length + 4] = tableNow + "." + HomeDataField.sid.name();
            def[tables.length + 5] = tableNow + "." + HomeDataField.location.name();
        }
        return def;
    }

    /**
     * Same order as getProjection but without the table prefix, so positions found in it line up
     * with the columns of a cursor queried with getProjection.
     */
    public static String[] getProjectionNotNow() {
        String[] def = null;
        String[] tables = MsgDao.getProjection();
        if (tables != null) {
            def = new String[tables.length + 6];
            for (int i = 0 ; i < tables.length ; i++) {
                def[i] = tables[i];
            }
            def[tables.length + 0] = HomeDataField.local_createtime.name();
            def[tables.length + 1] = HomeDataField.group_inst_id.name();
            def[tables.length + 2] = HomeDataField.instGmt.name();
            def[tables.length + 3] = HomeDataField.sceneDesc.name();
            def[tables.length + 4] = HomeDataField.sid.name();
            def[tables.length + 5] = HomeDataField.location.name();
        }
        return def;
    }

    /**
     * Builds the message part with MsgDao.cursor2LifeMsg, then fills the home fields by column
     * position; instGmt is in the projection but not copied onto the model.
     */
    public static LifeMsgModel cursor2LifeMsg(Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        LifeMsgModel msg = MsgDao.cursor2LifeMsg(cursor);
        if (null != msg) {
            int index = getIndex(getProjectionNotNow(), HomeDataField.local_createtime.name());
            if (-1 != index) {
                // The local creation time is read twice, once as text and once as a long, from the
                // same column.
                msg.setLocalNowCreateTime(cursor.getString(index));
                msg.setLocalModifyDate(cursor.getLong(index));
            }
            index = getIndex(getProjectionNotNow(), HomeDataField.group_inst_id.name());
            if (-1 != index) {
                msg.setgInstId(cursor.getString(index));
            }
            index = getIndex(getProjectionNotNow(), HomeDataField.sceneDesc.name());
            if (-1 != index) {
                msg.setSceneDesc(cursor.getString(index));
            }
            index = getIndex(getProjectionNotNow(), HomeDataField.sid.name());
            if (-1 != index) {
                msg.setSid(cursor.getString(index));
            }
            
            index = getIndex(getProjectionNotNow(), HomeDataField.location.name());
            if (-1 != index) {
                msg.setLocation(cursor.getInt(index));
            }
            
            Log.d(TAG, "cursor2LifeMsg dataId : " + msg.getDataId() + ", LocalNowCreateTime : " + msg.getLocalModifyDate());
        }
        return msg;
    }

    /**
     * Walks the array counting positions and returns the first position whose entry equals column,
     * and -1 when either argument is null.
     */
    private static int getIndex(String[] tableProjection, String column) {
        if (tableProjection == null || column == null) {
            return -1;
        }
        int index = -1;
        for (String pro : tableProjection) {
            index++;
            if (pro.equals(column)) {
                return index;
            }
        }
        return index;
    }

    /**
     * One home row to insert; local_createtime and local_read_flag are not part of it and are set
     * elsewhere.
     */
    public static class Model {
        public String dataId;
        public String gInsId;
        public Long gInsGmt;
        public String description;
        public String kp;
        public String sid;	//排序id
        /**
         * sortOneSid treats -1 as a card without a fixed slot and any other value as its target
         * position.
         */
        public int location ;
        public ContentValues toContentValues() {
            ContentValues cv = new ContentValues();
            cv.put(HomeDataField.data_id.name(), this.dataId);
            cv.put(HomeDataField.group_inst_id.name(), this.gInsId);
            cv.put(HomeDataField.instGmt.name(), this.gInsGmt);
            cv.put(HomeDataField.sceneDesc.name(), this.description);
            cv.put(HomeDataField.kp.name(), this.kp);
            cv.put(HomeDataField.sid.name(), this.sid);
            cv.put(HomeDataField.location.name(), this.location);
            return cv;
        }
    }

    // data 同步插入数据库
    public static boolean insertAsy(Model model) {
        Log.d(TAG, "insertSyn model " + model);
        if (null == model) {
            return false;
        }

        Log.d(TAG, "insertSyn + dataId" + model.dataId +  " gInsId " + model.gInsId + " gInsGmt " + model.gInsGmt);
        ContentValues cv = model.toContentValues();
        // Stamps the row five seconds (5*1000 ms) before the current time.
        cv.put(HomeDataField.local_createtime.name(), System.currentTimeMillis() - 5*1000);
        boolean ret = false;
        // Catches Throwable as well as Exception, so any failure in the resolver call returns
        // false instead of propagating.
        try {
            Uri uri = CardManager.getInstance().getLifeCardContext().getContentResolver().insert(URI, cv);
            if (uri != null) {
                ret = true;
                Log.d(TAG, "insert msg success, uri:" + uri.toString());
                // the open home page counts the new row and announces it
                force(CardManager.getInstance().getLifeCardContext());
            } else {
                ret = false;
                Log.d(TAG, "insert msg failed");
            }
        } catch (Exception e) {
        	Log.e(TAG, "insertAsy ex",e);
        }catch(Throwable t){
        	Log.e(TAG, "insertAsy ex",t);
        }

        return ret;
    }

    // data 同步插入数据库
    public static int bulkInsert(Context ctx, List<Model> dataList) {
        Log.d(TAG, "bulkInsertMsg");
        int ret = 0;
        if (ListUtils.isEmpty(dataList)) {
            // An empty list still notifies observers, with count 0 appended to the bulk-insert
            // URI.
            Uri uri = Uri.parse(URI_BULKINSERT.toString() + "/" + 0);
            ctx.getContentResolver().notifyChange(uri, null);
            return ret;
        }
        Log.d(TAG, "size:" + dataList.size());
        ContentValues[] cvs = new ContentValues[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) != null) {
                Log.d(TAG, "id:" + dataList.get(i).dataId);
                // Fills the array back to front, so list [a, b, c] is inserted as [c, b, a]; a
                // null entry leaves its slot null.
                cvs[dataList.size() - 1 - i] = dataList.get(i).toContentValues();
            }
        }
        try {
            ret = ctx.getContentResolver().bulkInsert(URI, cvs);
            Log.d(TAG, "ret:" + ret);
            // Observers learn the inserted count from the last path segment, for example ".../3"
            // after three rows.
            Uri uri = Uri.parse(URI_BULKINSERT.toString() + "/" + ret);
            ctx.getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            Log.e(TAG, "bulkInsert ex",e);
            ret = 0;
        }catch(Throwable t){
        	Log.e(TAG, "bulkInsert ex",t);
        	ret = 0;
        }
        return ret;
    }

    /**
     * Notifies observers of URI with no observer to skip.
     */
    public static void force(Context context) {
        context.getContentResolver().notifyChange(URI, null);
    }

    // 更新msg
    public static void updateMsgs(Context ctx) {
        Log.d(TAG, "updateMsgs");

        ContentValues val = new ContentValues();
        val.put(HomeDataField.local_read_flag.name(), "1");
        try {
            int count = ctx.getContentResolver().update(URI, val, HomeDataField.local_read_flag.name() + "=?",
                    new String[]{"0"});
            Log.d(TAG, "updateMsgs , count :" + count);
        } catch (Exception e) {
            Log.e(TAG, "updateMsgs", e);
        }catch(Throwable t){
        	Log.e(TAG, "updateMsgs", t);
        }
    }

    // 获取所有的卡片
    public static List<LifeMsgModel> getMsgs(Context ctx) {
        List<LifeMsgModel> data = new ArrayList<LifeMsgModel>();
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(URI, getProjection(), null, null, null);

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    LifeMsgModel msg = HomeDao.cursor2LifeMsg(cursor);
                    data.add(msg);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "ex", e);
        }catch(Throwable t){
        	 Log.e(TAG, "ex", t);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    // 获取最新插入的卡片
    public static List<LifeMsgModel> getNewMsgs(Context ctx) {
        Log.d(TAG, "getNewMsgs");
        List<LifeMsgModel> data = new ArrayList<LifeMsgModel>();
        Cursor cursor = null;
        try {
            String order = "home." + HomeDataField.sid.name() + " asc, " + "home." + HomeDataField.local_createtime.name() + " asc ";
            cursor = ctx.getContentResolver().query(URI, getProjection(),HomeDataField.local_read_flag.name() + "=?",
                        new String[]{"0"}, order);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    LifeMsgModel msg = HomeDao.cursor2LifeMsg(cursor);
                    msg.setAddFirst(true);
                    data.add(msg);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "ex", e);
        }catch(Throwable t){
        	Log.e(TAG, "ex", t);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        Log.d(TAG, "getNewMsgs : success data size :" + data.size());
        return data;
    }

    // 获取所有卡片分页显示 limit
    public static List<LifeMsgModel> getMsgsByPage(Context ctx, int currentOffset, int pageSize) {
        Log.d(TAG, "getMsgsByPage currentOffset : " + currentOffset + ", pageSize : " + pageSize);
        List<LifeMsgModel> data = new ArrayList<LifeMsgModel>();
        Cursor cursor = null;
        try {
            String order = "home." + HomeDataField.sid.name() + " desc, " + "home." + HomeDataField.local_createtime.name() + " desc " + " limit " + pageSize + " offset " + currentOffset;
            cursor = ctx.getContentResolver().query(URI, getProjection(), null, null, order);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    LifeMsgModel msg = HomeDao.cursor2LifeMsg(cursor);
                    data.add(msg);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "ex", e);
        }catch(Throwable t){
        	Log.e(TAG, "ex", t);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        Log.d(TAG, "getMsgsByPage : success data size :" + data.size());
        return data;
    }


    /**
     * Cuts the list into runs of equal sid at the indices from findAllSids and calls sortOneSid on
     * each run in turn, passing each call the list returned by the previous one.
     */
    private static List<LifeMsgModel> sortData(List<LifeMsgModel> modelList) {
        if (modelList == null) {
            return null;
        }
        List<LifeMsgModel> tempModel = modelList;
        List<Integer> sortIndex = findAllSids(modelList);
        if (sortIndex == null || sortIndex.isEmpty()) {  //没有变化点 无需排序
            tempModel = sortOneSid(tempModel, 0, tempModel.size());
            return tempModel;
        }
        tempModel = sortOneSid(tempModel, 0, sortIndex.get(0));
        for(int i = 0; i < sortIndex.size() - 1; i++){
            int start = sortIndex.get(i);
            int end = sortIndex.get(i+1);
            tempModel = sortOneSid(tempModel, start, end);
        }
        tempModel = sortOneSid(tempModel, sortIndex.get(sortIndex.size() - 1), tempModel.size());
        return tempModel;
    }

    /**
     * Returns each index whose sid differs from the one before it; sids [a, a, b, b, c] give [2,
     * 4]. Pairs with a null model or null sid are skipped, and an empty result is returned as
     * null.
     */
    private static List<Integer>  findAllSids(List<LifeMsgModel> modelList) {
        if (modelList == null) {
            return null;
        }
        List<Integer> sortIndex = new ArrayList<Integer>();
        for (int i = 1; i < modelList.size() ; i++) {
            LifeMsgModel modelBefore = modelList.get(i - 1);
            LifeMsgModel model = modelList.get(i);
            if (modelBefore == null || model == null || modelBefore.getSid() == null || model.getSid() == null) {
                continue;
            }
            if (!model.getSid().equals(modelBefore.getSid())) {
                sortIndex.add(i);
            }
        }
        if (sortIndex.isEmpty()) {
            return null;
        }
        return sortIndex;
    }

    /**
     * Returns the input unchanged when the range is invalid; otherwise returns a new list holding
     * only the models from start to end, with nulls dropped.
     */
    private static List<LifeMsgModel> sortOneSid(List<LifeMsgModel> modelList, int start, int end) {
        if (modelList == null || start > end || start >= modelList.size() || end > modelList.size()) {
            Log.d(TAG, "sortOneSid data : " + modelList + " start : " + start + " end : " + end);
            return modelList;
        }
        List<LifeMsgModel> sortModelNormal = new ArrayList<LifeMsgModel>();
        List<LifeMsgModel> sortModelAd = new ArrayList<LifeMsgModel>();
  
        for (int i = start; i < end; i++) {
            LifeMsgModel model = modelList.get(i);
            if (model == null) {
                continue;
            }
            // Models with location -1 keep their relative order; all others are placed by location
            // below.
            if (model.getLocation() != -1) {
                sortModelAd.add(model);
            } else {
                sortModelNormal.add(model);
            }
        }
  
        
        if (!sortModelAd.isEmpty()) {
            // Sorts positioned models by ascending location so earlier inserts do not shift later
            // targets.
            Collections.sort(sortModelAd, new Comparator<LifeMsgModel>() {
                @Override
                public int compare(LifeMsgModel lhs, LifeMsgModel rhs) {
                    return lhs.getLocation() - rhs.getLocation();
                }
            });
        }
        // Inserts each positioned model at its location in the growing list, appending when out of
        // range: normals [n0, n1, n2] with locations 1 and 5 give [n0, a1, n1, n2], then 5 is past
        // the end of four, so a5 goes last.
        for(int i = 0; i < sortModelAd.size(); i++) {
            int location = sortModelAd.get(i).getLocation();
            if (location < 0 || location >= sortModelNormal.size()) {  //甭管这些家伙，都放到最后
                sortModelNormal.add(sortModelNormal.size(), sortModelAd.get(i));
            } else {
                sortModelNormal.add(location, sortModelAd.get(i)); //按照小到大的顺序插入到列表中
            }
        }
        
        return sortModelNormal;
        
    }
    
    
    // 获取卡片个数
    public static int getCount(Context ctx) {
        Cursor cursor = null;
        int count = 0;
        try {
            // Queries all columns with no filter; unlike the other readers, only Exception is
            // caught here.
            cursor = ctx.getContentResolver().query(URI, null, null, null, null);

            if (cursor != null) {
                // Takes the number of rows in the cursor as the count. An empty cursor gives 0.
                count = cursor.getCount();
                Log.d(TAG, "getCount:" + count);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    // 删除app 相关的所有卡片数据
    public static boolean deleteAppMsg(Context ctx, String appid) {
        Log.d(TAG, "deleteAppMsg appid : " + appid);
        try {
            Uri uri = Uri.parse(URI_DEL_APP.toString() + "/" + appid);
            CardManager.getInstance().getLifeCardContext().getContentResolver().notifyChange(uri, null);
            // Finds the app's message rows through MsgDao and deletes the home rows with the same
            // data ids; returns false if MsgDao finds none.
            List<LifeMsgModel> models = MsgDao.getMsgs(ctx,appid);
            if(models == null || models.size() == 0){
            	Log.d(TAG, "deleteAppMsg models == null");
            	return false;
            }
            StringBuilder sbStr = new StringBuilder();
            List<String> args = new ArrayList<String>();
            for(int i = 0; i < models.size(); i++){
            	LifeMsgModel model = models.get(i);
            	if(model == null) continue;
            	String dataId = model.getDataId();
            	if(dataId != null){
            		// bound as a selection argument rather than quoted into the SQL
            		sbStr.append("?").append(",");
            		args.add(dataId);
            	}
            }
            // Drops the trailing comma, so three ids give "home.data_id in (?,?,?)"; if no model
            // had a data id the builder is empty, substring throws, and the catch returns false.
            String where = "home." + HomeDataField.data_id.name() + " in (" + sbStr.substring(0, sbStr.length() - 1) + ")"  ;
            Log.d(TAG, "deleteAppMsg delete where :" + where);
            int res = ctx.getContentResolver().delete(URI, where, args.toArray(new String[args.size()]));

            // Returns true when at least one home row was removed.
            if (res > 0) {
                Log.e(TAG, "deleteNowAppMsg true, appid:" + appid);
                return true;
            } else {
                Log.e(TAG, "deleteNowAppMsg fail, app not exit, appid:" + appid);
                return false;
            }

        } catch (Exception e) {
            Log.e(TAG, "deleteAppMsg ex", e);
            return false;
        } catch (Throwable t) {
            Log.e(TAG, "deleteAppMsg ex", t);
            return false;
        }
    }

    /**
     * Deletes by unqualified data_id and notifies observers on the delete-by-data-id URI only when
     * a row was removed; no match or any error returns false.
     */
    public static boolean deleteMsgByDataId(Context ctx, String  data_id) {
        try {

            int res = ctx.getContentResolver().delete(URI, HomeDataField.data_id.name() + "=?", new String[]{data_id});

            if (res > 0) {

                Uri uri = Uri.parse(URI_DEL_DATAID.toString() + "/" + data_id);
                CardManager.getInstance().getLifeCardContext().getContentResolver().notifyChange(uri, null);
                return true;
            } else {
                Log.e(TAG, "deleteMsgByDataId fail, data_id not exit, data_id:" + data_id);
                return false;
            }

        } catch (Exception e) {
            Log.e(TAG, "deleteMsgByDataId ex", e);
            return false;
        }catch(Throwable t){
        	Log.e(TAG, "deleteMsgByDataId ex", t);
        	return false;
        }
    }

}
