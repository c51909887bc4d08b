package com.yunos.alimobilesearch.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.searchframe.Suggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the view for a suggestion: the first special kind that can show it (notes), else the
 * plain row, in its list form (mode 1) or its tile form for the horizontal local card (mode 0).
 */
public class DefaultSuggestionViewFactory {
    private final List<SuggestionViewInflater> mFactories = new ArrayList<SuggestionViewInflater>();
    private final SuggestionViewInflater mListView;
    private final SuggestionViewInflater mTileView;

    public DefaultSuggestionViewFactory(Context context) {
        mFactories.add(new NoteSuggestionView.Factory(context));
        mListView = new SuggestionViewInflater("default", SuggestionView.class, R.layout.suggestion, context);
        mTileView = new SuggestionViewInflater("land", SuggestionView.class, R.layout.suggestion_land, context);
    }

    /** suggestion: a cursor moved to the row to show. */
    public View getView(Suggestion suggestion, String userQuery, View convertView, ViewGroup parent, int mode) {
        for (SuggestionViewInflater factory : mFactories) {
            if (factory.canCreateView(suggestion)) {
                return factory.getView(convertView, parent);
            }
        }
        SuggestionViewInflater inflater = mode == 0 ? mTileView : mListView;
        return inflater.getView(convertView, parent);
    }
}
