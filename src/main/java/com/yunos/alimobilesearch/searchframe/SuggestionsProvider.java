package com.yunos.alimobilesearch.searchframe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks each corpus for its suggestions on a worker thread and adds the answers, on the UI thread,
 * to the query's Suggestions. close() drops the answers still to come for the last query.
 */
public class SuggestionsProvider {
    static final int MAX_PER_CORPUS = 10;

    private final Context mContext;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private Suggestions mCurrent;

    SuggestionsProvider(Context context) {
        mContext = context;
    }

    public Suggestions getSuggestions(final String query, List<Corpus> corpora) {
        final Suggestions suggestions = new Suggestions(query);
        mCurrent = suggestions;
        for (final Corpus corpus : corpora) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (suggestions.isClosed()) {
                        return;
                    }
                    final CorpusResult result = corpus.getSuggestions(mContext, query, MAX_PER_CORPUS);
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            suggestions.addCorpusResult(result);
                        }
                    });
                }
            });
        }
        return suggestions;
    }

    /** The last query's answers still to come are dropped (its shown results stay). */
    public void close() {
        if (mCurrent != null) {
            mCurrent.close();
            mCurrent = null;
        }
    }
}
