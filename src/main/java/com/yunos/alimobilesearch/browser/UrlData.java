package com.yunos.alimobilesearch.browser;

/**
 * What an intent asks the result page to show: a web search for a key (plain, or as a search uri
 * carrying q), or an url to open; plus where the query came from.
 */
public class UrlData {
    private final String mUrlOrKey;
    private final boolean mWebSearch;
    private final boolean mAliSearchUri;
    private String mQueryFromInput;
    private String mFromApp;
    private String mFromAppSection;

    UrlData(String urlOrKey, boolean webSearch, boolean aliSearchUri) {
        mUrlOrKey = urlOrKey;
        mWebSearch = webSearch;
        mAliSearchUri = aliSearchUri;
    }

    void setSource(String queryFromInput, String fromApp, String fromAppSection) {
        mQueryFromInput = queryFromInput;
        mFromApp = fromApp;
        mFromAppSection = fromAppSection;
    }

    /** True for a search (key or search uri), false for an url to open. */
    public boolean isWebSearch() {
        return mWebSearch;
    }

    /** True when getUrlOrKey is a search uri whose q parameter holds the query. */
    public boolean isAliSearchUri() {
        return mAliSearchUri;
    }

    public String getUrlOrKey() {
        return mUrlOrKey;
    }

    /** How the query was entered ("clipboard", "voice", ...), or null. */
    public String getStringQueryFromInput() {
        return mQueryFromInput;
    }

    public String getStringFromApp() {
        return mFromApp;
    }

    public String getStringFromAppSection() {
        return mFromAppSection;
    }
}
