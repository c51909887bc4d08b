/*
 * Exercises the home page and the card bag under Robolectric with one weather tips message, pushed
 * either by running MsgProcessor directly or by the PUSH_MESSAGE broadcast. Each test opens the
 * screen and polls its view tree with shows and waitShown until the expected text appears. Every
 * test has its own life-service server, started in setUp. tearDown drains background work before
 * stopping that server, so nothing from one test reaches the next. Because Robolectric only
 * records started services, the home-page test runs the card service's MSG_ command itself.
 */
package com.yunos.lifecard.myCard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.LifeCardReceiver;
import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.MainActivity;
import com.yunos.lifecard.service.CardService;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.sys.appSys.MsgProcessor;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A pushed scene message is drawn on the home page and in the card bag with the served template and its own data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CardApplication.class)
public class MyCardBagPushedMessageTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Drains AsyncTask's serial queue and the loader thread first, so no queued write from
        // this test lands in a later one.
        BackgroundWork.finish();
        mServer.stop();
    }

    /** Whether a text view under v shows text (also used by the open-API card test). */
    public static boolean shows(View v, String text) {
        // Matching is by substring, so "5 pm" is found inside a longer line such as a label joined
        // to its value. The search is depth-first and stops at the first hit.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void push(String dataId) {
        // The content is itself a JSON string inside the message, hence the doubly escaped quotes.
        // run() stores the message on the test thread before any screen is built.
        new MsgProcessor(RuntimeEnvironment.getApplication(), "{\"dataId\":\"" + dataId + "\",\"appId\":\"app_weather\","
                + "\"show\":\"home\",\"tplId\":1001,\"cardtype\":\"TipsCard\",\"content\":\"{\\\"title\\\":"
                + "\\\"Rain today\\\",\\\"summary\\\":\\\"Take an umbrella\\\",\\\"label\\\":\\\"From\\\","
                + "\\\"value\\\":\\\"5 pm\\\"}\"}").run();
    }

    private static void waitShown(View root, String text) throws InterruptedException {
        // Polls at most 100 times. Each sleep lets real background threads progress, and each idle
        // runs what they posted to the main looper. On timeout it returns quietly, so the caller's
        // assert reports the failure.
        for (int i = 0; i < 100 && !shows(root, text); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pushedSceneMessageIsDrawnOnTheHomePage() throws Exception {
        // Pushed before the page is built, so d2 is already stored when the home loads its cards.
        push("d2");
        // a home page left by an earlier test in this JVM is closed first (as HomeSysTest does)
        SysMgr.getInstance().release();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Allows the consent prompt; the guide's start button below is clicked only after the
        // looper has run that click.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_start_normal).performClick();
        View root = main.getWindow().getDecorView();
        waitShown(root, "5 pm");
        assertTrue(shows(root, "5 pm"));

        // one pushed while the page is open is announced, and drawn by the pull-down refresh
        String content = new JSONObject().put("title", "Snow tonight").put("summary", "Drive slowly")
                .put("label", "From").put("value", "9 pm").toString();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.yunos.lifecard.action.PUSH_MESSAGE")
                .setPackage("com.yunos.lifecard").putExtra("msgType", "lifecard.card").putExtra("v", "-1")
                .putExtra("z", "0").putExtra("msg", new JSONObject().put("dataId", "d3").put("appId", "app_weather")
                        .put("show", "home").put("tplId", 1001).put("cardtype", "TipsCard").put("content", content).toString()));
        // The count 1, for the one new message d3, is placed between the two notice strings
        // exactly as the page builds it.
        String notice = main.getString(R.string.now_message1) + 1 + main.getString(R.string.now_message2);
        waitShown(root, notice);
        assertTrue("new-message notice", shows(root, notice));
        SysMgr.getInstance().getHomeSys().refresh();
        // Skips recorded service starts whose action is not an MSG_ command; String.valueOf turns
        // a missing action into "null", which is skipped too.
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!String.valueOf(command.getStringExtra("action")).startsWith("MSG_")) {
            command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(CardService.class, command).create().startCommand(0, 1);
        waitShown(root, "9 pm");
        assertTrue(shows(root, "9 pm"));
    }

    @Test
    public void pushedSceneMessageIsDrawnInTheCardBag() throws Exception {
        push("d1");
        // relId names the pushed dataId d1, and appId matches the message's appId.
        Activity bag = Robolectric.buildActivity(MyCardBagActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("lifecard://mycardbag?appId=app_weather&relId=d1"))).setup().get();
        View root = bag.getWindow().getDecorView();
        waitShown(root, "Rain today");
        assertTrue(shows(root, "Rain today"));
    }

    @Test
    public void cardBagLeftBeforeItsCardsAreReadClosesWithoutACrash() throws Exception {
        push("d4");
        // a network receiver an earlier test's page made stays registered on that test's application
        ReflectionHelpers.setStaticField(LifeCardReceiver.class, "sInstance", null);
        // the bag's read of its cards waits in the task queue until the bag is left
        CountDownLatch left = new CountDownLatch(1);
        // This task occupies the single serial executor, so the bag's read queues behind it. The
        // 10 s await bounds the wait if the latch is never released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
        });
        ActivityController<MyCardBagActivity> bag = Robolectric.buildActivity(MyCardBagActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("lifecard://mycardbag?appId=app_weather&relId=d4"))).setup();
        try {
            bag.pause().stop().destroy();
        } finally {
            // Released in finally, so the executor is freed for later tests even if the lifecycle
            // calls throw.
            left.countDown();
        }
        // Lets the bag's queued read run now; its result is posted to the main looper and reaches
        // the destroyed bag on the idle below.
        BackgroundWork.finish();
        // the read cards reach the left bag here; what that throws would end the app
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bag.get().isDestroyed());
    }
}
