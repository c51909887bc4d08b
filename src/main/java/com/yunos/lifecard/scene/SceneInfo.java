/*
 * Wraps the sceneinfo Table, built from every SceneField with the two local time fields named
 * separately. Each static method forwards its arguments unchanged to that table, together with the
 * caller's CardDBAdapter.
 */
package com.yunos.lifecard.scene;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.Table;

public class SceneInfo {
    protected static final String TAG = SceneInfo.class.getSimpleName();
    public static final Table table = new Table("sceneinfo", SceneField.values(), SceneField.local_createtime,
                                                SceneField.local_modifydate);

    /**
     * Looks a row up by group_id, not by the auto-increment id, and returns every column.
     */
    public static Cursor query(CardDBAdapter dbHelper, String id) {
        String where =SceneField.group_id.name() + "=?";
        String[] selectionArgs = {id};
        return table.query(null, where, selectionArgs, null, 0, dbHelper);
    }

    /**
     * Passing null columns returns full rows, which SceneModel needs because it reads columns by
     * their SceneField position.
     */
    public static Cursor query(CardDBAdapter dbHelper,
            String[] colums, String selection, String selectionArgs[],
            String sortOrder, int limit) {
        return table.query(colums, selection, selectionArgs, sortOrder, limit, dbHelper);
    }

    /**
     * Runs the caller's SQL as given, with selectionArgs bound to its placeholders.
     */
    public static Cursor rawQuery(CardDBAdapter dbHelper,
    		String sql,String[] selectionArgs) {
        return table.rawQuery(sql, selectionArgs, dbHelper);
    }

    /**
     * Returns the number of rows changed. SceneDao treats 0 as "no such group".
     */
    public static int update(ContentValues values, String where,
            String[] whereArgs, CardDBAdapter dbHelper) {
        return table.update(values, where, whereArgs, dbHelper);
    }

    public static long insert(String htmlCache, ContentValues values,
            CardDBAdapter dbHelper) {
        return table.insert(htmlCache, values, dbHelper);
    }

    public static int delete(String where, String[] whereArgs,
            CardDBAdapter dbHelper) {
        return table.delete(where, whereArgs, dbHelper);
    }
}
