/*
 * Wraps one SQLite table described by an array of Field constants. It builds CREATE, DROP and
 * DELETE statements by joining each field's name() and type(). It then runs queries, inserts,
 * updates and deletes through the database that CardDBAdapter.getWritableDatabase() returns. When
 * created with createDate and modifyDate fields, insert and update stamp those columns with the
 * current time if the caller left them unset. query() recreates a missing table and retries, and
 * addColumn supports schema upgrades by adding only fields the table lacks.
 */
package com.yunos.lifecard.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

/**
 * 卡片数据库表信息
 */
public class Table {
	private static final String tag = Table.class.getSimpleName();

	/**
	 * Cached column names, built on the first call to columns() and reused afterwards.
	 */
	private String[] columns = null;
	private final Field[] fields;
	private final String tableName;

	/**
	 * Optional timestamp columns. The two-argument constructor sets both to null, which turns off
	 * automatic stamping in insert and update.
	 */
	private final Field createDate;
	private final Field modifyDate;

	public Table(String tableName, Field[] fields, Field createDate, Field modifyDate) {
		this.tableName = tableName;
		this.fields = fields;
		this.createDate = createDate;
		this.modifyDate = modifyDate;
	}

	public Table(String tableName, Field[] fields) {
		this.tableName = tableName;
		this.fields = fields;
		this.createDate = null;
		this.modifyDate = null;
	}

	public Field[] fields() {
		return fields;
	}

	public String tableName() {
		return tableName;
	}

	public String sql2Drop() {
		StringBuffer sb = new StringBuffer();
		sb.append("DROP TABLE IF EXISTS ").append(tableName()).append(";");
		return sb.toString();
	}

	public String sql2EraseData() {
		StringBuffer sb = new StringBuffer();
		sb.append("delete from ").append(tableName()).append(" ;");
		return sb.toString();
	}
	
	/**
	 * Joins each field as "name type", separated by commas. For PluginDataField and a table T this
	 * gives "CREATE TABLE IF NOT EXISTS T (id INTEGER PRIMARY KEY AUTOINCREMENT,tpl_type TEXT
	 * UNIQUE,...)". A CONSTRAINT entry becomes a table constraint, and SQLite accepts it only
	 * after the column definitions, so it must come last in fields.
	 */
	public String sql2Create() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName()).append(" (");
		boolean first = true;
		for(Field t : fields){
			if(!first){
				sb.append(",");
			}
			first = false;
			sb.append(t.name()).append(" ").append(t.type());
		}
		sb.append(")");
		return sb.toString();
	}

	public String[] columns() {
		if (columns == null) {
			columns = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				columns[i] = fields[i].name();
			}
		}
		return columns;
	}
	
	public void dropTable(SQLiteDatabase db) {
        db.execSQL(sql2Drop());
    }
	
	public void createTable(SQLiteDatabase db) {
        db.execSQL(sql2Create());
    }
	
	public void eraseData(SQLiteDatabase db){
		db.execSQL(sql2EraseData());
	}

    /**
     * A null columns argument selects every column from columns(). Passing 0 as limit means no
     * LIMIT clause. On a "no such table" error, the method creates the table and calls itself once
     * more with the same arguments. Any other SQLite error is logged, and the method returns null.
     */
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy, int limit, CardDBAdapter dbHelper) {
        Cursor cur = null;
        if (columns == null) {
            columns = this.columns();
        }
        try {
            cur=dbHelper.getWritableDatabase().query(tableName(), columns, selection, selectionArgs, null,
				null, orderBy == null ? null : orderBy, limit == 0 ? null : String.valueOf(limit));
        } catch (SQLiteException sqlErr) {
            Log.i(tag, "" + sqlErr.getMessage());
            // create the missing table and retry
            if (sqlErr.getMessage().indexOf("no such table") != -1){
            	Log.i(tag,"create table.");
            	createTable(dbHelper.getWritableDatabase());
            	cur = query(columns, selection, selectionArgs, orderBy, limit, dbHelper);
            }
        }
        return cur;
	}
	
	public Cursor rawQuery(String sql, String[] selectionArgs,CardDBAdapter dbHelper) {
        Cursor cur = null;
        try {
        	cur = dbHelper.getWritableDatabase().rawQuery(sql, selectionArgs);
        } catch (SQLiteException sqlErr) {
            Log.i(tag, "" + sqlErr.getMessage());
        }
        return cur;
	}


	/**
	 * Counts rows where field is non-null, because count(column) skips NULLs. When id is
	 * non-empty, only rows where field equals id are counted. The method returns 0 if the cursor
	 * has no rows.
	 */
	public int countRows(Field field, String id,CardDBAdapter dbHelper){
		String whereClause = "";
		String[] args = null;
		int count = 0;
		if(!StringUtils.isEmpty(id)){
			whereClause = " where " +field.name() + " = ?";
			args = new String[] { id };
		}
		String sql = "SELECT count( "+field.name()+" ) as num from "+tableName()+whereClause;
		Cursor cur  = dbHelper.getWritableDatabase().rawQuery(sql, args);
		if(cur.getCount()>0){
			cur.moveToFirst();
			do {
				count = cur.getInt(cur
						.getColumnIndex("num"));
			} while (cur.moveToNext());
			cur.close();
		}
		return count;
	}
	
	/**
	 * An empty or null id drops the WHERE clause, so every row in the table is deleted.
	 */
	public void deleteById(Field idField, String id,CardDBAdapter dbHelper){
		String whereClause = "";
		Object[] bindArgs = new Object[0];
		if(!StringUtils.isEmpty(id)){
			whereClause = " where " +idField.name() + " = ?";
			bindArgs = new Object[] { id };
		}
		String sql = "DELETE from "+tableName()+whereClause;
		dbHelper.getWritableDatabase().execSQL(sql, bindArgs);
	}
	
	/**
	 * The clause is concatenated into the SQL as written, with no bound arguments. An empty clause
	 * makes the call do nothing, unlike deleteById.
	 */
	public void delete(String whereClause,CardDBAdapter dbHelper){
		if(!StringUtils.isEmpty(whereClause)){
			String sql = "DELETE from "+tableName()+" where "+whereClause;
			dbHelper.getWritableDatabase().execSQL(sql);
		}
		
	}
	

	/**
	 * Stamps the timestamp columns with the current time only when the key is absent or null,
	 * which changes the caller's ContentValues. Any failure, such as a UNIQUE violation, is
	 * logged, and the method returns -1 instead of throwing.
	 */
	public long insert(String nullColumnHack, ContentValues values,CardDBAdapter dbHelper){
		if(createDate!=null && values.get(createDate.name())==null)
			values.put(createDate.name(), System.currentTimeMillis());
		if(modifyDate!=null && values.get(modifyDate.name())==null)
			values.put(modifyDate.name(), System.currentTimeMillis());
    	long rowId = -1;
        try {
        	rowId = dbHelper.getWritableDatabase().insertOrThrow(tableName(), nullColumnHack, values);
        } catch (Exception e) {
            Log.d(tag, "Exception:" + e.getMessage());
        }
        return rowId;
    }

	/**
	 * Only modifyDate is stamped, so the creation time is left as it was. The method returns the
	 * number of rows changed, or -1 if the update threw.
	 */
	public int update(ContentValues values, String whereClause,String[] whereArgs,CardDBAdapter dbHelper) {
		if(modifyDate!=null && values.get(modifyDate.name())==null)
			values.put(modifyDate.name(), System.currentTimeMillis());
        int count = -1;
        try {
        	count = dbHelper.getWritableDatabase().update(tableName, values, whereClause, whereArgs);
        } catch (Exception e) {
            Log.d(tag, "Exception:" + e.getMessage());
        }
        return count;
    }

    public int delete(String whereClause, String[] whereArgs, CardDBAdapter dbHelper) {
        return dbHelper.getWritableDatabase().delete(tableName(), whereClause, whereArgs);
    }

	/**
	 * With a non-empty id, this deletes every row whose field differs from id. Rows where the
	 * field is NULL survive, because NULL NOT IN (...) is not true in SQL. An empty id deletes all
	 * rows.
	 */
	public void deleteExcludeId(Field idField, String id, CardDBAdapter dbHelper) {
		String whereClause = "";
		Object[] bindArgs = new Object[0];
		if (!StringUtils.isEmpty(id)) {
			whereClause = " where " + idField.name() + " not in( ? )";
			bindArgs = new Object[] { id };
		}
		String sql = "DELETE from " + tableName() + whereClause;
		dbHelper.getWritableDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * The existence check lets upgrade code call this again for a column it already added without
	 * failing. Any error, such as a missing table, is logged and ignored.
	 */
	public void addColumn(Field field, SQLiteDatabase db){
		try {
			if(!isFieldExist(field.name(), db)){
				StringBuffer sb = new StringBuffer();
				sb.append("ALTER TABLE ").append(tableName()).append(" ADD ").append(field.name()).append(" ").append(field.type());
				db.execSQL(sb.toString());
			}
		} catch (Exception e) {
			Log.e(tag, "Exception:", e);
		}
	}

	private boolean isFieldExist(String fieldName, SQLiteDatabase db) {
		boolean isExist = true;
		// LIMIT 0 returns no rows, but the cursor still reports the table's column names, which is
		// all getColumnIndex needs.
		Cursor mCursor = db.rawQuery("SELECT * FROM " + tableName() + " LIMIT 0", null);
		if (mCursor.getColumnIndex(fieldName) == -1) {
			isExist = false;
		}
		mCursor.close();
		return isExist;
	}
	
}
