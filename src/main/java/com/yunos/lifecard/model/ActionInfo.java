/*
 * Static helpers for the actioninfo table. Every method forwards to one shared Table built from
 * the ActionField enum and passes the caller's CardDBAdapter along, so no ActionInfo object is
 * needed. Only the single-id query writes its own filter. The other methods hand projections,
 * where clauses and values to Table unchanged and return its Cursor, row count or insert result.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.ActionField;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.Table;

public class ActionInfo {
    protected static final String TAG = ActionInfo.class.getSimpleName();

    /**
     * Besides the name and all ActionField constants, the Table gets local_createtime and
     * local_modifydate as two extra fields.
     */
    public static final Table table = new Table("actioninfo", ActionField.values(),
            ActionField.local_createtime, ActionField.local_modifydate);

    /**
     * Builds "act_id=?" from the constant's exact name and binds actId as the one argument, so
     * actId "7" matches rows whose act_id is "7"; projection and sort order go as null with a
     * limit of 0.
     */
    public static Cursor query(CardDBAdapter adapter, String actId) {
        String selection = ActionField.act_id.name() + "=?";
        String[] selectionArgs = new String[] {
            actId
        };
        return table.query(null, selection, selectionArgs, null, 0, adapter);
    }

    public static Cursor query(CardDBAdapter adapter, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int limit) {
        return table.query(projection, selection, selectionArgs, sortOrder, limit, adapter);
    }

    public static Cursor rawQuery(CardDBAdapter adapter, String sql, String[] selectionArgs) {
        return table.rawQuery(sql, selectionArgs, adapter);
    }

    public static int update(ContentValues values, String whereClause, String[] whereArgs,
            CardDBAdapter adapter) {
        return table.update(values, whereClause, whereArgs, adapter);
    }

    public static long insert(String nullColumnHack, ContentValues values, CardDBAdapter adapter) {
        return table.insert(nullColumnHack, values, adapter);
    }

    public static int delete(String whereClause, String[] whereArgs, CardDBAdapter adapter) {
        return table.delete(whereClause, whereArgs, adapter);
    }
}
