/*
 * With reminders already waiting behind the one on show, a new reminder must still reach the home
 * page, and a finger on the top-event mask must open the card bag with every reminder. Four
 * reminders are bridged in one by one through ContextProvider, and after each the test waits for
 * the hint messages view and advances the clock past the mask's delay. The intent that the mask
 * tap starts is then checked for the card-bag URI and for each reminder's dataId.
 */
package com.yunos.lifecard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.R;
import com.yunos.lifecard.receiver.ContextProvider;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** With reminders waiting behind the shown one, a new reminder reaches the home and a finger on the mask opens the card bag. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopEventMaskCardBagTest {

    /**
     * The three %d markers take one number: for i = 2 the card has dataId "r2", appId "app_r2" and
     * logo text "Reminder 2".
     */
    private static final String REMINDER = "{\"dataId\":\"r%d\",\"appId\":\"app_r%d\",\"cardtype\":\"remind\",\"tplId\":0,"
            + "\"tpl_type\":\"remind\",\"passTpl\":{\"evoucherInfo\":{\"einfo\":{\"logoText\":\"Reminder %d\"}}}}";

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

    @Test
    public void aReminderBehindWaitingOnesArrivesAndTheMaskOpensTheCardBag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View root = HomeStatusCardTest.start(app, true).get().getWindow().getDecorView();
        // ContextProvider.bridge hands each reminder in as a JSON string, and the hint messages
        // view must be shown before the clock moves on.
        for (int i = 1; i <= 4; i++) { // the third and fourth arrive while others wait behind the first
            ContextProvider.getInstance().bridge(String.format(REMINDER, i, i, i));
            CommuteCardReusedRowTest.shown(root, R.id.hint_cardMessages);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the mask comes 500 ms after one waits
        }
        // The mask is looked up only after the loop, when waiting reminders have made it appear.
        Intent bag = HomeStatusCardTest.startedByFinger(app, CommuteCardReusedRowTest.shown(root, R.id.top_event_mask_view));
        assertEquals("lifecard://mycardbag", String.valueOf(bag.getData()));
        // The data extra must name all four dataIds, so the later arrivals are counted along with
        // the first.
        for (int i = 1; i <= 4; i++) {
            assertTrue(bag.getStringExtra("data"), bag.getStringExtra("data").contains("\"dataId\":\"r" + i + "\""));
        }
    }
}
