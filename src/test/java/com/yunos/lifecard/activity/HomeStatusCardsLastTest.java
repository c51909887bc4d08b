/*
 * Stores twelve news tips so the home list holds more than its first page, starts the app through
 * consent and guide, and swipes the list up ten times so the later page loads on the way down. It
 * then reads the titles of the rows on screen and checks the last three: the twelfth tip, then the
 * welcome card, then the no-picture card. A row counts only if its view tree holds a shown status
 * title or a text starting with "Card ". A new stub server runs for each test and is stopped in
 * tearDown.
 */
package com.yunos.lifecard.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.R;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** With more cards than the home's first page holds, the welcome and no-picture cards are its last two rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeStatusCardsLastTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Background work is finished while the server is still running, and only then is the
        // server stopped.
        BackgroundWork.finish();
        mServer.stop();
    }

    /** A finger drawn up the list by 600 px, then 300 ms for the list to settle and load. */
    private static void swipeUp(View list) throws InterruptedException {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The finger goes down at the list's horizontal middle, 40 px above its bottom edge, in
        // window coordinates, so the drag starts inside the list.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() - 40;
        long t = SystemClock.uptimeMillis();
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 60 px and 30 ms apart: move 10 is at y - 600 after 300 ms. The lift then comes
        // at the same point 300 ms after that last move.
        for (int i = 1; i <= 10; i++) {
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x, y - 60 * i, 0));
        }
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 600, 0));
        // Six rounds of a 50 ms real sleep plus 50 ms of looper time make the 300 ms. The real
        // sleep gives other threads time to deliver the next page's data before the main looper
        // runs again.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The title of each row shown on the list, top to bottom: a status card's title or a tip's "Card n". */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int j = 0; j < list.getChildCount(); j++) {
            // Rows with no recognised title come back null and are skipped. Only the rows the
            // ListView has laid out are its children, so this is what is on screen, not the whole
            // adapter.
            String title = title(list.getChildAt(j));
            if (title != null) {
                titles.add(title);
            }
        }
        return titles;
    }

    /**
     * Depth-first search for the first shown TextView that is a status title or whose text starts
     * with "Card ". A TextView that does not match has no children, so it yields null.
     */
    private static String title(View v) {
        if (v instanceof TextView && v.isShown() && (v.getId() == R.id.status_title
                || ((TextView) v).getText().toString().startsWith("Card "))) {
            return ((TextView) v).getText().toString();
        }
        String found = null;
        // The loop stops at the first non-null result and does not run at all for a view that is
        // not a ViewGroup.
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = title(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    @Test
    public void welcomeAndNoPictureCardsAreTheLastRowsOnceEveryPageHasLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Titles "Card 1" to "Card 12". Twelve rows are more than the first page holds, which
        // makes the list load a second page.
        String[] titles = new String[12];
        for (int i = 1; i <= titles.length; i++) {
            titles[i - 1] = "Card " + i;
        }
        HomeTipCardTitleTest.storeNewsTips(app, titles);
        MainActivity main = HomeStatusCardTest.start(app, true).get();
        ListView list = (ListView) CommuteCardReusedRowTest.shown(main.getWindow().getDecorView(), R.id.list_now);
        for (int i = 0; i < 10; i++) {
            // Each swipe moves the list by 600 px. Ten of them reach the end whether or not the
            // second page has arrived before the first swipes.
            swipeUp(list); // down to the end of the home, which loads the second page on the way
        }
        List<String> shown = rows(list);
        // The failure message prints the whole shown list. With fewer than three titled rows on
        // screen, subList throws instead of the assertion failing.
        assertEquals(String.valueOf(shown), Arrays.asList("Card 12", main.getString(R.string.cloud_welcome),
                main.getString(R.string.status_nopic_title)), shown.subList(shown.size() - 3, shown.size()));
    }
}
