/*
 * Drives the stock pages with real touch events under Robolectric. The list activity opens the
 * search activity, and the test builds that search activity itself from the captured intent. It
 * then taps Add on two result rows, backs out, resumes the list activity and deletes one row. A
 * stub service server is started before each test and stopped after it. waitFor polls a condition
 * while draining the main looper, because results arrive asynchronously. tap sends a down/up pair
 * through the root view, so normal hit-testing decides which view receives it.
 */
package com.yunos.lifecard.activity.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifeservice.stub.LifeServiceServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My stocks by finger: into the search, add two stocks, back to the list, delete one. */
@RunWith(RobolectricTestRunner.class)
public class StockPageTouchTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Checks the condition and, while it is false, sleeps 50 ms and idles the main looper, for at
     * most 100 rounds (about five seconds). It gives up silently, so callers assert afterwards.
     * Work posted from background threads only runs when the looper is idled.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger down and up at the middle of the view as laid out on the screen (the other touch tests use it too). */
    public static void tap(View view) {
        // Fails early on a hidden or zero-size view, since coordinates aimed at such a view would
        // never hit it and the tap would silently land elsewhere.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates; for example, a view at (10, 200) sized 96x40 is tapped at
        // (58, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, so it stays a short tap. Android posts click
        // handling on ACTION_UP, so the looper is idled to run it.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts to TextView, so passing a view that is not a TextView throws ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aFingerAddsTwoStocksAndDeletesOne() throws Exception {
        ActivityController<StockSubAct> mine = Robolectric.buildActivity(StockSubAct.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("lifecard://stockSub"))).setup();
        StockSubAct sub = mine.get();
        assertEquals("My stocks", text(sub.findViewById(R.id.header_title)));
        assertTrue(sub.findViewById(R.id.header_title).isShown());

        tap(sub.findViewById(R.id.search));
        // The intent is only recorded, not launched; the next lines pause the list activity and
        // build the search activity from it by hand.
        Intent next = shadowOf(sub).getNextStartedActivity();
        assertEquals(StockSearchAct.class.getName(), next.getComponent().getClassName());
        // Pausing here and resuming once the search finishes walks the list activity through the
        // same lifecycle as being covered by another screen.
        mine.pause();
        StockSearchAct search = Robolectric.buildActivity(StockSearchAct.class, next).setup().get();
        ((EditText) search.findViewById(R.id.search)).setText("bank");
        final ListView found = (ListView) search.findViewById(R.id.list);
        // each row asks whether its stock is followed already, and then shows Add or Added
        waitFor(() -> found.getChildCount() == 2 && !found.getChildAt(0).findViewById(R.id.added).isShown()
                && !found.getChildAt(1).findViewById(R.id.added).isShown());
        // The Add control is a ViewGroup whose first child holds its label.
        for (int i = 0; i < 2; i++) {
            final View row = found.getChildAt(i);
            assertEquals("Add", text(((ViewGroup) row.findViewById(R.id.add)).getChildAt(0)));
            tap(row.findViewById(R.id.add));
            waitFor(() -> row.findViewById(R.id.added).isShown());
            assertTrue(row.findViewById(R.id.added).getHeight() > 0);
            assertEquals("Added", text(row.findViewById(R.id.added)));
            assertFalse(row.findViewById(R.id.add).isShown());
        }
        // isFinishing confirms the back control finished the search activity without the test
        // destroying it.
        tap(search.findViewById(R.id.tips_setting_back));
        assertTrue(search.isFinishing());

        mine.resume();
        final ListView list = (ListView) sub.findViewById(R.id.list);
        // waitFor does not assert, so the assertEquals that follows is what reports a timeout.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
        assertEquals("Delete", text(((ViewGroup) list.getChildAt(0).findViewById(R.id.delete)).getChildAt(0)));
        // The second row's name is saved before the first row is deleted, so the test proves the
        // survivor is the other stock, not just that one row went away.
        String kept = text(list.getChildAt(1).findViewById(R.id.name));
        tap(list.getChildAt(0).findViewById(R.id.delete));
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, list.getChildCount());
        assertEquals(kept, text(list.getChildAt(0).findViewById(R.id.name)));
    }
}
