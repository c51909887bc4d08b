/*
 * Runs the search home screen, which turns each launch or relaunch intent into a page of the page
 * manager. onCreate and onNewIntent both call parseIntent, then handleIntentType. parseIntent
 * picks a main type from the intent action or from a search URL found by IntentHandler. It fills
 * the extras bundle with search arguments, records where the launch came from for tracking, and
 * stores that source in static MSearchQueryParam fields. handleIntentType then switches the page
 * manager to the matching state. Lifecycle, back, context-menu and scan-result callbacks pass
 * through to the location helper and the page manager.
 */
package com.yunos.alimobilesearch;

import android.app.KeyguardManager;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.browser.IntentHandler;
import com.yunos.alimobilesearch.browser.UrlData;
import com.yunos.alimobilesearch.location.MSearchLocationHelper;
import com.yunos.alimobilesearch.manager.ScanCodeManager;
import com.yunos.alimobilesearch.page.MSearchPageManager;
import com.yunos.alimobilesearch.page.MSearchViewSearchBox;
import com.yunos.alimobilesearch.startup.IntentType;
import com.yunos.alimobilesearch.startup.StartupUIManager;
import com.yunos.alimobilesearch.util.MSearchGetDataBackGround;
import com.yunos.alimobilesearch.util.MSearchQueryParam;
import com.yunos.alimobilesearch.util.QueryLogUtil;
import com.yunos.alimobilesearch.util.UserTrackHelper;
import com.yunos.alimobilesearch.util.Util;
import com.yunos.lifecard.myCard.BaseActivity;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class MSearchActivityMain extends BaseActivity {
    public static final String TAG = "AliMS-SearchHomePage";

    // Location Helper
    private MSearchLocationHelper mSearchLocateHelper;

    /**
     * Created on the first onResume and reused after that; getAndSaveTyidSidInfo is called on it
     * at every resume.
     */
    private MSearchGetDataBackGround mDataBGInit; // 线程获取
    /**
     * Page manager view taken from the layout and also handed to AppEngine; page switches, back
     * presses, pause and resume, and context menus all go through it.
     */
    private MSearchPageManager mPageManager;
    private StartupUIManager.LoadStep mLoadStep = StartupUIManager.LoadStep.LoadNone;

    private Deque<Runnable> mPendingRunnable = new ArrayDeque<Runnable>();
    private IntentType mNewIntentType = new IntentType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.msearch_main_page);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Util.setStatusBarDarkMode(this, true);
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);

        // locateCreate here pairs with locatePause, locateResume and locateDestroy in the matching
        // lifecycle methods.
        mSearchLocateHelper = new MSearchLocationHelper(this);
        mSearchLocateHelper.locateCreate();
        AppEngine.getInstance().onMainActivityCreate(this);
        // Must be assigned before parseIntent runs below, because parseIntent sets the scan type
        // only when mPageManager is non-null.
        mPageManager = (MSearchPageManager) findViewById(R.id.msearch_page_manager);
        AppEngine.getInstance().setPageManager(mPageManager);

        // Note: 此处解析是必须的
        IntentType type = parseIntent(getIntent());
        // onNewIntent runs the same parse-then-handle pair, so relaunching an existing instance
        // switches pages the same way.
        handleIntentType(type);
    }

    /**
     * Maps the parsed main type to a page state and passes the extras bundle built by parseIntent
     * as the page argument; any other type leaves the current page unchanged.
     */
    private void handleIntentType(IntentType intentType) {
        switch (intentType.mStartupMainType) {
        case IntentSearch:
            mPageManager.switchState(MSearchPageManager.PageState.PageSearchResult, intentType.mExtraData);
            break;
        case IntentOpenTextInput:
            // 带搜索框启动
            mPageManager.switchState(MSearchPageManager.PageState.PageTextInput, intentType.mExtraData);
            // Only the two input pages clear the page manager's last state after switching; the
            // search-result case keeps it.
            mPageManager.resetLastState();
            break;
        case IntentOpenVoiceInput:
            mPageManager.switchState(MSearchPageManager.PageState.PageSpeechInput, intentType.mExtraData);
            mPageManager.resetLastState();
            break;
        case IntentScan:
            // Finishing before starting the scan page means the scan screen replaces this one
            // instead of stacking over it.
            finish();
            Util.startScanPageActivity(this);
            break;
        default:
            break;
        }
    }

    protected void onPause() {
        super.onPause();
        mSearchLocateHelper.locatePause();
        if (mPageManager != null) {
            mPageManager.onPause();
        }
        // Called with 0 here and with 1 in onResume.
        QueryLogUtil.buildSessionId(this,0);
    }

    protected void onResume() {
        super.onResume();
        mSearchLocateHelper.locateResume();
        if (mDataBGInit == null) {
            mDataBGInit = new MSearchGetDataBackGround(this);
        }
        mDataBGInit.getAndSaveTyidSidInfo();

        if (mPageManager != null) {
            mPageManager.onResume();
        }
        QueryLogUtil.buildSessionId(this,1);
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        mSearchLocateHelper.locateDestroy();
        AppEngine.getInstance().onMainActivityDestroy();
    }

    public void onBackPressed() {
        // The page manager gets the back press first; the activity's default back handling runs
        // only when the manager reports it did not consume it.
        if (mPageManager != null && !mPageManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IntentType type = parseIntent(intent);
        handleIntentType(type);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled; its result carries scan output as JSON in the "data"
        // extra.
        switch (requestCode) {
        case 0:
            if (data != null) {
                String scanJsonData = data.getStringExtra("data");
                if (!TextUtils.isEmpty(scanJsonData)) {
                    // Empty JSON is not stored, but a URL is still derived from it and the result
                    // page still opens.
                    ScanCodeManager.getInstance().addScanJson(scanJsonData);
                }

                String scanCodeUrl = Util.getScanCodeUrl(scanJsonData);
                Bundle bundle = new Bundle();
                // Action 2 marks a scan result; parseIntent uses 1 for a web search and 0 for a
                // plain URL, and the raw JSON travels along under srp_scan_json_data.
                bundle.putInt("KEY_SRP_ACTION", 2);
                bundle.putString("url", scanCodeUrl);
                bundle.putString("srp_scan_json_data", scanJsonData);

                MSearchViewSearchBox searchBox = mPageManager.getSearchBoxView();
                if(searchBox != null) {
                    // Clears any earlier query text so the box does not show it over the scan
                    // result page.
                    searchBox.setSearchBoxText("");
                }

                mPageManager.switchState(MSearchPageManager.PageState.PageSearchResult, bundle);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    // Note: return non-null
    private IntentType parseIntent(final Intent intent) {
        // The puts below go into the bundle returned by getExtras, and that same bundle becomes
        // the page argument in handleIntentType.
        IntentType currentType = new IntentType();
        currentType.mExtraData = intent.getExtras();
        UrlData urlData = null;
        String launchPage = "";

        // An intent with no extras gets an empty bundle, so the puts below need no null checks.
        if (currentType.mExtraData == null) {
            currentType.mExtraData = new Bundle();
        }

        String action = intent.getAction();
        // Actions are checked in order: scan, speech, then text or ALISEARCH, and any other intent
        // goes to judgeSRPIntentType. launchPage records which branch matched for tracking and
        // stays empty when none did.
        if ("android.intent.action.SCAN".equals(action)) {
            launchPage = "Page_Scan";
            if (mPageManager != null) {
                currentType.mStartupMainType = IntentType.MainType.IntentScan;
            }
        } else if ("android.intent.action.alisearch.SPEECH".equals(action)) {
            launchPage = "Page_Voice_Input";
            currentType.mStartupMainType = IntentType.MainType.IntentOpenVoiceInput;
        } else if ("android.intent.action.alisearch.TEXT".equals(action) || "android.intent.action.ALISEARCH".equals(action)) {
            launchPage = "Page_Text_Input";
            currentType.mStartupMainType = IntentType.MainType.IntentOpenTextInput;
        } else {
            // When this returns null, no main type is set here and mStartupMainType keeps whatever
            // IntentType starts with.
            urlData = IntentHandler.judgeSRPIntentType(intent);
            if (urlData != null) {
                launchPage = "Page_Weblight_Main";
                currentType.mStartupMainType = IntentType.MainType.IntentSearch;
            }
        }

        String queryFromApp = null;
        String queryFromAppSection = null;
        if (urlData != null) {
            // Example: a web search whose value is an AliSearch URI gets action 1 plus
            // KEY_SRP_PARAM as a parsed Uri. Other web searches put the text under "query", and
            // anything else gets action 0 with the value under "url".
            if (urlData.isWebSearch()) {
                currentType.mExtraData.putInt("KEY_SRP_ACTION", 1);
                if (urlData.isAliSearchUri()) {
                    currentType.mExtraData.putParcelable("KEY_SRP_PARAM", Uri.parse(urlData.getUrlOrKey()));
                } else {
                    currentType.mExtraData.putString("query", urlData.getUrlOrKey());
                }
            } else {
                currentType.mExtraData.putInt("KEY_SRP_ACTION", 0);
                currentType.mExtraData.putString("url", urlData.getUrlOrKey());
            }

            if ("clipboard".equals(urlData.getStringQueryFromInput())) {
                // Query came from the clipboard: collapse the status bar and leave the keyguard
                collapsePanels(this);
                if (isInKeyguard(this)) {
                    dismissKeyGuard();
                }
            }

            // The launch source comes from the URL data when it was found; otherwise it comes from
            // the query_from_app and query_from_app_section extras.
            queryFromApp = urlData.getStringFromApp();
            queryFromAppSection = urlData.getStringFromAppSection();
        } else {
            queryFromApp = intent.getStringExtra("query_from_app");
            queryFromAppSection = intent.getStringExtra("query_from_app_section");
        }

        // Missing or empty sources become "unknown", so the tracking map and the static fields
        // never hold null or empty values.
        if (TextUtils.isEmpty(queryFromApp)) {
            queryFromApp = "unknown";
        }

        if (TextUtils.isEmpty(queryFromAppSection)) {
            queryFromAppSection = "unknown";
        }

        // Usertrack
        Map<String, String> lMap = new HashMap<String, String>();
        lMap.put("launch_from", queryFromApp);
        lMap.put("from_section", queryFromAppSection);
        lMap.put("launch_page", launchPage);
        // Committed on every parse, including relaunches through onNewIntent.
        UserTrackHelper.commitEvent("start_search", lMap);

        // Static fields overwritten by each parse, so they reflect the most recent launch.
        MSearchQueryParam.mQueryFromApp = queryFromApp;
        MSearchQueryParam.mQueryFromSection = queryFromAppSection;
        return currentType;
    }

    /**
     * True while the keyguard restricts input, that is while the lock screen is showing.
     */
    private static boolean isInKeyguard(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * requestDismissKeyguard exists from API level 26; the null callback means no notice of
     * whether dismissal succeeded.
     */
    private void dismissKeyGuard() {
        ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).requestDismissKeyguard(this, null);
    }

    /**
     * Closes the expanded status bar panels; the null check covers a context where the status bar
     * service is not available.
     */
    private void collapsePanels(Context context) {
        StatusBarManager statusBarManager = (StatusBarManager) context.getSystemService(Context.STATUS_BAR_SERVICE);
        if (statusBarManager != null) {
            statusBarManager.collapsePanels();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Context menus are built by the page manager, and only once it exists.
        if(mPageManager != null) {
            mPageManager.onCreateContextMenu(menu, v, menuInfo);
        }
    }
}
