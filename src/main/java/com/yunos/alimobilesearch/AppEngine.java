package com.yunos.alimobilesearch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.manager.HotWordsManager;
import com.yunos.alimobilesearch.page.MSearchPageManager;
import com.yunos.alimobilesearch.util.QueryLogUtil;
import com.yunos.alimobilesearch.util.UserTrackHelper;

import java.lang.ref.WeakReference;

/**
 * The search module's entry for the app: set up once from the Application, it keeps the app
 * context, the search screen that is open, and starts searches and pages from anywhere.
 */
public final class AppEngine {
    /** Log switch for L; the search settings' debug-log item sets it and its preference. */
    public static boolean debug = false;

    /** Dynamic colour keys of the search screens and the colours they stand for (parallel arrays). */
    public static String[] colorKeys = new String[] {
            "header_color", "header_text_color", "hw_color_primary",
    };
    public static int[] defaultValues = new int[] {
            R.color.action_bar_header_bg, R.color.header_text_color, R.color.hw_color_primary,
    };

    private static final AppEngine sInstance = new AppEngine();
    private static Context sAppContext;

    private WeakReference<MSearchActivityMain> mMainActivity = new WeakReference<MSearchActivityMain>(null);
    private MSearchPageManager mPageManager;

    private AppEngine() {
    }

    public static AppEngine getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /** Called once from the Application's onCreate. */
    public void initialize(Application application) {
        sAppContext = application;
        debug = application.getSharedPreferences("alims_pref", Context.MODE_PRIVATE)
                .getBoolean("AliMS_DebugLog", false);
        UserTrackHelper.init(application);
        HotWordsManager.getInstance().initialize();
    }

    /** The search screen opens: it shows hot words, so they are refreshed when due. */
    public void onMainActivityCreate(MSearchActivityMain activity) {
        mMainActivity = new WeakReference<MSearchActivityMain>(activity);
        HotWordsManager.getInstance().checkAndUpdate("MSearchActivityMain");
    }

    public void onMainActivityDestroy() {
        mMainActivity = new WeakReference<MSearchActivityMain>(null);
        mPageManager = null;
    }

    public void setPageManager(MSearchPageManager pageManager) {
        mPageManager = pageManager;
    }

    /** Closes the search screen. */
    public void exit() {
        MSearchActivityMain activity = mMainActivity.get();
        if (activity != null) {
            activity.finish();
        }
    }

    /** Searches query on the result page; inputType says where it came from (e.g. "hotwords"). */
    public void startSearch(String query, String inputType) {
        Bundle data = new Bundle();
        data.putInt("KEY_SRP_ACTION", 1);
        data.putString("query", query);
        data.putString("query_from_input", inputType);
        data.putString("search_id", QueryLogUtil.buildSearchId(query));
        if (mPageManager != null) {
            mPageManager.switchState(MSearchPageManager.PageState.PageSearchResult, data);
        } else {
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtras(data);
            startMain(intent);
        }
    }

    /** Opens url on the result page. */
    public void loadUrl(String url) {
        if (mPageManager != null) {
            Bundle data = new Bundle();
            data.putInt("KEY_SRP_ACTION", 0);
            data.putString("url", url);
            mPageManager.switchState(MSearchPageManager.PageState.PageSearchResult, data);
        } else {
            startMain(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public void startSearchByUrl(String url) {
        loadUrl(url);
    }

    private void startMain(Intent intent) {
        intent.setClass(sAppContext, MSearchActivityMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sAppContext.startActivity(intent);
    }
}
