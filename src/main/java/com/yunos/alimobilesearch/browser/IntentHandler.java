package com.yunos.alimobilesearch.browser;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Decides whether an intent opens the result page and with what: ACTION_WEB_SEARCH / ACTION_SEARCH
 * with a query search it; a VIEW of an alisearch: uri searches its q parameter; a VIEW of a web url
 * (or a web-search query that is itself an url) opens that url. Anything else gives null.
 */
public final class IntentHandler {
    public static final String ALISEARCH_SCHEME = "alisearch";

    private IntentHandler() {
    }

    public static UrlData judgeSRPIntentType(Intent intent) {
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        UrlData data = null;
        if (Intent.ACTION_WEB_SEARCH.equals(action) || Intent.ACTION_SEARCH.equals(action)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (!TextUtils.isEmpty(query)) {
                query = query.trim();
                data = isWebUrl(query) ? new UrlData(query, false, false) : new UrlData(query, true, false);
            }
        } else if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            Uri uri = intent.getData();
            if (ALISEARCH_SCHEME.equals(uri.getScheme())) {
                if (uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("q"))) {
                    data = new UrlData(uri.toString(), true, true);
                }
            } else if (isWebUrl(uri.toString())) {
                data = new UrlData(uri.toString(), false, false);
            }
        }
        if (data != null) {
            Uri uri = intent.getData();
            String input = intent.getStringExtra("query_from_input");
            if (input == null && uri != null && uri.isHierarchical()) {
                input = uri.getQueryParameter("query_from_input");
            }
            data.setSource(input, intent.getStringExtra("query_from_app"),
                    intent.getStringExtra("query_from_app_section"));
        }
        return data;
    }

    private static boolean isWebUrl(String s) {
        String lower = s.toLowerCase();
        return (lower.startsWith("http://") || lower.startsWith("https://")) && !lower.contains(" ");
    }
}
