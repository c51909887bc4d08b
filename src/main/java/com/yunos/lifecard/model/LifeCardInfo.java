/*
 * Static helpers for the lifecardinfo table, all backed by one shared Table built from
 * LifeCardField. Lookups and updates can be keyed by card_id through the convenience overloads.
 * The general overloads forward caller-built selections, raw SQL and ContentValues straight to
 * Table. Every call needs a CardDBAdapter, which goes to Table with the request.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.storage.Table;

public class LifeCardInfo {
    protected static final String TAG = LifeCardInfo.class.getSimpleName();

    public static final Table table = new Table("lifecardinfo", LifeCardField.values(),
            LifeCardField.local_createtime, LifeCardField.local_modifydate);

    /**
     * The id goes into selectionArgs to fill the ? rather than into the SQL text, so a card id
     * such as "a'b" needs no quoting.
     */
    public static Cursor query(CardDBAdapter adapter, String cardId) {
        String selection = LifeCardField.card_id.name() + "=?";
        String[] selectionArgs = new String[] {
            cardId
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
     * Limits the update to rows whose card_id equals cardId by building the same "card_id=?"
     * filter as query. The other overload is chosen when a where clause and an array of arguments
     * are given.
     */
    public static int update(ContentValues values, String cardId, CardDBAdapter adapter) {
        String selection = LifeCardField.card_id.name() + "=?";
        String[] selectionArgs = new String[] {
            cardId
        };
        return table.update(values, selection, selectionArgs, adapter);
    }

    /**
     * Passes whereClause and whereArgs unchanged, so each ? in the clause needs one matching
     * argument.
     */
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
