/*
 * Filters the corpora from QsbApplication through SearchSettingsImpl, keeping the configured
 * order, and hands the list to the consumer synchronously on the calling thread.
 */
package com.yunos.alimobilesearch.searchframe;

import com.yunos.alimobilesearch.util.Consumer;

import java.util.ArrayList;
import java.util.List;

/** Orders the corpora to search: the enabled ones, in the configured order. */
public class CorpusRanker {
    private final QsbApplication mApp;

    CorpusRanker(QsbApplication app) {
        mApp = app;
    }

    public void getCorporaInAll(Consumer<List<Corpus>> consumer) {
        List<Corpus> ranked = new ArrayList<Corpus>();
        for (Corpus corpus : mApp.getCorpora().getAllCorpora()) {
            if (mApp.getSettings().isCorpusEnabled(corpus)) {
                ranked.add(corpus);
            }
        }
        consumer.consume(ranked);
    }
}
