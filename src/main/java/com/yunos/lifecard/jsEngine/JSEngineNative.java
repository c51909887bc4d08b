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
     * @param argc 初始化脚本路径
     * @param argv ruleSDK目录
     * @return
     */
    public boolean start(String argc, String argv) {
        Log.d(TAG, "start + :" + argc);
        return _start(argc, argv);
    }

    public native boolean isAllOk();

    /**
     * 函数不直接在java层实现 放到c/c++中执行
     * @return
     */
    public boolean excuteScript(String jscode) {
        Log.d(TAG, "excuteScript + :" + jscode);
        return _executeScript(jscode);
    }

    public boolean addjavaScriptInterface(Object jsobj, String name) {
        Log.d(TAG, "_addjavaScriptInterface" + jsobj);
        return _addjavaScriptInterface(jsobj, name);
    }

    private native boolean _create();
    private native boolean _destory();
    private native boolean _start(String argc, String argv);
    private native boolean _executeScript(String script);
    private native boolean _addjavaScriptInterface(Object obj, String name);

    public JSEngineNative() {
        System.loadLibrary("jsRuntimeJni");
    }
}
