/*
 * Wraps the inflated search box views and routes their events to two kinds of listener: one
 * SearchBoxActionsCallback for button actions and focus, and any number of
 * SearchBoxTextChangedCallbacks for edits. onFinishInflate must run before the setters, since it
 * looks up every child view and wires the listeners. Text set by onTitleChanged is marked with
 * mSettingText so the text callbacks stay silent, while updateButtons still runs on every change.
 * Both the search button and the keyboard's search action go through submit, which decides between
 * a web search and opening a url.
 */
package com.yunos.alimobilesearch.page;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.msdroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box above the pages: an edit field with clear, voice, scan and search buttons. In
 * mode 1 (text input) the field is edited and the search button shows; in mode 0 (other pages) it
 * shows the current page's query or title and a tap opens text input.
 */
public class MSearchViewSearchBox extends LinearLayout implements View.OnClickListener, TextWatcher {

    /** What the box asks of the page manager. */
    public interface SearchBoxActionsCallback {
        void onVoiceButtonAction();

        void onClearButtonAction();

        void onSearchTextClicked();

        /** text: what to search or open; inputType: how it was entered; isUrl: text is an url. */
        void onSearchButtonAction(String text, String inputType, boolean isUrl);

        void onCancelButtonAction();

        void onSearchBoxFocusChanged(boolean hasFocus);

        void onBarCodeButtonAction();
    }

    /** Told as the box's text changes (the text input page listens). */
    public interface SearchBoxTextChangedCallback {
        void onSearchBoxTextChanged();

        void onSearchBoxTextAfterChanged(String text);

        void onSearchBoxEditTextClicked();
    }

    /** A page shown on the result page: its url, title and the query that led to it. */
    public static class TitleEntry {
        public String mUrl;
        public String mTitle;
        public String mQueryKey;
    }

    private EditText mEditText;
    private View mClearButton;
    private View mVoiceButton;
    private View mBarcodeButton;
    private TextView mSearchButton;
    /**
     * Starts in text input mode; only 1 and 0 have meaning in updateButtons and setSearchMode.
     */
    private int mSearchMode = 1;
    /**
     * True only while onTitleChanged sets the text, so the text watcher can tell that change from
     * the user's typing.
     */
    private boolean mSettingText;
    private SearchBoxActionsCallback mActionCallback;
    /**
     * Kept free of duplicates by registerSearchBoxTextChangedListener.
     */
    private final List<SearchBoxTextChangedCallback> mTextCallbacks = new ArrayList<SearchBoxTextChangedCallback>();

    public MSearchViewSearchBox(Context context) {
        super(context);
    }

    public MSearchViewSearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSearchViewSearchBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEditText = (EditText) findViewById(R.id.searchbox_edittext);
        mClearButton = findViewById(R.id.clear);
        mVoiceButton = findViewById(R.id.searchbox_voice_button);
        mBarcodeButton = findViewById(R.id.search_barcode_btn);
        mSearchButton = (TextView) findViewById(R.id.searchbox_search_textview);

        mEditText.addTextChangedListener(this);
        mEditText.setOnClickListener(this);
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mActionCallback != null) {
                    mActionCallback.onSearchBoxFocusChanged(hasFocus);
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Besides the search and go actions, a hardware Enter counts only on key-up, so
                // one press submits once rather than on both down and up.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_UP)) {
                    submit();
                    // Returning true consumes the action, so the keyboard does not handle it as
                    // well.
                    return true;
                }
                return false;
            }
        });
        mClearButton.setOnClickListener(this);
        mVoiceButton.setOnClickListener(this);
        mBarcodeButton.setOnClickListener(this);
        mSearchButton.setOnClickListener(this);
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        if (v == mEditText) {
            if (mActionCallback != null) {
                mActionCallback.onSearchTextClicked();
            }
            // Iterates over a copy so a callback may unregister itself while being notified
            // without breaking the loop.
            for (SearchBoxTextChangedCallback cb : new ArrayList<SearchBoxTextChangedCallback>(mTextCallbacks)) {
                cb.onSearchBoxEditTextClicked();
            }
        } else if (v == mClearButton) {
            // Clearing the text runs the text watcher first, so text listeners hear of the empty
            // box before the action callback does.
            mEditText.setText("");
            if (mActionCallback != null) {
                mActionCallback.onClearButtonAction();
            }
        } else if (v == mVoiceButton) {
            if (mActionCallback != null) {
                mActionCallback.onVoiceButtonAction();
            }
        } else if (v == mBarcodeButton) {
            if (mActionCallback != null) {
                mActionCallback.onBarCodeButtonAction();
            }
        } else if (v == mSearchButton) {
            submit();
        }
    }

    /** Searches the box's text, or opens it when it is an url; an empty box does nothing. */
    private void submit() {
        // Trims first, so a box of only spaces counts as empty and nothing is submitted.
        String text = getSearchBoxText().trim();
        if (TextUtils.isEmpty(text) || mActionCallback == null) {
            return;
        }
        hideKeyboard();
        boolean isUrl = Patterns.WEB_URL.matcher(text).matches() && !text.contains(" ")
                && (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("www."));
        if (isUrl && text.startsWith("www.")) {
            text = "http://" + text;
        }
        mActionCallback.onSearchButtonAction(text, "input", isUrl);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    public String getSearchBoxText() {
        // Before inflation finishes there is no edit field, so an empty string is returned.
        return mEditText == null ? "" : mEditText.getText().toString();
    }

    public void setSearchBoxText(String text) {
        mEditText.setText(text == null ? "" : text);
        // Moves the cursor to the end of the new text; a null text becomes the empty box.
        mEditText.setSelection(mEditText.getText().length());
    }

    public void setSearchBoxHint(String hint) {
        // An empty or null hint falls back to the search_box_hint string.
        mEditText.setHint(TextUtils.isEmpty(hint) ? getResources().getString(R.string.search_box_hint) : hint);
    }

    /** 1: text input (editing), 0: showing a page. */
    public void setSearchMode(int mode) {
        mSearchMode = mode;
        if (mode == 1) {
            mEditText.requestFocus();
        } else {
            mEditText.clearFocus();
            // Leaving text input drops focus and closes the keyboard, then the buttons follow the
            // new mode.
            hideKeyboard();
        }
        updateButtons();
    }

    /** The result page shows another page: the box shows its query, else its title. */
    public void onTitleChanged(TitleEntry entry) {
        // In text input mode the user's own typing is left alone.
        if (mSearchMode == 1 || entry == null) {
            return;
        }
        // Prefers the query, then the title, then the url: an entry with an empty query and title
        // "News" shows "News".
        String text = !TextUtils.isEmpty(entry.mQueryKey) ? entry.mQueryKey
                : !TextUtils.isEmpty(entry.mTitle) ? entry.mTitle : entry.mUrl;
        mSettingText = true;
        setSearchBoxText(text);
        // The flag is reset right after, because setText runs the watcher synchronously.
        mSettingText = false;
    }

    public void registerSearchBoxActionListener(SearchBoxActionsCallback callback) {
        mActionCallback = callback;
    }

    public void registerSearchBoxTextChangedListener(SearchBoxTextChangedCallback callback) {
        if (!mTextCallbacks.contains(callback)) {
            mTextCallbacks.add(callback);
        }
    }

    public void unregisterSearchBoxTextChangedListener(SearchBoxTextChangedCallback callback) {
        mTextCallbacks.remove(callback);
    }

    private void updateButtons() {
        boolean hasText = getSearchBoxText().length() > 0;
        // Mode 1 with text shows clear and search and hides voice; mode 1 with an empty box, and
        // mode 0 always, show only voice.
        mClearButton.setVisibility(hasText && mSearchMode == 1 ? View.VISIBLE : View.GONE);
        mSearchButton.setVisibility(mSearchMode == 1 && hasText ? View.VISIBLE : View.GONE);
        mVoiceButton.setVisibility(mSearchMode == 1 && hasText ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set by onTitleChanged does not reach the text listeners.
        if (mSettingText) {
            return;
        }
        for (SearchBoxTextChangedCallback cb : new ArrayList<SearchBoxTextChangedCallback>(mTextCallbacks)) {
            cb.onSearchBoxTextChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs before the guard so the buttons follow programmatic text too.
        updateButtons();
        if (mSettingText) {
            return;
        }
        String text = s.toString();
        for (SearchBoxTextChangedCallback cb : new ArrayList<SearchBoxTextChangedCallback>(mTextCallbacks)) {
            cb.onSearchBoxTextAfterChanged(text);
        }
    }
}
