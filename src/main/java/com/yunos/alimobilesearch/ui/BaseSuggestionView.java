package com.yunos.alimobilesearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.yunos.alimobilesearch.searchframe.Suggestion;

/** A view that shows one suggestion. */
public abstract class BaseSuggestionView extends RelativeLayout {
    protected Suggestion mSuggestion;

    /** Where a tapped suggestion was shown: its source's suggest uri, card and row. */
    public static class launchSuggestionInfo {
        /** The source's suggest uri (MSearchSuggestionView.getCatName names its category). */
        public String cardName;
        /** The card the row is in ("web", "horizon" or "vertical"). */
        public String cardType;
        public int position;

        public launchSuggestionInfo(String suggestUri, int position, String card) {
            this.cardName = suggestUri;
            this.cardType = card;
            this.position = position;
        }
    }

    public BaseSuggestionView(Context context) {
        super(context);
    }

    public BaseSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSuggestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindAsSuggestion(Suggestion suggestion, String userQuery) {
        mSuggestion = suggestion;
    }

    public Suggestion getSuggestion() {
        return mSuggestion;
    }
}
