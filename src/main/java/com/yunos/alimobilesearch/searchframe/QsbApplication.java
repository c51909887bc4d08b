/*
 * Builds one process-wide instance holding the framework's parts: Config reads the corpus names
 * and suggest uris from resources, Corpora turns them into Corpus objects, SearchSettingsImpl
 * keeps the on/off switches, and CorpusRanker combines those two. Callers reach everything through
 * get(context), which creates the instance on first use from the application context.
 */
package com.yunos.alimobilesearch.searchframe;

import android.content.ComponentName;
import android.content.Context;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The suggestion framework of the app: its corpora (from the default_corpora and
 * default_corpora_suggest_uris arrays), their settings, ranking and the provider that queries them.
 */
public class QsbApplication {
    private static QsbApplication sInstance;

    private final Corpora mCorpora;
    private final Config mConfig;
    private final SearchSettingsImpl mSettings;
    private final CorpusRanker mRanker;
    private final SuggestionsProvider mProvider;

    /**
     * Config is built first because Corpora reads it in its constructor; the ranker is given this
     * and reads corpora and settings only when asked.
     */
    private QsbApplication(Context context) {
        mConfig = new Config(context);
        mCorpora = new Corpora(context, mConfig);
        mSettings = new SearchSettingsImpl(context);
        mRanker = new CorpusRanker(this);
        mProvider = new SuggestionsProvider(context);
    }

    /**
     * Synchronized so two threads calling first at once cannot build two instances; the
     * application context is stored, so no activity is held.
     */
    public static synchronized QsbApplication get(Context context) {
        if (sInstance == null) {
            sInstance = new QsbApplication(context.getApplicationContext());
        }
        return sInstance;
    }

    public SuggestionsProvider getSuggestionsProvider() {
        return mProvider;
    }

    public CorpusRanker getCorpusRanker() {
        return mRanker;
    }

    public Config getConfig() {
        return mConfig;
    }

    public Corpora getCorpora() {
        return mCorpora;
    }

    public SearchSettingsImpl getSettings() {
        return mSettings;
    }

    /** The configured corpus order. */
    public static class Config {
        private final List<String> mOrder;
        private final List<String> mSuggestUris;

        Config(Context context) {
            // Both arrays are read once; the two lists are paired by position.
            mOrder = Arrays.asList(context.getResources().getStringArray(R.array.default_corpora));
            mSuggestUris = Arrays.asList(context.getResources().getStringArray(R.array.default_corpora_suggest_uris));
        }

        public List<String> getCorporaOrderList() {
            // A read-only view of the configured names.
            return Collections.unmodifiableList(mOrder);
        }
    }

    /** All corpora, by name. */
    public static class Corpora {
        private final Context mContext;
        private final Config mConfig;
        /**
         * Replaced as a whole by update, never changed in place.
         */
        private List<Corpus> mAll;

        Corpora(Context context, Config config) {
            mContext = context;
            mConfig = config;
            update();
        }

        /** Builds the corpora from the configuration again. */
        public synchronized void update() {
            List<Corpus> all = new ArrayList<Corpus>();
            for (int i = 0; i < mConfig.mOrder.size(); i++) {
                String name = mConfig.mOrder.get(i);
                // The uri at the same index as the name; a name past the end of the uri array gets
                // "".
                String uri = i < mConfig.mSuggestUris.size() ? mConfig.mSuggestUris.get(i) : "";
                if ("web".equals(name)) {
                    all.add(new Corpus.WebCorpus(name, uri));
                } else if ("history".equals(name)) {
                    all.add(new Corpus.HistoryCorpus(name, uri));
                } else if ("apps".equals(name)) {
                    all.add(new Corpus.AppsCorpus(name, uri));
                } else {
                    // Any other name is looked up in Util.YUNOS_SOURCES_CORPUS_NAME, and the
                    // component string at the same index names the search activity; a name not
                    // listed gets a null activity.
                    int at = Arrays.asList(Util.YUNOS_SOURCES_CORPUS_NAME).indexOf(name);
                    ComponentName activity = at < 0 ? null
                            : ComponentName.unflattenFromString(Util.YUNOS_SOURCES_COMPONENTS[at]);
                    all.add(new Corpus.ProviderCorpus(mContext, name, uri, activity));
                }
            }
            mAll = all;
        }

        public synchronized List<Corpus> getAllCorpora() {
            // Returns the list itself; a later update swaps in a new one, so a caller holding the
            // old list keeps seeing the old corpora.
            return mAll;
        }

        public synchronized Corpus getCorpus(String name) {
            // Linear search by exact name; null when none matches.
            for (Corpus corpus : mAll) {
                if (corpus.getName().equals(name)) {
                    return corpus;
                }
            }
            return null;
        }
    }
}
