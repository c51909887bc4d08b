/*
 * A static facade with no state of its own. It forwards each query, update, insert and delete to
 * the shared Table for this schema, and the caller supplies the CardDBAdapter every time.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.GmtFlagField;
import com.yunos.lifecard.storage.Table;

/**
 * Static helpers over the "gmtflaginfo" table, the last sync time per category and sub id.
 */
public class GmtFlagInfo {

    public static final Table table = new Table("gmtflaginfo", GmtFlagField.values());

    public static Cursor query(CardDBAdapter adapter, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int limit) {
        // The argument order differs from this method's: the adapter goes last.
        return table.query(projection, selection, selectionArgs, sortOrder, limit, adapter);
    }

    public static int update(ContentValues values, String whereClause, String[] whereArgs,
            CardDBAdapter adapter) {
        return table.update(values, whereClause, whereArgs, adapter);
    }

    public static long insert(ContentValues values, CardDBAdapter adapter) {
        return table.insert(null, values, adapter);
    }

    public static int delete(String whereClause, String[] whereArgs, CardDBAdapter adapter) {
        return table.delete(whereClause, whereArgs, adapter);
    }
}
