package com.yunos.lifecard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.anim.BaseFoldingLayout;
import com.yunos.lifecard.activity.stock.StockPageTouchTest;

import com.yunos.lifecard.myCard.MyCardBagPushedMessageTest;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** A vendor app's card sent to lifecard://cloudcard is shown with the served template, and once stored on the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class OpenApiActTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo vendor = new PackageInfo();
        vendor.packageName = "com.example.reminder";
        vendor.applicationInfo = new ApplicationInfo();
        vendor.applicationInfo.packageName = vendor.packageName;
        vendor.applicationInfo.sourceDir = "/data/app/com.example.reminder/base.apk";
        vendor.signatures = new Signature[] { new Signature("3082010a0282010100c0ffee") };
        shadowOf(pm).installPackage(vendor);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** The vendor app's card sent to lifecard://cloudcard, shown once its value is drawn. */
    private static OpenApiAct showVendorCard() throws InterruptedException {
        Intent add = new Intent(Intent.ACTION_VIEW, Uri.parse("lifecard://cloudcard"));
        add.putExtra("card", "{\"appKey\":\"vendor-local-reminder\",\"tplId\":\"1001\",\"cardId\":\"v-9\","
                + "\"startDate\":1700000000000,\"endDate\":1900000000000,\"title\":\"Dentist\","
                + "\"label\":\"Starts\",\"value\":\"17:30\"}");
        ActivityController<OpenApiAct> controller = Robolectric.buildActivity(OpenApiAct.class, add);
        shadowOf(controller.get()).setCallingPackage("com.example.reminder");
        OpenApiAct act = controller.setup().get();
        waitShown(act, "17:30");
        return act;
    }

    private static void waitShown(Activity act, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !MyCardBagPushedMessageTest.shows(act.getWindow().getDecorView(), text); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the lock screen expands its card after 600 ms
        }
    }

    @Test
    public void vendorCardIsShownWithItsTemplate() throws Exception {
        OpenApiAct act = showVendorCard();
        View root = act.getWindow().getDecorView();
        assertFalse(act.isFinishing());
        assertTrue(MyCardBagPushedMessageTest.shows(root, "Dentist"));
        // the template's primary field, drawn from the card's own data
        assertTrue(MyCardBagPushedMessageTest.shows(root, "Starts"));
        assertTrue(MyCardBagPushedMessageTest.shows(root, "17:30"));
    }

    /** The text view under v that shows text, or null. */
    static View textView(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        View found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = textView(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    /** The vendor card stored with Create and shown on the lock screen by its id. */
    private static KeyguardShowActivity lockScreenCard() throws InterruptedException {
        OpenApiAct act = showVendorCard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // Create takes one tap in 2 s
        StockPageTouchTest.tap(act.findViewById(R.id.confirm_create));
        assertTrue("stored", act.isFinishing());

        KeyguardShowActivity lock = Robolectric.buildActivity(KeyguardShowActivity.class,
                new Intent("com.yunos.lifecard.keyguardshow").putExtra("card_id", "v-9")).setup().get();
        waitShown(lock, "17:30");
        return lock;
    }

    @Test
    public void storedCloudCardIsShownOnTheLockScreenAndOpensTheApp() throws Exception {
        KeyguardShowActivity lock = lockScreenCard();
        View root = lock.getWindow().getDecorView();
        assertTrue(MyCardBagPushedMessageTest.shows(root, "Dentist"));
        assertTrue(MyCardBagPushedMessageTest.shows(root, "Starts"));
        assertTrue(MyCardBagPushedMessageTest.shows(root, "17:30"));

        StockPageTouchTest.tap(textView(root, "Dentist")); // a tap on the card's title
        assertOpensTheApp(lock);
    }

    /** The lock screen asked to unlock into the app's start with the card's id, and closed. */
    private static void assertOpensTheApp(KeyguardShowActivity lock) {
        Intent unlock = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("aliyun.intent.action.KEYGUARD_GOTO_UNLOCKSCREEN".equals(sent.getAction())) {
                unlock = sent;
            }
        }
        assertNotNull("the tap asks the lock screen to open the app", unlock);
        Intent open = shadowOf((PendingIntent) unlock.getParcelableExtra("pending")).getSavedIntent();
        assertEquals("v-9", open.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    /** The views under v of this class. */
    private static int count(View v, Class<?> type) {
        int n = type.isInstance(v) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += count(((ViewGroup) v).getChildAt(i), type);
        }
        return n;
    }

    /** On the lock screen the card has one body, and a finger on its data opens the app as one on its title does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fingerOnTheLockScreenCardsDataOpensTheApp() throws Exception {
        KeyguardShowActivity lock = lockScreenCard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the card's show and unfold animations
        View root = lock.getWindow().getDecorView();
        assertEquals("one body", 1, count(root, BaseFoldingLayout.class));
        StockPageTouchTest.tap(textView(root, "Starts"));
        assertOpensTheApp(lock);
    }
}
