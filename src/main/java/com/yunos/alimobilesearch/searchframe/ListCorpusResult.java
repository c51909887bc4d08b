/*
 * Holds a corpus's rows in an ArrayList and serves them through one cursor-like position: callers
 * moveTo a row, then the getters read that row's fields.
 */
package com.yunos.alimobilesearch.searchframe;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;

/** A corpus result held as a list of rows. */
class ListCorpusResult implements CorpusResult {
    /** One row. */
    static class Row {
        String text1;
        String text2;
        String action;
        String data;
        String extra;
        ComponentName component;
        String query;
    }

    private final Corpus mCorpus;
    private final String mQuery;
    private final List<Row> mRows = new ArrayList<Row>();
    /**
     * Starts at 0; moveTo does no range check, so a position must lie in 0..getCount()-1 before
     * any getter runs, or the list's get throws, as it does for an empty result.
     */
    private int mPos;

    ListCorpusResult(Corpus corpus, String query) {
        mCorpus = corpus;
        mQuery = query;
    }

    /**
     * Rows keep their order of addition, which is the order the corpus found them.
     */
    void add(Row row) {
        mRows.add(row);
    }

    private Row row() {
        return mRows.get(mPos);
    }

    @Override
    public Corpus getCorpus() {
        return mCorpus;
    }

    @Override
    public String getUserQuery() {
        return mQuery;
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public void moveTo(int position) {
        mPos = position;
    }

    @Override
    public String getSuggestionText1() {
        return row().text1;
    }

    @Override
    public String getSuggestionText2() {
        return row().text2;
    }

    @Override
    public String getSuggestionIntentAction() {
        return row().action;
    }

    @Override
    public String getSuggestionIntentDataString() {
        return row().data;
    }

    @Override
    public String getSuggestionIntentExtraData() {
        return row().extra;
    }

    @Override
    public ComponentName getSuggestionIntentComponent() {
        return row().component;
    }

    @Override
    public String getSuggestionQuery() {
        return row().query;
    }

    @Override
    public Source getSuggestionSource() {
        // Every row has the same source, the corpus that built the result.
        return mCorpus;
    }

    @Override
    public boolean isWebSearchSuggestion() {
        // Answered per corpus, not per row.
        return mCorpus.isWebCorpus();
    }
}
