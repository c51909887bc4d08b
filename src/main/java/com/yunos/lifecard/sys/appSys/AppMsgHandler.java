/*
 * Queues each message that arrives for the app message ID on the DataEngine as a MsgProcessor,
 * without parsing it first.
 */
package com.yunos.lifecard.sys.appSys;

import android.content.Context;

import com.yunos.lifecard.sys.base.BaseDataHandler;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.process.DataEngine;

public class AppMsgHandler extends BaseDataHandler {
    public static final String MSG_ID_APP = "lifecard.card";
    protected static final String TAG = AppMsgHandler.class.getSimpleName();

    public AppMsgHandler(Context context, DataEngine engine) {
        super(context, engine);
    }

    @Override
    public void handleMsg(String msgId, String data) {
        Log.d(TAG, "handleMsg : msgId = " + msgId);
        Log.d(TAG, "msgData = " + data);
        // Parse failures and empty payloads surface only later, inside MsgProcessor.run, where
        // they are logged.
        mEngine.submit(new MsgProcessor(mContext, data));
    }

}
