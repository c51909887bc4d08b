/*
 * Runs the text-input page of the search screen. It shows up to six recent searches and a confirm
 * sheet to clear them while the search box is empty, and live suggestions once text is typed.
 * Inflation binds the child views and starts a background load that opens the history database and
 * builds the list adapter; the list is then attached on the main thread. The page manager supplies
 * itself and a search listener; onPageIn then hooks this page to the search box, and each text
 * change switches between the history area and the suggestions. A tapped history row is logged and
 * passed to the listener's onSearchStarted.
 */
package com.yunos.alimobilesearch.page;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.MSearchActivityMain;
import com.yunos.alimobilesearch.MSearchTextInputCommonInterface;
import com.yunos.alimobilesearch.manager.HotWordsManager;
import com.yunos.alimobilesearch.ui.MSearchHistoryAdapter;
import com.yunos.alimobilesearch.ui.MSearchSuggestionManager;
import com.yunos.alimobilesearch.util.ApiCompatibilityUtils;
import com.yunos.alimobilesearch.util.MSearchDataBaseFactoryUtil;
import com.yunos.alimobilesearch.util.MSearchHistoryInfo;
import com.yunos.alimobilesearch.util.MSearchHistorySqlite;
import com.yunos.alimobilesearch.util.MSearchQueryParam;
import com.yunos.alimobilesearch.util.QueryLogUtil;
import com.yunos.alimobilesearch.util.UserTrackHelper;
import com.yunos.alimobilesearch.util.Util;

import hwui.widget.ActionSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as a page driven through the BasePage callbacks and as the search box's text-change
 * callback; the hotword update callback does nothing here.
 */
public class MSearchViewInput extends LinearLayout implements BasePage, HotWordsManager.OnHotwordUpdateListener,
        MSearchViewSearchBox.SearchBoxTextChangedCallback {

    /**
     * Holds the history area; it is shown while the box is empty and hidden while text is present.
     */
    private LinearLayout mSearchHistoryHotwordContainer = null;
    private MSearchSuggestionManager mSearchSuggestionManager = null;
    private LinearLayout mHistory;
    private ListView mHistoryListView;
    private MSearchHistoryAdapter mHistoryListViewAdapter;
    private String mQueryText = "";
    /**
     * Holds whatever the last onPageIn passed; onResume reads it only when it is a Bundle.
     */
    private Object mData;

    private Context mContext;
    private ActionSheet mActionSheet = null;
    private TextView mBtnClearHistory;
    /**
     * Caps the database query, so the list never shows more than six past queries.
     */
    private static final int HISTORY_ITEM_COUNT = 6;
    /**
     * Holds one map per row under the keys search_icon, search_key and arrow_icon. Each load
     * replaces it as a whole, and the item click reads search_key by position.
     */
    private List<Map<String, Object>> mHistoryListItems;

    /**
     * Stays null until the init task's background step creates it; until then, loads return an
     * empty list and clearing does nothing.
     */
    private MSearchHistorySqlite mHistorySqliteObj;

    private List<HotWordsManager.Hotword> mHotwordList = new ArrayList<HotWordsManager.Hotword>();

    /**
     * Posts and cancels the keyboard-hiding task, so both always go through the same queue.
     */
    private Handler mHandler = new Handler();
   
   private MSearchTextInputCommonInterface mSearchActionListener;

   /**
    * Hides the soft keyboard for this view's window; cancelHideIME drops any copies still pending.
    */
   private final Runnable mHideInputMethodTask = new Runnable() {
        public void run() {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    };

    private MSearchViewSearchBox mSearchBox;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    }
       
    public MSearchViewInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MSearchViewInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public MSearchViewInput(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Set through setPageManagerObj; onBackPressed relies on it being set before the back key
     * reaches this page.
     */
    private MSearchPageManager mSearchPageManager = null;

    /**
     * Child views can be looked up only after inflation, so the wiring happens here rather than in
     * the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private final static int DISPLAY_HOTWORDS_NUM = 40;

    private void initViews() {

        mSearchHistoryHotwordContainer = (LinearLayout) findViewById(R.id.history_hotword);
        mSearchSuggestionManager = (MSearchSuggestionManager) findViewById(R.id.msearch_suggestion_manager);
        mHistory = (LinearLayout) findViewById(R.id.history);
        mHistoryListView = (ListView) findViewById(R.id.msearch_history_list_view);
        mHistoryListView.setDivider(getResources().getDrawable(R.color.history_seperate));
        mHistoryListView.setSelector(android.R.color.transparent);
        // Stays hidden until a load reports at least one row, so an empty section never shows
        // first.
        mHistory.setVisibility(View.GONE);
        // The adapter and the row click handler are installed only when this task finishes.
        new InitHistoryAsyncTask().execute();

        mBtnClearHistory = (TextView) findViewById(R.id.clear_history);
        // Closes any open sheet so only one exists, hides the keyboard, then shows a one-button
        // confirm sheet anchored to this view.
        mBtnClearHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearActionSheet();
                mHandler.post(mHideInputMethodTask);
                ActionSheet actionSheet = new ActionSheet(mContext);
                actionSheet.setBackgroundColor(getResources().getColor(R.color.action_bar_header_bg));
                actionSheet
                        .setActionButtons(new ActionSheet.ActionButton(mContext
                                .getString(R.string.search_history_clear_confirm_str),
                                getResources().getColor(R.color.hw_color_primary),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Deletes every stored row, then reloads, so the list
                                        // empties and the section hides.
                                        clearSearchHistoryList();
                                        UserTrackHelper.ctrlClicked(MSearchActivityMain.class,"remove_record_btn");
                                    }
                                }));
                actionSheet.show(MSearchViewInput.this);
                // Kept so the next click can dismiss it through clearActionSheet.
                mActionSheet = actionSheet;
            }
        });
    }

    private void clearActionSheet() {
        if (mActionSheet != null) {
            mActionSheet.dismiss();
            mActionSheet = null;
        }
    }

    /**
     * Returns a fresh list, empty while the database is not open or holds no rows. Otherwise it
     * holds up to HISTORY_ITEM_COUNT entries in the order the query gives them, each with two
     * drawable ids and the query text under search_key.
     */
    private List<Map<String, Object>> getHistoryListItems() {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

        if (mHistorySqliteObj != null) {
            int count = mHistorySqliteObj.getCount();
            // An empty table returns before running the query.
            if (count == 0) {
                return listItems;
            }

            ArrayList<MSearchHistoryInfo> pInfoList = mHistorySqliteObj
                    .querySearchHistoryInfoByCount(HISTORY_ITEM_COUNT);
            for (MSearchHistoryInfo recInfo : pInfoList) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("search_icon", R.drawable.ic_search_zoom);
                map.put("search_key", recInfo.getSearchQuery());
                map.put("arrow_icon", R.drawable.msearch_arrow);
                listItems.add(map);
            }
        }
        return listItems;
    }

    /**
     * Does nothing while the database is not open yet.
     */
    private void clearSearchHistoryList() {
        if (mHistorySqliteObj != null) {
            mHistorySqliteObj.deleteAllData();
            updateHistoryList();
        }
    }

    /**
     * Each call starts a new task, so the database read never runs on the main thread.
     */
    private void updateHistoryList() {
        new UpdateHistoryAsyncTask().execute();
    }

    private class UpdateHistoryAsyncTask extends AsyncTask<Void, Void, Void> {

        private List<Map<String, Object>> mLoadedItems;

        @Override
        protected Void doInBackground(Void... params) {
            // Builds a whole new list off the main thread. onPostExecute stores it and hands it to
            // the adapter, so the list is never mutated in place while it is on screen.
            mLoadedItems = getHistoryListItems();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // If the init task has not built the adapter yet, only the field changes and
            // visibility is left alone.
            mHistoryListItems = mLoadedItems;
            if (mHistoryListViewAdapter != null) {
            	// Sets the listener again on each refresh, so the adapter uses whatever
            	// setSearchActionListener set last.
            	mHistoryListViewAdapter.setHistoryItemRefinedListener(mSearchActionListener);
                mHistoryListViewAdapter.updateListItems(mHistoryListItems);
                mHistoryListViewAdapter.notifyDataSetChanged();
                // One or more rows show the section; clearing down to zero rows hides it.
                if (mHistoryListItems.size() > 0) {
                    mHistory.setVisibility(View.VISIBLE);
                } else {
                    mHistory.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens the database, runs the first query and builds the adapter over that same list off the
     * main thread; onPostExecute then makes all the view changes.
     */
    private class InitHistoryAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            mHistorySqliteObj = MSearchDataBaseFactoryUtil.createCtlLogDB(mContext);
            mHistoryListItems = getHistoryListItems();
            mHistoryListViewAdapter = new MSearchHistoryAdapter(mContext, mHistoryListItems);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            mHistoryListView.setAdapter(mHistoryListViewAdapter);

            mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mHistoryListItems, which each refresh replaces along
                    // with the adapter's items, so row three reads entry index 2.
                    String query = (String) mHistoryListItems.get(position).get("search_key");

                    // The search id is built first, so the logged event and onSearchStarted both
                    // carry the id for this query.
                    QueryLogUtil.buildSearchId(query);

                    Map<String, String> lMap = new HashMap<String, String>();
                    lMap.put("tab_name", "history");
                    lMap.put("query", query);
                    // The logged position starts at 1, so the top row is sent as "1".
                    lMap.put("pos", String.valueOf(position + 1));
                    lMap.put("search_id",  QueryLogUtil.getSearchID());
                    UserTrackHelper.ctrlClicked(MSearchActivityMain.class,"btn_click_suggestion",lMap);

                    if(mSearchActionListener != null){
                    	mSearchActionListener.onSearchStarted(query, "history", QueryLogUtil.getSearchID());
                    }
                }
            });
            if (mHistoryListItems.size() > 0) {
                mHistory.setVisibility(View.VISIBLE);
            } else {
                mHistory.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hide the soft keyboard shortly after any touch on this page
        mHandler.postDelayed(mHideInputMethodTask, 200);
        // The event is still handed on unchanged, and every touch event posts another copy of the
        // task.
        return super.dispatchTouchEvent(ev);
    }

    private void cancelHideIME() {
        mHandler.removeCallbacks(mHideInputMethodTask);
    }

    /**
     * Runs on each page entry, so searches made since the last visit appear.
     */
    private void doDataFilled() {
        updateHistoryList();
    }

    @Override
    public void onHotwordUpdated(List<HotWordsManager.Hotword> data) {
    }

    @Override
    public void setData(Object data) {
        mData = data;
    }

    /**
     * Fades the page in and refreshes history. It then registers for text changes on the box the
     * page manager gives, and routes suggestion clicks to the same listener as history rows.
     */
    @Override
    public void onPageIn(MSearchPageManager.PageState lastState, Object data) {
        setData(data);
        Util.doAnimationAlphaInForView(this, getContext());
        setBackgroundResource(R.color.input_page_background_color);
        doDataFilled();

        // Without a page manager, mSearchBox keeps the box from an earlier entry, if any.
        if (mSearchPageManager != null) {
            mSearchBox = mSearchPageManager.getSearchBoxView();
            if (mSearchBox != null) {
                mSearchBox.registerSearchBoxTextChangedListener(this);
            }
        }

        mSearchSuggestionManager.setOnItemClickedListener(mSearchActionListener);
        UserTrackHelper.pageEnter("Page_Text_Input");

    }

    @Override
    public void onPageOut(MSearchPageManager.PageState nextState) {
       
        // The background is removed only after the fade-out ends, so the page color stays visible
        // while fading; onPageIn sets it again.
        Animation.AnimationListener listener = new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                ApiCompatibilityUtils.setBackgroundForView(MSearchViewInput.this, null);
            }
        };
        Util.doAnimationAlphaOutForView(this, listener, getContext());
        if (mSearchBox != null) {
            mSearchBox.unregisterSearchBoxTextChangedListener(this);
        }
        // The launch source is logged as a page property before the leave event is sent.
        Map<String, String> lMapa = new HashMap<String, String>();
        lMapa.put("launch_from", MSearchQueryParam.mQueryFromApp);
        UserTrackHelper.updatePageProperties("Page_Text_Input", lMapa);
        UserTrackHelper.pageLeave("Page_Text_Input");
    }

    /**
     * A first back press collapses expanded suggestions; the next one returns to the page
     * manager's previous state. Either way the key is consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (mSearchSuggestionManager != null && mSearchSuggestionManager.getExpandMode()) {
            mSearchSuggestionManager.expandLocal(false);
        } else {
            mSearchPageManager.switchState(mSearchPageManager.getLastState());
        }
        return true;
    }

    @Override
    public void onPowerKeyAction() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // The hint comes from the Bundle's hotword extra, or from the current widget hotword when
        // that is empty; the box text comes from KEY_INPUT_TEXT.
        if (mData instanceof Bundle && mSearchBox != null) {
            Bundle bundleData = (Bundle) mData;
            String hotword = bundleData.getString("com.yunos.mobilesearch.hotword");
            if (TextUtils.isEmpty(hotword)) {
                hotword = HotWordsManager.getInstance().getCurrentWidgetHotword();
            }
            mSearchBox.setSearchBoxHint(hotword);
            String inputText = bundleData.getString("KEY_INPUT_TEXT");
            mSearchBox.setSearchBoxText(inputText);
            // For empty text the handler is called directly, so suggestions are cleared and the
            // history area shows whether or not the box reports the change.
            if (TextUtils.isEmpty(inputText)) {
                onSearchBoxTextAfterChanged("");
            }
        }
        // The widget hotword is refreshed 300 ms later, after the hint has taken the current one.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HotWordsManager.getInstance().updateWidgetHotword();
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setPageManagerObj(MSearchPageManager manager) {
        mSearchPageManager = manager;
    }

    @Override
    public void onSearchBoxTextChanged() {
    }

    /**
     * Empty text clears and hides suggestions and fades in the history area; any other text hides
     * that area and queries suggestions. For example, typing "a" shows suggestions for "a", and
     * deleting it brings history back.
     */
    @Override
    public void onSearchBoxTextAfterChanged(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            mSearchSuggestionManager.updateSuggestions("");
            mSearchSuggestionManager.setVisibility(View.GONE);
            Util.doAnimationAlphaInForView(mSearchHistoryHotwordContainer, getContext());
        } else {
            mSearchHistoryHotwordContainer.setVisibility(View.GONE);
            mSearchSuggestionManager.setVisibility(View.VISIBLE);
            mQueryText = searchText;
            if (mSearchSuggestionManager != null) {
                mSearchSuggestionManager.updateSuggestions(searchText);
            }
        }
    }
    
   @Override
   public void setSearchActionListener(MSearchTextInputCommonInterface listener) {
      this.mSearchActionListener = listener;
   }

   /**
    * Tapping the edit field collapses expanded suggestions, just as the first back press does.
    */
   @Override
   public void onSearchBoxEditTextClicked() {
      if(mSearchSuggestionManager != null){
		  mSearchSuggestionManager.expandLocal(false);
	  }
   }
}
