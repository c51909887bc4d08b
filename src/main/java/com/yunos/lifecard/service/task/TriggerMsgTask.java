/*
 * Asks a remote service to push app messages for the current user, at most once a minute for each
 * instance. run checks the throttle, then asks CmnsObserver whether it is connected; a true answer
 * or an error leads to executeTrigger, while false or null does nothing and leaves the throttle
 * open. executeTrigger sends the stored query strings plus a reminder query in batches, saves the
 * flag returned by the last batch to the per-user cache, and stamps reqTime.
 */
package com.yunos.lifecard.service.task;

import android.content.Context;

import com.aliyun.poppy.apigateway.util.gson.GsonUtil;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.http.HsfServiceApp;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.rule.CmnsObserver;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.model.AppQryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TriggerMsgTask implements Runnable {

    private static final String TRIGGER_MSG_GMT_FLAG = "TRIGGER_MSG_GMT_FLAG";

    private static String TAG = TriggerMsgTask.class.getSimpleName();

    Context mContext = null;
    /**
     * Time in millis of the last completed trigger; it starts at 0, so the first run always counts
     * as expired.
     */
    private long reqTime;
    private static final int INTERNAL = 1 * 60 * 1000;

    public TriggerMsgTask(Context context) {
        mContext = context;
    }

    /**
     * 判断是否1分钟没有去重新触发app消息了
     * 
     * @return true:需要触发；false:不需要触发
     */
    public boolean taskExpired() {
        long currTime = System.currentTimeMillis();
        // A reqTime later than now, such as after the clock was set back, also counts as expired.
        // With reqTime 100,000 and now 150,000 nothing is due; at 160,001 it is.
        if (reqTime > currTime || currTime > reqTime + INTERNAL) {
            return true;
        }
        return false;
    }

    private void executeTrigger() {
        List<String> appQryModels = IDAppDao.getAppQryModels(mContext);
        // The reminder query is appended to the list the DAO returns, so the loop always has at
        // least one entry and at least one request is sent.
        appQryModels.add(buildRemindQry());
        List<String> queryModels = new ArrayList<String>();
        HashMap<String, String> kv = new HashMap<String, String>();
        kv.put("addr", GeoLocation.getInstance(mContext).getCity());
        kv.put("sid", Utils.newSid());

        String flag = "0";
        // Queries go ten per request, so 23 entries give requests of 10, 10 and the final 3 below.
        // Every batch reads the same stored gmt flag, because it is saved only after the loop, and
        // only the last batch's returned flag is kept.
        for (String query : appQryModels) {
            queryModels.add(query);
            if (queryModels.size() == 10) {
                flag = HsfServiceApp.instance().triggerAppMsg(mContext, getGmt(), queryModels, kv);
                queryModels.clear();
            }
        }

        if (queryModels.size() > 0) {
            flag = HsfServiceApp.instance().triggerAppMsg(mContext, getGmt(), queryModels, kv);
        }
        saveGmtFlag(flag);
        // Stamped only after every batch returns, so an exception in a request leaves the task
        // expired for the next run.
        reqTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        Log.d(TAG, "TriggerMsgTask run...");
        if (taskExpired()) {
            CmnsObserver.getInstance(mContext).isConnected(new CallbackListener() {
                @Override
                public void onError(String err) {
                    Log.d(TAG, "connected error:" + err);
                    executeTrigger();
                }

                @Override
                public void onCallback(Object obj) {
                    if (obj != null) {
                        try {
                            // A non-Boolean result throws here and is logged without triggering.
                            boolean connected = (Boolean) obj;
                            if (connected) {
                                Log.d(TAG, "cmns connected success, triggerappmsg");
                                executeTrigger();
                            } else {
                                Log.d(TAG, "cmns connected failed");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onCallback", e);
                        }
                    }
                }
            });
        } else {
            Log.d(TAG, "task no Expired, do nothing");
        }
    }

    /**
     * The fixed id serves as both app id and group id, and the gmt flag is the newest message gmt
     * stored for it.
     */
    private String buildRemindQry() {
        AppQryModel model = new AppQryModel();
        String appId = "cat_system_remind_card";
        model.setAppId(appId);
        model.setGroupId(appId);
        model.setGmtFlag(MsgDao.getMaxGmtnew(mContext, appId));
        return GsonUtil.toJson(model);
    }

    private void saveGmtFlag(String flag) {
        Log.d(TAG, "saveGmtFlag:" + flag);
        LifeCardCache.getInstance().updateToCurrUser(mContext, TRIGGER_MSG_GMT_FLAG, flag);
    }

    private long getGmt() {
        String flag = LifeCardCache.getInstance().getSharedFromCurrUser(mContext, TRIGGER_MSG_GMT_FLAG, "0");
        // The default "0" gives 0; a stored flag that is not numeric makes Long.valueOf throw
        // NumberFormatException.
        return Long.valueOf(flag);
    }
}
