/*
 * Follows the first start of MainActivity. The home content is absent while the consent popup
 * shows. Accepting the popup brings up the guide. Pressing the guide's start button removes its
 * pager, shows the home content and stores "true" under passGuide in LifeCardCache. The main
 * looper is idled after each step so that posted work runs before the next check.
 */
package com.yunos.lifecard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first start asks for consent, shows the guide, and the finished guide opens the home page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
    public void firstStartGoesThroughConsentAndGuideToTheHomePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Null means the home content is not in the view tree at all yet, not merely hidden.
        assertNull("no home before consent", activity.findViewById(R.id.lifecard_content));

        // The consent prompt is the latest popup window the application shadow recorded.
        PopupWindow consent = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(consent.isShowing());
        consent.getContentView().findViewById(R.id.dialog_positive_btn).performClick();
        idle();

        View start = activity.findViewById(R.id.btn_start_normal);
        assertNotNull("guide shown on first run", start);
        start.performClick();
        idle();

        assertNull("guide gone", activity.findViewById(R.id.pager));
        View home = activity.findViewById(R.id.lifecard_content);
        assertTrue(home.isShown());
        // The flag is stored as the string "true". HomeStatusCardTest.start with guide false
        // depends on this being set by an earlier start.
        assertEquals("true", LifeCardCache.getInstance().getShared(activity, "passGuide", null));
    }

    /**
     * Runs the main-looper tasks that are already due, without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
