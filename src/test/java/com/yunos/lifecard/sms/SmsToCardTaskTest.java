/*
 * Registers SmsInboxProvider under the sms authority, puts two parts of one bank bill into the
 * inbox, and runs SmsToCardTask. It expects exactly one credit card bill card in LifeCardProvider,
 * so the parts must be joined and not turned into a card each.
 */
package com.yunos.lifecard.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.provider.LifeCardProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A bill that comes in two parts is joined and becomes one card. */
@RunWith(RobolectricTestRunner.class)
public class SmsToCardTaskTest {

    @Test
    public void partsOfOneSmsMakeOneCard() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SmsInboxProvider.class, "sms");
        // The task's background work runs at once on the test thread; the looper idle below then
        // runs its main-thread part, so the card exists before the query.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        long now = System.currentTimeMillis();
        // The last read time is set to one minute ago. The parts are dated 2 s and 1 s ago (i = 0
        // gives now - 2000, i = 1 gives now - 1000), so both come after it and stay in order.
        LifeCardCache.getInstance().update(app, "sms_lastGetTime", String.valueOf(now - 60000));
        String[] parts = {"(1/2)【招商银行】王五先生，您的招商银行经典白金信用卡12月账单人民币3,200.00元，",
                "(2/2)美元0.00元，到期还款日2027年01月08日。"};
        for (int i = 0; i < parts.length; i++) {
            ContentValues sms = new ContentValues();
            sms.put("address", "95555");
            sms.put("body", parts[i]);
            sms.put("service_center", "+8613800100500");
            sms.put("date", now - 2000 + 1000 * i);
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        }
        new SmsToCardTask(app).execute();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor c = app.getContentResolver().query(LifeCardProvider.CONTENT_URI, null, "title = ?",
                new String[] {"招商银行信用卡账单"}, null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
