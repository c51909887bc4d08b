/*
 * Handles command messages by submitting each payload to the DataEngine as a MsgProcesser, which
 * parses it as a CmdCardMsg and acts only on the del_card command. A delete clears the app's
 * summary body when the removed message is the app's latest one, then deletes the stored message
 * and its home entry. Other commands are ignored, and any exception during parsing or deletion is
 * logged and swallowed.
 */
package com.yunos.lifecard.sys.appSys;

import android.content.Context;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.lifecard.model.dao.HomeDao;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.sys.base.BaseDataHandler;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.process.DataEngine;
import com.yunos.lifeservice.hsf.model.CmdCardMsg;

public class CmdMsgHandler extends BaseDataHandler {
    public static final String MSG_ID_CMD = "lifecard.cmd";
    protected static final String TAG = CmdMsgHandler.class.getSimpleName();
    private static final String CMD_DEL_CARD = "del_card";

    public CmdMsgHandler(Context context, DataEngine engine) {
        super(context, engine);
    }

    @Override
    public void handleMsg(String msgId, String data) {
        Log.d(TAG, "handleMsg : msgId = " + msgId);
        Log.d(TAG, "msgData = " + data);
        mEngine.submit(new MsgProcesser(data));
    }

    class MsgProcesser implements Runnable {
        String mdata;

        public MsgProcesser(String data) {
            mdata = data;
        }

        @Override
        public void run() {
            try {
                CmdCardMsg model = GsonUtil.fromJson(mdata, CmdCardMsg.class);
                if (CMD_DEL_CARD.equals(model.getCmd())) {
                    deleteMsg(model);
                }
            }catch(Exception ex){
                Log.e(TAG,"Exception:",ex);
            }
        }
        /**
         * When no stored message has this data ID, the method only logs, so a repeated delete
         * command changes nothing.
         */
        private void deleteMsg(CmdCardMsg model){
            LifeMsgModel msg = MsgDao.getMsg(mContext,model.getDataId());
            if(msg!=null){
                //need update show
                String latestId = MsgDao.getLatestMsgId(mContext,msg.getAppId());
                // This check must run before the local delete, because once the message is gone
                // the latest ID would point at another message and the summary body would never be
                // cleared.
                if(StringUtil.equals(model.getDataId(),latestId)){
                    IDAppDao.updateMsgBody(mContext,msg.getAppId(),"",0);
                }
                // clean msg
                MsgDao.deleteMsgLocal(mContext,model.getDataId());
                // clean home
                HomeDao.deleteMsgByDataId(mContext,model.getDataId());
            }else{
                Log.d(TAG,"msg not exist, dataid:"+model.getDataId());
            }
        }
    }
}
