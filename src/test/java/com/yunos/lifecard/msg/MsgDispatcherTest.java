/*
 * Sends PUSH_MESSAGE broadcasts to this package and checks what they leave in the msg content
 * provider and the shadow NotificationManager. push() packs the message type and JSON into extras.
 * waitForMsg polls the provider by data_id, and notificationsAfter polls the notification count.
 * Each polling loop idles the main looper between checks so queued receivers and posted work can
 * run. The second test shows a lock-screen tip, then resends the same tip with cmd DEL to take it
 * down.
 */
package com.yunos.lifecard.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages sent to the manifest's MsgDispatcher reach their handlers and land as
 * rows and notifications: an app message (lifecard.card) is stored, a tip to notify about
 * (lifecard.tips) is stored and shown in the notification bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgDispatcherTest {

    @Test
    public void pushMessagesLandAsRowsAndNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // content is itself a JSON string nested in the message, hence toString on the inner
        // object.
        JSONObject card = new JSONObject().put("appId", "a1").put("dataId", "d1").put("act", "show")
                .put("show", "app").put("content", new JSONObject().put("secondLogoText", "hi").toString());
        app.sendBroadcast(push("lifecard.card", card));

        long now = System.currentTimeMillis();
        // The tip's window opened a minute ago and closes in an hour, so now falls inside it. show
        // is a JSON array serialized to a string.
        JSONObject tip = new JSONObject().put("dataId", "t1").put("appId", "a1")
                .put("show", new JSONArray().put("notify").toString())
                .put("gmtStart", now - 60000).put("gmtEnd", now + 3600000)
                .put("content", new JSONObject().put("logoText", "Tip").put("itemList", "[]").put("deeplink", "lifecard://serviceapp").toString());
        app.sendBroadcast(push("lifecard.tips", tip));

        // Each message is polled for up to 20 s before notifications are checked.
        assertTrue("app message stored", waitForMsg(app, "d1"));
        assertTrue("tip stored", waitForMsg(app, "t1"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        // Polls up to 10 s for any notification. The count must then be exactly one, so the stored
        // app message must not add a notification of its own.
        while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // The notification title must come from the tip content's logoText.
        assertEquals("Tip", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void deletedLockScreenTipIsTakenDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        JSONObject tip = new JSONObject().put("dataId", "t2").put("appId", "a1")
                .put("show", new JSONArray().put("lock").toString())
                .put("gmtStart", now - 60000).put("gmtEnd", now + 3600000)
                .put("content", new JSONObject().put("logoText", "Tip").put("itemList", "[]").put("deeplink", "lifecard://serviceapp").toString());
        app.sendBroadcast(push("lifecard.tips", tip));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lock-screen show mode also yields exactly one notification.
        assertEquals("lock-screen tip shown", 1, notificationsAfter(nm, 1));

        // put changes the same JSONObject and returns it, so the delete carries dataId t2 and
        // every other field plus cmd DEL.
        app.sendBroadcast(push("lifecard.tips", tip.put("cmd", "DEL")));
        assertEquals("lock-screen tip taken down", 0, notificationsAfter(nm, 0));
    }

    /**
     * Polls until the count equals wanted or 5 s pass, then returns the actual count so a failing
     * assertion shows it.
     */
    private static int notificationsAfter(NotificationManager nm, int wanted) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(nm).getAllNotifications().size() != wanted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return shadowOf(nm).getAllNotifications().size();
    }

    private static Intent push(String type, JSONObject msg) {
        // setPackage limits delivery to this package's receivers.
        return new Intent("com.yunos.lifecard.action.PUSH_MESSAGE").setPackage("com.yunos.lifecard")
                .putExtra("msgType", type).putExtra("msg", msg.toString()).putExtra("v", "-1")
                .putExtra("z", "0");
    }

    private static boolean waitForMsg(Application app, String dataId) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Queries the msg table by data_id on each round; a null cursor counts as not found.
            Cursor c = app.getContentResolver().query(Uri.parse("content://com.yunos.lifecard/msg"), null,
                    "data_id=?", new String[] {dataId}, null);
            boolean found = c != null && c.getCount() > 0;
            if (c != null) {
                c.close();
            }
            if (found) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
