package com.yunos.alimobilesearch.searchframe;

/** The suggestions of one corpus for one query, read like a cursor: moveTo a row, then read it. */
public interface CorpusResult extends Suggestion {
    Corpus getCorpus();

    String getUserQuery();

    int getCount();

    void moveTo(int position);
}
