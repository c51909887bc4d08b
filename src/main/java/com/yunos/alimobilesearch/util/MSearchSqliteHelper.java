/*
 * Wraps one SQLite database file, AliMS_db at schema version 4, and runs count, delete and query
 * calls against whichever table name was last set on the helper. onCreate makes only the
 * search_history table, so any other name set here must name a table that already exists. The
 * query methods hand back a raw Cursor that the caller must close; getCount closes its own.
 */
package com.yunos.alimobilesearch.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MSearchSqliteHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "AliMS_db";

	private static final int DB_VERSION = 4;

	private String TAG = "AliMS-MSearchSqliteHelper";

	Context mContext;

	/**
	 * Concatenated directly into the SQL text, not bound as a parameter, so it must be a bare
	 * table name.
	 */
	private String mTableName = "";

	public MSearchSqliteHelper(Context context, String tableName) {
		super(context, DBNAME, null, DB_VERSION);
		mContext = context;
		setTableName(tableName);

		Log.i(TAG, "MSearchSqliteHelper()");
	}

	public void setTableName(String name) {
		mTableName = name;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet. Dates and times are stored as short
		// strings, not numeric columns.
		db.execSQL("create table search_history(_id Integer primary key autoincrement,sclouduser varchar(64), sdate varchar(10), stime varchar(10), squery varchar(256))");

		Log.i(TAG, "onCreate()");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

    @Override  
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);  
    }      

	public void deleteAllData() {
		Log.i(TAG, "deleteAllData()");
		SQLiteDatabase db = this.getWritableDatabase();

		// A null where clause deletes every row; the table itself stays.
		db.delete(mTableName, null, null);
	}

	public int getCount() {
		int count = 0;

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select count(_id) from " + mTableName;

		Cursor result = db.rawQuery(sql, null);

		try {
			// count(_id) yields exactly one row, so the loop reads it once; an empty table gives
			// 0.
			result.moveToFirst();
			while (!result.isAfterLast()) {
				count = result.getInt(0);
				result.moveToNext();
			}
		} finally {
			if (null != result) {
				result.close();
			}
		}

		Log.i(TAG, "table: " + mTableName + " data count : " + count);
		return count;
	}

	public Cursor getAllTableDataCursor() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Grouping by squery collapses repeated query texts into one row each, ordered by
		// descending _id.
		String sql = "SELECT * FROM " + mTableName + " group by squery order by _id desc ";
		return db.rawQuery(sql, null);
	}

	public Cursor getTableDataCursorByCount(int count) {
		// A count of zero or less means no limit, so it falls back to the full grouped list.
		if (count <= 0) {
			return getAllTableDataCursor();
		}

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + mTableName + " group by squery order by _id desc  LIMIT ?,?";
		// Binds LIMIT 0,count, meaning offset 0 and at most count rows; with count 10, up to ten
		// grouped rows come back.
		String[] args = { String.valueOf(0), String.valueOf(count) };
		return db.rawQuery(sql, args);
	}

	public Cursor getDataCursor(String[] projection, String where, String[] selectionArgs, String sortOrder) {

		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(mTableName, projection, where, selectionArgs, null, null, sortOrder);
	}
}
