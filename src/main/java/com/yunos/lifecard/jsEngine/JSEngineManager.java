/*
 * Gives the process one entry point to the JavaScript runtime. The first getInstance call builds
 * and starts a JSEngineService thread. Later calls forward interfaces, script text and script
 * files to that service, which queues them and runs them in order once the runtime is ready.
 */
package com.yunos.lifecard.jsEngine;

import android.content.Context;
import android.util.Log;

import com.yunos.lifecard.rule.Util;

/**
 * 管理java script runtime
 */
public final class JSEngineManager {
    private static final String TAG = JSEngineManager.class.getSimpleName();
    private static JSEngineManager sInstance = null;
    private JSEngineService mJSEngine = null;

    /**
     * 仅对外提供一个单例对象
     * @param context 传入当前程序的上下文环境
     * @return jsfactory manager's instance
     */
    public static JSEngineManager getInstance(Context context) {
        // Outside the rule process no instance is made and null is returned, so callers must check
        // the result.
        if (!Util.isInRuleProcess()) {
            Log.e(TAG, "must in rule process call jsengine!!!");
            return null;
        }
        if (sInstance == null) {
            sInstance = new JSEngineManager(context);
        }
        return sInstance;
    }

    private JSEngineManager(Context context) {
        mJSEngine = new JSEngineService("js engine servie", context);
        // Starting here must come before any forwarding call, because the service builds its task
        // handler from this thread's looper.
        mJSEngine.start();
    }

    /**
     *object暴露给js中的命名空间中
     * @param object
     * @param name jsObject
     */
    public void addJavascriptInterface(Object object, String name) {
        mJSEngine.addjavaScriptInterface(object, name);
    }

    /**
     *加载run脚本并立即执行
     * @param jsScript
     */
    public void loadScript(String jsScript) {
        mJSEngine.runJsScript(jsScript);
    }

    /**
     *加载file并立即执行
     * @param jsfileName
     */
    public void loadScriptFile(String jsfileName) {
        mJSEngine.runJsScriptFile(jsfileName);
    }

    /**
     * clear script env
     */
    public void clearEnv() {

    }
}
