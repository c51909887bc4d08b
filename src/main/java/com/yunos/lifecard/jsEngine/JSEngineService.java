/*
 * Runs JavaScript through a native node runtime using two threads. The constructor starts a
 * separate nodejs thread, which checks for the init script and then blocks inside the native start
 * call for as long as the runtime lives. This thread's own looper holds the work queue: script,
 * script-file and interface requests are posted there. Each task first waits until the runtime
 * reports ready or has failed, so tasks run one at a time in the order they were posted.
 */
package com.yunos.lifecard.jsEngine;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.yunos.lifecard.config.ConfigFileManager;
import com.yunos.lifecard.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 创建一个执行JS脚本的线程，并负责完成与JS的交互接口；JS运行时在单独的nodejs线程中创建
 */
public class JSEngineService extends HandlerThread {
    private static final String TAG = JSEngineService.class.getSimpleName();
    private static final String PATH = "ruleSDK";
    private static final String INITFILE = "Server.js";
    private static final String INITFILENET = "https://rules.example/3.0.0/Server.js";
    private static final int BUFFER_SIZE = 256;
    // 本线程上的任务队列，任务执行前会等待JS运行时就绪
    private Handler mJavaJSRuntimeHandler = null;
    /**
     * Dedicated to the native runtime; once the startup runnable enters start, this looper handles
     * nothing else until start returns.
     */
    private HandlerThread mNodeJsThread = new HandlerThread("nodejsEngine");
    private Handler mNodeJSRuntimeHandler = null;
    /**
     * Written on the nodejs thread and read on the queue thread; it is null when the init script
     * is missing, and queued tasks then skip their work.
     */
    private volatile JSEngineNative mAppEngineNative;
    boolean mFirst = false;
    /**
     * Set true just before the blocking start call, so from then on readiness is decided by the
     * native isAllOk.
     */
    private volatile boolean mIsRuntimeStart = false;
    /**
     * Set when the init script file is absent; it stops checkRuntime from waiting forever.
     */
    private volatile boolean mRuntimeFailed = false;

    public JSEngineService(String name, final Context context) {
        super(name);
        mNodeJsThread.start();
        mNodeJSRuntimeHandler = new Handler(mNodeJsThread.getLooper());
        mNodeJSRuntimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // runs on the nodejs thread; start blocks until the runtime returns
                mAppEngineNative = new JSEngineNative();
                // Startup depends only on whether Server.js exists in the files directory after
                // this call; no callback is passed.
                new ConfigFileManager(context).loadContentFromUrl(INITFILENET, null);
                String path = context.getFilesDir().getPath() + "/" + INITFILE;
                File existfile = new File(path);
                if (!existfile.exists()) {
                    Log.e(TAG, "error !!!!!!!!!!!!!! file not exist!!!!!!!!!!!" + path);
                    mAppEngineNative = null;
                    mRuntimeFailed = true;
                } else {
                    mIsRuntimeStart = true;
                    path = context.getFilesDir().getPath() + "/" + PATH;
                    // The SDK directory passed is files/ruleSDK, the same folder JSSDKManager
                    // fills; start returns only when the runtime exits, and only then does the log
                    // line below run.
                    JSEngineService.this.mAppEngineNative.start(context.getFilesDir().getPath() + "/" + INITFILE, path);
                    Log.e(TAG, "console node error !!!!!!!! node is return!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                }
            }
        }, 10);
    }

    /**
     * get the java message loop,low level handler
     * @return handler
     */
    public Handler getRuntimeHandler() {
        // Created lazily; getLooper needs this thread to have been started, otherwise no looper
        // exists to build the handler on.
        if (mJavaJSRuntimeHandler == null) {
            mJavaJSRuntimeHandler = new Handler(getLooper());
        }
        return mJavaJSRuntimeHandler;
    }

    public boolean isRuntimeStart() {
        // Before startup is flagged this returns false; after that, each call asks the native
        // isAllOk.
        boolean ret = true;
        if (mIsRuntimeStart) {
            ret = mAppEngineNative.isAllOk();
            Log.d(TAG, "nodejs is ok ?" + ret);
        } else {
            ret = mIsRuntimeStart;
        }
        return ret;
    }

    private void checkRuntime() {
        // Polls every 500 ms until the runtime is ready or startup has failed. sleep is static, so
        // it pauses the calling thread, which is this queue thread, and the whole queue waits with
        // it. Interruptions are logged and polling goes on.
        while (!mRuntimeFailed && !isRuntimeStart()) {
            Log.d(TAG, "runtime is not ok ,will sleep 500ms!!!!");
            try {
                JSEngineService.this.sleep(500);
            } catch (InterruptedException e) {
                Log.e(TAG, "error", e);
            }
        }
    }

    /**
     * execute script
     * @param jsScript script
     */
    public void runJsScript(final String jsScript) {
        Log.d(TAG, "runJsScript:" + jsScript);
        getRuntimeHandler().post(new Runnable() {
            @Override
            public void run() {
                // Waiting inside the task keeps scripts in order even when they are submitted
                // before node is up.
                checkRuntime();
                if (mAppEngineNative != null && !StringUtils.isEmpty(jsScript)) {
                    mAppEngineNative.executeScript(jsScript);
                }
            }
        });
        Log.d(TAG, "runJsScript-");
    }

    /**
     * execute script file
     * @param jsfileName path of script file
     */
    public void runJsScriptFile(final String jsfileName) {
        Log.d(TAG, "runJsScriptFile:" + jsfileName);
        // Existence is checked now, on the caller's thread; an empty name or a missing file queues
        // nothing.
        if (!StringUtils.isEmpty(jsfileName)) {
            File f = new File(jsfileName);
            if (!f.exists()) {
                Log.e(TAG, "file not exists:" + jsfileName);
            } else {
                getRuntimeHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        checkRuntime();
                        if (mAppEngineNative != null) {
                            try {
                                FileInputStream in = new FileInputStream(jsfileName);
                                // available sizes the buffer to the stream's remaining bytes,
                                // which are decoded as UTF-8 and run as one script.
                                int length = in.available();
                                byte[] buffer = new byte[length];
                                in.read(buffer);
                                String res = EncodingUtils.getString(buffer, "UTF-8");
                                in.close();
                                mAppEngineNative.executeScript(res);
                            } catch (Exception e) {
                                Log.e(TAG, "error:", e);
                            }
                        }
                    }
                });
            }
        }
        Log.d(TAG, "runJsScriptFile-");
    }

    public void addjavaScriptInterface(final Object object, final String name) {
        // Returns early only when the object is null and the name is empty together; any other
        // combination is queued.
        if (object == null && StringUtils.isEmpty(name)) {
            return;
        }
        getRuntimeHandler().post(new Runnable() {
            @Override
            public void run() {
                checkRuntime();
                if (mAppEngineNative != null) {
                    mAppEngineNative.addjavaScriptInterface(object, name);
                }
            }
        });
    }

    /**
     * Copies one asset to a file path in BUFFER_SIZE chunks and returns true once the copy loop
     * ends without an IOException; both streams are closed in every case.
     */
    private boolean copyAssetFile(AssetManager am, String filename, String path) {
        boolean res = false;
        InputStream is = null;
        OutputStream fs = null;
        try {
            is = am.open(filename);
            fs = new FileOutputStream(path);

            //创建数据缓冲器
            byte[] buffer = new byte[BUFFER_SIZE];
            int byteCount = 0;
            //将文件中的数据读到缓冲器中
            while ((byteCount = is.read(buffer)) != -1) {
                //开始填充数据
                fs.write(buffer, 0, byteCount);
            }
            res = true;//复制成功
        } catch (IOException e) {
            Log.e(TAG, "copy file error", e);
            res = false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close input stream error", e);
            }
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close file output stream error", e);
            }

        }
        return res;
    }
}
