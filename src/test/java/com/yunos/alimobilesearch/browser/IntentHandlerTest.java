/*
 * Checks how IntentHandler.judgeSRPIntentType sorts intents. A web-search query becomes a trimmed
 * search key unless it is a URL. An alisearch URI is read as a search, a plain link is opened as a
 * URL, and intents it does not handle give null.
 */
package com.yunos.alimobilesearch.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentHandlerTest {

    @Test
    public void searchesKeysAndSearchUrisOpensUrlsAndIgnoresOtherIntents() {
        // Surrounding spaces are trimmed from the query before it becomes the search key.
        UrlData key = IntentHandler.judgeSRPIntentType(
                new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, " train times "));
        assertTrue(key.isWebSearch());
        assertFalse(key.isAliSearchUri());
        assertEquals("train times", key.getUrlOrKey());

        // A URL typed into a web search is not treated as a web search.
        UrlData typedUrl = IntentHandler.judgeSRPIntentType(
                new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "http://news.example/a"));
        assertFalse(typedUrl.isWebSearch());

        // The alisearch URI's query_from_input parameter is read back from the UrlData.
        UrlData uri = IntentHandler.judgeSRPIntentType(new Intent(Intent.ACTION_VIEW,
                Uri.parse("alisearch://search?q=weather&query_from_input=clipboard")));
        assertTrue(uri.isAliSearchUri());
        assertEquals("clipboard", uri.getStringQueryFromInput());

        // An https link gives UrlData that is not a web search.
        assertFalse(IntentHandler.judgeSRPIntentType(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/"))).isWebSearch());
        // An alisearch URI with no query gives null, as does an intent with no data.
        assertNull(IntentHandler.judgeSRPIntentType(new Intent(Intent.ACTION_VIEW, Uri.parse("alisearch://search"))));
        assertNull(IntentHandler.judgeSRPIntentType(new Intent(Intent.ACTION_MAIN)));
    }

    @Test
    public void anOpaqueSearchUriOpensNothing() {
        // The opaque form, with no slashes after the scheme, gives null.
        assertNull(IntentHandler.judgeSRPIntentType(new Intent(Intent.ACTION_VIEW, Uri.parse("alisearch:weather"))));
    }
}
