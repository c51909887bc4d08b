/*
 * Stores server resource-pool records keyed by data_id in the local now-data table, and reads and
 * deletes them. saveNowDatas calls saveNowData for each model without a shared transaction, and
 * each call fetches the database adapter itself. saveNowData uses the same decision as the menu
 * sync: insert, delete, update or skip, from existence, a status of "0", and
 * CardServiceTool.isModified. The insert, update and delete helpers report success as a boolean.
 * deleteNowDataByCardId removes records by rel_id instead of data_id.
 */
package com.yunos.lifecard.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.yunos.lifecard.model.NowDataInfo;
import com.yunos.lifecard.rule.NowData;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.NowDataField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.model.ResourcePoolModel;

import java.util.List;

public class NowDataDAO {
	private static final String TAG = NowDataDAO.class.getSimpleName();

	/**
	 * 
	 * @see NowData#fromCursor(Cursor)
	 * 
	 * @param dbAdapter
	 * @param dataId
	 * @return the first matching record, or null
	 */
	public static NowData queryNowData(CardDBAdapter dbAdapter, String dataId) {
		// Only the first matching row is converted. The result is null when the cursor is null or
		// empty. Query exceptions are not caught here.
		NowData nowData = null;
		Cursor cursor = NowDataInfo.query(dbAdapter, dataId);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				nowData = NowData.fromCursor(cursor);
				break;// only need first one
			}
			cursor.close();
		}
		return nowData;
	}

	public static void saveNowDatas(Context context, List<ResourcePoolModel> nowDataModels) {
		if (nowDataModels == null) {
			return;
		}

		// No transaction wraps the loop, so each record's write stands on its own and earlier
		// records stay saved if a later one fails.
		int size = nowDataModels.size();
		for (int i = 0; i < size; i++) {
			ResourcePoolModel nowData = nowDataModels.get(i);
			saveNowData(context, nowData);
		}// for
	}// saveNowDatas

	public static void saveNowData(Context context, ResourcePoolModel nowData) {
		if (nowData != null) {
			// The adapter is looked up once per record. If it cannot be obtained, that record is
			// skipped with only a log line.
			CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
			if (dbAdapter == null) {
				Log.e(TAG, "cannot get db adapter");
				return;
			}

			// save one record
			String dataId = nowData.getDataId();
			long gmtModify = nowData.getGmtModify();

			ContentValues values = new ContentValues();
			values.put(NowDataField.data_id.name(), dataId);
			values.put(NowDataField.rel_id.name(), nowData.getRelId());
			values.put(NowDataField.res_type.name(), nowData.getResType());
			values.put(NowDataField.sub_type.name(), nowData.getSubType());
			values.put(NowDataField.content_type.name(), nowData.getContentType());
			values.put(NowDataField.content.name(), nowData.getContent());
			values.put(NowDataField.ownerid.name(), nowData.getOwnerId());
			values.put(NowDataField.start_time.name(), nowData.getStartTime());
			values.put(NowDataField.end_time.name(), nowData.getEndTime());
			values.put(NowDataField.score.name(), nowData.getScore());
			String status = nowData.getStatus();
			values.put(NowDataField.status.name(), status);
			values.put(NowDataField.gmt_create.name(), nowData.getGmtCreate());
			values.put(NowDataField.gmt_modify.name(), gmtModify);

			boolean isDelete = false;
			// Only a status that trims to exactly "0" marks deletion: " 0 " deletes, while "00" or
			// null do not.
			if (status != null && status.trim().equals("0")) {
				isDelete = true;
			}

			// A failed lookup yields {0, 0}, so the record is treated as absent and inserted
			// unless it is marked for deletion.
			long[] info = lookNowData(dbAdapter, dataId);
			boolean isExist = info[0] > 0 ? true : false;
			long localModify = info[1];

			if (!isExist) {
				if (!isDelete) {
					insertNowDataToDataBase(dbAdapter, values);
				} else {
					Log.i(TAG, "is delete data, no need insert, data_id:" + dataId);
				}
			} else {
				if (isDelete) {
					deleteNowDataById(dbAdapter, dataId);
				} else {
					if (CardServiceTool.isModified(localModify, gmtModify)) {
						updateNowDataToDataBase(dbAdapter, values);
					} else {
						Log.w(TAG, String.format("not saved nowdata, data_id:%s, localModify:%d, gmtModify:%s", dataId,
								localModify, gmtModify));
					}
				}
			}
		}// if
	}// saveNowData

	/**
	 * @param dbAdapter
	 * @param dataId
	 * @return
	 * 		info[0]=total_count, info[1]=gmt_modify
	 */
	public static long[] lookNowData(CardDBAdapter dbAdapter, String dataId) {
		// Slot 0 is the row count for dataId and slot 1 is gmt_modify from the first row. Both
		// stay 0 on a null cursor, no rows, or an exception.
		long[] info = new long[] { 0, 0 };
		Cursor cursor = null;
		try {
			cursor = NowDataInfo.query(dbAdapter, dataId);
			if (cursor != null) {
				info[0] = cursor.getCount();
				while (cursor.moveToNext()) {
					// The read is by NowDataField position, which must match the column order of
					// the cursor that NowDataInfo.query returns.
					long gmtModify = cursor.getLong(NowDataField.gmt_modify.index());
					info[1] = gmtModify;
					break;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in  query database", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * Returns true only when at least one row with this data_id was removed. Returns false for
	 * zero rows or an exception.
	 */
	public static boolean deleteNowDataById(CardDBAdapter dbAdapter, String dataId) {
		Log.d(TAG, "  to  delete data_id:" + dataId);
		try {
			int rows = NowDataInfo.delete(NowDataField.data_id + "=?", new String[] { dataId }, dbAdapter);
			if (rows > 0) {
				Log.d(TAG, "success  to  delete database");
				return true;
			} else {
				Log.d(TAG, "fail  to  delete database");
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in  delete database", e);
		}
		return false;
	}

	public static boolean insertNowDataToDataBase(CardDBAdapter dbAdapter, ContentValues values) {
		Log.d(TAG, "inserNowDataToDataBase");
		try {
			// A row id of 0 or more counts as success, and a negative id counts as failure.
			long ret = NowDataInfo.insert(null, values, dbAdapter);
			if (ret >= 0) {
				Log.d(TAG, "success  to  insert database");
				return true;
			} else {
				Log.d(TAG, "fail  to  insert database");
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in  insert database", e);
		}
		return false;
	}

	public static boolean updateNowDataToDataBase(CardDBAdapter dbAdapter, ContentValues values) {
		Log.d(TAG, "updateNowDataToDataBase");
		try {
			// The update key comes from values, so values must contain data_id. All supplied
			// columns overwrite the stored row.
			String dataId = values.getAsString(NowDataField.data_id.name());
			int rows = NowDataInfo.update(values, NowDataField.data_id + "=?", new String[] { dataId }, dbAdapter);
			if (rows > 0) {
				Log.d(TAG, dataId + " success  to  update database");
				return true;
			} else {
				Log.d(TAG, dataId + " fail  to  update database");
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in  update database", e);
		}
		return false;
	}

	public static void deleteNowDataByCardId(CardDBAdapter dbAdapter, String cardId) {
		try {
			Log.d(TAG, "delete now data by card_id:" + cardId);
			// A null cardId deletes nothing. Otherwise every row whose rel_id equals cardId is
			// removed, and the count is logged.
			if (cardId != null) {
				String where = NowDataField.rel_id.name() + "=?";
				String[] whereArg = { cardId };
				int ret = NowDataInfo.delete(where, whereArg, dbAdapter);
				Log.i(TAG, "delete nowdata, rel_id:" + cardId + ", ret:" + ret);
			}
		} catch (Exception e) {
			Log.e(TAG, "deleteNowDataByCardId", e);
		}
	}
}
