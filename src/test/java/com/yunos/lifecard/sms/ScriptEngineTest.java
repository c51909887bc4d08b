/*
 * Feeds text messages to ScriptEngine.parseSms as a pair of body and sender and reads the
 * resulting cards back from LifeCardProvider. The checks cover the title taken from the bracketed
 * tag, the address in the JSON content, and the event time, which is stored in occurtime as epoch
 * milliseconds in a string.
 */
package com.yunos.lifecard.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.yunos.lifecard.provider.LifeCardProvider;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An SMS that no bank template takes gets its time and address extracted into a card. */
@RunWith(RobolectricTestRunner.class)
public class ScriptEngineTest {

    @Test
    public void timeAndAddressMakeACard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScriptEngine.parseSms(new String[] {"【同学会】明天下午3点半在南京路100号聚会，不见不散。", "13912345678"}, app);
        // This greeting has no time or place; the count of one below shows that it adds no card
        // under the same service id.
        ScriptEngine.parseSms(new String[] {"【通知】您好，欢迎使用本服务。", "13912345678"}, app);

        Cursor c = app.getContentResolver().query(LifeCardProvider.CONTENT_URI, null, "service_id = ?",
                new String[] {"smscard_s_0000"}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("同学会", c.getString(c.getColumnIndex("title")));
        JSONObject content = new JSONObject(c.getString(c.getColumnIndex("content")));
        assertEquals("南京路100号", content.getString("address"));
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(Long.parseLong(c.getString(c.getColumnIndex("occurtime"))));
        // The text says tomorrow afternoon at half past three, so the hour is 15 and the minute
        // 30. The last check shows that the stored time lies ahead of now.
        assertEquals(15, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, when.get(Calendar.MINUTE));
        assertTrue(when.getTimeInMillis() > System.currentTimeMillis());
        c.close();
    }

    @Test
    public void minuteWrittenInChineseNumeralsIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The hour is an Arabic digit, but the minute is written as Chinese numerals for
        // twenty-five, so the result must be 15:25 and not lose the minutes.
        ScriptEngine.parseSms(new String[] {"【读书会】明天下午3点二十五分在南京路100号见。", "13912345678"}, app);

        Cursor c = app.getContentResolver().query(LifeCardProvider.CONTENT_URI, null, "title = ?",
                new String[] {"读书会"}, null);
        assertTrue("card stored", c.moveToFirst());
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(Long.parseLong(c.getString(c.getColumnIndex("occurtime"))));
        c.close();
        assertEquals(15, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(25, when.get(Calendar.MINUTE));
    }

    @Test
    public void addressAfterAGoWordIsTakenWhenNoFormalAddressIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No street-number address appears here, so the place is taken from after the word for go,
        // up to the comma.
        ScriptEngine.parseSms(new String[] {"【聚会】明天下午3点去王府井百货，不见不散。", "13912345678"}, app);

        Cursor c = app.getContentResolver().query(LifeCardProvider.CONTENT_URI, null, "title = ?",
                new String[] {"聚会"}, null);
        assertTrue("card stored", c.moveToFirst());
        assertEquals("王府井百货", new JSONObject(c.getString(c.getColumnIndex("content"))).getString("address"));
        c.close();
    }
}
