package com.yunos.alimobilesearch;

/**
 * What a page asks of the search screen: search a query, open an url, or put a suggestion's text
 * into the search box for refining.
 */
public interface MSearchTextInputCommonInterface {
    void onSearchStarted(String query, String queryInput, String searchId);

    void onSearchUrlStarted(String url, String queryInput, String searchId);

    void onItemRefinedClicked(String text);
}
