/*
 * A suggestion row for note results, showing the note text and a short date. Its Factory accepts
 * only suggestions whose source is a SearchableSource with suggest authority "note", and inflates
 * the note_suggestion layout for them. onFinishInflate caches the two text views, which
 * bindAsSuggestion then fills from the suggestion's first and second text fields.
 */
package com.yunos.alimobilesearch.ui;

import android.app.SearchableInfo;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.searchframe.SearchableSource;
import com.yunos.alimobilesearch.searchframe.Source;
import com.yunos.alimobilesearch.searchframe.Suggestion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoteSuggestionView extends BaseSuggestionView {
    private static final String VIEW_ID = "note";

    public static final CharSequence NOTE_AUTHORITY = "note";

    /**
     * Both formats are shared by all instances and take the default locale at class load.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
            Locale.getDefault());
    private static final SimpleDateFormat monthDateFormat = new SimpleDateFormat("MM/dd",
            Locale.getDefault());

    private TextView text;
    private TextView time;

    public NoteSuggestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoteSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteSuggestionView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after inflation, before any bind, so the two fields are set by the time
        // bindAsSuggestion uses them.
        text = (TextView) findViewById(R.id.note_text);
        time = (TextView) findViewById(R.id.note_time);
    }

    @Override
    public void bindAsSuggestion(Suggestion suggestion, String userQuery) {
        super.bindAsSuggestion(suggestion, userQuery);
        text.setText(suggestion.getSuggestionText1());
        Date now = new Date();
        // The second text must be a decimal epoch-millisecond string; anything else throws
        // NumberFormatException.
        Date ts = new Date(Long.parseLong(suggestion.getSuggestionText2()));
        String date;
        // A note from an earlier calendar year is shown in full year-month-day form; one from the
        // current year, or a later one, shows only month and day.
        if (now.getYear() > ts.getYear()) {
            date = dateFormat.format(ts);
        } else {
            date = monthDateFormat.format(ts);
        }
        time.setText(date);
    }

    public static class Factory extends SuggestionViewInflater {
        public Factory(Context context) {
            super(VIEW_ID, NoteSuggestionView.class, R.layout.note_suggestion, context);
        }

        @Override
        public boolean canCreateView(Suggestion suggestion) {
            Source source = suggestion.getSuggestionSource();
            boolean bHandle = false;
            if (source instanceof SearchableSource) {
                SearchableSource searchableSource = (SearchableSource) source;
                bHandle = match(searchableSource.getSearchableInfo());
            }
            return bHandle;
        }

        protected boolean match(SearchableInfo searchable) {
            // TextUtils.equals is null-safe, so a source with no suggest authority simply does not
            // match.
            return TextUtils.equals(NOTE_AUTHORITY, searchable.getSuggestAuthority());
        }
    }

}
