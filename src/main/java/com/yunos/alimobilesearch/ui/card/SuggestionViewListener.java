/*
 * Callback interface through which suggestion views report a tap on a suggestion with its launch
 * info, an action code, or a query-refine tap.
 */
package com.yunos.alimobilesearch.ui.card;

import com.yunos.alimobilesearch.searchframe.Suggestion;
import com.yunos.alimobilesearch.ui.BaseSuggestionView;

public interface SuggestionViewListener {

    public void onSuggestionClicked(Suggestion oSuggestion, BaseSuggestionView.launchSuggestionInfo oLaunchInfo);

    public void onSuggestionAction(Suggestion oSuggestion, int nAction);

    public void onSuggestionQueryRefineClicked(Suggestion oSuggestion);
}
