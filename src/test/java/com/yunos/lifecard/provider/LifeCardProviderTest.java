/*
 * Drives the card content provider through the application's ContentResolver under Robolectric, so
 * each insert, query, update and delete reaches it by URI. Rows are read back by the column names
 * of LifeCardField. The sent helper checks broadcasts against the shadow application's list of
 * sent intents. Within a test the steps share one store and run in order: later queries rely on
 * rows that earlier inserts made, and the final delete relies on the update having found card c1.
 */
package com.yunos.lifecard.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.yunos.lifecard.storage.LifeCardField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The card store answers through the registered provider: insert, read by id and by row,
 * update (marked for the cloud sync) and delete, with the added and deleted broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeCardProviderTest {

    /**
     * One card, c1, is followed through its life: inserted, then read by card id, by row id with a
     * second card present, and by status, then updated and deleted.
     */
    @Test
    public void storesReadsUpdatesAndDeletesCards() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();

        ContentValues values = new ContentValues();
        values.put(LifeCardField.card_id.name(), "c1");
        values.put(LifeCardField.service_id.name(), "taxi_s_0001");
        values.put(LifeCardField.title.name(), "Taxi");
        values.put(LifeCardField.content.name(), "{\"a\":1}");
        values.put(LifeCardField.status.name(), "1");
        // Expiry is one hour (3,600,000 ms) ahead, so the card is still in force when it is read
        // back.
        values.put(LifeCardField.gmtexpired.name(), System.currentTimeMillis() + 3600000L);
        Uri inserted = cr.insert(LifeCardProvider.CONTENT_URI, values);
        assertNotNull(inserted);
        // Only the action is checked, so the number of broadcasts sent is not.
        assertTrue(sent(app, "com.yunos.lifecard.action.LIFECARD_ADDED"));

        Cursor c = cr.query(Uri.withAppendedPath(LifeCardProvider.CONTENT_URI, "c1"), null, null, null, null);
        assertNotNull(c);
        assertTrue(c.moveToFirst());
        assertEquals("Taxi", c.getString(c.getColumnIndex(LifeCardField.title.name())));
        // The id column holds the table's row id, which is used below to reach the same card
        // through the row path.
        long rowId = c.getLong(c.getColumnIndex(LifeCardField.id.name()));
        c.close();

        // Copying values keeps every other column, so only card_id and status tell c2 apart. Its
        // status 0 is what the status query below must leave out.
        ContentValues other = new ContentValues(values);
        other.put(LifeCardField.card_id.name(), "c2");
        other.put(LifeCardField.status.name(), "0");
        assertNotNull(cr.insert(LifeCardProvider.CONTENT_URI, other));
        // With two cards stored, the row path must match on the row id alone and return c1 only.
        c = cr.query(Uri.withAppendedPath(LifeCardProvider.CONTENT_URI, "row/" + rowId), null, null, null, null);
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals("c1", c.getString(c.getColumnIndex(LifeCardField.card_id.name())));
        c.close();

        // Of the two cards only c1 has status 1, so the status path must return exactly one row.
        c = cr.query(Uri.parse("content://com.yunos.lifecard/status/1"), null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();

        ContentValues update = new ContentValues();
        update.put(LifeCardField.title.name(), "Taxi home");
        // A bound selection on the whole-table URI; the count of 1 shows that c2 was left
        // untouched.
        assertEquals(1, cr.update(LifeCardProvider.CONTENT_URI, update,
                LifeCardField.card_id.name() + "=?", new String[] {"c1"}));
        c = cr.query(Uri.withAppendedPath(LifeCardProvider.CONTENT_URI, "c1"), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Taxi home", c.getString(c.getColumnIndex(LifeCardField.title.name())));
        // The update set only the title, yet sync_status reads n, so the provider marks an updated
        // row by itself.
        assertEquals("n", c.getString(c.getColumnIndex(LifeCardField.sync_status.name())));
        c.close();

        assertEquals(1, cr.delete(Uri.withAppendedPath(LifeCardProvider.CONTENT_URI, "c1"), null, null));
        assertTrue(sent(app, "com.yunos.lifecard.action.LIFECARD_DELETED"));
        c = cr.query(Uri.withAppendedPath(LifeCardProvider.CONTENT_URI, "c1"), null, null, null, null);
        // A deleted card may come back as no cursor or as an empty one, and both count as gone.
        assertTrue(c == null || c.getCount() == 0);
    }

    /**
     * The only card inserted here is a type 14 card with an empty money field, status and
     * biz_status 1, and an occurrence ten minutes ahead. The keyguard path must still list it as
     * its single row.
     */
    @Test
    public void keyguardListsAPaymentCardWithNoAmount() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(LifeCardField.card_id.name(), "p1");
        values.put(LifeCardField.service_id.name(), "pay_s_0001");
        values.put(LifeCardField.title.name(), "Bill");
        values.put(LifeCardField.type.name(), "14");
        values.put(LifeCardField.content.name(), "{\"money\":\"\"}");
        values.put(LifeCardField.status.name(), "1");
        values.put(LifeCardField.biz_status.name(), "1");
        values.put(LifeCardField.occurtime.name(), System.currentTimeMillis() + 600000L);
        values.put(LifeCardField.gmtexpired.name(), System.currentTimeMillis() + 3600000L);
        assertNotNull(cr.insert(LifeCardProvider.CONTENT_URI, values));

        Cursor c = cr.query(Uri.parse("content://com.yunos.lifecard/keyguard"), null, null, null, null);
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals("p1", c.getString(c.getColumnIndex(LifeCardField.card_id.name())));
        c.close();
    }

    /**
     * Here the card id is quoted inline in the selection and the selection args are null. The
     * provider must still match q1 and put its id in the updated broadcast.
     */
    @Test
    public void updateByQuotedCardIdBroadcastsTheUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(LifeCardField.card_id.name(), "q1");
        values.put(LifeCardField.service_id.name(), "taxi_s_0001");
        values.put(LifeCardField.title.name(), "Taxi");
        values.put(LifeCardField.gmtexpired.name(), System.currentTimeMillis() + 3600000L);
        assertNotNull(cr.insert(LifeCardProvider.CONTENT_URI, values));

        ContentValues update = new ContentValues();
        update.put(LifeCardField.title.name(), "Taxi home");
        assertEquals(1, cr.update(LifeCardProvider.CONTENT_URI, update,
                LifeCardField.card_id.name() + "='q1'", null));
        String updated = null;
        // The last updated broadcast wins, so an earlier broadcast for another card cannot pass
        // the check.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.yunos.lifecard.action.LIFECARD_UPDATED".equals(i.getAction())) {
                updated = i.getStringExtra("card_id");
            }
        }
        assertEquals("q1", updated);
    }

    /**
     * True once any broadcast sent in this test carries the action; order and count are ignored.
     */
    private static boolean sent(Application app, String action) {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        for (Intent i : intents) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }
}
