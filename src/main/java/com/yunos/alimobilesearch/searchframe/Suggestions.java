package com.yunos.alimobilesearch.searchframe;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions for one query, filled in corpus by corpus as the answers come in; observers
 * hear each change. Holders acquire and release it; it is closed when the last lets go.
 */
public class Suggestions {
    private final String mQuery;
    private final List<CorpusResult> mResults = new ArrayList<CorpusResult>();
    private final DataSetObservable mObservable = new DataSetObservable();
    private int mRefCount;
    private boolean mClosed;

    Suggestions(String query) {
        mQuery = query;
    }

    public String getQuery() {
        return mQuery;
    }

    /** A copy of the results so far. */
    public synchronized List<CorpusResult> getCorpusResults() {
        return new ArrayList<CorpusResult>(mResults);
    }

    /** Adds a corpus's answer (on the UI thread) and tells the observers. */
    void addCorpusResult(CorpusResult result) {
        synchronized (this) {
            if (mClosed) {
                return;
            }
            mResults.add(result);
        }
        mObservable.notifyChanged();
    }

    public synchronized void acquire() {
        mRefCount++;
    }

    public void release() {
        synchronized (this) {
            mRefCount--;
            if (mRefCount > 0) {
                return;
            }
        }
        close();
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    void close() {
        synchronized (this) {
            mClosed = true;
        }
        mObservable.unregisterAll();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        // close() has already removed every observer.
        if (isClosed()) {
            return;
        }
        mObservable.unregisterObserver(observer);
    }
}
