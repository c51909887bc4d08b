/*
 * Base for the data side of each sys: it holds the Android context and the shared DataEngine, and
 * receives messages through handleMsg as a MsgHandler. init and release flip mInit and call the
 * registerMsgHandlers and unRegisterMsgHandlers hooks, so subclasses put their message
 * subscriptions there. Every other callback here does nothing or returns an empty default.
 */
package com.yunos.lifecard.sys.base;

import android.content.Context;
import android.widget.ListAdapter;

import com.yunos.lifecard.msg.MsgHandler;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.process.DataEngine;

import java.util.List;

/**
 * the base DataHandler of everysys.
 * 
 */
public abstract class BaseDataHandler implements MsgHandler {

    protected static final String TAG = BaseDataHandler.class.getSimpleName();

    protected Context mContext;
    /**
     * True between init and release; this class never reads it, so it is for subclasses to check
     * before acting on messages.
     */
    protected boolean mInit = false;

    protected DataEngine mEngine;

    public BaseDataHandler(Context context, DataEngine engine) {
        mContext = context;
        mEngine = engine;
    }

    public void init() {
        mInit = true;
        registerMsgHandlers();
    }

    public void release() {
        mInit = false;
        unRegisterMsgHandlers();
    }

    public void clear() {
    }

    /**
     * 立即更新
     */
    public void refresh() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onEnter() {
    }

    protected void refreshComplete(Object refreshStatus) {
    }

    public void onLoadMore(CallbackListener cl) {
    }

    public boolean hasMoreCard() {
        return false;
    }

    /**
     * 获取cards result
     */
    public List<ListViewCard> getCardList() {
        // Defaults to null rather than an empty list, so callers must null-check when a subclass
        // does not override this.
        return null;
    }

    /**
     * 获取adapter result
     */
    public ListAdapter getAdapter() {
        return null;
    }

    @Override
    public void handleMsg(String msgId, String data) {
    }

    public void registerMsgHandlers() {
    }

    public void unRegisterMsgHandlers() {

    }
}
