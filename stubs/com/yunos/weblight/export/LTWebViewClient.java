/*
 * Stand-in for the weblight web runtime's page callback class. LTWebView (the stand-in over
 * android.webkit.WebView) calls these from its WebViewClient, WebChromeClient and DownloadListener.
 * Every method is a no-op or "not handled" by default; apps override what they need.
 */
package com.yunos.weblight.export;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

public class LTWebViewClient {

    /** Return true to keep the web view from loading the url itself. */
    public boolean shouldOverrideUrlLoading(LTWebView view, String url) {
        return false;
    }

    public void onPageStarted(LTWebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(LTWebView view, String url) {
    }

    public void onReceivedError(LTWebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedTitle(LTWebView view, String title) {
    }

    public void onProgressChanged(int newProgress) {
    }

    /** A page asks for a new window; return true after handing a web view on through resultMsg. */
    public boolean onCreateWindow(LTWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    /** Return true when the download has been handled; otherwise the url is handed to the system. */
    public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        return false;
    }

    /** A link to another app (non-web scheme); return true when handled, otherwise it is started. */
    public boolean onHandleIntent(Intent intent) {
        return false;
    }

    /** The runtime's account sign-in for a page failed (never fired over a plain WebView). */
    public void onLoginFailed(int error, String errorString) {
    }

    public void onScrollChanged(LTWebView view, int x, int y, int oldx, int oldy) {
    }

    public void doUpdateVisitedHistory(LTWebView view, String url, boolean isReload) {
    }

    public boolean onShowCustomView(LTWebView view) {
        return false;
    }

    public boolean onHideCustomView() {
        return false;
    }
}
