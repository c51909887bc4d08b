/*
 * Hosts one pooled web view inside a frame layout, together with a navigator bar, a progress bar
 * and a bottom bar, and routes the web view's callbacks to those bars. loadUrl asks the shared
 * LTWebViewManager for a web view keyed by the navigator title. It moves that view into
 * mWebviewLayout and attaches a new LTWebViewClientImpl, which then drives progress, the close
 * button, the title, fullscreen mode and the bottom bar. onFinishInflate resolves the child views,
 * so it has to run before loadUrl or any bar method. Lifecycle and key events are forwarded to the
 * current web view and to the manager, which keeps per-view state such as whether history still
 * needs clearing after the first load.
 */
package com.yunos.lifecard.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yunos.lifecard.R;
import com.yunos.lifecard.launcher.usertrack.LTUserTrack;
import com.yunos.lifecard.setting.ImageLoaderSettingController;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.weblight.export.LTWebView;
import com.yunos.weblight.export.LTWebViewClient;
import com.yunos.weblight.util.ShareUtil;

public class ContentView extends FrameLayout{
    private static final String TAG = "LTContentView";

    private BottomBar mBottomBar = null;
    private SmartProgressBar mProgressBar = null;
    private FrameLayout mWebviewLayout = null;
    private NavigatorBar mNavigatorBar = null;
    private LTWebView mCurrentLtWebview = null;
    private Activity mLauncher = null;
    private LTWebViewManager mLTWebViewManager = null;
    /**
     * Stored by setInterceptList and applied to a web view only when loadUrl switches to a
     * different view, so a change here does not reach the view already showing.
     */
    private String mIntercepterList = null;
    private String mIntercepterHomePage = null;
    private RelativeLayout mWebviewWrapper = null;
    /**
     * Captured in onFinishInflate so that addWebviewMargin can restore the layout's original
     * bottom margin after removeWebviewMargin has set it to zero.
     */
    private LayoutParams mWebviewWrapperLp = null;
    private int mWebviewMargin = 0;
    /**
     * Set to true after the first injection and never set back to false in this class, so
     * mJsContent is loaded at most once per ContentView.
     */
    private boolean mIsInjectedJS = false;
    private String mJsContent = "";

    /**
     * Page callbacks check that the reporting view is still mCurrentLtWebview, so events from a
     * pooled view that has been swapped out do not touch the bars.
     */
    private class LTWebViewClientImpl extends LTWebViewClient{
        private ContentView mLTContentView = null;
        /**
         * Orientation saved by onShowCustomView and restored by onHideCustomView, so those two
         * calls must come in pairs.
         */
        int mOrientation = 0;

        public LTWebViewClientImpl(ContentView ltContentView) {
            super();
            mLTContentView = ltContentView;
        }

        @Override
        public void onProgressChanged(int newProgress) {
            mProgressBar.setProgress(newProgress);
            // JS is injected on the first progress callback after setJsContent supplies non-empty
            // content, whatever the progress value is at that moment.
            if (mCurrentLtWebview != null && !StringUtils.isEmpty(mJsContent) && !mIsInjectedJS) {
                mCurrentLtWebview.loadUrl(mJsContent);
                mIsInjectedJS  = true;
                Log.d(TAG, "inject js interface completely on progress " + newProgress);
            }
        }

        @Override
        public void onPageStarted(LTWebView view, String url, Bitmap favicon) {
            if (mCurrentLtWebview == view) {
                updateBlockNetworkImage();
                mProgressBar.start();
            }
        }

        @Override
        public void onPageFinished(LTWebView view, String url) {
            if (mCurrentLtWebview == view) {
                // On the first finished load after obtain (STATE_INIT), history is cleared so that
                // back navigation cannot reach pages the recycled view showed for its previous
                // name. The view is then marked STATE_NORMAL.
                if (mLTWebViewManager.getLTWebViewState(mCurrentLtWebview) ==  LTWebViewManager.STATE_INIT) {
                    mCurrentLtWebview.clearHistory();
                    mLTWebViewManager.setLTWebViewState(mCurrentLtWebview, LTWebViewManager.STATE_NORMAL);
                }
                mProgressBar.stop();
                changeNavigatorbar();
            }
        }

        @Override
        public void onReceivedError(LTWebView view, int errorCode,
                String description, String failingUrl) {
            if (mCurrentLtWebview == view) {
                // A first load that fails also leaves STATE_INIT here, so onBackPressed is not
                // blocked for that view.
                if (mLTWebViewManager.getLTWebViewState(mCurrentLtWebview) ==  LTWebViewManager.STATE_INIT) {
                    mCurrentLtWebview.clearHistory();
                    mLTWebViewManager.setLTWebViewState(mCurrentLtWebview, LTWebViewManager.STATE_NORMAL);
                }
                mProgressBar.stop();
            }
        }

        public void onReceivedTitle(LTWebView view, String title) {
            if (mCurrentLtWebview == view) {
                mLTContentView.onReceivedTitle(title);
            }
        }

        public boolean onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength) {
            LTUserTrack.setDownloadTrack("2", url);
            return false;
        }

        /**
         * Records a download track with the package name taken after the prefix in marketStr, so
         * prefix followed by "com.example.app" yields "com.example.app". The method returns false
         * whether or not the prefix matched.
         */
        public boolean onHandleIntent(Intent intent) {
            final String marketStr = "alimarket://details?id=";
            String uriString = intent.getDataString();
            String packageName = null;
            if (uriString != null && uriString.startsWith(marketStr)) {
                packageName = uriString.substring(marketStr.length());
                LTUserTrack.setDownloadTrack("1", packageName);
            }
            return false;
        }

        public void onLoginFailed(int error, String errorString) {
            LTUserTrack.setError("loginerror", error, errorString);
        }

        public void onPayFailed(int error, String errorString) {
            LTUserTrack.setError("payerror", error, errorString);

        }

        public void onReceivedExtensionError(LTWebView view, int errorCode, String description, String failingUrl) {
            LTUserTrack.setError("pageerror", errorCode, failingUrl);
        }

        public boolean onShowCustomView(final LTWebView view) {
            Log.i(TAG, "onShowCustomView ++");
            // The requested orientation is saved before landscape and fullscreen are forced, and
            // both bars are hidden while the custom view is shown.
            mOrientation = mLauncher.getRequestedOrientation();
            mLauncher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mLauncher.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            mNavigatorBar.setVisibility(GONE);
            mBottomBar.hideWithAnimator();

            return true;
        }

        public boolean onHideCustomView() {
            Log.i(TAG, "onHideCustomView ++");
            mBottomBar.showWithAnimator();
            mNavigatorBar.setVisibility(VISIBLE);

            mLauncher.setRequestedOrientation(mOrientation);
            mLauncher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return true;
        }

        public void onScrollChanged(LTWebView view, int x, int y, int oldx, int oldy) {
            // Uses a 20-pixel threshold. Scrolling from oldy 100 to y 130 (a move of 30) hides the
            // bottom bar, and 130 back to 100 shows it. Reaching y == 0 shows it even after a
            // small move, and any other move of 20 or less changes nothing.
            if ((y - oldy) > 20) {
                mBottomBar.hideWithAnimator();
            } else if ((oldy - y) > 20 || y == 0) {
                mBottomBar.showWithAnimator();
            }
        }

        public void doUpdateVisitedHistory(LTWebView view, String url, boolean isReload) {
            Log.i(TAG,"CustomWebview doUpdateVisitedHistory show");
            changeNavigatorbar();
            // The bottom bar is only reconsidered when the page is scrolled to the top.
            if (view != null && 0 == view.getWebViewScrollY()) {
                mBottomBar.checkToShow();
            }
        }

        /**
         * Returns false when the navigator bar has not been inflated yet.
         */
        public boolean onTitleContentChanged(String title) {
            Log.d(TAG, "content view set title in impl " + title);
            return setNavigatorbarTitle(title);
        }

        public boolean onTitlebarVisibilityChanged(boolean visibility) {
            Log.d(TAG, "content view set navigatorbar in impl " + visibility);
            return setNavigatorbar(visibility);
        }

    }

    /**
     * Construct view in code
     *
     * @param context
     */
    public ContentView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflate view from layout xml
     *
     * @param context
     * @param attrs
     */
    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Inflate view from layout xml
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Only an Activity context is kept; for any other context mLauncher stays null, and that
        // null is what the manager receives.
        if (context instanceof Activity) {
            Log.i(TAG, "context is Activity");
            mLauncher = (Activity) context;
        }
        // The manager is a process-wide singleton, and its constructor does not use the context,
        // so every ContentView shares one pool.
        mLTWebViewManager = LTWebViewManager.getInstance(mLauncher);
    }

    @Override
    protected void onFinishInflate() {
        Log.i(TAG, "Enter onFinishInflate()");
        mWebviewWrapper = (RelativeLayout)findViewById(R.id.webview_wrapper);
        mWebviewWrapperLp = (LayoutParams)mWebviewWrapper.getLayoutParams();
        mWebviewMargin = mWebviewWrapperLp.bottomMargin;
        mWebviewLayout = (FrameLayout) findViewById(R.id.lt_webview);
        mNavigatorBar = (NavigatorBar) findViewById(R.id.navigator_bar);
        mNavigatorBar.setContentView(this);
        mProgressBar = (SmartProgressBar) findViewById(R.id.progress_bar);
        mBottomBar = (BottomBar) findViewById(R.id.bottomBar);
        mBottomBar.setContentView(this);
        // The bottom bar starts hidden; the scroll and history callbacks in LTWebViewClientImpl
        // show it later.
        mBottomBar.hide();
    }

    public void setNavigatorMenu(final String json) {
        // A null menu is applied directly on the calling thread, while a non-null menu is posted
        // to the UI thread through mLauncher.
        if(json == null){
            mBottomBar.showMenu(null);
            return;
        }
        mLauncher.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                mBottomBar.showMenu(json);
            }
        });
    }

    public void onNewUrl(String url, String navBarTitle) {
        Log.d(TAG, "onNewUrl = "+url);
        loadUrl(url, navBarTitle);
    }

    public void resume(){
        if(mCurrentLtWebview != null ){
            mCurrentLtWebview.resume();
        }
    }

    public void pause(){
        if(mCurrentLtWebview != null ){
            mCurrentLtWebview.pause();
        }
        // Flags the current view so that a later mLTWebViewManager.destroy may free it; obtain
        // clears this flag again. With no current view, the lookup finds no entry and nothing is
        // flagged.
        mLTWebViewManager.makeLTWebViewCanDestroy(mCurrentLtWebview);
    }

    public void stop() {
        if (mCurrentLtWebview != null) {
            mCurrentLtWebview.onStop();
        }
    }

    /**
     * Returns true when the back press was consumed by in-page navigation. A view still in
     * STATE_INIT is never navigated back, because its history can still hold the previous owner's
     * pages until its first load ends.
     */
    public boolean onBackPressed() {
        boolean isClosed = false;
        if(mCurrentLtWebview != null &&
                mLTWebViewManager.getLTWebViewState(mCurrentLtWebview) !=  LTWebViewManager.STATE_INIT &&
                mCurrentLtWebview.canGoBack()){
            mCurrentLtWebview.goBack();
            mNavigatorBar.setTitle(null);
            mNavigatorBar.dismissMorePopupWindow();
            isClosed = true;
        }
        return isClosed;
    }

    public boolean onHomePressed() {
        Log.d(TAG, "onHomePressed");
        // When the pool is full, the manager blanks the entry that will be recycled next. The
        // method returns false in every case.
        mLTWebViewManager.pruneLTWebView();
        mNavigatorBar.onHomePressed();
        return false;
    }

    /**
     * The close button reflects whether the current view has history to go back to.
     */
    public void changeNavigatorbar() {
        if(mCurrentLtWebview.canGoBack()){
            Log.i(TAG,"changeNavigatorbar canback");
            mNavigatorBar.showCloseButton(true);
        }else{
            Log.i(TAG,"changeNavigatorbar NOT canback");
            mNavigatorBar.showCloseButton(false);
        }
    }

    public void addWebviewMargin() {
        mWebviewWrapperLp.setMargins(0, 0, 0, mWebviewMargin);
        mWebviewWrapper.setLayoutParams(mWebviewWrapperLp);
    }

    public void removeWebviewMargin() {
        mWebviewWrapperLp.setMargins(0, 0, 0, 0);
        mWebviewWrapper.setLayoutParams(mWebviewWrapperLp);
    }


    /**
     * Returns true only for the share and refresh prefixes, and each handled link is also recorded
     * as a navigator button track.
     */
    public boolean deepLink(String url) {
        boolean isDeeplinked = false;
        if (url != null) {
            if (url.startsWith("weblight://share")) {
                Log.i(TAG,"deepLink doShare ");
                doShare();
                LTUserTrack.setNaviButtonTrack("share");
                isDeeplinked = true;
            } else if (url.startsWith("weblight://refresh")) {
                Log.i(TAG,"deepLink refresh ");
                refresh();
                LTUserTrack.setNaviButtonTrack("refresh");
                isDeeplinked = true;
            }
        }
        return isDeeplinked;
    }

    /**
     * Returns true for any non-null url, even when there is no current view to load it.
     */
    public boolean webLink(String url) {
        if (url == null) {
            return false;
        }else {
            if(mCurrentLtWebview != null){
                mCurrentLtWebview.loadUrl(url);
            }
            return true;
        }
    }

    public void loadUrl(String url, String navBarTitle) {
        if (mWebviewLayout == null) {
            Log.e(TAG,"mWebviewLayout = " + mWebviewLayout);
            return;
        }
        // The pool is keyed by navBarTitle (matched case-insensitively). If the same title is
        // passed while its view is already current, the branch below is skipped: url is not loaded
        // and only image blocking is updated. obtain also clears the view's destroy flag.
        LTWebView ltWebview = mLTWebViewManager.obtain(navBarTitle, mLauncher);
        ltWebview.initLTWebView(mLauncher);
        if(mCurrentLtWebview == null || mCurrentLtWebview != ltWebview){
            if(mCurrentLtWebview != null ){
                mWebviewLayout.removeView(mCurrentLtWebview);
            }

            mCurrentLtWebview = ltWebview;

            Log.d(TAG, "setLTWebViewClient");
            mCurrentLtWebview.setLTWebViewClient(new LTWebViewClientImpl(this));

            // Because the pool is shared, the view may still be attached to another layout. It is
            // detached first, since addView throws IllegalStateException for a child that already
            // has a parent.
            ViewParent parent = mCurrentLtWebview.getParent();
            if (parent != null) {
                ((FrameLayout) parent).removeView(mCurrentLtWebview);
            }

            mWebviewLayout.addView(mCurrentLtWebview);
            mCurrentLtWebview.setOnCreateContextMenuListener(mLauncher);

            mNavigatorBar.setTitle(null);
            mCurrentLtWebview.setInterceptList(mIntercepterList,mIntercepterHomePage);
            mCurrentLtWebview.loadUrl(url);
            // stop followed by start resets the progress bar for the new load.
            mProgressBar.stop();
            mProgressBar.start();
        }
        // Runs even when the current view was kept, so the image setting and network state are
        // rechecked on every loadUrl.
        updateBlockNetworkImage();
    }

    public void close() {
        mProgressBar.stop();
        if (mLauncher != null) {
            mLauncher.finish();
        }
    }

    /**
     * Finishes the activity through close when there is no history left; with no current view, it
     * does nothing.
     */
    public void goBack() {
        if (mCurrentLtWebview != null) {
            if(mCurrentLtWebview.canGoBack()){
                mCurrentLtWebview.goBack();
            }else{
                close();
            }
        }
    }

    public void setInterceptList(String interceptList, String homePage) {
        mIntercepterList = interceptList;
        mIntercepterHomePage = homePage;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCurrentLtWebview.onActivityResult(requestCode, resultCode, data);
    }


    //block image mode dynamically
    public void updateBlockNetworkImage() {
        // Images are blocked only when the setting denies network images and Wi-Fi is not
        // connected. For example, with the setting on, a connected Wi-Fi loads images while mobile
        // data blocks them; with the setting off, images always load.
        boolean bIsImageBlocked = ImageLoaderSettingController.isNetworkDenied(mLauncher);
        if(bIsImageBlocked == true) {
            Log.d(TAG,"block images mode " + bIsImageBlocked);
            ConnectivityManager connManager = (ConnectivityManager)mLauncher.getSystemService(mLauncher.CONNECTIVITY_SERVICE);
            NetworkInfo wifiConnectInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiConnectInfo != null && wifiConnectInfo.isConnected()) {
                mCurrentLtWebview.setBlockNetworkImage(false);
            }
            else {
                mCurrentLtWebview.setBlockNetworkImage(true);
            }
        }
        else {
            Log.d(TAG,"not block images mode " + bIsImageBlocked);
            mCurrentLtWebview.setBlockNetworkImage(false);
        }
    }

    /**
     * Only views that pause flagged as destroyable are freed by the manager; the others stay in
     * the shared pool.
     */
    public void onDestroy() {
        mNavigatorBar.setTitle(null);
        mWebviewLayout.removeAllViews();
        removeAllViews();
        mLTWebViewManager.destroy();
    }

    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        if (mCurrentLtWebview != null) {
            mCurrentLtWebview.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    public void onReceivedTitle(String title) {
        if (title != null) {
            mNavigatorBar.setTitle(title);
        }
    }

    public void refresh() {
        if (mCurrentLtWebview != null) {
            mCurrentLtWebview.reload();
        }
    }

    /**
     * With no URL, a failure toast is shown. With an empty or null title, the text after the link
     * comes from share_titile_null, and the prefix and title are passed as empty strings.
     */
    public void doShare() {
        String webviewUrl= mCurrentLtWebview.getUrl();
        if (webviewUrl == null) {
            String strFail = mLauncher.getResources().getString(R.string.share_fail);
            Toast.makeText(mLauncher, strFail, Toast.LENGTH_SHORT).show();

        } else {
            String title = mCurrentLtWebview.getTitle();
            Log.i(TAG,"do share url = " + webviewUrl + " title = " +title);

            String content = mLauncher.getResources().getString(R.string.share_titile_prefix);
            String end = mLauncher.getResources().getString(R.string.share_titile_surfix);

            if (title == null || title.length() <= 0) {
                end = mLauncher.getResources().getString(R.string.share_titile_null);
                content = "";
                title = "";
            }
            ShareUtil.doShare(mLauncher, content, end, webviewUrl, title);
        }
    }

    public boolean setNavigatorbarTitle (String title) {
        boolean res = false;
        if (mNavigatorBar != null) {
            mNavigatorBar.setTitle(title);
            res = true;
        }
        return res;
    }

    /**
     * Hiding the navigator bar also stops the progress bar and dismisses the more popup, so
     * neither is left showing without the bar. Returns false when the bar is not inflated.
     */
    public boolean setNavigatorbar(boolean visibility) {
        boolean res = false;
        if (mNavigatorBar != null) {
            if (visibility) {
                mNavigatorBar.setVisibility(VISIBLE);
            } else {
                //cancel the progress bar
                mProgressBar.stop();
                mNavigatorBar.dismissMorePopupWindow();
                mNavigatorBar.setVisibility(GONE);
            }
            res = true;
        }
        return res;
    }

    /**
     * Takes effect on the next progress callback only if nothing has been injected yet.
     */
    public void setJsContent(String jsStr) {
        Log.d(TAG, "set js:" + jsStr);
        mJsContent = jsStr;
    }

}
