/*
 * Presents one row of a shared CorpusResult as a Suggestion. It keeps the result and a row index,
 * and every getter moves the result to that row before reading from it. Because several positions
 * can share one result, the move has to come right before each read.
 */
package com.yunos.alimobilesearch.searchframe;

import android.content.ComponentName;

/** One row of a corpus result, readable as a suggestion on its own. */
public class SuggestionPosition implements Suggestion {
    private final CorpusResult mCursor;
    private final int mPosition;

    public SuggestionPosition(CorpusResult cursor, int position) {
        mCursor = cursor;
        mPosition = position;
    }

    public CorpusResult getCursor() {
        return mCursor;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Moves the shared cursor to this row on every call, since another position or a list may have
     * moved it since; each getter below reads through this, so it always sees its own row.
     */
    private CorpusResult at() {
        mCursor.moveTo(mPosition);
        return mCursor;
    }

    @Override
    public String getSuggestionText1() {
        return at().getSuggestionText1();
    }

    @Override
    public String getSuggestionText2() {
        return at().getSuggestionText2();
    }

    @Override
    public String getSuggestionIntentAction() {
        return at().getSuggestionIntentAction();
    }

    @Override
    public String getSuggestionIntentDataString() {
        return at().getSuggestionIntentDataString();
    }

    @Override
    public String getSuggestionIntentExtraData() {
        return at().getSuggestionIntentExtraData();
    }

    @Override
    public ComponentName getSuggestionIntentComponent() {
        return at().getSuggestionIntentComponent();
    }

    @Override
    public String getSuggestionQuery() {
        return at().getSuggestionQuery();
    }

    @Override
    public Source getSuggestionSource() {
        return at().getSuggestionSource();
    }

    @Override
    public boolean isWebSearchSuggestion() {
        return at().isWebSearchSuggestion();
    }
}
