/*
 * Checks, through the ContentResolver on a freshly created Robolectric database, that each
 * provider path under com.yunos.lifecard responds. The single test inserts and queries rows for
 * msg and id_app, expects empty but non-null cursors for home and category, and updates subdata,
 * shared keys and lifecard_cta. The helpers count rows and read one column of a shared path,
 * closing each cursor before returning.
 */
package com.yunos.lifecard.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.yunos.lifecard.sub.SubQueryArg;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On a freshly created database the message, home, app, category, sub-data and key/value
 * parts of the provider answer (their tables exist without an upgrade).
 */
@RunWith(RobolectricTestRunner.class)
public class FreshDatabaseProviderTest {

    private static final String BASE = "content://com.yunos.lifecard/";

    @Test
    public void messageHomeAppSubDataAndSharedPartsAnswer() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

        ContentValues msg = new ContentValues();
        msg.put("data_id", "m1");
        msg.put("app_id", "a1");
        assertNotNull(cr.insert(Uri.parse(BASE + "msg"), msg));
        // Exactly one row matching data_id "m1" means the insert went into the table that msg
        // queries.
        assertEquals(1, count(cr.query(Uri.parse(BASE + "msg"), null, "data_id=?", new String[] {"m1"}, null)));

        ContentValues app = new ContentValues();
        app.put("app_id", "a1");
        app.put("app_name", "App");
        app.put("owner_type", "user");
        assertNotNull(cr.insert(Uri.parse(BASE + "id_app"), app));
        assertEquals(1, count(cr.query(Uri.parse(BASE + "id_app"), null, "app_id=?", new String[] {"a1"}, null)));

        // A count of zero still requires a non-null cursor, which count asserts, so these tables
        // exist and are simply empty.
        assertEquals(0, count(cr.query(Uri.parse(BASE + "home"), null, null, null, null)));
        assertEquals(0, count(cr.query(Uri.parse(BASE + "category"), null, null, null, null)));
        ContentValues sub = new ContentValues();
        sub.put("status", "0");
        // Nothing matches the data id "none", so the expected result is 0 rows updated, not an
        // error.
        assertEquals(0, cr.update(Uri.parse(BASE + "subdata/x"), sub, "data_id=?", new String[] {"none"}));

        ContentValues shared = new ContentValues();
        shared.put("value_bridge", "v1");
        // "my_key" was never inserted, yet one row is reported updated, and the value is read back
        // from a column named after the key.
        assertEquals(1, cr.update(Uri.parse(BASE + "shared/my_key"), shared, null, null));
        assertEquals("v1", sharedValue(cr, "my_key", null));

        ContentValues cta = new ContentValues();
        cta.put("cta_permission_check", 1);
        // The update result is not checked; the value is put as the integer 1 and read back as the
        // string "1".
        cr.update(Uri.parse(BASE + "lifecard_cta"), cta, null, null);
        assertEquals("1", sharedValueOf(cr, BASE + "lifecard_cta", "cta_permission_check"));

        JSONObject filter = new JSONObject().put("to_load", false);
        // The SubQueryArg's JSON string is passed in the selection slot of the query, and the
        // answer is a JSON string containing a "code" field.
        String subData = sharedValue(cr, "sub_data", new SubQueryArg(3, "TipsCard", filter).toJsonString());
        assertNotNull(subData);
        assertTrue(new JSONObject(subData).has("code"));
    }

    /**
     * Asserts that the cursor exists, then closes it after reading the row count.
     */
    private static int count(Cursor c) {
        assertNotNull(c);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Reads one column of the first row of any URI, or null when the cursor has no rows.
     */
    private static String sharedValueOf(ContentResolver cr, String uri, String column) {
        Cursor c = cr.query(Uri.parse(uri), null, null, null, null);
        assertNotNull(c);
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Queries shared/<key> with arg as the selection and reads the column named after the key,
     * e.g. "my_key" for shared/my_key.
     */
    private static String sharedValue(ContentResolver cr, String key, String arg) {
        Cursor c = cr.query(Uri.parse(BASE + "shared/" + key), null, arg, null, null);
        assertNotNull(c);
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndex(key)) : null;
        } finally {
            c.close();
        }
    }
}
