/*
 * Records user actions on now-data items as rows in the action table and deletes or updates them
 * by act_id. saveAction builds a row with a fresh id, the current time, the type code, content,
 * owner, table code 4 (NOWDATAINFO) and the item's data_id, then passes it to insertActToDataBase.
 * It does nothing when data is null. All three database methods catch every exception and only log
 * it, so callers never learn whether the change took effect.
 */
package com.yunos.lifecard.action;

import android.content.ContentValues;
import android.content.Context;

import com.yunos.cloudpass.sdk.utils.UUIDUtils;
import com.yunos.lifecard.model.ActionInfo;
import com.yunos.lifecard.rule.NowData;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.storage.ActionField;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.utils.Log;

public class ActionDAO {
	private static final String TAG = ActionDAO.class.getSimpleName();

	public static void saveAction(Context mContext, ActionType type, final NowData data, final String userId, String content){
		if(data!=null){
			long stime=System.currentTimeMillis();
			ContentValues values = new ContentValues();
			String actionId=UUIDUtils.newId();
			values.put(ActionField.act_id.name(), actionId);
			values.put(ActionField.act_type.name(), type.getTypeValue());
			values.put(ActionField.stime.name(), stime);
			values.put(ActionField.content.name(), content);
			values.put(ActionField.ownerid.name(), userId);
			//TODO now fixed, 4:NOWDATAINFO
			values.put(ActionField.tableid.name(), TableId.NOWDATAINFO.getTypeValue());
			values.put(ActionField.rel_id.name(),data.data_id);
			CardDBAdapter dbAdapter=CardServiceTool.getDBAdapter(mContext);
			insertActToDataBase(dbAdapter,values);
		}
	}
	
	public static void deleteActById(final CardDBAdapter  dbAdapter,String act_id){
		Log.d(TAG,"  to  delete act_id:"+act_id);
		try{
			// A result of 0 means no row had that act_id, which is logged as a failure.
			int row =	ActionInfo.delete(ActionField.act_id + "=?", new String[] { act_id },dbAdapter);
			if(row <=0){
				Log.d(TAG,"actId:"+act_id+" fail  to  delete database");
			}else{
				Log.d(TAG,"actId:"+act_id+" success  to  delete database");

			}
		}catch (Exception e) {
			Log.e(TAG,"Exception  in  delete database", e);
		}
	}
	
	public static void insertActToDataBase(final CardDBAdapter dbAdapter,ContentValues values){
		Log.d(TAG,"insertActToDataBase");
		try{
			long row =	ActionInfo.insert(null, values,dbAdapter);
			// A negative row id signals a failed insert; zero or more counts as success.
			if(row <0){
				Log.d(TAG,"act fail  to  insert database");
			}else{
				Log.d(TAG,"act success  to  insert database");
			}
		}catch (Exception e) {
			Log.e(TAG,"Exception  in  insert database", e);
		}
	}
	
	public static void updateActToDataBase(final CardDBAdapter  dbAdapter,ContentValues values){
		Log.d(TAG,"updateActToDataBase");
		try{
			// The update targets the row whose act_id is carried inside values, so values must
			// include act_id.
			String actId=values.getAsString(ActionField.act_id.name());
			int row =	ActionInfo.update(values, ActionField.act_id + "=?", new String[] { actId },dbAdapter);
			if(row <=0){
				Log.d(TAG,"actId:"+actId+" fail  to  update database");
			}else{
				Log.d(TAG,"actId:"+actId+" success  to  update database");
			}
		}catch (Exception e) {
			Log.e(TAG,"Exception  in  update database", e);
		}
	}
}
