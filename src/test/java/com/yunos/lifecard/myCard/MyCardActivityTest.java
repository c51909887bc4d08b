/*
 * Tests the My cards list activity and the single-card activity NowMyCardFragmentActivity against
 * a LifeServiceServer that is started and stopped around each test. Cards are inserted through the
 * content provider with store. MyCardActivity is then opened by its lifecard URI, or
 * NowMyCardFragmentActivity by a card_id extra, and idle or step advances the main looper until
 * posted and background work has landed. The public helper seen finds a view with a given id that
 * is shown with a height and has been scrolled onto the screen. Some tests swap in a WebView
 * shadow or an inline AsyncTask executor to watch what a page does.
 */
package com.yunos.lifecard.myCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.CommuteCardReusedRowTest;
import com.yunos.lifecard.activity.stock.StockPageTouchTest;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

/** My cards opens by its URI and lists the stored card, which opens by its id. */
@RunWith(RobolectricTestRunner.class)
public class MyCardActivityTest {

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
    public void storedCardIsListedAndOpensById() throws Exception {
        // The parcel occurs now and stays valid for seven days (604,800,000 ms), so it belongs on
        // the valid page.
        store(new CardData(), "wuliu-1", "CWQB09HSM260NMO1LKXV", "Parcel",
                "{\"mailNo\":\"SF1\",\"company\":\"SF Express\",\"signStatus\":1}",
                System.currentTimeMillis(), 7L * 24 * 3600 * 1000);

        Intent list = new Intent().setData(Uri.parse("lifecard://mycard_activity"));
        assertEquals(MyCardActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(list, 0).activityInfo.name);
        MyCardActivity activity = Robolectric.buildActivity(MyCardActivity.class, list).setup().get();
        idle();
        assertNotNull(activity.findViewById(R.id.valid_container));
        // it opens on the valid page: the page the root is scrolled to holds the valid cards
        assertEquals("the valid page is shown", activity.findViewById(R.id.valid_root).getTop(),
                activity.findViewById(R.id.mycard_root).getScrollY());
        // Reads the singleton CardManager's list; the only stored card must come first.
        assertEquals("the stored card is listed", "wuliu-1",
                com.yunos.lifecard.cardmanager.CardManager.getInstance().getCardList().get(0).card_id);

        // Opens the card page straight from its id, with the same extra that the card page reads.
        Intent one = new Intent(activity, NowMyCardFragmentActivity.class).putExtra("card_id", "wuliu-1");
        NowMyCardFragmentActivity shown = Robolectric.buildActivity(NowMyCardFragmentActivity.class, one).setup().get();
        idle();
        TextView title = (TextView) shown.findViewById(R.id.wuliu_title_bottom);
        assertNotNull("the card is shown", title);
        assertEquals("Parcel", title.getText().toString());

        // flipped, the card's back offers sharing, which hands a picture of the card to a share intent
        shown.findViewById(R.id.wuliu_status_img).performClick();
        // Idles so that the flip's posted work runs before Share is looked up on the back.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shown.findViewById(R.id.card_backside_share).performClick();
        Intent share = null;
        // Polls up to 250 times, 20 ms apart (about 5 seconds), idling the looper on each pass
        // until the share activity starts.
        for (int i = 0; i < 250 && share == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(shown).getNextStartedActivity();
        }
        assertNotNull("share started", share);
        // The started intent wraps the actual send intent under ShareManager.EXTRA_SHARE_INTENT.
        Intent send = share.getParcelableExtra(ShareManager.EXTRA_SHARE_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cardOpenedWithoutAnIdSaysNotFoundAndCloses() throws Exception {
        // The intent carries no card_id extra at all.
        NowMyCardFragmentActivity shown = Robolectric.buildActivity(NowMyCardFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NowMyCardFragmentActivity.class)).setup().get();
        idle();
        // The not_found string is the last toast shown.
        assertEquals(shown.getString(R.string.not_found), ShadowToast.getTextOfLatestToast());
        assertTrue("the empty page closes", shown.isFinishing());
    }

    @Test
    public void trainCardWithoutStopsOffersTheServedStopsAsDestinations() throws Exception {
        CardData card = new CardData();
        // Sets the creation time before store, whose check for zero then keeps it; the train
        // occurs one day later and expires one hour (3,600,000 ms) after that.
        card.local_createtime = card.local_modifydate = System.currentTimeMillis();
        store(card, "train-1", "CZB719HY8ASF6JO8CAMQ", "Shanghai Hongqiao",
                "{\"num\":\"G7501\",\"site_start\":\"Shanghai Hongqiao\",\"site_end\":\"Hangzhou East\","
                + "\"date\":\"2030-05-01\",\"time\":\"07:00\"}",
                card.local_createtime + 24L * 3600 * 1000, 3600 * 1000);

        Intent one = new Intent(RuntimeEnvironment.getApplication(), NowMyCardFragmentActivity.class).putExtra("card_id", "train-1");
        NowMyCardFragmentActivity shown = Robolectric.buildActivity(NowMyCardFragmentActivity.class, one).setup().get();
        idle();
        // The destination row must be shown, sized and on screen, or seen returns null and the
        // next line fails.
        View line = seen(shown.getWindow().getDecorView(), R.id.target_select_line);
        assertTrue("the destination line offers the choice", MyCardBagPushedMessageTest.shows(line, shown.getString(R.string.selecttip)));
        // A click on the row opens the popup whose list is read below.
        line.performClick();
        idle();
        // the stops after the departure station, from the train-schedule host, to choose from
        ListView stops = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.dialog_listview);
        // Three stops, of which the third and last (index 2) is the train's end station.
        assertEquals(3, stops.getAdapter().getCount());
        assertEquals("Hangzhou East", stops.getAdapter().getItem(2));
    }

    @Test
    public void trainTheScheduleHostDoesNotKnowLeavesNoLoadingSpinner() throws Exception {
        CardData card = new CardData();
        card.local_createtime = card.local_modifydate = System.currentTimeMillis();
        // Same set-up as the test above, for a different train number.
        store(card, "train-2", "CZB719HY8ASF6JO8CAMQ", "Shanghai Hongqiao",
                "{\"num\":\"K8888\",\"site_start\":\"Shanghai Hongqiao\",\"site_end\":\"Hangzhou East\","
                + "\"date\":\"2030-05-01\",\"time\":\"07:00\"}",
                card.local_createtime + 24L * 3600 * 1000, 3600 * 1000);

        NowMyCardFragmentActivity shown = Robolectric.buildActivity(NowMyCardFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NowMyCardFragmentActivity.class)
                        .putExtra("card_id", "train-2")).setup().get();
        idle();
        seen(shown.getWindow().getDecorView(), R.id.target_select_line).performClick();
        // Taken right after the click and before idling, so the spinner is caught while it is
        // still showing.
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the stops are loading", loading instanceof android.app.ProgressDialog && loading.isShowing());
        idle();
        // the schedule host answers without stops for this train
        assertFalse("the loading spinner is gone", loading.isShowing());
    }

    @Test
    public void expiredCardIsShownOnTheHistoryPage() throws Exception {
        // Occurred nine days ago and expired one day after that, eight days ago, so the card is
        // history.
        store(new CardData(), "wuliu-old", "CWQB09HSM260NMO1LKXV", "Old parcel",
                "{\"mailNo\":\"SF2\",\"company\":\"SF Express\",\"signStatus\":1}",
                System.currentTimeMillis() - 9L * 24 * 3600 * 1000, 24L * 3600 * 1000);

        MyCardActivity activity = Robolectric.buildActivity(MyCardActivity.class,
                new Intent().setData(Uri.parse("lifecard://mycard_activity"))).setup().get();
        idle();
        // the drag up to the history page ends in this switch
        ((com.yunos.lifecard.MyCardPageStateMachine) activity.findViewById(R.id.mycard_root)).switchPage(false);
        idle();
        com.yunos.lifecard.MyCardsContainer history =
                (com.yunos.lifecard.MyCardsContainer) activity.findViewById(R.id.history_container);
        // The history container holds child views only when the expired card is listed, and its
        // timeline background must have a height.
        assertTrue("the expired card is listed", history.getChildCount() > 0);
        assertTrue(history.getHistoryTimeLineBackGroundHeight() > 0);
    }

    /** My cards, started, and a finger pulling its valid page down, past half the screen, to the history page above it. */
    private static MyCardActivity historyPageByFinger() throws Exception {
        MyCardActivity activity = Robolectric.buildActivity(MyCardActivity.class,
                new Intent().setData(Uri.parse("lifecard://mycard_activity"))).setup().get();
        idle();
        // Pulls the valid page's root by 800.
        CommuteCardReusedRowTest.pull(activity.findViewById(R.id.valid_rootView), 800);
        idle();
        // A scroll of 0 is the history page at the top of the root; the valid page sits at
        // valid_root's top.
        assertEquals("the history page is shown", 0, activity.findViewById(R.id.mycard_root).getScrollY());
        return activity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fingerOpensAndFoldsExpiredCardsOnTheHistoryPage() throws Exception {
        // Both cards occurred nine days ago and expired a day later, so both appear on the history
        // page.
        long old = System.currentTimeMillis() - 9L * 24 * 3600 * 1000;
        store(new CardData(), "wuliu-old", "CWQB09HSM260NMO1LKXV", "Old parcel",
                "{\"mailNo\":\"SF2\",\"company\":\"SF Express\",\"signStatus\":1}", old, 24L * 3600 * 1000);
        store(new CardData(), "movie-old", "CXA8B16D6GRJFQ3H2IEK", "Old film",
                "{\"cinemaName\":\"Star Cinema\",\"hall\":\"Hall 3\"}", old, 24L * 3600 * 1000);
        MyCardActivity activity = historyPageByFinger();
        com.yunos.lifecard.MyCardsContainer history =
                (com.yunos.lifecard.MyCardsContainer) activity.findViewById(R.id.history_container);

        // Every tap is followed by idle so that opening or folding has finished before seen looks
        // again.
        StockPageTouchTest.tap(seen(history, R.id.wuliu_title_bottom));
        idle();
        TextView row = (TextView) seen(history, R.id.wuliu_order_number);
        assertNotNull("the parcel opened big with its body rows on screen", row);
        assertEquals("SF2", row.getText().toString());
        // The laid-out order number is no taller than its view, so it is not clipped.
        assertTrue("the row is not cut", row.getLayout().getHeight() <= row.getHeight());
        StockPageTouchTest.tap(seen(history, R.id.wuliu_title_bottom));
        idle();
        // seen returns null when the row is hidden, has no height or is off screen, so a folded
        // card passes here.
        assertNull("a finger on its title folds it back", seen(history, R.id.wuliu_order_number));

        StockPageTouchTest.tap(seen(history, R.id.movie_name));
        idle();
        TextView cinema = (TextView) seen(history, R.id.cinema_name);
        assertNotNull("the film opened big", cinema);
        assertEquals("Star Cinema", cinema.getText().toString());
        // The header's back button folds the open film card and does not finish the activity.
        StockPageTouchTest.tap(activity.findViewById(R.id.header_left_btn));
        idle();
        assertNull("Back folds it back", seen(history, R.id.cinema_name));
        assertFalse("and stays on my cards", activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backOnTheHistoryPageReturnsToTheValidPage() throws Exception {
        store(new CardData(), "wuliu-old", "CWQB09HSM260NMO1LKXV", "Old parcel",
                "{\"mailNo\":\"SF2\",\"company\":\"SF Express\",\"signStatus\":1}",
                System.currentTimeMillis() - 9L * 24 * 3600 * 1000, 24L * 3600 * 1000);
        MyCardActivity activity = historyPageByFinger();
        View root = activity.findViewById(R.id.mycard_root);

        // the Back key, down and up, as the window hands it to the activity
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both halves of the key are sent because Back is acted on only as a full press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse("my cards stays open", activity.isFinishing());
        // The root has scrolled back to the valid page's top.
        assertEquals("the valid page is shown", activity.findViewById(R.id.valid_root).getTop(), root.getScrollY());
    }

    @Test
    public void flightCloudCardOpensBigWithItsDestinationWeather() throws Exception {
        CardData card = new CardData();
        card.tpl_id = "1001";
        // arrDay is today's date in yyyy-MM-dd format, formatted with Locale.US so the digits are
        // ASCII; the card lasts two days.
        store(card, "flight-1", "flight_s_00001", "Flight",
                "{\"title\":\"MU 5101\",\"label\":\"To\",\"value\":\"Hangzhou\",\"arrCityName\":\"Hangzhou\","
                + "\"arrDay\":\"" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + "\"}",
                System.currentTimeMillis(), 2L * 24 * 3600 * 1000);

        NowMyCardFragmentActivity shown = Robolectric.buildActivity(NowMyCardFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NowMyCardFragmentActivity.class)
                        .putExtra("card_id", "flight-1")).setup().get();
        TextView city = null;
        // Up to 60 rounds of 100 ms of looper time plus 20 ms of sleep, ending once the arrival
        // city view exists and has text, because the weather row fills in later.
        for (int i = 0; i < 60 && (city == null || city.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            city = (TextView) shown.findViewById(R.id.weather_service_arrCity);
        }
        assertNotNull("the card opened big with its weather row", city);
        assertEquals("Hangzhou", city.getText().toString());
    }

    /** Records every URL a WebView is handed (Robolectric's WebView runs no script). */
    @Implements(WebView.class)
    public static class LoadedUrls extends ShadowWebView {
        /**
         * Static and shared across tests, so the test clears it before starting the activity.
         */
        static final List<String> URLS = new ArrayList<String>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            URLS.add(url);
            // Calling super keeps ShadowWebView's own record of the loaded URL.
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = LoadedUrls.class)
    public void smsCardHandsItsKeywordScriptToTheWebView() throws Exception {
        CardData card = new CardData();
        card.type = "17";
        store(card, "sms-1", "smscard_s_0000", "Meeting",
                "{\"content\":\"Meeting at the office 2026-05-04 10:00\",\"from\":\"10086\"}",
                System.currentTimeMillis(), 24L * 3600 * 1000);
        // Cleared right before the activity starts, so the last entry comes from this card.
        LoadedUrls.URLS.clear();

        Robolectric.buildActivity(NowMyCardFragmentActivity.class,
                new Intent().putExtra("card_id", "sms-1")).setup();
        idle();
        // The expected tail: a call to keywordParse with the message text as a quoted string
        // argument.
        String call = "keywordParse(\"Meeting at the office 2026-05-04 10:00\")";
        // The last URL handed to any WebView, or an empty string so that a missing load fails the
        // check and does not throw.
        String url = LoadedUrls.URLS.isEmpty() ? "" : LoadedUrls.URLS.get(LoadedUrls.URLS.size() - 1);
        // The URL must be a javascript: URL that defines keywordParse and ends by calling it on
        // the message.
        assertTrue(url, url.startsWith("javascript:") && url.endsWith(call)
                && url.contains("function keywordParse(text)"));
    }

    @Test
    public void filmWithASpaceInItsTitleIsLookedUpWithoutACrash() throws Exception {
        store(new CardData(), "movie-1", "CXA8B16D6GRJFQ3H2IEK", "The Wandering Earth",
                "{\"cinemaName\":\"Star Cinema\",\"hall\":\"Hall 3\"}", System.currentTimeMillis(), 24L * 3600 * 1000);
        // the card's tasks run in place; what one of them throws would end the app
        final List<Throwable> thrown = new ArrayList<Throwable>();
        // Each AsyncTask runs inline on the calling thread; RuntimeExceptions are collected so the
        // test can report them, while Errors still propagate.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                thrown.add(e);
            }
        });

        NowMyCardFragmentActivity shown = Robolectric.buildActivity(NowMyCardFragmentActivity.class,
                new Intent().putExtra("card_id", "movie-1")).setup().get();
        idle();
        assertTrue("film card shown", MyCardBagPushedMessageTest.shows(shown.getWindow().getDecorView(), "Star Cinema"));
        // On failure, the message lists what was thrown.
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    public void manyCardsAreListedOnceWhenTheyAreReloadedWhileBeingLaidOut() throws Exception {
        // 17 parcels, each one minute (60,000 ms) older than the one before, all valid for seven
        // days, enough that laying them out takes many looper tasks.
        for (int i = 0; i < 17; i++) {
            store(new CardData(), "wuliu-" + i, "CWQB09HSM260NMO1LKXV", "Parcel " + i,
                    "{\"mailNo\":\"SF" + i + "\",\"company\":\"SF Express\",\"signStatus\":1}",
                    System.currentTimeMillis() - i * 60000L, 7L * 24 * 3600 * 1000);
        }
        MyCardActivity activity = Robolectric.buildActivity(MyCardActivity.class,
                new Intent().setData(Uri.parse("lifecard://mycard_activity"))).setup().get();
        com.yunos.lifecard.MyValidCardsContainer valid = null;
        // the cards are laid out one by one; one step at a time until the first is
        for (int i = 0; i < 500 && (valid == null || valid.getCardStackList().isEmpty()); i++) {
            // step runs a single looper task, so the loop can stop between the layouts of two
            // cards.
            step();
            valid = (com.yunos.lifecard.MyValidCardsContainer) activity.findViewById(R.id.valid_container);
        }
        // The loop stops as soon as the list is non-empty, so exactly one card has been laid out
        // at this point.
        assertEquals("the first card is laid out", 1, valid.getCardStackList().size());
        // the list is read again (as after a sync) while the rest are laid out
        com.yunos.lifecard.cardmanager.CardManager.getInstance().updateCardFromContent(null);
        // Steps, at most 500 times, until the stack list is empty again, then idles so that the
        // complete layout runs.
        for (int i = 0; i < 500 && !valid.getCardStackList().isEmpty(); i++) {
            step();
        }
        idle();
        // 17 entries: the two loads overlapping left no card listed twice and none missing.
        assertEquals("each card once", 17, valid.getCardStackList().size());
    }

    private static void step() throws InterruptedException {
        // getNextScheduledTaskTime is zero when the main looper has nothing queued; only then does
        // the test sleep 10 ms of real time so other threads can post.
        if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        } else {
            Thread.sleep(10);
        }
    }

    /** The view with this id that the user sees: shown with a size, scrolled onto the screen. */
    public static View seen(View v, int id) {
        // Unlike CardTouchTest's search, this one needs only a height. A match asks its parents to
        // bring its whole rectangle on screen at once (true), idles so the scroll lands, and is
        // returned only if some part of it is then visible.
        if (v.getId() == id && v.isShown() && v.getHeight() > 0) {
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            return v.getGlobalVisibleRect(new Rect()) ? v : null;
        }
        View found = null;
        // Hidden or zero-height matches are skipped, and the search goes on depth first into
        // children and later siblings.
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = seen(((ViewGroup) v).getChildAt(i), id);
        }
        return found;
    }

    /**
     * Stores the card, valid and not synced, of the service with this title and content, happening at
     * occurtime and expiring lasts ms later; made then too unless the caller set when.
     */
    private static void store(CardData card, String id, String service, String title, String content,
            long occurtime, long lasts) {
        card.card_id = id;
        card.service_id = service;
        card.title = title;
        card.content = content;
        card.status = "1";
        card.sync_status = "n";
        // Zero means the caller set no creation time, so creation and modification take occurtime;
        // the train tests set it beforehand to keep it.
        if (card.local_createtime == 0) {
            card.local_createtime = card.local_modifydate = occurtime;
        }
        card.occurtime = occurtime;
        // For example, nine days ago plus one day is eight days ago, so that card is already
        // expired.
        card.gmtexpired = occurtime + lasts;
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(LifeCardProvider.CONTENT_URI, card.toContentValues()));
    }

    private static void idle() throws InterruptedException {
        // 20 rounds of 300 ms of looper time (6 seconds of scheduled time), each round with 20 ms
        // of real sleep, about 0.4 seconds, so background threads can post to the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(20);
        }
    }
}
