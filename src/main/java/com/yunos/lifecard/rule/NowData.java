/*
 * Holds one record of the now-data table, built from a JSON object, from a database cursor, or
 * left empty, and inserted into that table by saveToDb. The JSON and cursor constructors are
 * private, so a filled instance comes from the static fromJson and fromCursor factories, which
 * return null for null input. res_type is held as a DataType: DataType.fromInt converts it from an
 * int on the way in, and getDataType converts it back on the way out. saveToDb returns 1 for a
 * successful insert and 0 for a null model or a failed insert.
 */
package com.yunos.lifecard.rule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.yunos.lifecard.model.NowDataInfo;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.NowDataField;
import com.yunos.lifecard.utils.Log;

import org.json.JSONObject;

public class NowData {
	private static final String TAG = NowData.class.getSimpleName();
	
	public String data_id;
	public String rel_id;
	/**
	 * Stored as an int, both in JSON and in the table; converted through DataType.fromInt and
	 * getDataType.
	 */
	public DataType res_type;
	public String sub_type;
	public String content_type;
	public String content;
	public String ownerid;
	
	public long start_time;
	public long end_time; 
	
	public long score;
	public int status;
	
	public long gmt_create;
	
	public long gmt_modify;
	
	public long local_createtime; 
	public long local_modifydate; 
	
	public long arg0;
	public String arg1;
	
	/**
     *  from json object.
     * @param obj
     */
	private NowData(JSONObject obj) {
		// The opt getters do not throw for a missing key: text becomes empty and numbers become 0,
		// so an incomplete JSON object still yields a record.
		data_id = obj.optString(NowDataField.data_id.name());
		rel_id = obj.optString(NowDataField.rel_id.name());
		// optInt gives 0 for a missing or non-numeric res_type, so DataType.fromInt decides what
		// that 0 becomes.
		res_type = DataType.fromInt(obj.optInt(NowDataField.res_type.name()));
		sub_type = obj.optString(NowDataField.sub_type.name());
		content_type = obj.optString(NowDataField.content_type.name());
		content = obj.optString(NowDataField.content.name());
		ownerid = obj.optString(NowDataField.ownerid.name());
		start_time = obj.optLong(NowDataField.start_time.name());
		end_time = obj.optLong(NowDataField.end_time.name());
		score = obj.optLong(NowDataField.score.name());
		status = obj.optInt(NowDataField.status.name());
		gmt_create = obj.optLong(NowDataField.gmt_create.name());
		gmt_modify = obj.optLong(NowDataField.gmt_modify.name());
		local_createtime = obj.optLong(NowDataField.local_createtime.name());
		local_modifydate = obj.optLong(NowDataField.local_modifydate.name());
		arg0 = obj.optLong(NowDataField.arg0.name());
		arg1 = obj.optString(NowDataField.arg1.name());
	}
	
	/**
	 * res_type stays null until set, and it must be set before saveToDb, which calls getDataType
	 * on it.
	 */
	public NowData() {
	}
	
	 /**
     *  from database.
     * @param cursor
     */
	private NowData(Cursor cursor) {
		// Reads by the column positions NowDataField.index() gives, so the query's projection must
		// follow that order.
		data_id = cursor.getString(NowDataField.data_id.index());
        rel_id = cursor.getString(NowDataField.rel_id.index());
        res_type = DataType.fromInt(cursor.getInt(NowDataField.res_type.index()));
        sub_type = cursor.getString(NowDataField.sub_type.index());
        content_type = cursor.getString(NowDataField.content_type.index());
        content = cursor.getString(NowDataField.content.index());
        ownerid = cursor.getString(NowDataField.ownerid.index());
        start_time = cursor.getLong(NowDataField.start_time.index());
        end_time = cursor.getLong(NowDataField.end_time.index());
        score = cursor.getLong(NowDataField.score.index());
        status = cursor.getInt(NowDataField.status.index());
        gmt_create = cursor.getLong(NowDataField.gmt_create.index());
        gmt_modify = cursor.getLong(NowDataField.gmt_modify.index());
        local_createtime = cursor.getLong(NowDataField.local_createtime.index());
        local_modifydate = cursor.getLong(NowDataField.local_modifydate.index());
        arg0 = cursor.getLong(NowDataField.arg0.index());
        arg1 = cursor.getString(NowDataField.arg1.index());
	}
	
	public static NowData fromCursor(Cursor cursor) {
		// Reads the cursor's current row, so the cursor must already be positioned on a row.
		return (cursor != null) ? new NowData(cursor) : null;
	}
	
	public static NowData fromJson(JSONObject json) {
		return (json != null) ? new NowData(json) : null;
	}
	
	 /**
     * 存数据库
     * @param context
     * @param dataModel
     * @return
     */
	public static int saveToDb(Context context, NowData dataModel) {
		// Fills ContentValues for every field except local_createtime and local_modifydate, which
		// this insert does not include.
		if (dataModel != null) {
		    ContentValues cv = new ContentValues();
            CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
            
            cv.put(NowDataField.data_id.name(), dataModel.data_id);
            cv.put(NowDataField.rel_id.name(), dataModel.rel_id);
            cv.put(NowDataField.res_type.name(), dataModel.res_type.getDataType());
            cv.put(NowDataField.sub_type.name(), dataModel.sub_type);
            cv.put(NowDataField.content_type.name(), dataModel.content_type);
            cv.put(NowDataField.content.name(), dataModel.content);
            cv.put(NowDataField.ownerid.name(), dataModel.ownerid);
            cv.put(NowDataField.start_time.name(), dataModel.start_time);
            cv.put(NowDataField.end_time.name(), dataModel.end_time);
            cv.put(NowDataField.score.name(), dataModel.score);
            cv.put(NowDataField.status.name(), dataModel.status);
            cv.put(NowDataField.gmt_create.name(), dataModel.gmt_create);
            cv.put(NowDataField.gmt_modify.name(), dataModel.gmt_modify);
            cv.put(NowDataField.arg0.name(), dataModel.arg0);
            cv.put(NowDataField.arg1.name(), dataModel.arg1);
            
            // A negative result means failure and returns 0; otherwise execution falls through to
            // return 1.
            long re = NowDataInfo.insert(null, cv, dbAdapter);
            if (re >= 0) {
                Log.i(TAG, "insert to nowdata table success");
            } else {
                Log.i(TAG, "insert to nowdata table failed");
                return 0;
            }
			
		    return 1;
		}
		
		return 0;
	}
	
	 /**
	  * 简单的字符串返回实体类别
     * @return
     */
	public static String toSimpleString(NowData data) {
		// Returns null for null input. Example: data_id "a", rel_id "b", start 10 and end 20 give
		// "NowData,data_id:a,rel_id:b,res_type:" followed by the DataType's toString text and
		// ",start_time:10,end_time:20". A comma follows the class name directly.
		if (data == null)
			return null;

		String dataIdInfo = ",data_id:" + data.data_id;
		String relIdInfo = ",rel_id:" + data.rel_id;
		String resTypeInfo = ",res_type:" + data.res_type;
		String startTimeInfo = ",start_time:" + data.start_time;
		String endTimeInfo = ",end_time:" + data.end_time;

		return "NowData" + dataIdInfo + relIdInfo + resTypeInfo
				+ startTimeInfo + endTimeInfo;
	}
}
