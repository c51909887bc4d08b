/*
 * Stores a batch of card messages for a tab in one bulk insert, after syncing every distinct
 * template the batch references. When the sync succeeds and rows are inserted, the app summary is
 * refreshed from the batch message that is now the app's latest one. Exceptions are logged and the
 * batch is dropped.
 */
package com.yunos.lifecard.sys.appSys;

import android.content.Context;

import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.service.task.SyncTemplateTask;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifeservice.hsf.model.CardMsg;

import java.util.ArrayList;
import java.util.List;

public class ReadMsgProcessor implements Runnable {
    private static final String TAG = ReadMsgProcessor.class.getSimpleName();
    Context mContext;
    List<CardMsg> mCardMsgs;
    String mTabAppid;


    public ReadMsgProcessor(Context context, List<CardMsg> model, String tabAppid) {
        mContext = context;
        mCardMsgs = model;
        mTabAppid = tabAppid;
    }

    @Override
    public void run() {
        if (!ListUtils.isEmpty(mCardMsgs)) {
            try {
                // Only the first message's app ID is used, so only that app's summary is
                // refreshed.
                String appid = mCardMsgs.get(0).getAppId();
                //new msg
                if (syncTpl(mCardMsgs)) {
                    int ret = MsgDao.bulkInsertMsg(mContext, mCardMsgs, mTabAppid);
                    if (ret > 0) {
                        // only the latest msg updates the app entry
                        String dataId = MsgDao.getLatestMsgId(mContext,appid);
                        if(!StringUtils.isEmpty(dataId)){
                            // If the latest stored message is not part of this batch, the summary
                            // is left unchanged.
                            CardMsg msg = getMsgById(mCardMsgs,dataId);
                            if(msg!=null) {
                                MsgProcessor.updateAppDb(mContext, msg);
                            }
                        }
                    }
                }
            }catch(Exception ex){
                Log.e(TAG,"handle msg error",ex);
            }
        }
    }
    private CardMsg getMsgById(List<CardMsg> cardMsgs,String dataid){
        for(CardMsg msg:cardMsgs){
            // A message with a null data ID throws here, and the catch in run ends processing.
            if(msg.getDataId().equals(dataid)){
                return msg;
            }
        }
        return null;
    }

    /**
     * Collects each positive template ID once; for example, IDs 5, 5, 0 and 7 give the list 5, 7.
     * One sync call covers the whole list, even an empty one, and its failure discards the batch.
     */
    private boolean syncTpl(List<CardMsg> cardMsgs) {
        Log.d(TAG, "syncTpl");
        boolean result = true;
        List<String> tpls = new ArrayList<String>();
        for (CardMsg msg : cardMsgs) {
            Long tplid = msg.getTplId();
            if (tplid != null && tplid > 0) {
                String tplIdStr = String.valueOf(msg.getTplId());
                if (!tpls.contains(tplIdStr)) {
                    tpls.add(tplIdStr);
                }
            }
        }

        result = SyncTemplateTask.syncTplList(mContext,tpls);
        if (!result) {
            Log.e(TAG, "tpl sync fail, discard this msg");
        }
        return result;
    }

}
