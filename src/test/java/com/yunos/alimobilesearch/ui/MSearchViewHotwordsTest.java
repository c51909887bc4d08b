/*
 * Shows hot words and site links served by a local LifeServiceServer and checks that tapping a hot
 * word searches it. The server starts before each test; after each, settle lets background work
 * finish before it stops. The second test refreshes hot words for the widget and checks that the
 * widget's current word is the first one. Helpers come from MSearchActivityMainTest.
 */
package com.yunos.alimobilesearch.ui;

import static com.yunos.alimobilesearch.MSearchActivityMainTest.containsText;
import static com.yunos.alimobilesearch.MSearchActivityMainTest.decryptParams;
import static com.yunos.alimobilesearch.MSearchActivityMainTest.findWebView;
import static com.yunos.alimobilesearch.MSearchActivityMainTest.settle;
import static com.yunos.alimobilesearch.MSearchActivityMainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.MSearchActivityMain;
import com.yunos.alimobilesearch.manager.HotWordsManager;
import com.yunos.alimobilesearch.page.MSearchPageManager;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Hot words and site links from the gateway stand-in; tapping a hot word searches it. */
@RunWith(RobolectricTestRunner.class)
public class MSearchViewHotwordsTest {
    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() throws Exception {
        // Background work may still call the server, so it is stopped only after settle.
        settle();
        mServer.stop();
    }

    @Test
    public void gatewayHotWordsAndLinksShowAndAHotWordSearches() throws Exception {
        MSearchActivityMain activity = Robolectric
                .buildActivity(MSearchActivityMain.class, new Intent("android.intent.action.ALISEARCH"))
                .setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.hotword_container);
        final View links = activity.findViewById(R.id.webnavigation_container);
        // Hot words and links load asynchronously; both must be shown before the counts are read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return containsText(grid, "Spring festival trains") && containsText(links, "News");
            }
        });
        // The grid adapter holds six hot words.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("News", ((TextView) ((android.view.ViewGroup) links).getChildAt(0)).getText().toString());

        // Finds the grid child whose hotword text matches; getChildAt(pos) gives null past the
        // last child, so the loop needs the word to be present.
        int pos = 0;
        while (!"Spring festival trains".equals(
                ((TextView) grid.getChildAt(pos).findViewById(R.id.hotword)).getText().toString())) {
            pos++;
        }
        // The child's position is also used as its id.
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        final MSearchPageManager pages = (MSearchPageManager) activity.findViewById(R.id.msearch_page_manager);
        assertEquals(MSearchPageManager.PageState.PageSearchResult, pages.getCurState());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                WebView web = findWebView(pages);
                return web != null && shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        String params = decryptParams(shadowOf(findWebView(pages)).getLastLoadedUrl());
        // The decrypted parameters start with the word form-encoded, spaces as "+".
        assertTrue(params, params.startsWith("q=Spring+festival+trains&"));
    }

    @Test
    public void aHotWordRefreshStartsTheWidgetAtTheFirstWord() throws Exception {
        final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("hotword_pref", 0);
        // Starts a hot-word update for the widget; its end is seen when the last-update time in
        // hotword_pref is set.
        HotWordsManager.getInstance().checkAndUpdate("widget");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return prefs.getLong("key_last_update_time_millis", 0) > 0;
            }
        });
        // settle lets the widget's follow-up work finish before the current word is read.
        settle();
        assertEquals("weather today", HotWordsManager.getInstance().getCurrentWidgetHotword());
    }
}
