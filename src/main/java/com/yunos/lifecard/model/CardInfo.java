/*
 * Static access helpers for the cardinfo table, plus instance fields for one card's values. The
 * query, update, insert and delete methods all forward to one shared Table built from the
 * CardField enum, and each one takes the CardDBAdapter to use. The lookup by card id builds its
 * own filter. The other methods pass the caller's SQL pieces through unchanged. Data moves in as
 * ContentValues and out as Cursor, row counts or insert results, never through the fields.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.CardField;
import com.yunos.lifecard.storage.Table;

public class CardInfo {
    protected static final String TAG = CardInfo.class.getSimpleName();

    /**
     * The two timestamp constants are passed to Table after the full CardField list, as in most
     * other model tables.
     */
    public static final Table table = new Table("cardinfo", CardField.values(),
            CardField.local_createtime, CardField.local_modifydate);

    /**
     * The instance fields are kept apart from the static table helpers, which read and write no
     * object state.
     */
    private String id;
    public String cardId;
    public String serviceId;
    public long gmtExpired;    // 过期时间
    public String title;      // Card标题
    public String location;   // 地点
    public String logoUrl;    // logo
    private String occurTime; // 发生时间
    public String content;    // Card内容
    private String type;       // Card类型
    private String status;
    private String ownerId;
    private long gmtModify;    // 上一次内容修改时间
    private long localCreatetime;
    private long localModifydate;

    /**
     * Filters on "card_id=?" with cardId bound as its only argument; for cardId "c1" the argument
     * array is {"c1"}. Projection and order are null and the limit is 0.
     */
    public static Cursor query(CardDBAdapter adapter, String cardId) {
        String selection = CardField.card_id.name() + "=?";
        String[] selectionArgs = new String[] {
            cardId
        };
        return table.query(null, selection, selectionArgs, null, 0, adapter);
    }

    public static Cursor query(CardDBAdapter adapter, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int limit) {
        return table.query(projection, selection, selectionArgs, sortOrder, limit, adapter);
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
