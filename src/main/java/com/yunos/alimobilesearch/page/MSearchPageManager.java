/*
 * Hosts the floating search box and three pages, for results, voice input and text input, and
 * inflates each from its ViewStub only when first needed. switchState records the previous state
 * and calls refreshPage. refreshPage shows the target page and wires the callbacks into it. It
 * then pauses and pages out the old page before paging in and resuming the new one. Search-box
 * actions and page search callbacks both lead back into switchState. Activity lifecycle, back
 * presses and context menus are passed on to the current page.
 */
package com.yunos.alimobilesearch.page;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.MSearchActivityMain;
import com.yunos.alimobilesearch.MSearchTextInputCommonInterface;
import com.yunos.alimobilesearch.manager.HotWordsManager;
import com.yunos.alimobilesearch.startup.IntentType;
import com.yunos.alimobilesearch.startup.OnPostDrawListener;
import com.yunos.alimobilesearch.util.QueryLogUtil;
import com.yunos.alimobilesearch.util.UserTrackHelper;
import com.yunos.alimobilesearch.util.Util;

public class MSearchPageManager extends FrameLayout {
    /**
     * Both states start at PageLaunch; switching to PageLaunch later makes refreshPage finish the
     * activity.
     */
    private PageState mCurState = PageState.PageLaunch;
    private PageState mLastState = PageState.PageLaunch;

    private MSearchActivityMain mActivity;
    private OnPostDrawListener mOnPostDrawListener;

    private BasePage mCurPage;
    private MSearchViewSRP mSearchResult;
    private MSearchViewInput mSearchInput;
    private MSearchViewVoice mSearchVoice;
    private MSearchViewSearchBox mViewSearchBox;

    public MSearchPageManager(Context context) {
        super(context);
        // The cast throws ClassCastException unless the context is an MSearchActivityMain; the
        // same holds for the two constructors below.
        mActivity = (MSearchActivityMain) context;
    }

    public MSearchPageManager(Context context, AttributeSet attr) {
        super(context, attr);
        mActivity = (MSearchActivityMain) context;
    }

    public MSearchPageManager(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mActivity = (MSearchActivityMain) context;
    }

    public MSearchPageManager(Context context, MSearchActivityMain activityArg) {
        super(context);
        mActivity = activityArg;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOnPostDrawListener != null) {
            mOnPostDrawListener.onPostDraw();
        }
    }

    public static enum PageState {
        PageLaunch,
        PageSpeechInput,
        PageTextInput,
        PageSearchResult,
    }

    public void switchState(PageState state) {
        switchState(state, null);
    }

    private MSearchTextInputCommonInterface mSearchActionCb = new MSearchTextInputCommonInterface() {
        @Override
        public void onSearchStarted(String query, String queryInput, String searchId) {
            Bundle data = new Bundle();
            // KEY_SRP_ACTION is 1 for a query search and 0 for a URL load; the result page
            // receives this bundle through onPageIn or doSearchInitial.
            data.putInt("KEY_SRP_ACTION", 1);
            data.putString("query", query);
            data.putString("search_id", searchId);
            data.putString("query_from_input",queryInput);
            switchState(PageState.PageSearchResult, data);
        }

        @Override
        public void onItemRefinedClicked(String text) {
            // Only fills in the search box text; the page state does not change.
            if (mViewSearchBox != null) {
                mViewSearchBox.setSearchBoxText(text);
            }
        }
        @Override
        public void onSearchUrlStarted(String url, String queryInput, String searchId) {
            Bundle data = new Bundle();
            data.putInt("KEY_SRP_ACTION", 0);
            data.putString("url", url);
            switchState(PageState.PageSearchResult, data);
        }
    };

    private MSearchViewSearchBox.SearchBoxActionsCallback mSearchBoxActionCb = new MSearchViewSearchBox.SearchBoxActionsCallback(){

        @Override
        public void onVoiceButtonAction() {
            switchState(PageState.PageSpeechInput);
        }

        @Override
        public void onClearButtonAction() {
        }

        @Override
        public void onSearchTextClicked() {
            // Ignored when the text input page is already current; otherwise the current box text
            // goes to that page as KEY_INPUT_TEXT.
            if (!(mCurPage instanceof MSearchViewInput)) {
                Bundle data = new Bundle();
                data.putString("KEY_INPUT_TEXT",
                        mViewSearchBox.getSearchBoxText());
                switchState(PageState.PageTextInput, data);
            }
        }

        @Override
        public void onSearchButtonAction(String text, String inputType, boolean isUrl) {
            // Plain text gets a search id built locally from the text; a URL is loaded with empty
            // input and search id.
            if (!isUrl) {
                mSearchActionCb.onSearchStarted(text, inputType, QueryLogUtil.buildLocalSearchId(text));
            } else {
                mSearchActionCb.onSearchUrlStarted(text, "", "");
            }
        }

        @Override
        public void onCancelButtonAction() {
        }

        @Override
        public void onSearchBoxFocusChanged(boolean hasFocus) {
            // Losing focus does nothing, and gaining focus while on the text input page does
            // nothing either.
            if (hasFocus && !(mCurPage instanceof MSearchViewInput)) {
                switchState(PageState.PageTextInput);
            }
        }

        @Override
        public void onBarCodeButtonAction() {
            Util.startScanPageActivity(mActivity);
        }
    };

    public void switchState(PageState state, Object data) {
        // Switching to the current state does not change the page. Voice input and launch states
        // simply return.
        if (mCurState == state) {
            // re-run the search on the result page with the new data
            if (mCurState == PageState.PageSearchResult && mSearchResult != null) {
                mSearchResult.doSearchInitial(data);
            }
            // refresh the text input page with the new data and rebind the page name
            if (mCurPage != null && mCurState == PageState.PageTextInput) {
                mCurPage.setData(data);
                mCurPage.onResume();
                UserTrackHelper.bindPageName(mCurState);
            }

            return;
        }
        // For example, going from text input to results leaves mLastState at PageTextInput, and
        // the result page receives that state in onPageIn.
        mLastState = mCurState;
        mCurState = state;
        refreshPage(data);
    }

    public void refreshPage(Object data) {
        // The box is inflated before any page, because the search mode is set on it at the end.
        if (mViewSearchBox == null) {
            initSearchBox();
        }

        // Kept before mCurPage is replaced so the outgoing page can be paused and paged out.
        BasePage lastPage = mCurPage;
        switch (mCurState) {
        case PageSearchResult:
            initResultPage();
            mSearchResult.setVisibility(View.VISIBLE);
            mCurPage = mSearchResult;
            break;

        case PageSpeechInput:
            initVoicePage();
            mSearchVoice.setVisibility(View.VISIBLE);
            mCurPage = mSearchVoice;
            break;

        case PageTextInput:
            initInputPage();
            mSearchInput.setVisibility(View.VISIBLE);
            mCurPage = mSearchInput;
            break;

        default:
            // mCurState stays PageLaunch here, and no page gets pause or page-in calls.
            if (mActivity != null) {
                mActivity.finish();
            }
            return;
        }
        if (mCurPage != null) {
            // Set again on every switch, so even a page seen before gets the current listener and
            // manager.
            mCurPage.setSearchActionListener(mSearchActionCb);
            mCurPage.setPageManagerObj(this);

            if (lastPage != null) {
                // Tell the last visible page to pause
                lastPage.onPause();
                lastPage.onPageOut(mCurState);
            }
            // Tell the new page and make sure it's visible
            mCurPage.onPageIn(mLastState, data);

            // The page name is bound before onResume, so the new page is already recorded as
            // current when it resumes.
            UserTrackHelper.bindPageName(mCurState);
            mCurPage.onResume();
        }
        if (mViewSearchBox != null) {
            // Mode 1 is used only on the text input page; every other page gets mode 0.
            if (mCurState != PageState.PageTextInput) {
                mViewSearchBox.setSearchMode(0);
            } else {
                mViewSearchBox.setSearchMode(1);
            }
        }
    }

    public BasePage getCurPage() {
        return mCurPage;
    }

    public PageState getCurState() {
        return mCurState;
    }

    public PageState getLastState() {
        return mLastState;
    }

    /**
     * After this, the next page to come in is told it came from PageLaunch.
     */
    public void resetLastState() {
        mLastState = PageState.PageLaunch;
    }

    public View getView(int id) {
        return findViewById(id);
    }

    public boolean onBackPressed() {
        // Returns false while no page has been shown yet.
        return mCurPage != null ? mCurPage.onBackPressed() : false;
    }

    public void onPause() {
        if (mCurPage != null) {
            mCurPage.onPause();
        }
    }

    public void onResume() {
        if (mCurPage != null) {
            mCurPage.onResume();
        }
    }

    public void onDestroy() {
        if(mCurPage != null){
            mCurPage.onDestroy();
        }
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (mCurPage != null) {
            mCurPage.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    public Context getActivityContext() {
        return mActivity;
    }

    public String getSearchBoxText() {
        return mViewSearchBox != null ? mViewSearchBox.getSearchBoxText() : "";
    }

    public MSearchViewSearchBox.SearchBoxActionsCallback getSearchBoxCallbackObj(){
        return mSearchBoxActionCb;
    }

    public void setSearchBoxObj(MSearchViewSearchBox searchbox){
        // A box set here replaces the inflated one and keeps initSearchBox from inflating; it is
        // not registered with mSearchBoxActionCb, which only initSearchBox does.
        mViewSearchBox = searchbox;
    }

    public MSearchViewSearchBox getSearchBoxView(){
        return mViewSearchBox;
    }

    public void setOnPostDrawListener(OnPostDrawListener listener) {
        mOnPostDrawListener = listener;
    }

    public void loadDelayLayout(IntentType intentType) {
        // Only a text input start asks HotWordsManager to update the widget hot word; other start
        // types do nothing.
        switch (intentType.mStartupMainType) {
        case IntentOpenTextInput:
            HotWordsManager.getInstance().updateWidgetHotword();
            break;

        default:
            break;
        }
    }

    public void loadLayout(IntentType intentType) {
        // Inflates the views a start type needs ahead of its first switch; a voice start does not
        // create the search box.
        switch (intentType.mStartupMainType) {
        case IntentSearch:
            initSearchBox();
            initResultPage();
            break;

        case IntentOpenTextInput:
            initSearchBox();
            initInputPage();
            break;

        case IntentOpenVoiceInput:
            initVoicePage();
            break;

        default:
            break;
        }
    }

    //if needed,init InputPage
    private void initInputPage(){
        // The field caches the inflated page; the null check stops a second inflate of the stub,
        // which is no longer in the hierarchy after its first inflate.
        if (mSearchInput == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.search_stub_view_input);
            mSearchInput = (MSearchViewInput) stub.inflate();
        }
    }

    //if needed,init VoicePage
    private void initVoicePage(){
        if (mSearchVoice == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.search_stub_view_voice);
            mSearchVoice = (MSearchViewVoice) stub.inflate();
        }
    }

    //if needed,init ResultPage
    private void initResultPage(){
        if (mSearchResult == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.search_stub_view_srp);
            mSearchResult = (MSearchViewSRP) stub.inflate();
        }
    }

    //if needed,init SearchBox
    private void initSearchBox(){
        if (mViewSearchBox == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.search_searchbox_float_homepage);
            mViewSearchBox = (MSearchViewSearchBox) stub.inflate();
            // This is the only place the search box is registered for the action callbacks.
            mViewSearchBox.registerSearchBoxActionListener(mSearchBoxActionCb);
        }
    }
}
