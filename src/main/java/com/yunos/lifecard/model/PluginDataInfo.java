/*
 * Static helpers for the plugininfo table, keyed by tpl_type rather than an id column. Each method
 * goes through one shared Table built from the PluginDataField constants only. Both the lookup and
 * the keyed update build a "tpl_type=?" filter with the template type as the bound argument. The
 * general overloads forward caller selections, raw SQL and ContentValues to Table with the given
 * CardDBAdapter.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.PluginDataField;
import com.yunos.lifecard.storage.Table;

public class PluginDataInfo {
    protected static final String TAG = PluginDataInfo.class.getSimpleName();

    /**
     * Unlike the other model tables, this Table gets no created or modified time fields, only the
     * name and the field list.
     */
    public static final Table table = new Table("plugininfo", PluginDataField.values());

    /**
     * tplType "x" yields selection "tpl_type=?" and arguments {"x"}; every row with that type
     * comes back.
     */
    public static Cursor query(CardDBAdapter adapter, String tplType) {
        String selection = PluginDataField.tpl_type.name() + "=?";
        String[] selectionArgs = new String[] {
            tplType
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

    /**
     * Updates every row whose tpl_type equals tplType with the same filter as query. The
     * four-argument overload takes a free-form where clause instead.
     */
    public static int update(ContentValues values, String tplType, CardDBAdapter adapter) {
        String selection = PluginDataField.tpl_type.name() + "=?";
        String[] selectionArgs = new String[] {
            tplType
        };
        return table.update(values, selection, selectionArgs, adapter);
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
