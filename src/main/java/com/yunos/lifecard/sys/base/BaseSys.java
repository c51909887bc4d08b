/*
 * Base for each sys, pairing an optional BaseUI with an optional BaseDataHandler and tracking
 * whether a refresh is running. refresh marks the state Refreshing and forwards to the UI and data
 * handler if present; refreshComplete marks it done, and init also resets it. closeUI and
 * closeData release and drop their part, so getUi or getDataHandler returns null afterwards until
 * a subclass sets it again. Lifecycle and key callbacks default to no-ops or false.
 */
package com.yunos.lifecard.sys.base;

import android.content.Context;
import android.view.KeyEvent;

import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.utils.Log;

/**
 * sysbase, include home, status, app.
 * 
 */
public abstract class BaseSys {
    /**
     * Plain flags: openUI and openData create nothing and only set these for subclasses to read.
     */
    protected boolean mOpenUi = false;
    protected boolean mOpenData = false;

    private static final String TAG = BaseSys.class.getSimpleName();

    public enum RefreshState {
        Refreshing, RefreshingComplete
    }

    protected Context mContext;
    protected boolean mInit;
    protected BaseUI mUi;
    protected BaseDataHandler mDataHandler;
    /**
     * Starts as RefreshingComplete so a sys that has never refreshed reports idle.
     */
    protected RefreshState mRefreshState = RefreshState.RefreshingComplete;

    public BaseSys(Context context) {
        mContext = context;
    }

    public BaseUI getUi() {
        return mUi;
    }

    public boolean isInit() {
        return mInit;
    }

    public void openUI() {
        mOpenUi = true;
    }

    public void closeUI() {
        mOpenUi = false;
        if (mUi != null) {
            mUi.release();
            mUi = null;
        }
    }

    public void openData() {
        mOpenData = true;
    }

    public void closeData() {
        mOpenData = false;
        // Release runs before the reference is dropped so the handler's unRegisterMsgHandlers hook
        // runs; a second closeData call finds null and does nothing.
        if (mDataHandler != null) {
            mDataHandler.release();
            mDataHandler = null;
        }
    }

    public RefreshState getRefreshState() {
        return mRefreshState;
    }

    public void init() {
        mInit = true;
        mRefreshState = RefreshState.RefreshingComplete;
        registerMsgHandlers();
    }

    public void release() {
        mInit = false;
        unRegisterMsgHandlers();
    }

    public void onEnter() {
    }

    public void onResume() {
    }

    public void onExit() {
    }

    public void onPause() {
    }

    /**
     * 更新
     */
    public void refresh() {
        Log.d(TAG, "refresh");
        // Stays Refreshing until refreshComplete is called, since nothing in refresh sets it back.
        mRefreshState = RefreshState.Refreshing;
        if (mUi != null) {
            mUi.refresh();
        }
        if (mDataHandler != null) {
            mDataHandler.refresh();
        }
    }

    /**
     * 清除
     */
    public void clearData() {
    }

    /**
     * 刷新完成
     */
    public void refreshComplete() {
        Log.d(TAG, "refreshComplete");
        mRefreshState = RefreshState.RefreshingComplete;
    }

    /**
     * 按键
     * 
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent event:" + event);
        return false;
    }

    /**
     * 如果子层处理了回退 要使用lifecenter 返回true
     */
    public boolean isLifecenterConsumed() {
        return false;
    }

    /*
     * 处理的消息，在这里注册
     */
    protected void registerMsgHandlers() {

    }

    /**
     * 注销handler
     */
    protected void unRegisterMsgHandlers() {
    }

    public BaseDataHandler getDataHandler() {
        return mDataHandler;
    }

    public void addCard(ListViewCard card) {

    }

    public void deleteCard(ListViewCard card) {

    }

    public void deleteCard(Class<?> card) {

    }

}
