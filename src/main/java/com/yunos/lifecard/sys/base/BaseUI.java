/*
 * Base for the view side of each sys: init and release flip mInit and call the
 * registerEventHandler and unRegisterEventHandler hooks, and as an EventHandler it receives events
 * through handleEvent. BaseSys.closeUI calls release before dropping its reference. View, data and
 * key callbacks default to doing nothing, returning null or false.
 */
package com.yunos.lifecard.sys.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.lifecard.sys.event.EventHandler;

/**
 * the base UI of sysAll.includes home, status, app.
 * 
 */
public abstract class BaseUI implements EventHandler {

    protected Context mContext;
    protected boolean mInit = false;

    public BaseUI(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void init() {
        mInit = true;
        registerEventHandler();
    }

    /**
     * Returns null by default, so callers get no top bar unless a subclass builds one.
     */
    public View buildTopEventBar(ViewGroup parent) {
        return null;
    }

    public void release() {
        mInit = false;
        unRegisterEventHandler();
    }

    public void refresh() {
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void dataChanged() {
    }

    public void setData(Object o) {
    }

    public void registerEventHandler() {

    }

    public void unRegisterEventHandler() {

    }

    public void addSpecialView(View view) {
    }

    @Override
    public void handleEvent(String event, Object data) {
    }

    /**
     * 按键
     * 
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * 如果子层处理了回退 要使用lifecenter 返回true
     */
    public boolean isLifecenterConsumed() {
        return false;
    }

}
