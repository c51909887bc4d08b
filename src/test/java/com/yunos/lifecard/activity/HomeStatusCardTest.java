package com.yunos.lifecard.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.stock.StockPageTouchTest;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The home's welcome card shows from the app's start, and Ignore in its menu keeps it away on the next start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeStatusCardTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() throws InterruptedException {
        BackgroundWork.finish();
        mServer.stop();
    }

    /** The app from its start, the consent prompt allowed (and, the first time, the guide finished) by finger. */
    static ActivityController<MainActivity> start(Application app, boolean guide) throws InterruptedException {
        SysMgr.getInstance().release(); // a home page left by an earlier start in this JVM is closed first
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        StockPageTouchTest.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_positive_btn));
        if (guide) {
            StockPageTouchTest.tap(CommuteCardReusedRowTest.shown(home.get().getWindow().getDecorView(), R.id.btn_start_normal));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the page takes touches 100 ms after its start
        return home;
    }

    /** The screen that a finger on view starts, after what the start itself opened is set aside. */
    static Intent startedByFinger(Application app, View view) {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened before the finger
        }
        StockPageTouchTest.tap(view);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("a screen starts", started);
        return started;
    }

    /** The home's status card titled title, once it shows (null if it does not within tries times 50 ms). */
    private static View statusCard(MainActivity main, int title, int tries) throws InterruptedException {
        ViewGroup list = main.findViewById(R.id.list_now);
        for (int i = 0; i < tries; i++) {
            for (int j = 0; j < list.getChildCount(); j++) {
                TextView t = list.getChildAt(j).findViewById(R.id.status_title);
                if (t != null && t.isShown() && main.getString(title).equals(t.getText().toString())) {
                    return list.getChildAt(j);
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return null;
    }

    @Test
    public void welcomeCardShowsAndIgnoreKeepsItAwayOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> home = start(app, true);
        View welcome = statusCard(home.get(), R.string.cloud_welcome, 100);
        assertNotNull("the home shows the welcome card", welcome);

        StockPageTouchTest.tap(welcome.findViewById(R.id.more));
        StockPageTouchTest.tap(OpenApiActTest.textView(shadowOf(app).getLatestPopupWindow().getContentView(),
                home.get().getString(R.string.ignore_card)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the card leaves 300 ms later
        assertNull("Ignore removes the welcome card", statusCard(home.get(), R.string.cloud_welcome, 1));
        home.pause().stop().destroy();
        BackgroundWork.finish();

        home = start(app, false);
        assertNotNull("the no-picture card shows", statusCard(home.get(), R.string.status_nopic_title, 100));
        assertNull("the welcome card, added just before it, stays away", statusCard(home.get(), R.string.cloud_welcome, 1));
    }
}
