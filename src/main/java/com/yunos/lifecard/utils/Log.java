package com.yunos.lifecard.utils;

/**
 * log输出工具类。
 */
public abstract class Log {
    public final static boolean enabled = true;
    
    /**
     *log标签.
     */
    public final static String LOG_TAG = "lifecard/";
    
    /**
     * 输出信息.
     * @param tag tag
     * @param msg msg
     */
    public static void i(String tag, String msg) {
        android.util.Log.i(LOG_TAG + tag, msg);
    }
    
    /**
     * 输出信息.
     * @param tag tag
     * @param msg msg
     */
    public static void d(String tag, String msg) {
        android.util.Log.d(LOG_TAG + tag, msg);
    }
    
    /**
     * 输出信息.
     * @param tag tag
     * @param msg msg
     * @param e e
     */
    public static void d(String tag, String msg, Throwable e) {
        android.util.Log.d(LOG_TAG + tag, msg, e);
    }
    
    /**
     * 输出信息.
     * @param tag tag
     * @param msg msg
     */
    public static void e(String tag, String msg) {
        android.util.Log.e(LOG_TAG + tag, msg);
    }
    
    /**
     * 输出信息.
     * @param tag tag
     * @param msg msg
     * @param e e
     */
    public static void e(String tag, String msg, Throwable e) {
        android.util.Log.e(LOG_TAG + tag, msg, e);
    }
    
    /**
     * 输出信息.
     * @param tag tag
     * @param msg msg
     */
    public static void v(String tag, String msg) {
        android.util.Log.v(LOG_TAG + tag, msg);
    }
    
    /**
     * 输出信息.
     * @param tag tag
     * @param msg msg
     */
    public static void w(String tag, String msg) {
        android.util.Log.w(LOG_TAG + tag, msg);
    }
    
    /**
     * 输出信息.
     * @param tag tag
     * @param msg msg
     * @param e e
     */
    public static void w(String tag, String msg, Throwable e) {
        android.util.Log.w(LOG_TAG + tag, msg, e);
    }
}
