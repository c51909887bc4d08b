/*
 * Static helpers for the serviceinfo table, all delegating to one shared Table defined by
 * ServiceField and its two time fields. Rows are looked up by service_id or by a caller-built
 * query. Updates, inserts and deletes take the caller's clauses and ContentValues as given and
 * return Table's counts or insert result. A CardDBAdapter is passed with every call.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.ServiceField;
import com.yunos.lifecard.storage.Table;

public class ServiceInfo {
    protected static final String TAG = ServiceInfo.class.getSimpleName();

    public static final Table table = new Table("serviceinfo", ServiceField.values(),
            ServiceField.local_createtime, ServiceField.local_modifydate);

    /**
     * serviceId "s2" becomes selection "service_id=?" with arguments {"s2"}, a null projection and
     * sort order, and limit 0.
     */
    public static Cursor query(CardDBAdapter adapter, String serviceId) {
        String selection = ServiceField.service_id.name() + "=?";
        String[] selectionArgs = new String[] {
            serviceId
        };
        return table.query(null, selection, selectionArgs, null, 0, adapter);
    }

    public static Cursor query(CardDBAdapter adapter, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int limit) {
        return table.query(projection, selection, selectionArgs, sortOrder, limit, adapter);
    }

    /**
     * A null whereClause is forwarded as null; what that matches is up to Table.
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
