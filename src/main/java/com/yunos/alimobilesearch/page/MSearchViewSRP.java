/*
 * Shows either a search result page or a given URL in a web view, framed by back, home, refresh
 * and more buttons. A page manager hands data in through onPageIn. doSearchInitial then resets the
 * web view and posts the Bundle to a handler on the web core thread. There startSearch builds the
 * URL, waiting for core initialization if it has not happened yet, saves history and sends
 * tracking events. It then posts to a UI handler, which creates the web view and loads the URL. A
 * fake progress bar ticks on the UI handler and is corrected by the web view's progress callbacks,
 * which also feed URL, title and query entries to the shared search box.
 */
package com.yunos.alimobilesearch.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.AppEngine;
import com.yunos.alimobilesearch.CoreInitializer;
import com.yunos.alimobilesearch.InitializeCallback;
import com.yunos.alimobilesearch.MSearchActivityMain;
import com.yunos.alimobilesearch.MSearchTextInputCommonInterface;
import com.yunos.alimobilesearch.WebCoreThread;
import com.yunos.alimobilesearch.location.MSearchLocation;
import com.yunos.alimobilesearch.ui.MSearchWebViewSRP;
import com.yunos.alimobilesearch.util.L;
import com.yunos.alimobilesearch.util.MSearchDataBaseFactoryUtil;
import com.yunos.alimobilesearch.util.MSearchHistoryInfo;
import com.yunos.alimobilesearch.util.MSearchHistorySqlite;
import com.yunos.alimobilesearch.util.MSearchQueryParam;
import com.yunos.alimobilesearch.util.MSearchWebViewSrpCallBack;
import com.yunos.alimobilesearch.util.QueryLogUtil;
import com.yunos.alimobilesearch.util.UrlConfig;
import com.yunos.alimobilesearch.util.UserTrackHelper;
import com.yunos.alimobilesearch.util.Util;
import com.yunos.weblight.util.ShareUtil;

import hwui.widget.ActionSheet;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, web view callback and core-initialization callback, so all of
 * these feed the same progress, loading and title state kept in the fields below.
 */
public class MSearchViewSRP extends FrameLayout implements BasePage,View.OnClickListener ,MSearchWebViewSrpCallBack,InitializeCallback {
    /**
     * Both message codes are 0, but each is only sent to and handled by its own handler, so they
     * do not collide.
     */
    private static final int MSG_START_SEARCH = 0;
    private static final int MSG_UI_LOAD_URL = 0;
    /**
     * Percentage the fake progress bar restarts from whenever a load begins.
     */
    private static final int FAKE_INIT = 5;
    private ProgressBar mProgressBar;
    /**
     * Set to the launching app name when a Bundle arrives; onBackPressed checks it to decide
     * whether to exit the whole app.
     */
    private String mCallerName = null;
    private FrameLayout mWebViewContainer;
    private ImageButton mRefreshBtn;

    private Drawable mRefreshDrawable =null,mStopDrawable=null;

    private MSearchViewSearchBox mSearchBox;

    /**
     * Set in onResume and subtracted in onPause to report how long the page stayed visible.
     */
    private long mSrpStartTime;// for upload the properties of srp page.
    private String mQueryText = "";
    private Map<String, String> mQueryUrlMap = new HashMap<String, String>();;
    private Map<String, MSearchViewSearchBox.TitleEntry> mTitleEntryMap = new HashMap<String, MSearchViewSearchBox.TitleEntry>();
    private MSearchWebViewSRP mWebViewSRP;
    /**
     * Value shown on the next tick of progressShowingRunnable; real progress can only push it
     * upward, never back.
     */
    private int mFakeProgressValue = 0;
    /**
     * Written by startSearch on the web core thread and read by the UI handler when the URL is
     * loaded; it is also reported as a page property in onPause.
     */
    private String mUrl = "about:blank";
    private Context mContext = null;

    private UIEventHandler mUIEventHandler;
    private AsyncLogicHandler mAsyncLoadHandler;
    /**
     * Mirrors whether the refresh button currently shows the stop icon, so a click either stops or
     * reloads.
     */
    private boolean mIsLoading = false;
    private MSearchPageManager mSearchPageManagerObj;

    /**
     * Holds the last Bundle that arrived before core initialization finished; onInitialized
     * resends it. A later Bundle overwrites an earlier one, so if two searches arrive before
     * initialization only the second one runs.
     */
    private Bundle mInitializePendingData;

    public MSearchViewSRP(Context context) {
        super(context);
        mContext = context;
    }

    public MSearchViewSRP(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MSearchViewSRP(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // Both handlers must exist before initViews, because initViews starts the progress
        // runnable through mUIEventHandler. The async handler runs on the web core thread's
        // looper. The UI handler binds to the looper of the thread running this method.
        mAsyncLoadHandler = new AsyncLogicHandler(this, WebCoreThread.getLooper());
        mUIEventHandler = new UIEventHandler(this);
        initViews();
    }

    /**
     * Runs on the web core thread. It turns the page Bundle into a URL and query, then hands the
     * load to the UI thread. A null Bundle throws. Action 1 searches a query, action 0 loads a URL
     * and sends a load_url event, action 2 loads a URL silently, and any other action loads
     * about:blank.
     */
    private void startSearch(Bundle pageData) {
        String url = "about:blank";
        String query = "";
        String queryRecID = "";
        String searchID = "";
        if(pageData == null) {
            throw new IllegalArgumentException("intent is null!");
        }

        L.d("get data= "+pageData.toString());

        // Read before the switch so the script is in place when initWebViewIfNecessary creates a
        // new web view.
        mJsContent = pageData.getString("JavaScript", "");
        int action = pageData.getInt("KEY_SRP_ACTION");
        switch (action) {
            case 1:
                Uri uri = pageData.getParcelable("KEY_SRP_PARAM");
                String inputType = "";
                // A URI parameter takes priority. Only the plain Bundle form can carry a search id
                // and rec id; with a URI both stay empty.
                if (uri!=null) {
                    query = uri.getQueryParameter("q");
                    inputType = uri.getQueryParameter("query_from_input");
                }else{
                    query = pageData.getString("query");
                    searchID = pageData.getString("search_id");
                    inputType = pageData.getString("query_from_input");
                    queryRecID = pageData.getString("rec_id");
                }

                if (!TextUtils.isEmpty(query)) {
                    // With no supplied id a new one is built from the query. Otherwise the given
                    // id is registered so later events reuse it.
                    if (TextUtils.isEmpty(searchID)){
                        searchID = QueryLogUtil.buildSearchId(query);
                    }else{
                        QueryLogUtil.setSearchID(searchID);
                    }

                    String location = MSearchLocation.getLastLocationLongLatStr(AppEngine.getAppContext());
                    url = UrlConfig.getUrl(AppEngine.getAppContext(),2, query, location, inputType,MSearchQueryParam.mQueryFromApp,MSearchQueryParam.mQueryFromSection,searchID);
					
					
                    // History is skipped when the AliMS_NoHistory preference is true. The write
                    // itself runs on an AsyncTask thread so the database insert does not block
                    // this handler.
                    SharedPreferences sp = AppEngine.getAppContext().
                            getSharedPreferences("alims_pref",
                                    Context.MODE_PRIVATE);
                    boolean noHistoryFlag = sp.getBoolean("AliMS_NoHistory",false);
                    if (!noHistoryFlag){
                        AsyncTask.execute(new SaveHistoryRunnable(query));
                    }
                    if ("hotwords".equals(inputType)){
                        Map<String,String> lMap = new HashMap<String,String>();
                            lMap.put("hotwords_value", query);
                            lMap.put("hotwords_type", MSearchQueryParam.mQueryFromApp);
                            UserTrackHelper.commitEvent("hotwords_clicked", lMap);
                    }
                    Map<String,String> lMap = new HashMap<String,String>();
                    lMap.put("search_id", searchID);
                    lMap.put("query", query);
                    lMap.put("query_input", inputType);
                    lMap.put("launch_from", MSearchQueryParam.mQueryFromApp);
                    lMap.put("rec_id", queryRecID);
                    lMap.put("from_section",MSearchQueryParam.mQueryFromSection);
                    UserTrackHelper.commitEvent("query", lMap);
                }else {
                    // An empty or missing query ends here without posting a load, so the current
                    // page and URL stay unchanged.
                    return;
                }

                break;
            case 0:
                url = pageData.getString("url");
                Map<String,String> lMap = new HashMap<String,String>();

                lMap.put("launch_from", MSearchQueryParam.mQueryFromApp);
                lMap.put("from_section",MSearchQueryParam.mQueryFromSection);
                UserTrackHelper.commitEvent("load_url", lMap);
                break;
            case 2:
                url = pageData.getString("url");
                break;

            default:
                break;
        }
        mQueryText = query;
        mUrl = url;
        // Web view work must happen on the UI thread, so the load is posted to the UI handler
        // rather than done here.
        mUIEventHandler.obtainMessage(MSG_UI_LOAD_URL).sendToTarget();
    }


    private void initViews() {
        mRefreshDrawable = getResources().getDrawable(R.drawable.btn_web_refresh);
        mStopDrawable = getResources().getDrawable(R.drawable.btn_web_refresh_stop);
        mWebViewContainer = (FrameLayout) findViewById(R.id.search_result_webview_container);
        mProgressBar = (ProgressBar) findViewById(R.id.search_result_page_progress_bar);
        mRefreshBtn = (ImageButton) findViewById(R.id.msearch_srp_page_refresh_btn);
        mRefreshBtn.setOnClickListener(this);
        findViewById(R.id.msearch_srp_page_back_btn).setOnClickListener(this);
        findViewById(R.id.msearch_srp_page_home_btn).setOnClickListener(this);
        findViewById(R.id.msearch_srp_page_more_btn).setOnClickListener(this);

        processProgressBar();
    }

    /**
     * Shows the bar and restarts the fake ticker at FAKE_INIT. Removing pending callbacks first
     * keeps only one ticking chain alive.
     */
    private void processProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
        mFakeProgressValue = FAKE_INIT;
        mUIEventHandler.removeCallbacks(progressShowingRunnable);
        mUIEventHandler.post(progressShowingRunnable);
    }

    /*Advances the fake progress value step by step on the UI handler until 90*/
    private Runnable progressShowingRunnable = new Runnable() {
        // Each tick shows the current value, adds one and reschedules itself 50 ms later until the
        // value reaches 90. Starting from 5, that is 85 ticks, about 4.2 seconds; the last 10
        // percent is left for real progress to complete.
        @Override
        public void run() {

            if (mProgressBar != null){
                mProgressBar.setProgress(mFakeProgressValue++);
                if (mFakeProgressValue >= 90){
                    mUIEventHandler.removeCallbacks(this);
                }else{
                    mUIEventHandler.postDelayed(this, 50);
                }
            }
        }
    };

    @Override
    public void onPageIn(MSearchPageManager.PageState lastState, Object data) {
        setVisibility(View.VISIBLE);

        if (mSearchPageManagerObj != null) {
            mSearchBox = mSearchPageManagerObj.getSearchBoxView();
        }

        doSearchInitial(data);

        UserTrackHelper.pageEnter("Page_Weblight_Main");
    }


    @Override
    public void setData(Object data) {

    }
    public void doSearchInitial(Object data) {

        // Only Bundle data clears the error view and destroys the old web view, so each new search
        // gets a fresh web view built by the UI handler.
        if(data instanceof Bundle) {
            hideErrorPage();
            resetWebView();
            Bundle tempData = (Bundle)data;
            int action = tempData.getInt("KEY_SRP_ACTION");
            if (action == 1) {
                Uri uri = tempData.getParcelable("KEY_SRP_PARAM");
                String queryStr = "";
                if (uri != null) {
                    queryStr = uri.getQueryParameter("q");
                } else {
                    queryStr = tempData.getString("query");
                }
            }
            mCallerName = MSearchQueryParam.mQueryFromApp;
        }

        // Re-attaches callbacks to a web view that survived, since onPageOut detached them.
        if (mWebViewSRP != null) {
            mWebViewSRP.setWebViewSrpCallback(this);
        }

        //Update progressbar.
        mFakeProgressValue = FAKE_INIT;
        mUIEventHandler.removeCallbacks(progressShowingRunnable);
        mUIEventHandler.post(progressShowingRunnable);
        // Data is always posted, but the async handler ignores anything that is not a Bundle.
        mAsyncLoadHandler.obtainMessage(MSG_START_SEARCH, data).sendToTarget();//handle message Asynchronized
    }

    @Override
    public void onPageOut(MSearchPageManager.PageState nextState) {
        if (mWebViewSRP != null) {
            mWebViewSRP.setWebViewSrpCallback(null);
        }
        setVisibility(View.GONE);
    }

    //reset WebView before showing search result page.
    private void resetWebView() {
        if (mWebViewSRP != null) {
            mWebViewSRP.stopLoading();
            mWebViewSRP.onStop();
            mWebViewSRP.destroy();
            mWebViewSRP.setWebViewSrpCallback(null);
            mWebViewContainer.removeView(mWebViewSRP);
            mWebViewSRP = null;
        }
    }

    private void hideErrorPage() {
        // The failure view is looked up inside the container and hidden only if it is there.
        View connectionFailLayout = mWebViewContainer.findViewById(R.id.search_page_nowlan);
        if (connectionFailLayout != null) {
            connectionFailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean ret = true;
        if(!TextUtils.isEmpty(mCallerName) && mCallerName.contains("yunosime") && (mSearchPageManagerObj.getLastState() == MSearchPageManager.PageState.PageLaunch)) {
            AppEngine.getInstance().exit();
        }else {
            if (mWebViewSRP != null) {
                if (mWebViewSRP.canGoBack()){
                    mWebViewSRP.goBack();
                    return ret;
                }else {
                    // With no history left, the web view is destroyed before the activity finishes
                    // and a srp_destroy event of type back_button is sent.
                    resetWebView();
                }
            }
            ret = false;
            uploadSrpDestroyMsg("back_button");
            ((Activity) mContext).finish();
        }

        return ret;
    }

    @Override
    public void onPowerKeyAction() {

    }

    @Override
    public void onPause() {
        if (mWebViewSRP != null) {
            mWebViewSRP.stopLoading();
            mWebViewSRP.pause();
        }
        Map<String, String> lMap = new HashMap<String, String>();
        lMap.put("search_id", String.valueOf(QueryLogUtil.getSearchID()));
        lMap.put("duration", String.valueOf(System.currentTimeMillis() - mSrpStartTime));
        UserTrackHelper.commitEvent("SRP_Page_Stay", lMap);
        Map<String,String> lMapa = new HashMap<String,String>();
        lMapa.put("launch_from", MSearchQueryParam.mQueryFromApp);
        lMapa.put("url_address",mUrl);
        UserTrackHelper.updatePageProperties("Page_Weblight_Main", lMapa);
        UserTrackHelper.pageLeave("Page_Weblight_Main");
    }

    @Override
    public void onResume() {
        if (mWebViewSRP != null) {
            mWebViewSRP.resume();
        }
        mSrpStartTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setPageManagerObj(MSearchPageManager manager) {
        mSearchPageManagerObj = manager;
    }

    @Override
    public void setSearchActionListener(MSearchTextInputCommonInterface listener) {

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        if (mWebViewSRP != null) {
            mWebViewSRP.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    private void initWebViewIfNecessary() {
        // Setup order is kept: LT init, callback, web view init, resume, then the script from the
        // last startSearch. The view is then added at full size to the container.
        if (mWebViewSRP == null) {
            mWebViewSRP = new MSearchWebViewSRP(mContext);
            mWebViewSRP.initLTWebView(mContext);
            mWebViewSRP.setWebViewSrpCallback(this);
            mWebViewSRP.initWebView(mContext);
			mWebViewSRP.resume();
			mWebViewSRP.setJS(mJsContent);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mWebViewContainer.addView(mWebViewSRP, lp);
        }
    }

    /**
     * Runs on an AsyncTask thread. It inserts one history row with the current system date, time
     * and query, then closes the database.
     */
    private void searchQuerySave(String queryStr) {
        MSearchHistorySqlite cRecSqliteObj = MSearchDataBaseFactoryUtil.createCtlLogDB(mContext);
        MSearchHistoryInfo cri = new MSearchHistoryInfo();
        String dateStr = MSearchHistoryInfo.getSystemDate();
        String timeStr = MSearchHistoryInfo.getSystemTime();
        L.i("date_time = "+dateStr+" "+timeStr);
        cri.setSearchDate(dateStr);
        cri.setSearchTime(timeStr);
        cri.setSearchQuery(queryStr);
        cRecSqliteObj.insert(cri);
        cRecSqliteObj.close();
    }

    /**
     * Runs on the web core thread and holds the page only weakly, so queued messages neither keep
     * a detached page alive nor reach one that is gone.
     */
    private static class AsyncLogicHandler extends Handler {
        private WeakReference<MSearchViewSRP> mWeakThis;

        private AsyncLogicHandler(MSearchViewSRP page, Looper looper) {
            super(looper);
            mWeakThis = new WeakReference<MSearchViewSRP>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_SEARCH:
                    MSearchViewSRP pageSrp = mWeakThis.get();
                    if(pageSrp != null && msg.obj instanceof Bundle) {
                        Bundle srpData = (Bundle)msg.obj;
                        // Before core initialization finishes, the Bundle is parked and the page
                        // registers for onInitialized, which resends it through this handler.
                        if(CoreInitializer.getInstance().hasInitialized()) {
                            pageSrp.startSearch(srpData);
                        }else {
                            pageSrp.mInitializePendingData = srpData;
                            CoreInitializer.getInstance().addInitializeCallback(pageSrp);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the UI thread and holds the page weakly. It builds the web view if needed, loads
     * mUrl and records the query against that URL for the search box.
     */
    private static class UIEventHandler extends Handler {
        private WeakReference<MSearchViewSRP> mWeakThis;

        UIEventHandler(MSearchViewSRP page) {
            mWeakThis = new WeakReference<MSearchViewSRP>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UI_LOAD_URL:
                    MSearchViewSRP pageSrp = mWeakThis.get();
                    if(pageSrp != null) {
                        pageSrp.initWebViewIfNecessary();
                        pageSrp.mWebViewSRP.loadUrl(pageSrp.mUrl);
                        pageSrp.fireTitleEntryChangedEvent(pageSrp.mUrl, null, pageSrp.mQueryText);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class SaveHistoryRunnable implements Runnable{
        /**
         * The query captured when the runnable is built, so later searches do not change what this
         * run saves.
         */
        private String historyKeyWord;
        SaveHistoryRunnable(String keyword){
            historyKeyWord = keyword;
        }

        @Override
        public void run() {
            searchQuerySave(historyKeyWord);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
        case R.id.msearch_srp_page_back_btn:
	            UserTrackHelper.ctrlClicked(MSearchActivityMain.class, "bt_back");
	            onBackPressed();
            break;
        case R.id.msearch_srp_page_home_btn:
            L.i("pressing home button.");
            UserTrackHelper.ctrlClicked(MSearchActivityMain.class, "Page_Weblight_Click_bt_home");
            Util.startOpenLifeCardApp(mContext);
            break;
        case R.id.msearch_srp_page_refresh_btn:
            if (mWebViewSRP!=null){
                // mIsLoading picks the action: while loading, the click stops the page and shows
                // the refresh icon. Otherwise it reloads and restarts the fake progress with the
                // stop icon.
                if (mIsLoading){
                	UserTrackHelper.ctrlClicked(MSearchActivityMain.class, "Page_Weblight_Click_Stop_Refreshing");
                    mWebViewSRP.stopLoading();
                    onProgressStatusChanged(false);
                    mIsLoading = false;
                }else{
                	 UserTrackHelper.ctrlClicked(MSearchActivityMain.class, "bt_refresh");
                    mWebViewSRP.reflash();
                    onProgressStatusChanged(true);
                    mIsLoading =true;
                }
            }
            break;

        case R.id.msearch_srp_page_more_btn:
            // The item order matters: the click listener below maps position 0 to opening another
            // browser and position 1 to sharing.
            String[] items = {mContext.getResources().getString(R.string.send_link_otherwebbrowser), mContext.getResources().getString(R.string.share_des) };
            ActionSheet moreActionSheet = new ActionSheet(mContext);
            moreActionSheet.setCommonButtons(Arrays.asList(items), null, null, new ActionSheet.CommonButtonListener() {

                @Override
                public void onDismiss(ActionSheet actionSheet) {

                }

                @Override
                public void onClick(int position) {

                    if (position == 0) {
                        UserTrackHelper.ctrlClicked(MSearchActivityMain.class, "Page_Weblight_Click_Open_by_Other_Browser");
                        openBrowser();
                    } else if (position == 1) {
                    	UserTrackHelper.ctrlClicked(MSearchActivityMain.class, "Page_Weblight_Click_Share");
                        doShare();
                    }
                }
            });

            // here "this" view need to be a view in the activity
            moreActionSheet.show(this);

            break;
            default:
                break;
        }
    }

    /**
     * Shows a toast if no web view exists yet, or a failure toast if it has no URL. Otherwise it
     * shares the URL with the title framed by a prefix and suffix from resources. Any exception is
     * logged, not thrown.
     */
    public void doShare()
    {
        if (mWebViewSRP == null) {
        	String pageNull = mContext.getResources().getString(R.string.page_not_ready);
            Toast.makeText(mContext, pageNull, Toast.LENGTH_SHORT).show();
            return;
        }

        try{
        	String url = mWebViewSRP.getUrl();
			if (url == null) {
				String shareFail = mContext.getResources().getString(
						R.string.share_fail);
				Toast.makeText(mContext, shareFail, Toast.LENGTH_SHORT).show();
				return;
			}
			
	     	String title = mWebViewSRP.getTitle();              
			String prefix = mContext.getResources().getString(
					R.string.share_titile_prefix);
			String surfix = mContext.getResources().getString(
					R.string.share_titile_surfix);

			// With no usable title, the prefix is dropped and a different suffix string is used,
			// so the shared text never has an empty title between the prefix and suffix.
			if (title == null || title.length() <= 0) {
				// no title: share with the null-title suffix only
				title = "";
				prefix = "";
				surfix = mContext.getResources().getString(
						R.string.share_titile_null);
			}
			ShareUtil.doShare(mContext, prefix, surfix, url, title);            
        }
        catch (Exception e){
        	L.e(" share failed " + e);  	
        }
    }

    public void openBrowser()
    {
        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("hasChooseActivity", true);
            if (mWebViewSRP == null) {
            	String pageNull = mContext.getResources().getString(R.string.page_not_ready);
                Toast.makeText(mContext, pageNull, Toast.LENGTH_SHORT).show();
                return;
            }

            Uri content_url = Uri.parse(mWebViewSRP.getUrl());
            intent.setData(content_url);
                    
            mContext.startActivity(intent);
        }
        catch (Exception e){
            L.e(" open webBrowser failed " + e);
        }
    }


    @Override
    public void onProgressStatusChanged(boolean isStarted) {
        if (mProgressBar != null) {
            if (!isStarted) {
                mProgressBar.setVisibility(View.INVISIBLE);
                mRefreshBtn.setImageDrawable(mRefreshDrawable);
                mFakeProgressValue = 0;
                mProgressBar.setProgress(mFakeProgressValue);
                mIsLoading = false;
                mUIEventHandler.removeCallbacks(progressShowingRunnable);
            } else {
                mFakeProgressValue = FAKE_INIT;
                mProgressBar.setProgress(mFakeProgressValue);
                mIsLoading= true;
                mProgressBar.setVisibility(View.VISIBLE);
                mRefreshBtn.setImageDrawable(mStopDrawable);
                mUIEventHandler.removeCallbacks(progressShowingRunnable);
                mUIEventHandler.postDelayed(progressShowingRunnable, 50);
            }

        }
    }

    /**
     * Sends a srp_destroy event tagged with the current search id and the reason the page closed.
     */
    private void uploadSrpDestroyMsg(String type) {
        Map<String, String> lMap = new HashMap<String, String>();
        lMap.put("search_id", QueryLogUtil.getSearchID());
        lMap.put("destroy_type", type);
        UserTrackHelper.commitEvent("srp_destroy", lMap);
    }
    @Override
    public void onProgressValueChanged(int newProgress) {
        if (mProgressBar != null) {
            if (newProgress == 0) {
                onProgressStatusChanged(true);
            } else if (newProgress >= 100) {
                onProgressStatusChanged(false);
            }
        }

        mFakeProgressValue = Math.max(mFakeProgressValue, newProgress);
    }

    @Override
    public void onReceivedTitle(String url, String title) {
        fireTitleEntryChangedEvent(url, title, null);
    }

    @Override
    public void onPageChanged(String newUrl) {
        fireTitleEntryChangedEvent(newUrl, null, null);
    }

    private void fireTitleEntryChangedEvent(String url, String title, String queryKeyWord) {
        // Entries are cached per URL and updated in place. A title or query is only written when
        // non-empty, so a later null keeps the earlier value. For example, a load with query x
        // followed by a title callback leaves an entry holding both.
        MSearchViewSearchBox.TitleEntry e = mTitleEntryMap.get(url);
        if(e == null) {
            e = new MSearchViewSearchBox.TitleEntry();
            e.mUrl = url;
            mTitleEntryMap.put(url, e);
        }

        if(!TextUtils.isEmpty(title)) {
            e.mTitle = title;
        }

        if(!TextUtils.isEmpty(queryKeyWord)) {
            e.mQueryKey = queryKeyWord;
        }

        if(mSearchBox != null) {
            mSearchBox.onTitleChanged(e);
        }
    }

    @Override
    public void onInitialized() {
        if(mInitializePendingData != null) {
            Message msg = mAsyncLoadHandler.obtainMessage(MSG_START_SEARCH, mInitializePendingData);
            msg.sendToTarget();
            CoreInitializer.getInstance().removeInitializeCallback(this);
            mInitializePendingData = null;
        }
    }

    /**
     * Script text taken from the JavaScript key of the last search Bundle, or empty when absent;
     * it is applied only when a new web view is created.
     */
    private String mJsContent = null;
}
