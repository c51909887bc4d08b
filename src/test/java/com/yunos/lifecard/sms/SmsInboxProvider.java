/*
 * Serves the SMS inbox to tests from an in-memory SQLite table. Queries and inserts go to that
 * table whatever the URI, while update and delete change nothing and report zero rows.
 */
package com.yunos.lifecard.sms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The phone's SMS inbox (content://sms/inbox) for the tests: one in-memory table. */
public class SmsInboxProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path makes an in-memory database, so the inbox starts empty for each provider
        // instance and is lost with it.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE inbox (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT,"
                + " service_center TEXT, date INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("inbox", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the given URI; when the insert fails, db.insert returns
        // -1, and that value is appended instead.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("inbox", null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
