/*
 * Receives broadcast messages, undoes optional encryption and compression on the payload, and
 * routes it to a handler chosen by its message type. Each broadcast enters onReceive, which first
 * makes sure the three handlers are registered. It then decrypts the payload when v is set and
 * passes it to decompress, which checks z. Finally dispatchMsg looks up the handler in mHandlers
 * by the msgType extra. The handler map and the last receive context are instance state of this
 * receiver object.
 */
package com.yunos.lifecard.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aliyun.poppy.apigateway.client.TYIDProxy;
import com.aliyun.poppy.apigateway.client.TYIDProxyFactory;
import com.aliyun.poppy.apigateway.util.AESUtil;
import com.yunos.cloudpass.sdk.exception.ApiException;
import com.yunos.cloudpass.sdk.utils.ZipUtils;
import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.sys.appSys.AppMsgHandler;
import com.yunos.lifecard.sys.appSys.CmdMsgHandler;
import com.yunos.lifecard.sys.appSys.TipMsgHandler;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.process.DataEngine;

import java.util.HashMap;

public class MsgDispatcher extends BroadcastReceiver {
    private static final String TAG = MsgDispatcher.class.getSimpleName();
    private Context mContext = null;
    /**
     * Keyed by message type; the first handler registered for a type stays until it is
     * unregistered.
     */
    private HashMap<String, MsgHandler> mHandlers = new HashMap<String, MsgHandler>();
    private DataEngine engine = DataEngine.instance();

    public void registerMsgHandler(String MsgId, MsgHandler msgHandler) {
        if (mHandlers != null) {
            // Duplicate ids are ignored rather than replaced, so repeated registerAllHandler calls
            // keep the handlers made on the first receive.
            if (!mHandlers.containsKey(MsgId)) {
                mHandlers.put(MsgId, msgHandler);
                Log.d(TAG, "registerMsgHandler ok");
            }
        } else {
            Log.d(TAG, "registerMsgHandler mHandlers == null");
        }
    }

    public void unRegisterMsgHandler(String MsgId) {
        if (mHandlers != null) {
            Log.d(TAG, "unRegisterMsgHandler");
            mHandlers.remove(MsgId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TEST", "onReceive, intent:" + intent);
        // Stored before registerAllHandler because the handlers are built with this context.
        mContext = context;

        registerAllHandler();
        String msgType = intent.getStringExtra("msgType");
        String msgData = intent.getStringExtra("msg");
        String v = intent.getStringExtra("v");
        String z = intent.getStringExtra("z");

        Log.d("TEST", "v : " + v);

        // A v of null, empty or "-1" means the payload is not encrypted and goes straight to
        // decompress.
        if(v != null && !v.isEmpty() && !v.equals("-1")){
            try{
                TYIDProxy proxy = TYIDProxyFactory.get(context);
                // With no proxy the message is dropped without a log line; any exception while
                // decrypting or decoding is logged and also drops it.
                if(proxy != null){
                    String v1 = proxy.decrypt(v);
                    Log.d("TEST", "v decrypted");
                    // The decrypted v serves as the seed for decoding msg, and only the decoded
                    // text continues.
                    String newMsgData = AESUtil.decodeClientTextWithSeed(v1, msgData);
                    decompress(z, msgType, newMsgData);
                }
            }catch (Exception e){
                Log.e("TEST", "TYIDProxy.get(context) error:" + e.getMessage(), e);
            }
        }else{
            Log.d("TEST", "no v msgTpye : " + msgType + "msgData : " + msgData);
            decompress(z, msgType, msgData);
        }
    }

    private void decompress(String z, String msgType, String msgData){
        // A z of null, empty or "0" means the payload is uncompressed; any other value runs
        // ZipUtils.decompress, and an ApiException there drops the message after logging.
        if (z == null || z.isEmpty() || z.equals("0")) {
            Log.d(TAG, "no z msgTpye : " + msgType + "msgData :  " + msgData);
            dispatchMsg(msgType,  msgData);
        }else{
            try {
                String newMsgData = ZipUtils.decompress(msgData);
                Log.d(TAG, " newData : " + newMsgData + " data : " + msgData);
                dispatchMsg(msgType,  newMsgData);
            } catch (ApiException e) {
                Log.e(TAG, "decompress error", e);
            }
        }
    }

    private void registerAllHandler() {
        // A handler is constructed on every call, but for a type that is already registered only
        // the first one is kept.
        registerMsgHandler("lifecard.card", new AppMsgHandler(mContext, engine));
        registerMsgHandler("lifecard.cmd", new CmdMsgHandler(mContext, engine));
        registerMsgHandler("lifecard.tips", new TipMsgHandler(mContext, engine));
    }

    public void dispatchMsg(String msgType, String msgData) {
        Log.d(TAG, "dispatchMsg : msgTpye = " + msgType);
        Log.d(TAG, "msgData =" + msgData);
        if (mHandlers != null) {
            // An unknown or null msgType finds no handler, and the message is only logged.
            MsgHandler handler = mHandlers.get(msgType);
            if (handler != null) {
                Log.d(TAG, "handler.handleMsg :" + handler);
                handler.handleMsg(msgType, msgData);
            } else {
                Log.d(TAG, "dispatchMsg handler == null");
            }
        }
    }

    private boolean isCtaEnabled() {
        boolean isCtaEnabled = false;
        Context c = mContext.getApplicationContext();
        if(c instanceof CardApplication) {
            isCtaEnabled = ((CardApplication) c).isCtaEnabled();
        }
        return isCtaEnabled;
    }
}
