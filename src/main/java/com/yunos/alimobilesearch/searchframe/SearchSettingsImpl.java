/*
 * Keeps one boolean per corpus name in private shared preferences, under "enable_corpus_" plus the
 * name.
 */
package com.yunos.alimobilesearch.searchframe;

import android.content.Context;
import android.content.SharedPreferences;

/** Which corpora are searched (all are, until switched off in the local-source settings). */
public class SearchSettingsImpl {
    private static final String PREFS = "msearch_corpora";
    private static final String KEY_PREFIX = "enable_corpus_";

    private final SharedPreferences mPrefs;

    SearchSettingsImpl(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isCorpusEnabled(Corpus corpus) {
        // A corpus never switched counts as enabled.
        return mPrefs.getBoolean(KEY_PREFIX + corpus.getName(), true);
    }

    public void setCorpusEnabled(Corpus corpus, boolean enabled) {
        // apply writes to disk in the background, but the new value reads back at once.
        mPrefs.edit().putBoolean(KEY_PREFIX + corpus.getName(), enabled).apply();
    }
}
