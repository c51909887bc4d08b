/*
 * Turns bank bill SMS into card rows by two routes, then counts the provider's rows by title and
 * content. In one route the messages go into a stub SMS inbox and a bare system SMS_RECEIVED
 * broadcast is sent. In the other, the app's own test action carries sender and msg extras. The
 * inbox route is a chain: the broadcast starts CardService with an sms_task command, the service
 * reads the inbox, and the test pumps the loopers until the work is done. setUp runs async tasks
 * inline, and tearDown clears the task manager's static instance so that it does not outlive the
 * test.
 */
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
import com.yunos.lifecard.service.manager.TaskManager;
import com.yunos.lifecard.sms.SmsInboxProvider;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A bank bill SMS, from the inbox or from the test action, becomes a card row. */
@RunWith(RobolectricTestRunner.class)
public class SmsCardReceiverTest {
    /**
     * Pairs of sender number and body. Three are card bills and the last is a loan bill, and each
     * must give one card.
     */
    static final String[][] BILLS = {
            {"95566", "【中国银行】尊敬的长城信用卡客户，您尾号1234的卡片12月账单结欠5,000.00元，最低还款额500.00元，到期还款日2027年01月25日。"},
            {"95555", "【招商银行】王五先生，您的招商银行经典白金信用卡12月账单人民币3,200.00元，美元0.00元，到期还款日2027年01月08日。"},
            {"106980009399", "【海峡银行】尊敬的李四，您本期账单日为12月05日，本期应还人民币2,300.00元，到期还款日为12月25日。"},
            {"95566", "尊敬的张三客户，您的贷款还款日为2027年01月20日，本期还款金额为3500.00元，请于2027年01月19日前存入足额资金。【中国银行】"}};

    /** A bill from each listed bank that BILLS leaves out (a loan bill where the parser has no card bill), then card bills and reminders: title, amount, due date. */
    static final String[][] BANK_BILLS = {
            {"95588", "您尾号6225的工银信用卡截至12月05日的账单，本期应还人民币4,860.00元，最低还款额486.00元，到期还款日为01月23日。【工商银行】", "工商银行信用卡账单", "4,860.00", "01月23日"},
            {"95599", "【中国农业银行】您的金穗贷记卡（尾号3321）12月账单应还款额2,640.00元，最低还款额264.00元，请于2027年01月20日前还款。", "中国农业银行信用卡账单", "2,640.00", "01月20日"},
            {"95533", "您尾号8899的龙卡信用卡12月05日账单已出，本期应还款人民币3,150.00元，最低还款额315.00元，到期还款日01月22日。【建设银行】", "建设银行信用卡账单", "3,150.00", "01月22日"},
            {"95533", "【建设银行】您尾号8899的龙卡信用卡本期账单应还款3,170.00元，请于01月25日前还款，如已还款请忽略。", "建设银行信用卡账单", "3,170.00", "01月25日"},
            {"95559", "【交通银行】您尾号4412的信用卡12月08日账单应还款额人民币1,950.00元，最低还款额195.00元，到期还款日01月26日。", "交通银行信用卡账单", "1,950.00", "01月26日"},
            {"95555", "【招商银行】您的招商银行信用卡12月账单人民币2,760.00元将于01月18日自动扣款，您的还款账户余额不足，请及时存入。", "招商银行信用卡账单", "2,760.00", "01月18日"},
            {"95508", "【广发银行】您01月21日的个人贷款当期供款1,500.00元将从尾号5511账户划扣，请存足款项。", "广发银行贷款账单", "1,500.00", "01月21日"},
            {"95568", "【民生银行】尊敬的赵磊，您尾号1199的贷款将于01月19日还款，本期应还2,450.00元，请于01月18日前保持还款账户内足够余额。", "民生银行贷款账单", "2,450.00", "01月19日"},
            {"95577", "【华夏银行】您尾号6677的华夏信用卡本期应还3,420.00元，最低还款342.00元，到期还款日01月24日。", "华夏银行信用卡账单", "3,420.00", "01月24日"},
            {"95561", "【兴业银行】您尾号3344的兴业信用卡12月账单金额人民币1,640.00元，最低还款额164.00元，到期还款日01月17日。", "兴业银行信用卡账单", "1,640.00", "01月17日"},
            {"95595", "【光大银行】您尾号8877的阳光信用卡12月账单应还款额人民币3,050.00元，最低还款额305.00元，到期还款日01月27日。", "光大银行信用卡账单", "3,050.00", "01月27日"},
            {"95511", "【平安银行】尊敬的何平，您本期信用卡账单应还人民币1,310.00元、美元0.00元，最低还款人民币131.00元、美元0.00元，到期还款日01月14日。", "平安银行信用卡账单", "1,310.00", "01月14日"},
            {"95528", "【浦发银行】您的个人贷款将于01月29日扣款还款，本期应还2,600.00元，请于扣款前存足还款额。", "浦发银行贷款账单", "2,600.00", "01月29日"},
            {"95568", "【民生银行】您尾号7406的民生白金信用卡11月账单应还人民币3,615.50元，最低还款额361.55元，最后还款日12月28日。如已还款请忽略。", "民生银行信用卡账单", "3,615.50", "12月28日"},
            {"95508", "【广发银行】您尾号2093广发臻享白金卡11月账单金额人民币4,207.80元，最低还款额420.78元，到期还款日12月21日。", "广发银行信用卡账单", "4,207.80", "12月21日"},
            {"95508", "【广发银行】您尾号2093的广发臻享白金卡11月账单还款到期日将至，应还人民币1,076.40元，最低还款额107.64元，请于12月23日前还款。", "广发银行信用卡账单", "1,076.40", "12月23日"},
            {"95561", "【兴业银行】您的兴业白金信用卡（尾号5830）本期应还人民币2,318.60元，到期还款日12月19日，最低还款额231.86元，若已还款请忽略。", "兴业银行信用卡账单", "2,318.60", "12月19日"},
            {"95511", "【平安银行】信用卡账单提醒：您11月账单应还人民币986.20元，最低还款98.62元，到期还款日12月16日，请及时还款。", "平安银行信用卡账单", "986.20", "12月16日"},
            {"95595", "【光大银行】您尾号3164的光大白金信用卡12月12日自动还款未成功，应还2,745.30元人民币，请尽快存入足额款项，到期还款日12月18日。", "光大银行信用卡账单", "2,745.30", "12月18日"}};

    /**
     * Application of the running test, set in setUp and used for the resolver and for broadcasts.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SmsInboxProvider.class, "sms");
        // Async tasks run on the calling thread, so work begun by a receiver is finished when the
        // idle that delivered it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        // Robolectric keeps static fields from test to test: the task manager of the card service
        // started here would keep this test's application for later ones, where a new process would not
        Field instance = TaskManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Counts the card rows with this title, or all card rows when the title is null; a null cursor
     * counts as zero.
     */
    private int cards(String title) {
        Cursor c = app.getContentResolver().query(LifeCardProvider.CONTENT_URI, null, title == null ? null : "title = ?",
                title == null ? null : new String[] {title}, null);
        int n = c == null ? 0 : c.getCount();
        if (c != null) {
            c.close();
        }
        return n;
    }

    @Test
    public void inboxBillsBecomeCards() {
        long now = System.currentTimeMillis();
        // The last read time is put one minute back, so messages dated now down to 3 seconds
        // earlier (i = 0 to 3, 1000 ms apart) are all newer and get read.
        LifeCardCache.getInstance().update(app, "sms_lastGetTime", String.valueOf(now - 60000));
        for (int i = 0; i < BILLS.length; i++) {
            ContentValues sms = new ContentValues();
            sms.put("address", BILLS[i][0]);
            sms.put("body", BILLS[i][1]);
            sms.put("service_center", "+8613800100500");
            sms.put("date", now - 1000 * i);
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        }
        // The broadcast carries no message, so the cards can come only from the inbox rows.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
        // Started services are taken in order until the one with the sms_task action. If none
        // matches, getNextStartedService returns null and the loop throws.
        Intent command = shadowOf(app).getNextStartedService();
        while (!"sms_task".equals(command.getStringExtra("action"))) {
            command = shadowOf(app).getNextStartedService();
        }
        // Robolectric only records a started service, so the command is replayed into a built
        // service to make it run.
        Robolectric.buildService(CardService.class, command).create().startCommand(0, 1);
        // The service's work lands on other loopers, so each live one is idled before the main
        // looper is.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // A looper whose thread has ended never answers an idle request.
            if (looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        // Moving the main looper's clock six seconds ahead runs the posts delayed by up to that
        // long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // Exactly one card per bill, so none is dropped and none is stored twice.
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

    /**
     * A card counts only if its title matches and its content holds both the amount and the due
     * date, so a right title with wrong figures fails.
     */
    private int cards(String title, String amount, String date) {
        Cursor c = app.getContentResolver().query(LifeCardProvider.CONTENT_URI, null,
                "title = ? and content like ? and content like ?",
                new String[] {title, "%" + amount + "%", "%" + date + "%"}, null);
        int n = c == null ? 0 : c.getCount();
        if (c != null) {
            c.close();
        }
        return n;
    }

    /**
     * Sends one message through the test action; with the inline executor, the idle finishes its
     * handling before returning.
     */
    private void receive(String sender, String msg) {
        Intent sms = new Intent("com.yunos.lifecard.action.SMS_RECEIVED");
        sms.putExtra("sender", sender);
        sms.putExtra("msg", msg);
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void billFromEachListedBankBecomesOneCard() {
        for (String[] bill : BANK_BILLS) {
            receive(bill[0], bill[1]);
            assertEquals(bill[0] + " " + bill[1], 1, cards(bill[2], bill[3], bill[4]));
        }
    }

    @Test
    public void unknownSenderAndEmptyBodyMakeNoCard() {
        // Takes the total before sending, so the check holds whatever rows already exist.
        int before = cards(null);
        // A valid bill body from a sender that is not listed, then an empty body from a listed
        // sender: neither may add a row.
        receive("10659999", BANK_BILLS[0][1]);
        receive("95588", "");
        assertEquals(before, cards(null));
    }
}
