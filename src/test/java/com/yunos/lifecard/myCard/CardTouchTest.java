/*
 * Drives card pages of NowMyCardFragmentActivity with synthetic finger events sent through the
 * activity's window, against a LifeServiceServer that is started and stopped around each test.
 * Each test first inserts cards through the content provider with store, then opens one card by
 * its id with open. It finds a sized, visible view by its resource id name with onScreen, which
 * drags the page upward when the view lies below the screen, and taps that view's centre with tap.
 * After each step, idle advances the main looper in 300 ms slices and sleeps briefly so that
 * background work can post its results. The share test also installs a shadow on ImageView that
 * records which image views receive bitmaps.
 */
package com.yunos.lifecard.myCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.share.ShareManager;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a user taps on a card: the flip control, the link rows and Share, each by a finger on screen. */
@RunWith(RobolectricTestRunner.class)
public class CardTouchTest {

    /**
     * A new server is made in setUp and stopped in tearDown, so each test gets its own server.
     */
    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void fingerFlipsFlightFilmTrainAndSmsCardsToShareAndDelete() throws Exception {
        store("f1", "CWQB09GSPPMF4PC0QR94", "{\"depCityName\":\"Shanghai\",\"arrCityName\":\"Beijing\",\"flightNO\":\"MU5101\"}", null);
        store("m1", "CXA8B16D6GRJFQ3H2IEK", "{\"cinemaName\":\"Star Cinema\",\"hall\":\"Hall 3\"}", null);
        store("t1", "CZB719HY8ASF6JO8CAMQ", "{\"num\":\"G7501\",\"site_start\":\"Shanghai Hongqiao\",\"site_end\":\"Hangzhou East\"}", null);
        store("s1", "smscard_s_0000", "{\"content\":\"Meeting at the office\",\"from\":\"10086\"}", "17");
        // Each row holds a card id, the id name of the control that flips the card, and the id
        // name of the delete control on its back, which differs by kind of card.
        String[][] flips = {{"f1", "ticket_status_img", "card_backside_delete"}, {"m1", "movie_status_img", "modify"},
                {"t1", "train_status_img", "modify"}, {"s1", "sms_status_img", "sms_delete"}};
        for (String[] card : flips) {
            Activity shown = open(card[0]);
            // tap fails with "the view is on screen" if onScreen found no flip control, so a
            // missing control is reported here and does not surface later as a null pointer.
            tap(shown, onScreen(shown, card[1]));
            assertNotNull(card[0] + ": Share shown", onScreen(shown, "card_backside_share"));
            assertNotNull(card[0] + ": Delete shown", onScreen(shown, card[2]));
        }
    }

    @Test
    public void fingerOnTheFilmCardsSmsRowOpensTheSmsEditor() throws Exception {
        store("m1", "CXA8B16D6GRJFQ3H2IEK", "{\"cinemaName\":\"Star Cinema\",\"hall\":\"Hall 3\"}", null);
        Activity shown = open("m1");
        tap(shown, onScreen(shown, "linkservice_maintext"));
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the SMS row did its action", sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fingerExpandsAndCollapsesALongSmsCard() throws Exception {
        // Twelve long sentences, far more than three lines at 360dp, so the message starts folded
        // and the expand control has something to do.
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            text.append("Line ").append(i).append(" of the long meeting note about the quarterly plan. ");
        }
        // The text holds no quotes or backslashes, so it can be spliced into the JSON string as it
        // is.
        store("s1", "smscard_s_0000", "{\"content\":\"" + text + "\",\"from\":\"10086\"}", "17");
        Activity shown = open("s1");
        TextView message = (TextView) onScreen(shown, "messagecontent_text_f");
        // Folded, the message is laid out in exactly three lines.
        assertEquals(3, message.getLineCount());
        assertNotCut(shown, message);
        tap(shown, onScreen(shown, "sms_see_detail"));
        // Expanded, the view holds the whole stored text, not a cut version of it.
        assertEquals(text.toString(), message.getText().toString());
        assertNotCut(shown, message);
        Thread.sleep(600); // Expand and Collapse ignore a tap within 500 ms of the last
        tap(shown, onScreen(shown, "sms_up"));
        assertEquals(3, message.getLineCount());
        assertNotCut(shown, message);
    }

    /** No line of the message is cut by its own height or by the card's body. */
    private static void assertNotCut(Activity shown, TextView message) {
        // The laid-out text must be no taller than the view, or its last line would be clipped.
        assertTrue(message.getLayout().getHeight() <= message.getHeight());
        View body = shown.findViewById(R.id.body);
        int[] text = new int[2], in = new int[2];
        message.getLocationInWindow(text);
        body.getLocationInWindow(in);
        // Compares bottom edges in window coordinates: the message's top plus its height must not
        // pass the body's top plus its height.
        assertTrue("the body holds the message", text[1] + message.getHeight() <= in[1] + body.getHeight());
    }

    /** Keeps the image views a share picture is made of. */
    @Implements(ImageView.class)
    public static class SharedImages extends ShadowView {
        /**
         * Static, so it collects across shadow instances and across tests; the share test clears
         * it just before Share so that only bitmaps set by sharing are counted.
         */
        static final List<ImageView> VIEWS = new ArrayList<ImageView>();

        @Implementation
        protected void setImageBitmap(Bitmap bitmap) {
            VIEWS.add((ImageView) realView);
            // After recording, the real ImageView.setImageBitmap still runs, so the image is set
            // as usual.
            reflector(ImageViewReflector.class, realView).setImageBitmap(bitmap);
        }
    }

    @ForType(ImageView.class)
    interface ImageViewReflector {
        @Direct
        void setImageBitmap(Bitmap bitmap);
    }

    @Test
    @Config(shadows = SharedImages.class)
    public void shareAfterAFingerTapSendsAPictureOfTheWholeCard() throws Exception {
        store("w1", "CWQB09HSM260NMO1LKXV", "{\"mailNo\":\"SF1\",\"company\":\"SF Express\",\"signStatus\":1}", null);
        Activity shown = open("w1");
        tap(shown, onScreen(shown, "wuliu_status_img"));
        // Marks external storage as mounted before Share, so code that checks the storage state
        // sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SharedImages.VIEWS.clear();
        tap(shown, onScreen(shown, "card_backside_share"));
        Intent share = null;
        // Polls up to 250 times, 20 ms apart (about 5 seconds of real time), idling the main
        // looper on each pass, because the share activity may start only after work that finishes
        // later.
        for (int i = 0; i < 250 && share == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(shown).getNextStartedActivity();
        }
        // No toast was shown, so sharing reported no error.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNotNull("share started", share);
        // The share intent wraps the send intent, and that send intent must carry a stream.
        assertNotNull(((Intent) share.getParcelableExtra(ShareManager.EXTRA_SHARE_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        int width = shown.getResources().getDisplayMetrics().widthPixels;
        View title = shown.findViewById(R.id.cardtitle);
        int checked = 0;
        for (ImageView image : SharedImages.VIEWS) {
            // Only the share layout's title and body images are checked; any other recorded image
            // is ignored.
            if (image.getId() == R.id.share_card_title || image.getId() == R.id.share_card_body) {
                assertEquals("the card's full width", width, image.getWidth());
                checked++;
            }
            if (image.getId() == R.id.share_card_title) {
                assertEquals("the card's whole title", title.getHeight(), image.getHeight());
            }
        }
        // Each recorded call counts, so a title or body set twice would push this above 2, and a
        // missing one would leave it below 2.
        assertEquals(2, checked);
    }

    /**
     * Inserts a card with status "1" and sync_status "n", created, modified and occurring now;
     * type stays null except for the SMS card. The insert must return a URI.
     */
    private static void store(String id, String service, String content, String type) {
        CardData card = new CardData();
        card.card_id = id;
        card.service_id = service;
        card.title = "Card " + id;
        card.content = content;
        card.type = type;
        card.status = "1";
        card.sync_status = "n";
        card.local_createtime = card.local_modifydate = card.occurtime = System.currentTimeMillis();
        // Expires one day (86,400,000 ms) after occurtime.
        card.gmtexpired = card.occurtime + 24L * 3600 * 1000;
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(LifeCardProvider.CONTENT_URI, card.toContentValues()));
    }

    private static Activity open(String cardId) throws InterruptedException {
        // setup runs the activity through create, start, resume and becoming visible; idle then
        // lets posted work settle.
        Activity shown = Robolectric.buildActivity(NowMyCardFragmentActivity.class,
                new Intent().putExtra("card_id", cardId)).setup().get();
        idle();
        return shown;
    }

    /** The view with this id name that is shown with a size, dragged onto the screen if below it. */
    private static View onScreen(Activity activity, String idName) throws InterruptedException {
        // Resolves the id from its name at run time, so one helper serves the flight, film, train,
        // SMS and parcel layouts.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = shown(activity.getWindow().getDecorView(), id);
        Rect screen = new Rect();
        activity.getWindow().getDecorView().getGlobalVisibleRect(screen);
        // At most 10 drags, made only while the view's centre is at or below the screen's bottom
        // edge; the loop stops once the view has come up.
        for (int i = 0; v != null && i < 10 && centre(v)[1] >= screen.bottom; i++) {
            float x = screen.centerX();
            long t = SystemClock.uptimeMillis();
            // Each drag puts a finger down 20 px above the bottom, then moves it up 15 px in each
            // of ten steps 100 ms apart, ending 170 px above the bottom (20 + 150).
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, screen.bottom - 20, 0));
            for (int step = 1; step <= 10; step++) {
                activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * step, MotionEvent.ACTION_MOVE, x,
                        screen.bottom - 20 - 15 * step, 0));
            }
            // held still before it lifts, so the page stops where the finger left it
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, screen.bottom - 170, 0));
            // Lifts at the same point and time as the last move, so the gesture carries no speed
            // that could fling the page.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, screen.bottom - 170, 0));
            idle();
        }
        // Returns null if no view was found or if it still has no visible part after dragging.
        return v != null && v.getGlobalVisibleRect(new Rect()) ? v : null;
    }

    private static View shown(View v, int id) {
        // A match that is hidden or has zero size is not returned; the search goes on into its
        // children and then its later siblings, depth first.
        if (v.getId() == id && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0) {
            return v;
        }
        View found = null;
        for (int i = 0; found == null && v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            found = shown(((android.view.ViewGroup) v).getChildAt(i), id);
        }
        return found;
    }

    private static int[] centre(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // The centre is in window coordinates, which are the coordinates the activity's window
        // takes for touch events.
        return new int[] {xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2};
    }

    /** A finger down and up at the view's centre on screen, through the activity's window. */
    private static void tap(Activity activity, View v) throws InterruptedException {
        assertNotNull("the view is on screen", v);
        int[] at = centre(v);
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // Lets 50 ms of looper time pass between down and up, keeping the press short of a long
        // press while letting any pressed-state callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        idle();
    }

    private static void idle() throws InterruptedException {
        // 20 rounds of 300 ms of looper time (6 seconds of scheduled time in all), each round with
        // 20 ms of real sleep, about 0.4 seconds, so that other threads can post to the main
        // looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(20);
        }
    }
}
