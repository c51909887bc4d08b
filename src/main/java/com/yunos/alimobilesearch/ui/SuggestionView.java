/*
 * Binds a Suggestion to a row view. onFinishInflate finds the child views once, bindAsSuggestion
 * fills them from the suggestion and the typed query, and bindSuggestionListener sends taps on the
 * row and on the refine icon to a SuggestionViewListener. The row's tag, when the caller sets one,
 * tells the listener where the row sat.
 */
package com.yunos.alimobilesearch.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.searchframe.Suggestion;
import com.yunos.alimobilesearch.ui.card.SuggestionViewListener;

/**
 * A suggestion row: its text (the typed part in bold), a second line when there is one, and a
 * refine arrow that puts the text into the search box. A tap on the row launches the suggestion.
 */
public class SuggestionView extends BaseSuggestionView {
    private TextView mText1;
    private TextView mText2;
    private View mRefine;

    public SuggestionView(Context context) {
        super(context);
    }

    public SuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mText1 = (TextView) findViewById(R.id.text1);
        mText2 = (TextView) findViewById(R.id.text2);
        mRefine = findViewById(R.id.icon2);
    }

    @Override
    public void bindAsSuggestion(Suggestion suggestion, String userQuery) {
        super.bindAsSuggestion(suggestion, userQuery);
        String text1 = suggestion.getSuggestionText1();
        // A null first line is shown as empty, so the span and the search below have a string to
        // work on.
        if (text1 == null) {
            text1 = "";
        }
        SpannableString styled = new SpannableString(text1);
        if (!TextUtils.isEmpty(userQuery)) {
            // The match ignores case and bolds only the first occurrence: query "ab" in "Cabbage"
            // gives at = 1, so characters 1 to 3 ("ab") turn bold.
            int at = text1.toLowerCase().indexOf(userQuery.toLowerCase());
            if (at >= 0) {
                styled.setSpan(new StyleSpan(Typeface.BOLD), at, at + userQuery.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mText1.setText(styled);
        // A layout without a second text line is allowed; then only the first line is bound.
        if (mText2 != null) {
            String text2 = suggestion.getSuggestionText2();
            mText2.setText(text2);
            // A null or empty second text hides the line, so the row shrinks to a single line.
            mText2.setVisibility(TextUtils.isEmpty(text2) ? View.GONE : View.VISIBLE);
        }
    }

    public void bindSuggestionListener(final SuggestionViewListener listener, final Suggestion suggestion) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read when the tap happens, so a tag set after binding still counts;
                // anything that is not a launchSuggestionInfo is passed on as null.
                Object tag = getTag();
                listener.onSuggestionClicked(suggestion,
                        tag instanceof launchSuggestionInfo ? (launchSuggestionInfo) tag : null);
            }
        });
        if (mRefine != null) {
            mRefine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSuggestionQueryRefineClicked(suggestion);
                }
            });
        }
    }
}
