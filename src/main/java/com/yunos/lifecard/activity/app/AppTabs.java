/*
 * Reads an app id from the intent's data URI, loads that service app on a private worker thread,
 * and builds the page on the UI thread when the result comes back. Loading flows from
 * processExtraData through getServiceApp on the worker, then UIHandler, then handleMessage. On
 * success it builds either a tab pager or a single fragment, sets the title, shows a notice bar
 * and schedules a delayed tab-app update. On failure it opens the app detail screen and finishes.
 * The worker is created in onCreate before the first load and released by finish or onDestroy,
 * after which nothing more is posted.
 */
package com.yunos.lifecard.activity.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.objects.LifeServiceAppModel;
import com.yunos.lifecard.track.lifetrack.AppTrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.widget.AppNoticeBar;
import com.yunos.lifecard.widget.tab.TabPageIndicator;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;

import java.lang.ref.WeakReference;

/**
 * 轻服务应用页，按需以标签页或单个 Fragment 展示
 */
public class AppTabs extends FragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private static final String TAG = "mAppTabs";
    public static final String FROM = "from";
    public static final String APP_ID = "appid";
    public static final String URI_TITLE = "title";
    private static final int MSG_GET_APP_SUCCESS = 0;

    /**
     * Id of the app currently shown; processExtraData compares each incoming id against it, so a
     * repeated intent for the same app does not reload the page.
     */
    String mAppid;
    String mFrom;
    LifeServiceAppModel mServiceApp;
    /**
     * Null until the user selects a page; initTab resets it on every rebuild, and
     * getSelectedTabApp then falls back to the first tab.
     */
    ServiceAppModel mSelectedTabApp;

    ViewGroup mRoot;
    AppNoticeBar mAppNoticeBar;
    TextView mTitle;
    LinearLayout mTabContainer;

    HandlerThread mWorkThread;
    Handler mWorkHandler;
    UIHandler mUIHandler;

    private static int SUCCESS = 1;
    private static int FAIL = 0;
    /**
     * Tag under which the single-fragment layout is added, so the next initTab can find and remove
     * it.
     */
    private static final String SINGLE_FRAGMENT = "single_fragment";
    /**
     * Used for every launch of the detail screen; onActivityResult finishes this activity when
     * that screen returns RESULT_OK for this code.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Returns null once releaseWorker has run.
     */
    public HandlerThread getmWorkThread() {
        return mWorkThread;
    }

    public Handler getmWorkHandler() {
        return mWorkHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_tabs);

        initHeader(getResources().getString(R.string.light_service_news_title),
                getResources().getDrawable(R.drawable.tip_more_selector2));
        mRoot = (ViewGroup) findViewById(R.id.root);
        mTitle = (TextView) findViewById(R.id.header_title);
        // The worker must exist before processExtraData runs, because getServiceApp does nothing
        // while mWorkHandler is null.
        mWorkThread = new HandlerThread("LightService worker");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        mUIHandler = new UIHandler(this);
        processExtraData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets processExtraData read the new URI instead of the one
        // that first started the activity.
        setIntent(intent);
        processExtraData();
    }

    /**
     * Tears down whatever the previous load built, then picks tab mode or single-fragment mode
     * from the loaded app; it does nothing until mServiceApp is set.
     */
    private void initTab() {
        if (mServiceApp == null)
            return;

        // Removing the old container keeps a reload for another app from stacking a second
        // indicator and pager in mRoot.
        if (mTabContainer != null) {
            mRoot.removeView(mTabContainer);
        }
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(SINGLE_FRAGMENT);
        if (oldFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            try {
                // commitAllowingStateLoss lets the removal go through even after state has been
                // saved; any IllegalStateException is only logged.
                ft.remove(oldFragment).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                Log.e(TAG, "IllegalStateException", e);
            }
        }

        mSelectedTabApp = null;
        // Tab mode needs both a sub-category app and a non-empty tab list; any other app gets one
        // AppFragment with a null second argument.
        if (mServiceApp.isSubCat() && !ListUtils.isEmpty(mServiceApp.getmTabApps())) {
            mTabContainer = new LinearLayout(this);
            mTabContainer.setOrientation(LinearLayout.VERTICAL);
            TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
            adapter.setData(mServiceApp);
            TabPageIndicator mIndicator = new TabPageIndicator(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mTabContainer.addView(mIndicator, lp);

            View divider = new View(this);
            divider.setBackgroundResource(R.color.app_divider);
            LinearLayout.LayoutParams lpDivider = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            mTabContainer.addView(divider, lpDivider);

            ViewPager pager = new ViewPager(this);
            // FragmentPagerAdapter places its fragments inside the pager by the pager's view id,
            // so a pager created in code needs a generated one.
            pager.setId(View.generateViewId());
            pager.setAdapter(adapter);
            LinearLayout.LayoutParams lpPager = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            // Zero height with weight 1 lets the pager fill whatever vertical space the indicator
            // and the 1-pixel divider leave.
            lpPager.weight = 1;

            mTabContainer.addView(pager, lpPager);
            mIndicator.setViewPager(pager);
            mIndicator.setOnPageChangeListener(this);
            mRoot.addView(mTabContainer,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            Fragment newFragment = AppFragment.newInstance(mServiceApp, null);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            try {
                // The fragment goes straight into mRoot by its id, under SINGLE_FRAGMENT, so a
                // later rebuild can remove it.
                ft.add(mRoot.getId(), newFragment, SINGLE_FRAGMENT).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                Log.e(TAG, "IllegalStateException", e);
            }
        }
    }

    /**
     * Example: a URI ending in ?appid=42&from=x stores "42" and "x" and starts a load; the same id
     * again does nothing; a missing or empty appid finishes the activity.
     */
    private void processExtraData() {
        String appId = null;
        Uri uri = getIntent().getData();
        if (uri != null) {
            appId = uri.getQueryParameter(APP_ID);
        }

        if (StringUtils.isEmpty(appId)) {
            Log.d(TAG, "Failed in processExtraData : appid is null.");
            finish();
        } else {
            Log.d(TAG, "appid:" + appId + ",mappid:" + mAppid);
            if (!appId.equals(mAppid)) {
                mAppid = appId;
                mFrom = uri.getQueryParameter(FROM);
                if (StringUtils.isEmpty(mFrom)) {
                    mFrom = AppTrackUtil.PAGE_LIGHT_SERVICE;// 默认是从生活服务手机详情页进入
                }
                // The load is asynchronous, so mServiceApp and the layout keep their old values
                // until handleMessage receives the result.
                getServiceApp(appId);
            }
        }
    }

    private void getServiceApp(final String appid) {
        // Once the worker has been released, load requests are dropped silently.
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {

                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = MSG_GET_APP_SUCCESS;
                    // Runs on the worker thread; the result is handed to the UI thread as arg1
                    // (SUCCESS 1, FAIL 0).
                    LifeServiceAppModel app = AppLogic.instance().getServiceApp(AppTabs.this,appid);
                    msg.arg1 = (app != null ? SUCCESS : FAIL);
                    msg.obj = app;
                    mUIHandler.sendMessage(msg);
                }

            });
        }
    }
    
    /**
     * Runs on the UI thread through UIHandler. mServiceApp must be assigned before initTab, which
     * returns early while it is null.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_GET_APP_SUCCESS:
            if (msg.arg1 == SUCCESS) {
                mServiceApp = (LifeServiceAppModel) msg.obj;
                initTab();
                String title = mServiceApp.getAppName();
                if (!StringUtils.isEmpty(title)) {
                    mTitle.setText(title);
                }
                initAppNoticeBar(mServiceApp);
                updateTempTabApps();
            } else {
                // A failed load falls back to the detail screen for the requested id; this page
                // then closes itself.
                ActivityUtils.startAppdetailAct(mAppid, null, this, AppTrackUtil.PAGE_APP, REQUEST_CODE);
                this.finish();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Two seconds after a successful load, asks AppLogic on the worker thread to update the tab
     * apps. mServiceApp is checked again at run time because a later load may have replaced it.
     */
    private void updateTempTabApps() {
        if (mWorkHandler != null) {
            mWorkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mServiceApp != null && mServiceApp.isSubCat()){
                        AppLogic.instance().updateTempTabApp(AppTabs.this, mServiceApp.getAppId());
                    }
                }
                
            }, 2000);
        }
    }

    /**
     * The bar sits at child index 1 of mRoot. It is rebuilt only when the app id differs from the
     * bar's current data, otherwise the existing bar is reused; show runs on every call, including
     * the one from onResume.
     */
    private void initAppNoticeBar(LifeServiceAppModel app) {
        Log.d(TAG, "initAppNoticeBar, appid:" + app.getAppId());
        if (mAppNoticeBar == null) {
            mAppNoticeBar = new AppNoticeBar.Builder(this, app).create();
            mRoot.addView(mAppNoticeBar.getView(), 1);
        } else {
            LifeServiceAppModel oldApp = mAppNoticeBar.getData();
            if (!StringUtil.equals(app.getAppId(), oldApp.getAppId())) {
                Log.d(TAG,
                        "!StringUtil.equals(app.getAppId(), oldApp.getAppId()), notice rebuild");
                mRoot.removeView(mAppNoticeBar.getView());
                mAppNoticeBar = new AppNoticeBar.Builder(this, app).create();
                mRoot.addView(mAppNoticeBar.getView(), 1);
            }
        }
        mAppNoticeBar.show();
    }

    public void initHeader(String title, Drawable rightDrawable) {
        TextView tv = (TextView) findViewById(R.id.header_title);
        if (tv != null && title != null) {
            tv.setText(title);
        }
        ImageView iv = (ImageView) findViewById(R.id.header_right_btn);
        if (iv != null && rightDrawable != null) {
            iv.setImageDrawable(rightDrawable);
        }
        // Both header buttons route to onClick: the left one closes the page and the right one
        // opens the detail screen.
        findViewById(R.id.header_left_btn).setOnClickListener(this);
        findViewById(R.id.header_right_btn).setOnClickListener(this);
    }

    /**
     * Sets texts only and attaches no click listeners, unlike the drawable overload.
     */
    public void initHeader(String title, String rightTitle) {
        TextView tv = (TextView) findViewById(R.id.header_title);
        if (tv != null && title != null) {
            tv.setText(title);
        }
        TextView tv1 = (TextView) findViewById(R.id.header_right_btn);
        if (tv1 != null && rightTitle != null) {
            tv1.setText(rightTitle);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
        case R.id.header_left_btn:
            finish();
            break;

        case R.id.header_right_btn:
            // Clicks on the settings button are ignored until an app has loaded.
            if (mServiceApp != null) {
                ActivityUtils.startAppdetailAct(mServiceApp.getAppId(), mServiceApp, this,
                        AppTrackUtil.PAGE_LIGHT_SERVICE, REQUEST_CODE);
                AppTrackUtil.clickSetting();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAppid and mFrom are set synchronously in processExtraData, so they are available here
        // even before the asynchronous load finishes.
        AppTrackUtil.enterApp(mAppid, mFrom);
        if (mServiceApp != null) {
            initAppNoticeBar(mServiceApp);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // 只需要沿用其中一个，另一个等效果用设成0就行了
        overridePendingTransition(0, R.anim.activity_close_exit_slide);
        // Releasing here as well as in onDestroy stops pending work as soon as the page starts
        // closing; the second call is a no-op because releaseWorker nulls both fields.
        releaseWorker();
    }

    private void releaseWorker() {
        if (mWorkHandler != null) {
            // Drops a pending load and the delayed tab update before the looper quits, so neither
            // runs against a closing activity.
            mWorkHandler.removeCallbacksAndMessages(null);
            mWorkHandler = null;
        }
        if (mWorkThread != null) {
            mWorkThread.quit();
            mWorkThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWorker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "resultCode == Activity.RESULT_OK finish");
            finish();
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed page alive. It is
     * built in onCreate on the main thread, so its messages are handled on the main looper.
     */
    private static class UIHandler extends Handler {
        private WeakReference<AppTabs> reference;

        public UIHandler(AppTabs act) {
            reference = new WeakReference<AppTabs>(act);
        }

        public void release() {
            reference = null;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (reference != null && reference.get() != null) {
                reference.get().handleMessage(msg);
            }
        };
    }

    /**
     * Page count and titles come from the parent app's tab list; each page is a new AppFragment
     * built from the parent app and that tab's id. getCount returns 0 when the list is null.
     */
    class TabAdapter extends FragmentPagerAdapter {

        LifeServiceAppModel mApp;

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(LifeServiceAppModel data) {
            mApp = data;
        }

        @Override
        public Fragment getItem(int position) {
            return AppFragment.newInstance(mApp, ((ServiceAppModel) mApp.getmTabApps().get(position)).getAppId());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((ServiceAppModel) mApp.getmTabApps().get(position)).getAppName();
        }

        @Override
        public int getCount() {
            return mApp.getmTabApps() == null ? 0 : mApp.getmTabApps().size();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected");
        // Remembered for getSelectedTabApp and reported as a tab click.
        mSelectedTabApp = (ServiceAppModel) mServiceApp.getmTabApps().get(position);
        AppTrackUtil.clickTab(mAppid, mSelectedTabApp.getAppId());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Returns the last selected tab. Before any selection it returns the first tab app, which is
     * page 0, or null when there is no app or its tab list is empty.
     */
    public ServiceAppModel getSelectedTabApp() {
        return mSelectedTabApp == null ? (mServiceApp != null
                && !ListUtils.isEmpty(mServiceApp.getmTabApps()) ? (ServiceAppModel) mServiceApp.getmTabApps().get(0)
                : null) : mSelectedTabApp;
    }

}
