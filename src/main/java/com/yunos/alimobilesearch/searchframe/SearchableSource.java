package com.yunos.alimobilesearch.searchframe;

import android.app.SearchableInfo;

/** A source that is an app's searchable (its suggestions come from the app's provider). */
public interface SearchableSource extends Source {
    /** The app's searchable info, or null when the app is not installed. */
    SearchableInfo getSearchableInfo();
}
