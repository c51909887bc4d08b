/*
 * Keeps a process-wide pool of at most NUM_WEBVIEW LTWebView instances, each tagged with a name
 * that is matched case-insensitively. obtain returns the view already bearing the name, creates a
 * new one while the pool has room, and otherwise recycles the entry at the head of the list,
 * moving it to the tail and resetting it to STATE_INIT. Callers advance the state to STATE_NORMAL
 * after a first load and flag views as destroyable on pause; destroy frees only flagged views.
 */
package com.yunos.lifecard.launcher;

import android.content.Context;

import com.yunos.weblight.export.LTWebView;

import java.util.ArrayList;

public class LTWebViewManager {
    /**
     * STATE_NONE is returned for views not in the pool, and STATE_INIT is set whenever a view is
     * assigned a new name.
     */
    public static final int STATE_NONE = 100;
    public static final int STATE_INIT = 101;
    public static final int STATE_NORMAL = 102;

    private final static int NUM_WEBVIEW = 2; 

    private static LTWebViewManager mSelf = null;

    /**
     * Order matters: the head is the entry created or recycled longest ago, so it is the next one
     * recycled.
     */
    ArrayList<LTWebViewInfo> mLTWebViewList = new ArrayList<LTWebViewInfo>(NUM_WEBVIEW);

    private LTWebViewManager(Context context) {

    }

    /**
     * Only the first caller's context reaches the constructor, and the constructor ignores it.
     */
    public static synchronized LTWebViewManager getInstance(Context context) {
        if(mSelf == null){
            mSelf = new LTWebViewManager(context);
        }
        return mSelf;
    }

    /**
     * Matches by reference, so a null or unpooled view yields STATE_NONE.
     */
    public int getLTWebViewState(LTWebView ltWebview) {
        for(int i = 0; i < mLTWebViewList.size(); i++){
            LTWebViewInfo info = mLTWebViewList.get(i);
            if(info.mWebView == ltWebview){
                return info.mState;
            }
        }
        return STATE_NONE;
    }

    private LTWebViewInfo getWebViewInfoByWebView(LTWebView ltWebview) {
        for(int i = 0; i < mLTWebViewList.size(); i++){
            LTWebViewInfo info = mLTWebViewList.get(i);
            if(info.mWebView == ltWebview){
                return info;
            }
        }
        return null;
    }

    public void setLTWebViewState(LTWebView ltWebview, int state) {
        LTWebViewInfo info = getWebViewInfoByWebView(ltWebview);
        if(info != null){
            info.mState = state;
        }
    }

    public void makeLTWebViewCanDestroy(LTWebView ltWebview){
        LTWebViewInfo info = getWebViewInfoByWebView(ltWebview);
        if(info != null){
            info.mCanDestroy = true;
        }
    }

    /**
     * For example, with the pool [A:"news", B:"mail"], obtain("video") reuses A's view, renames it
     * "video" and moves it to the tail, giving [B, A] in STATE_INIT. obtain("NEWS") returns the
     * "news" view unchanged in order and state. A null name never matches, because
     * equalsIgnoreCase(null) is false.
     */
    public LTWebView obtain(String name, Context context) {
        synchronized (mLTWebViewList) {
            LTWebViewInfo ltWebViewInfo = getLTWebViewInfoByName(name);
            if(ltWebViewInfo == null){
                if(mLTWebViewList.size() < NUM_WEBVIEW){
                    ltWebViewInfo = new LTWebViewInfo();
                    ltWebViewInfo.mWebView = new LTWebView(context);
                    mLTWebViewList.add(ltWebViewInfo);
                }else{
                    ltWebViewInfo = mLTWebViewList.get(0);
                    //move to the tail
                    mLTWebViewList.remove(ltWebViewInfo);
                    mLTWebViewList.add(ltWebViewInfo);
                }
                ltWebViewInfo.mName = name;
                ltWebViewInfo.mState =  STATE_INIT;
            }

            // A handed-out view is in use, so it loses any destroy flag set earlier by a pause.
            ltWebViewInfo.mCanDestroy = false;
            return ltWebViewInfo.mWebView;
        }
    }

    private LTWebViewInfo getLTWebViewInfoByName(String name) {
        synchronized (mLTWebViewList) {
            for(int i = 0; i < mLTWebViewList.size(); i++){
                LTWebViewInfo wv = mLTWebViewList.get(i);
                if(wv != null && wv.mName != null){
                    if(wv.mName.equalsIgnoreCase(name)){
                        return wv;
                    }
                }
            }
            return null;
        }
    }

    public void pruneLTWebView() {
        synchronized (mLTWebViewList) {
            // Acts only when the pool is full. The head entry loses its name so no lookup can
            // match it, and its page and history are cleared, but it stays at the head and is
            // recycled by the next obtain for a new name.
            if(!mLTWebViewList.isEmpty() && mLTWebViewList.size() == NUM_WEBVIEW){
                LTWebViewInfo wvInfo = mLTWebViewList.get(0);
                wvInfo.mName = null;
                wvInfo.mWebView.loadUrl("about:blank");
                wvInfo.mWebView.clearHistory();
            }
        }
    }

    public void destroy() {
        synchronized (mLTWebViewList) {
            // Iterating from the end keeps the remaining indices valid after removing an entry.
            for(int i = mLTWebViewList.size() -1; i >= 0; i--){
                LTWebViewInfo wvInfo = mLTWebViewList.get(i);
                LTWebView ltWebview = wvInfo.mWebView;
                if(ltWebview != null){
                    if(wvInfo.mCanDestroy){
                        ltWebview.removeAllViews();
                        ltWebview.clearCache(false);
                        ltWebview.destroy();
                        mLTWebViewList.remove(wvInfo);
                    }
                }
            }
        }
    }

    /**
     * Per-view record holding the pooled view, its lookup name, its load state and whether destroy
     * may free it.
     */
    public static class LTWebViewInfo {
        private LTWebView mWebView;
        private String mName;
        private int mState;
        private boolean mCanDestroy;
    }
}
