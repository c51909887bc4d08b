/*
 * Process-wide singleton that holds the now, app and remind data handlers and passes message
 * subscriptions on to a MsgDispatcher. Registration and unregistration by key go through only when
 * the dispatcher field is set; otherwise the call has no effect.
 */
package com.yunos.lifecard.sys.base;

import com.yunos.lifecard.msg.MsgDispatcher;
import com.yunos.lifecard.msg.MsgHandler;
import com.yunos.lifecard.utils.Log;

public class DataHandlerMgr {

    protected static final String TAG = DataHandlerMgr.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile DataHandlerMgr instance;

    public static DataHandlerMgr getInstance() {
        if (instance == null) {
            synchronized(DataHandlerMgr.class) {
                if (instance == null) {
                    instance = new DataHandlerMgr();
                }
            }
        }
        return instance;
    }
    
    private BaseDataHandler mNowDataHandler;
    private BaseDataHandler mAppDataHandler;
    private BaseDataHandler mRemindDataHandler;

    public BaseDataHandler getNowDataHandler() {
        return mNowDataHandler;
    }

    public BaseDataHandler getAppDataHandler() {
        return mAppDataHandler;
    }

    public BaseDataHandler getRemindDataHandler() {
        return mRemindDataHandler;
    }

    private MsgDispatcher mDataMsgDispatcher;

    protected DataHandlerMgr() {
    }

    public void init() {
        Log.d(TAG , "init");
    }

    public void release() {

    }

    public void registerMsgHandler(String key, MsgHandler msgHandler) {
        // With a null dispatcher registration is skipped without logging, so the handler receives
        // no messages for that key.
        if(mDataMsgDispatcher != null){
            Log.d(TAG , "registerMsgHandler msgId : " + key);
            mDataMsgDispatcher.registerMsgHandler(key, msgHandler);
        }
    }

    public void unRegisterMsgHandler(String key) {
        if(mDataMsgDispatcher != null){
            mDataMsgDispatcher.unRegisterMsgHandler(key);
        }
    }

}
