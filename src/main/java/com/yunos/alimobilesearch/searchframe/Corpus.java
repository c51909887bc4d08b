/*
 * Defines the corpora the suggestion framework searches; each answers a query by filling a
 * ListCorpusResult with rows holding display text and the intent to fire. WebCorpus echoes the
 * trimmed query, HistoryCorpus matches stored searches, AppsCorpus matches launcher labels, and
 * ProviderCorpus queries another app's suggestion content provider. The shared static contains
 * does case-insensitive matching, and every getSuggestions returns an empty result for a blank
 * query.
 */
package com.yunos.alimobilesearch.searchframe;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.yunos.alimobilesearch.util.MSearchDataBaseFactoryUtil;
import com.yunos.alimobilesearch.util.MSearchHistoryInfo;
import com.yunos.alimobilesearch.util.MSearchHistorySqlite;

import java.util.List;
import java.util.Locale;

/**
 * A body of things to search, answering a query with a CorpusResult. The kinds: "web" (the typed
 * text, to search on the web), "history" (earlier searches that contain it), "apps" (launchable
 * apps whose name contains it) and apps' own suggestion providers (contacts, messages).
 */
public abstract class Corpus implements Source {
    /**
     * The corpus name, matched against the configured names and used as the settings key.
     */
    private final String mName;
    /**
     * May be empty when no uri is configured for this position.
     */
    private final String mSuggestUri;

    Corpus(String name, String suggestUri) {
        mName = name;
        mSuggestUri = suggestUri;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getSuggestUri() {
        return mSuggestUri;
    }

    /** Web suggestions search the text; the others launch an intent. */
    public boolean isWebCorpus() {
        return false;
    }

    /** At most limit suggestions for query (none for an empty query); runs off the UI thread. */
    public abstract CorpusResult getSuggestions(Context context, String query, int limit);

    /**
     * Case-insensitive containment in the default locale; a null text never matches, while the
     * query must be non-null.
     */
    static boolean contains(String text, String query) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));
    }

    /** The query itself, to search the web for. */
    static class WebCorpus extends Corpus {
        WebCorpus(String name, String suggestUri) {
            super(name, suggestUri);
        }

        @Override
        public boolean isWebCorpus() {
            return true;
        }

        @Override
        public CorpusResult getSuggestions(Context context, String query, int limit) {
            ListCorpusResult result = new ListCorpusResult(this, query);
            // Example: "  weather " gives one row "weather" with ACTION_WEB_SEARCH; a limit of 0
            // or a blank query gives an empty result.
            if (!TextUtils.isEmpty(query.trim()) && limit > 0) {
                ListCorpusResult.Row row = new ListCorpusResult.Row();
                row.text1 = query.trim();
                row.query = row.text1;
                row.action = Intent.ACTION_WEB_SEARCH;
                result.add(row);
            }
            return result;
        }
    }

    /** Earlier searches (newest first) that contain the query. */
    static class HistoryCorpus extends Corpus {
        HistoryCorpus(String name, String suggestUri) {
            super(name, suggestUri);
        }

        @Override
        public boolean isWebCorpus() {
            return true;
        }

        @Override
        public CorpusResult getSuggestions(Context context, String query, int limit) {
            ListCorpusResult result = new ListCorpusResult(this, query);
            String q = query.trim();
            if (TextUtils.isEmpty(q)) {
                return result;
            }
            MSearchHistorySqlite db = MSearchDataBaseFactoryUtil.createCtlLogDB(context);
            try {
                // Every record is walked, but rows stop being added once limit is reached.
                for (MSearchHistoryInfo info : db.querySearchHistoryInfoByCount(0)) {
                    String earlier = info.getSearchQuery();
                    // Drops an earlier search equal to the query, case-sensitively: for query
                    // "map", "map" is skipped while "Map" and "maps" are kept; a null query string
                    // fails contains first, so equals is never reached on it.
                    if (result.getCount() < limit && contains(earlier, q) && !earlier.equals(q)) {
                        ListCorpusResult.Row row = new ListCorpusResult.Row();
                        row.text1 = earlier;
                        row.query = earlier;
                        row.action = Intent.ACTION_WEB_SEARCH;
                        result.add(row);
                    }
                }
            } finally {
                // The database is closed even when a query throws.
                db.close();
            }
            return result;
        }
    }

    /** Launchable apps whose name contains the query. */
    static class AppsCorpus extends Corpus {
        AppsCorpus(String name, String suggestUri) {
            super(name, suggestUri);
        }

        @Override
        public CorpusResult getSuggestions(Context context, String query, int limit) {
            ListCorpusResult result = new ListCorpusResult(this, query);
            String q = query.trim();
            if (TextUtils.isEmpty(q)) {
                return result;
            }
            PackageManager pm = context.getPackageManager();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = pm.queryIntentActivities(main, 0);
            for (ResolveInfo info : apps) {
                CharSequence label = info.loadLabel(pm);
                // Rows are added in the order the package manager returns activities; an app with
                // a null label is skipped.
                if (result.getCount() < limit && label != null && contains(label.toString(), q)) {
                    ActivityInfo ai = info.activityInfo;
                    ListCorpusResult.Row row = new ListCorpusResult.Row();
                    row.text1 = label.toString();
                    row.action = Intent.ACTION_MAIN;
                    // App rows name the launcher activity and carry no query.
                    row.component = new ComponentName(ai.packageName, ai.name);
                    result.add(row);
                }
            }
            return result;
        }
    }

    /** An app's suggestion provider, asked as SearchManager does (suggestUri + "/" + query). */
    static class ProviderCorpus extends Corpus implements SearchableSource {
        private final Context mContext;
        private final ComponentName mSearchActivity;

        ProviderCorpus(Context context, String name, String suggestUri, ComponentName searchActivity) {
            super(name, suggestUri);
            mContext = context;
            mSearchActivity = searchActivity;
        }

        @Override
        public SearchableInfo getSearchableInfo() {
            SearchManager sm = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
            // Null when the search service is missing or the activity is not searchable.
            return sm == null ? null : sm.getSearchableInfo(mSearchActivity);
        }

        @Override
        public CorpusResult getSuggestions(Context context, String query, int limit) {
            ListCorpusResult result = new ListCorpusResult(this, query);
            String q = query.trim();
            if (TextUtils.isEmpty(q)) {
                return result;
            }
            // For query "ann" and limit 5 the provider is asked at the suggest uri plus "/ann"
            // with the limit parameter set to 5; appendPath encodes the query.
            Uri uri = Uri.parse(getSuggestUri()).buildUpon().appendPath(q)
                    .appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, String.valueOf(limit)).build();
            Cursor c = null;
            try {
                c = context.getContentResolver().query(uri, null, null, null, null);
                // Stops at the end of the cursor or once limit rows are added, whichever comes
                // first.
                while (c != null && c.moveToNext() && result.getCount() < limit) {
                    ListCorpusResult.Row row = new ListCorpusResult.Row();
                    row.text1 = column(c, SearchManager.SUGGEST_COLUMN_TEXT_1);
                    row.text2 = column(c, SearchManager.SUGGEST_COLUMN_TEXT_2);
                    row.action = column(c, SearchManager.SUGGEST_COLUMN_INTENT_ACTION);
                    if (row.action == null) {
                        // A provider without an action column gets ACTION_VIEW.
                        row.action = Intent.ACTION_VIEW;
                    }
                    row.data = column(c, SearchManager.SUGGEST_COLUMN_INTENT_DATA);
                    row.extra = column(c, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA);
                    row.query = column(c, SearchManager.SUGGEST_COLUMN_QUERY);
                    // Null when the name was not found among the known components in
                    // Corpora.update.
                    row.component = mSearchActivity;
                    result.add(row);
                }
            } catch (RuntimeException e) {
                // the app is not there or its provider failed: no suggestions from it
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return result;
        }

        private static String column(Cursor c, String name) {
            // A column the provider does not have reads as null instead of throwing.
            int i = c.getColumnIndex(name);
            return i < 0 ? null : c.getString(i);
        }
    }
}
