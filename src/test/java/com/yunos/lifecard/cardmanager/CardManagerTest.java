/*
 * Exercises CardManager against the Robolectric application, with each test releasing the
 * singleton and rebuilding it first. The first test runs its requests strictly one after another
 * through the shared one-slot mResult. listener() clears the slot and returns a callback that
 * fills it, and await() polls the slot while idling the main looper. Each request therefore has to
 * be awaited before the next listener() call, or one answer could be mistaken for another.
 * tearDown calls BackgroundWork.finish after each test.
 */
package com.yunos.lifecard.cardmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.tools.CallbackListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * CardManager serves the UI: the time line query finds a stored card, a sync request
 * starts CardService, a "loadcurrentcard" broadcast reaches a registered listener, and a delete
 * request marks the card deleted. A broadcast cached before a query registers answers the query
 * on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class CardManagerTest {

    /**
     * Null means no answer yet. That is why callbacks never store null themselves, and why the
     * template test clears this slot by hand before its query.
     */
    private final Object[] mResult = new Object[1];

    @After
    public void tearDown() throws InterruptedException {
        BackgroundWork.finish();
    }

    @Test
    public void servesQueriesSyncDeleteAndListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(LifeCardField.card_id.name(), "c9");
        values.put(LifeCardField.service_id.name(), "movie_s_0001");
        values.put(LifeCardField.content.name(), "{}");
        // Expiry is one hour after now, so the card is still current when the time line is queried
        // with the same now.
        values.put(LifeCardField.gmtexpired.name(), now + 3600000L);
        assertNotNull(app.getContentResolver().insert(LifeCardProvider.CONTENT_URI, values));
        CardManager.releaseInstance(); // one an earlier test built listens on that test's application
        CardManager cm = CardManager.getInstance();
        cm.build(app, app);

        // listener() is called before the query runs, clearing mResult, so await only sees this
        // query's answer.
        cm.queryTimeLine(now, 0, 10, 1, 0, listener());
        JSONObject timeLine = (JSONObject) await();
        assertNotNull(timeLine);
        assertTrue(timeLine.toString(), timeLine.getJSONArray("CardList").toString().contains("\"c9\""));

        cm.syncData();
        boolean syncStarted = false;
        // Drains every recorded service start, because more than one may have been queued; any
        // intent whose action extra is CARD_SYNC is enough.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            syncStarted |= "CARD_SYNC".equals(i.getStringExtra("action"));
        }
        assertTrue(syncStarted);

        cm.registerListener("loadcurrentcard", null, listener());
        CardServiceDAO.broadcastCardManager(app, "loadcurrentcard", "done");
        assertEquals("done", await());

        cm.deleteCard(app, "c9", listener());
        assertEquals(1, await());
        // The row is still found after deletion; it is marked by sync_status rather than removed.
        Cursor c = app.getContentResolver().query(LifeCardProvider.CONTENT_URI, null,
                LifeCardField.card_id.name() + "=?", new String[] {"c9"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("d", c.getString(c.getColumnIndex(LifeCardField.sync_status.name())));
        c.close();
    }

    @Test
    public void cachedTemplateBroadcastAnswersOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CardManager.releaseInstance();
        CardManager cm = CardManager.getInstance();
        cm.build(app, app);
        // The broadcast is sent and delivered by the idle before any template query exists, so the
        // later answer can only come from what CardManager kept from it.
        CardServiceDAO.broadcastCardManager(app, "load_tpl_list", "[]");
        shadowOf(Looper.getMainLooper()).idle();

        final boolean[] onMain = new boolean[1];
        mResult[0] = null;
        cm.queryTemplateList(new String[] {"900001"}, new CallbackListener() {
            @Override
            public void onCallback(Object object) {
                // Records whether the callback ran on the main looper's thread.
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                mResult[0] = "answered";
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
        assertEquals("answered", await());
        assertTrue(onMain[0]);
    }

    private CallbackListener listener() {
        mResult[0] = null;
        return new CallbackListener() {
            @Override
            public void onCallback(Object object) {
                // A null answer becomes the string "null" so that it still ends await.
                mResult[0] = object == null ? "null" : object;
            }

            @Override
            public void onError(String errorMessage) {
                // Errors become "error:" strings, so a failed request breaks the equality asserts
                // with its message visible.
                mResult[0] = "error:" + errorMessage;
            }
        };
    }

    /**
     * Gives up after 20 s and returns null, which the callers' asserts then reject; idling each
     * round runs callbacks posted to the main looper.
     */
    private Object await() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (mResult[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return mResult[0];
    }
}
