/*
 * Wraps the native jsRuntimeJni library: the constructor loads it, and each public method
 * delegates to a private native counterpart, some logging first. JSEngineService calls start on
 * its own thread, then isAllOk, executeScript and addjavaScriptInterface.
 */
package com.yunos.lifecard.jsEngine;

import com.yunos.lifecard.utils.Log;

/**
 * 作用:java native方法
 */
public class JSEngineNative {

    private static final String TAG = JSEngineNative.class.getSimpleName();

    public boolean create() {
        return _create();
    }


    public boolean destory() {
        return _destory();
    }

    /**
     * 开启nodejs
     * @param initPath 初始化脚本路径
     * @param sdkDir ruleSDK目录
     * @return
     */
    public boolean start(String initPath, String sdkDir) {
        Log.d(TAG, "start + :" + initPath);
        return _start(initPath, sdkDir);
    }

    public native boolean isAllOk();

    /**
     * 函数不直接在java层实现 放到c/c++中执行
     * @return
     */
    public boolean executeScript(String jscode) {
        Log.d(TAG, "excuteScript + :" + jscode);
        return _executeScript(jscode);
    }

    public boolean addjavaScriptInterface(Object jsobj, String name) {
        Log.d(TAG, "_addjavaScriptInterface" + jsobj);
        return _addjavaScriptInterface(jsobj, name);
    }

    private native boolean _create();
    private native boolean _destory();
    private native boolean _start(String initPath, String sdkDir);
    private native boolean _executeScript(String script);
    private native boolean _addjavaScriptInterface(Object obj, String name);

    public JSEngineNative() {
        // Each new instance calls loadLibrary; the runtime ignores repeated loads of the same
        // library.
        System.loadLibrary("jsRuntimeJni");
    }
}
