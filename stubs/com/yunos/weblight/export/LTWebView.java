/*
 * Stand-in for the weblight web runtime's web view: a view over android.webkit.WebView that maps
 * the runtime's calls onto WebView, WebSettings, WebViewClient and WebChromeClient and reports page
 * events to one LTWebViewClient.
 */
package com.yunos.weblight.export;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class LTWebView extends WebView {
    private static final String TAG = "LTWebView";
    /** Request code of the file chooser that onActivityResult answers. */
    public static final int FILE_CHOOSER_REQUEST = 0x4c54;

    private LTWebViewClient mClient = new LTWebViewClient();
    private String mResPackageName;
    private String mBaseUserAgent;
    private final List<String> mInterceptList = new ArrayList<String>();
    private String mInterceptHomePage;
    private ValueCallback<Uri[]> mFilePathCallback;

    public LTWebView(Context context) {
        super(context);
        attachClients();
    }

    public LTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachClients();
    }

    public LTWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attachClients();
    }

    /** Sets the settings the runtime gives every page (scripts, storage, zoom). */
    public void initLTWebView(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        attachClients();
    }

    public void setLTWebViewClient(LTWebViewClient client) {
        mClient = client != null ? client : new LTWebViewClient();
    }

    /** The package whose resources the runtime should use; a plain WebView needs none. */
    public void setResPackageName(String packageName) {
        mResPackageName = packageName;
    }

    public void setSupportMultipleWindows(boolean support) {
        getSettings().setSupportMultipleWindows(support);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(support);
    }

    /** The text is appended to the web view's own user agent (callers pass " Name/version"). */
    public void setUserAgentString(String ua) {
        WebSettings settings = getSettings();
        if (mBaseUserAgent == null) {
            mBaseUserAgent = settings.getUserAgentString() == null ? "" : settings.getUserAgentString();
        }
        settings.setUserAgentString(ua == null ? mBaseUserAgent : mBaseUserAgent + ua);
    }

    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    public void setBlockNetworkImage(boolean block) {
        getSettings().setBlockNetworkImage(block);
    }

    /**
     * Urls (a JSON array of strings, or a comma separated list) that pages may not open: a
     * navigation to an url starting with one of them is blocked, and homePage is loaded instead
     * when there is one.
     */
    public void setInterceptList(String interceptList, String homePage) {
        mInterceptList.clear();
        mInterceptHomePage = homePage;
        if (interceptList == null || interceptList.trim().length() == 0) {
            return;
        }
        try {
            JSONArray array = new JSONArray(interceptList);
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i, null);
                if (url != null && url.length() > 0) mInterceptList.add(url);
            }
        } catch (Exception notJson) {
            for (String url : interceptList.split(",")) {
                if (url.trim().length() > 0) mInterceptList.add(url.trim());
            }
        }
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    public void onStop() {
        stopLoading();
    }

    public int getWebViewScrollY() {
        return getScrollY();
    }

    /** Hands this view to the page that asked for a new window (see LTWebViewClient.onCreateWindow). */
    public void sendLTWebViewTransformMsg(Message resultMsg) {
        if (resultMsg == null || !(resultMsg.obj instanceof WebViewTransport)) {
            return;
        }
        ((WebViewTransport) resultMsg.obj).setWebView(this);
        resultMsg.sendToTarget();
    }

    /** Delivers the file picked for a page's file input (started with FILE_CHOOSER_REQUEST). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || mFilePathCallback == null) {
            return;
        }
        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        mFilePathCallback = null;
    }

    /** Titles the context menu with the link or image under the finger. */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        HitTestResult result = getHitTestResult();
        if (result != null && result.getExtra() != null) {
            menu.setHeaderTitle(result.getExtra());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mClient.onScrollChanged(this, l, t, oldl, oldt);
    }

    private void attachClients() {
        setWebViewClient(new Client());
        setWebChromeClient(new ChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                if (!mClient.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)) {
                    startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
    }

    private boolean isIntercepted(String url) {
        for (String prefix : mInterceptList) {
            if (url.startsWith(prefix)) return true;
        }
        return false;
    }

    /** True when the navigation to url is handled here and the web view must not load it. */
    boolean overrideUrl(String url) {
        if (url == null) {
            return false;
        }
        if (mClient.shouldOverrideUrlLoading(this, url)) {
            return true;
        }
        if (isIntercepted(url)) {
            if (mInterceptHomePage != null && !isIntercepted(mInterceptHomePage)) {
                loadUrl(mInterceptHomePage);
            }
            return true;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("about")
                || scheme.equals("javascript") || scheme.equals("file") || scheme.equals("data")) {
            return false;
        }
        Intent intent;
        try {
            intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            Log.w(TAG, "bad intent url " + url);
            return true;
        }
        if (!mClient.onHandleIntent(intent)) {
            startIntent(intent);
        }
        return true;
    }

    private void startIntent(Intent intent) {
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + intent);
        }
    }

    private class Client extends WebViewClient {
        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return overrideUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mClient.onPageStarted(LTWebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mClient.onPageFinished(LTWebView.this, url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mClient.onReceivedError(LTWebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            mClient.doUpdateVisitedHistory(LTWebView.this, url, isReload);
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mClient.onProgressChanged(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mClient.onReceivedTitle(LTWebView.this, title);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return mClient.onCreateWindow(LTWebView.this, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (!mClient.onShowCustomView(LTWebView.this)) {
                callback.onCustomViewHidden();
            }
        }

        @Override
        public void onHideCustomView() {
            mClient.onHideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams params) {
            if (!(getContext() instanceof Activity)) {
                return false;
            }
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            try {
                ((Activity) getContext()).startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
            } catch (ActivityNotFoundException e) {
                mFilePathCallback = null;
                return false;
            }
            return true;
        }
    }
}
