/*
 * Drives the search screen from its TEXT intent: typing shows suggestions, submitting opens the
 * result page and saves the query to history. Its static helpers are shared with other tests:
 * settle waits out background work, waitFor polls a condition while running the main looper,
 * containsText and findWebView walk the view tree, and decryptParams turns an encrypted result URL
 * back into its plain query. tearDown calls settle so background threads finish while this test's
 * application is still up.
 */
package com.yunos.alimobilesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.manager.HotWordsManager;
import com.yunos.alimobilesearch.page.MSearchPageManager;
import com.yunos.alimobilesearch.util.MSearchHistorySqlite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Text search from the search screen's TEXT intent. */
@RunWith(RobolectricTestRunner.class)
public class MSearchActivityMainTest {

    /**
     * Lets the search screen's background work (hot-word refresh, widget update) finish while this
     * test's app is still up: its threads outlive the test.
     */
    public static void settle() throws Exception {
        // A fixed 1.5 s of real time for background threads to get going before the marker
        // runnable is queued.
        Thread.sleep(1500);
        final CountDownLatch done = new CountDownLatch(1);
        // The runnable only counts down the latch; await returns once HotWordsManager has run it,
        // or after 5 s whether it ran or not.
        HotWordsManager.getInstance().executeRunnableByInitStatus(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() throws Exception {
        settle();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 4000 rounds, each advancing the main looper's clock by 20 ms and sleeping 5 ms of
        // real time, about 80 s of looper time; the condition is checked once more for the final
        // assert.
        for (int i = 0; i < 4000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue("condition not reached", condition.call());
    }

    /**
     * Depth-first search for a shown TextView whose text equals text exactly; hidden views and
     * partial matches do not count.
     */
    public static boolean containsText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (containsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first WebView found depth-first, or null when there is none.
     */
    public static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The plain parameters of an encrypted search url (k: RSA-wrapped AES key, d: AES data). */
    public static String decryptParams(String url) throws Exception {
        // k holds a Base64 AES key wrapped with RSA and d holds Base64 AES data; the key is
        // unwrapped first, then the data is decrypted and read as UTF-8.
        Uri uri = Uri.parse(url);
        InputStream in = MSearchActivityMainTest.class.getResourceAsStream("search_server_key.b64");
        // The "\\A" delimiter makes next() return the whole resource; trim drops trailing
        // whitespace before Base64 decoding.
        String pem = new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
        // The resource is a Base64 PKCS#8 RSA private key.
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key);
        byte[] aesKey = rsa.doFinal(Base64.decode(uri.getQueryParameter("k"), Base64.DEFAULT));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return new String(aes.doFinal(Base64.decode(uri.getQueryParameter("d"), Base64.DEFAULT)), "UTF-8");
    }

    @Test
    public void typingSuggestsAndSubmittingSavesHistoryAndOpensEncryptedResultPage() throws Exception {
        // History is emptied first, so the later count of 1 can only come from this submit.
        MSearchHistorySqlite history = new MSearchHistorySqlite(RuntimeEnvironment.getApplication());
        history.deleteAllData();
        final MSearchActivityMain activity = Robolectric
                .buildActivity(MSearchActivityMain.class, new Intent("android.intent.action.alisearch.TEXT"))
                .setup().get();
        final MSearchPageManager pages = (MSearchPageManager) activity.findViewById(R.id.msearch_page_manager);
        // The TEXT intent opens the page manager on text input.
        assertEquals(MSearchPageManager.PageState.PageTextInput, pages.getCurState());

        // an empty query does nothing
        activity.findViewById(R.id.searchbox_search_textview).performClick();
        assertEquals(MSearchPageManager.PageState.PageTextInput, pages.getCurState());

        final View suggestions = activity.findViewById(R.id.msearch_suggestion_manager);
        // typing on: each text gets its suggestions, the earlier ones' observer is let go
        ((EditText) activity.findViewById(R.id.searchbox_edittext)).setText("w");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return containsText(suggestions, "w");
            }
        });
        ((EditText) activity.findViewById(R.id.searchbox_edittext)).setText("weather");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return containsText(suggestions, "weather");
            }
        });

        // With "weather" in the box, the search button switches to the result page.
        activity.findViewById(R.id.searchbox_search_textview).performClick();
        assertEquals(MSearchPageManager.PageState.PageSearchResult, pages.getCurState());
        // The result URL arrives asynchronously, so the test polls until the page's WebView has
        // loaded one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                WebView web = findWebView(pages);
                return web != null && shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        String url = shadowOf(findWebView(pages)).getLastLoadedUrl();
        // Only the k parameter and a trailing vendor_id are plain; the query itself travels inside
        // the encrypted d.
        assertTrue(url, url.startsWith("http://search.vendor.example/api/search?k="));
        assertTrue(url, url.endsWith("&vendor_id=1000001"));
        String params = decryptParams(url);
        // The decrypted parameters start with the typed query.
        assertTrue(params, params.startsWith("q=weather&"));

        // A second helper on the same database sees what the activity wrote.
        final MSearchHistorySqlite db = new MSearchHistorySqlite(RuntimeEnvironment.getApplication());
        // The history row is written off the test thread, so its count is polled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return db.getCount() == 1;
            }
        });
        assertEquals("weather", db.querySearchHistoryInfoByCount(1).get(0).getSearchQuery());
    }
}
