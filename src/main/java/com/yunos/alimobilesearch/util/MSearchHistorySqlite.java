/*
 * Stores search history rows in a SQLite table and notifies one content URI after every change.
 * Writes go through insert, deleteRecordByQuery, deleteBatchByCloudUser and the overridden
 * deleteAllData, and each ends with notifyChange on CONTENT_URI so observers can reload. Reads go
 * through querySearchHistoryInfoByCount, which returns one entry per distinct query text,
 * optionally capped.
 */
package com.yunos.alimobilesearch.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * @description: search history db
 */
public class MSearchHistorySqlite extends MSearchSqliteHelper{
    /**
     * Observers must register on this exact URI to hear about inserts and deletes.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://com.yunos.alimobilesearch.provider.MSearchHistoryProvider/search_history_query");
    public static final String TABLENAME = "search_history";
    /**
     * Schema reused when the table is recreated on downgrade; SQLite does not enforce the varchar
     * lengths.
     */
    public static final String TABLE_CREATE_STR = "create table " + TABLENAME + "(" +
            "_id Integer primary key autoincrement," +
            "sclouduser varchar(64), " +
            "sdate varchar(10), " +
            "stime varchar(10), " +
            "squery varchar(256))";
    private String TAG = "AliMS-MSearchHistorySqlite"; 
    Context mContext;
    public MSearchHistorySqlite(Context context) {
        super(context, TABLENAME);
        mContext = context;
        Log.i(TAG,"MSearchHistorySqlite()");
    }
    
    @Override
    public void deleteAllData() {
        super.deleteAllData();
        mContext.getContentResolver().notifyChange(CONTENT_URI, null, false);
    }
    
    public void insert(MSearchHistoryInfo ctlRecInfo){
        Log.i(TAG,"MSearchHistorySqlite insert()");
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("sclouduser", ctlRecInfo.getSearchCloudUser());
        cv.put("sdate", ctlRecInfo.getSearchDate());
        cv.put("stime", ctlRecInfo.getSearchTime());
        cv.put("squery", ctlRecInfo.getSearchQuery());
        // The returned row id is discarded, so the notification below is sent whether or not a row
        // was added.
        db.insert(TABLENAME, null, cv);
        mContext.getContentResolver().notifyChange(CONTENT_URI, null,false);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On a real downgrade all history is dropped and an empty table is recreated with the
        // current schema before the parent's handling.
        if (oldVersion > newVersion) {
            db.execSQL("drop table if exists " + TABLENAME);
            db.execSQL(TABLE_CREATE_STR);
            L.d("Database History onDowngrade");
        }
        super.onDowngrade(db, oldVersion, newVersion);
    }

    public void deleteRecordByQuery(String queryStr){
        Log.i(TAG,"MSearchHistorySqlite deleteRecordByQuery() : query = "+queryStr);
        SQLiteDatabase db = getWritableDatabase();
        String where = "squery=?";
        String[] whereValues = {queryStr};
        // The text is bound as an argument and matched literally; every row with exactly that
        // query is removed, whatever its cloud user.
        db.delete(TABLENAME, where, whereValues);
        mContext.getContentResolver().notifyChange(CONTENT_URI, null,false);
    }
    
    /*
     * This batch delete function deletes the records of the assigned cloud users.
     */
    public void deleteBatchByCloudUser(ArrayList<String> cloudUser) 
    {
        Log.i(TAG, "MSearchHistorySqlite deleteBatchByCloudUser()");
        SQLiteDatabase db = getWritableDatabase();
        String where = "sclouduser=?";
        String[] whereValues;
        // Runs one DELETE per user and sends a single notification after the loop; an empty list
        // deletes nothing but still notifies.
        for(String cu:cloudUser)
        {
            whereValues = new String[]{cu}; 
            db.delete(TABLENAME, where, whereValues);
        }
        mContext.getContentResolver().notifyChange(CONTENT_URI, null, false);
    }
    
    /**
     * query specified count of search history from db, or all of it when count is not positive
     */
    public ArrayList<MSearchHistoryInfo> querySearchHistoryInfoByCount(int count) {
        Log.i(TAG,"MSearchHistorySqlite queryAllSearchHistoryInfo()");
        ArrayList<MSearchHistoryInfo> pInfoList = new ArrayList<MSearchHistoryInfo>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor result = null;
        try {
            String sql;
            if (count > 0) {
                // GROUP BY squery folds repeated searches of one text into one row, so the limit
                // counts distinct queries; for example, count 5 binds LIMIT 0,5, meaning offset 0
                // and at most 5 rows.
                sql = "SELECT sdate,stime,squery FROM " + TABLENAME + " group by squery order by _id desc"
                        + "  LIMIT ?,?";
                String[] args ={String.valueOf(0),String.valueOf(count)};
                result = db.rawQuery(sql, args);
            } else {
                sql = "SELECT sdate,stime,squery FROM " + TABLENAME + " group by squery order by _id desc ";
                result = db.rawQuery(sql, null);
            }
            // Only date, time and query are read back, so each returned info keeps its default
            // cloud user.
            while (result.moveToNext()) {
                MSearchHistoryInfo pInfo = new MSearchHistoryInfo();
                String sDate = result.getString(0);
                String sTime = result.getString(1);
                String sQuery = result.getString(2);
                pInfo.setSearchDate(sDate);
                pInfo.setSearchTime(sTime);
                pInfo.setSearchQuery(sQuery);
                pInfoList.add(pInfo);
            }
        } finally {
            if (result != null) {
                result.close();
            }
        }
        return pInfoList;
    }
}
