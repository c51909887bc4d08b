package com.yunos.alimobilesearch.searchframe;

import android.content.ComponentName;

/** One suggestion: what it shows and what tapping it does. */
public interface Suggestion {
    String getSuggestionText1();

    String getSuggestionText2();

    String getSuggestionIntentAction();

    String getSuggestionIntentDataString();

    String getSuggestionIntentExtraData();

    ComponentName getSuggestionIntentComponent();

    /** The query a tap searches for, or null. */
    String getSuggestionQuery();

    Source getSuggestionSource();

    /** True when tapping searches the web for the text, false when it launches an intent. */
    boolean isWebSearchSuggestion();
}
