/*
 * Reads and writes gmt flag rows, each a long time value keyed by the pair cat_id and sub_id,
 * through GmtFlagInfo on the given database adapter. saveGmtFlag works as an upsert: it tries an
 * update on the key pair and inserts only when no row changed. getGmtFlag falls back to 0 when no
 * row exists. getAllGmtFlag loads every row into a map keyed by CatTuple.hash(), so a later row
 * with the same hash replaces an earlier one.
 */
package com.yunos.lifecard.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.model.GmtFlagInfo;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.GmtFlagField;
import com.yunos.lifecard.sub.CatTuple;
import com.yunos.lifecard.sub.Tool;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class GmtFlagDAO {
	private static final String TAG = GmtFlagDAO.class.getSimpleName();
	
	public static void saveGmtFlag(String serId, String catId, String subId, long gmt, String owner, CardDBAdapter dbHelper) {
        // Nothing is written when both catId and subId are empty. One non-empty key is enough to
        // proceed.
        if(!StringUtils.isEmpty(catId) || !StringUtils.isEmpty(subId)) {
    		ContentValues values = new ContentValues();
            values.put(GmtFlagField.service_id.name(), serId);
            values.put(GmtFlagField.cat_id.name(), catId);
            values.put(GmtFlagField.sub_id.name(), subId);
            values.put(GmtFlagField.gmt_flag.name(), gmt);
            
            // The row is located by cat_id and sub_id only, so service_id is stored but does not
            // take part in matching. An update therefore overwrites the service_id of an existing
            // row.
            String where = Tool.getWhere(GmtFlagField.cat_id.name(), catId);
            where += " AND " + Tool.getWhere(GmtFlagField.sub_id.name(), subId);
            int ret = GmtFlagInfo.update(values, where, null, dbHelper);
            if (ret > 0) {
                Log.i(TAG, "gmt flag updated, cat_id:" + catId + ", sub_id:" + subId + ", gmt:" + gmt);
            } else {
                // A negative insert result is treated as failure.
                if (GmtFlagInfo.insert(values, dbHelper) >= 0) {
                    Log.i(TAG, "gmt flag insert success");
                } else {
                    Log.i(TAG, "gmt flag insert failed");
                }
            }
        }
    }
	
	public static boolean deleteGmtFlag(String catId, String subId, CardDBAdapter dbHelper) {
        boolean result = false;
        StringBuilder build = new StringBuilder();
        
        build.append(Tool.getWhere(GmtFlagField.cat_id.name(), catId));
        build.append(" AND ")
            .append(Tool.getWhere(GmtFlagField.sub_id.name(), subId));
        
        // Returns true when at least one row matching the pair was removed, and false when none
        // matched.
        int ret = GmtFlagInfo.delete(build.toString(), null, dbHelper);
        if (ret > 0) {
            result = true;
        }
        
        return result;
    }
	
	public static long getGmtFlag(String catId, String subId, String owner, CardDBAdapter dbHelper) {
        long gmt = 0;
        StringBuilder build = new StringBuilder();
        
        build.append(Tool.getWhere(GmtFlagField.cat_id.name(), catId));
        build.append(" AND ")
            .append(Tool.getWhere(GmtFlagField.sub_id.name(), subId));
        
        String[] cols = new String[] {
                GmtFlagField.gmt_flag.name()
        };
        
        // Only the gmt_flag column is requested, which is why the value is read at column 0. When
        // there are several matches, only the first row counts.
        Cursor cursor = GmtFlagInfo.query(dbHelper, cols, build.toString(), null, null, 0);
        if(cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    gmt = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        
        return gmt;
    }
	
	/**
     * 获取时间标识Map
     * 
     * @return
     */
    public static Map<String, CatTuple> getAllGmtFlag(CardDBAdapter dbAdapter, String owner) {
        // A null projection returns full rows, so the GmtFlagField index values must match the
        // table's column order.
        Cursor cursor = GmtFlagInfo.query(dbAdapter, null, null, null, null, 0);
        Map<String, CatTuple> catMap = new HashMap<String, CatTuple>();
        if (cursor != null) {
            try {
                int catIdIndex = GmtFlagField.cat_id.index();
                int subIdIndex = GmtFlagField.sub_id.index();
                int gmtIndex = GmtFlagField.gmt_flag.index();
                while (cursor.moveToNext()) {
                    CatTuple tuple = new CatTuple(cursor.getString(catIdIndex), cursor.getString(subIdIndex), cursor.getLong(gmtIndex));
                    catMap.put(tuple.hash(), tuple);
                }
            } catch (IllegalStateException ie) {
                Log.e(TAG, "getAllGmtFlag get exception", ie);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return catMap;
    }
}
