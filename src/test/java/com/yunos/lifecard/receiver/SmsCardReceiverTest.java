package com.yunos.lifecard.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.service.CardService;
import com.yunos.lifecard.sms.SmsInboxProvider;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 1 and 2: a bank bill SMS, from the inbox or from the test action, becomes a card row. */
@RunWith(RobolectricTestRunner.class)
public class SmsCardReceiverTest {
    static final String[][] BILLS = {
            {"95566", "【中国银行】尊敬的长城信用卡客户，您尾号1234的卡片12月账单结欠5,000.00元，最低还款额500.00元，到期还款日2027年01月25日。"},
            {"95555", "【招商银行】王五先生，您的招商银行经典白金信用卡12月账单人民币3,200.00元，美元0.00元，到期还款日2027年01月08日。"},
            {"106980009399", "【海峡银行】尊敬的李四，您本期账单日为12月05日，本期应还人民币2,300.00元，到期还款日为12月25日。"},
            {"95566", "尊敬的张三客户，您的贷款还款日为2027年01月20日，本期还款金额为3500.00元，请于2027年01月19日前存入足额资金。【中国银行】"}};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SmsInboxProvider.class, "sms");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private int cards(String title) {
        Cursor c = app.getContentResolver().query(LifeCardProvider.CONTENT_URI, null, "title = ?", new String[] {title}, null);
        int n = c == null ? 0 : c.getCount();
        if (c != null) {
            c.close();
        }
        return n;
    }

    @Test
    public void inboxBillsBecomeCards() {
        long now = System.currentTimeMillis();
        LifeCardCache.getInstance().update(app, "sms_lastGetTime", String.valueOf(now - 60000));
        for (int i = 0; i < BILLS.length; i++) {
            ContentValues sms = new ContentValues();
            sms.put("address", BILLS[i][0]);
            sms.put("body", BILLS[i][1]);
            sms.put("service_center", "+8613800100500");
            sms.put("date", now - 1000 * i);
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        }
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent command = shadowOf(app).getNextStartedService();
        while (!"sms_task".equals(command.getStringExtra("action"))) {
            command = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(CardService.class, command).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // A looper whose thread has ended never answers an idle request.
            if (looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(1, cards("中国银行信用卡账单"));
        assertEquals(1, cards("招商银行信用卡账单"));
        assertEquals(1, cards("海峡银行信用卡账单"));
        assertEquals(1, cards("中国银行贷款账单"));
    }

    @Test
    public void testActionTakesTheSamePath() {
        Intent sms = new Intent("com.yunos.lifecard.action.SMS_RECEIVED");
        sms.putExtra("sender", BILLS[1][0]);
        sms.putExtra("msg", BILLS[1][1]);
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, cards("招商银行信用卡账单"));
    }
}
