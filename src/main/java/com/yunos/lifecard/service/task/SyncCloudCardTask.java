/*
 * Pulls the logged-in user's cards and card templates from the cloud into the local database,
 * keeping progress in per-user local keys. run picks a full sync when no last_uptime is stored,
 * and an incremental sync otherwise. Both page through getTplCardList, save each page's cards and
 * templates, and store last_uptime once paging ends, so the next run takes the incremental path.
 * The full sync also stores history_checkpoint for the history task. Afterwards run checks
 * templates, marks data as initialised on a non-negative result, and always posts a message to the
 * service handler, even when no user is logged in.
 */
package com.yunos.lifecard.service.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.http.HsfCloudCardByLoginService;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.service.TemplateTool;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.DeviceUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifeservice.hsf.model.UserCardModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @file 同步数据库逻辑
 * @brief 同步云端数据
 */
public class SyncCloudCardTask implements Runnable {

    private static final String TAG = SyncCloudCardTask.class.getSimpleName();
    private Context mContext;
    /**
     * Must be non-null: run posts to it on every exit.
     */
    Handler mCardServiceHandler;
    private DeviceUtil mDevice;

    public SyncCloudCardTask(Context context, Handler cardServiceHandler) {
        mContext = context;
        mCardServiceHandler = cardServiceHandler;
        mDevice = DeviceUtil.getInstance(context);
    }

    /**
     * 同步卡片逻辑 从本地获取上次同步云端的时间值 last_uptime 1）为空表示第一次同步，按过期时间点拉取生效卡片列表
     * 2）非空走增量获取流程，拉取变更的卡片列表 3）checkTpl 4）通知主线程
     */
    @Override
    public void run() {
        Log.d(TAG, "sync cloudcard task begin to run");

        TokenHelper.Token token = TokenHelper.getInstance().getAccountToken(mContext, ActionDefinition.getAppkey());
        if (token != null) {
            long now = System.currentTimeMillis();
            String lastUpdateTime = TaskUtil.getFromLocal("last_uptime", mContext, token.kp);
            int ret = 0;
            // A missing last_uptime means no sync for this user has stored one yet; saveLastUptime
            // is what creates it.
            if (lastUpdateTime == null) {
                // 即需要query card,又需要query tpl
                ret = syncValidUserCards(token, now);
            } else {
                // 增量加载变更的卡片以及tpl数据
                ret = syncModifyUserCards(token, lastUpdateTime, now);
            }
            // Templates are checked after both paths, whatever their result.
            TemplateTool.checkCardTemplate(mContext, token.kp, LifeCardInfo.table.tableName());
            // Both sync methods return -1 only when the first page came back without a card list.
            // A null response map leaves the count at 0, which still counts here.
            if (ret >= 0) {
                TaskUtil.setToLocalAndUpdateCache("data_inited", "y", mContext);
            }

        }
        // 组装消息,通知主线程
        Message msg = Message.obtain();
        // Sent even when there is no token, so the handler hears about every run.
        msg.arg1 = 8;
        mCardServiceHandler.sendMessage(msg);
    }

    /**
     * 
     * broad 加载当前生效卡片列表页面
     * 
     * @param context
     */
    public static void broad(Context context) {
        // Broadcasts "loadcurrentcard" with no payload, so the current-card list is loaded.
        CardServiceDAO.broadcastCardManager(context, "loadcurrentcard", null);
    }

    /**
     * 增量获取变更的卡片
     * 
     * @param token
     * @param lastUpdateTime
     * @param nowTime
     * @return 更新失败，返回-1
     */
    private int syncModifyUserCards(TokenHelper.Token token, String lastUpdateTime, long nowTime) {
        Log.d(TAG, "syncModifyUserCards");
        int offset = 0;// 增量取数据的偏移值
        int count = 200;// 每次取的条数值
        int totalCount = 0;// 总共请求到的卡片个数
        boolean bContinue = false;
        do {
            bContinue = false;
            Log.d(TAG, String.format("sync cloudcard modify, offset:[%d], count:[%d]", offset, count));
            // The stored last_uptime is parsed as a decimal long, the form saveLastUptime writes
            // when it falls back to nowTime; this happens on every page.
            long ckptTime = Long.valueOf(lastUpdateTime).longValue();
            Map<String, String> condMap = getCondMap(offset, count);
            condMap.put("SYNC_FLAG", "S_MODIFY");
            Map<String, String> resultMap = HsfCloudCardByLoginService.instance().getTplCardList(mContext, ckptTime,
                    null, condMap);
            Log.d(TAG, "sync cloudcard task query card list by modify:" + resultMap);
            if (resultMap != null) {
                String cardList = resultMap.get("CardList");
                if (cardList != null) {
                    // 获取到生活卡片list，开始插入并替换数据库
                    List<UserCardModel> userCardModels = GsonUtil.fromJson(cardList,
                            new TypeToken<List<UserCardModel>>() {
                            });
                    CardServiceDAO.saveUserCards(mContext, userCardModels);
                    int currCount = 0;
                    if (userCardModels != null) {
                        currCount = userCardModels.size();
                    }
                    totalCount = totalCount + currCount;
                    // 需要进行增量取数据操作
                    if (currCount >= count) {
                        bContinue = true;
                        // 本批次取回来的个数大于期望的值，说明可能还有数据，主动增大偏移，再发一次请求
                        offset = offset + currCount;
                        // 防止出现异常，本地不停死循环,增量获取最多支持1000条
                        if (offset >= 1000) {
                            bContinue = false;
                        }
                    }
                } else {
                    // A missing card list on the very first page is reported as -1; after earlier
                    // pages the count so far is kept.
                    if (totalCount == 0) {
                        totalCount = -1;
                    }
                }

                // Unlike the full sync, last_uptime is saved here whenever paging stops, even if
                // this response held no card list. A null response map skips it and keeps the old
                // value.
                if (!bContinue) {
                    saveLastUptime(token, resultMap.get("last_uptime"), nowTime);
                }

                // 缓存卡片模板
                String tplList = resultMap.get("TplList");
                // Templates from every answered page are cached, including pages without cards.
                TemplateTool.saveTpls(mContext, tplList);
            }
        } while (bContinue);
        return totalCount;
    }

    /**
     * 
     * getCondMap
     * 
     * @param offset
     * @param count
     * @return
     */
    private Map<String, String> getCondMap(int offset, int count) {
        Map<String, String> condMap = new HashMap<String, String>();
        condMap.put("offset", String.valueOf(offset));
        condMap.put("count", String.valueOf(count));
        // Shared by both sync paths: forward is always "1", and the device type and area code come
        // from DeviceUtil.
        condMap.put("forward", "1");
        condMap.put("deviceType", mDevice.getDeviceType());
        condMap.put("areaCode", mDevice.getCountryCode());
        return condMap;
    }

    /**
     * 第一次同步，此过程至少要走一次接口, 保存本次请求的时间 do{ 1）Query一次 2）更新数据库 }while(还需要请求数据)
     * 2）更新不需要在计算 3）保存最后一次查询的last_uptime 4）保存 check_point
     * 
     * @param token
     * @param nowTime
     * @return 更新失败，返回-1
     */
    private int syncValidUserCards(TokenHelper.Token token, long nowTime) {
        Log.d(TAG, "syncValidUserCards");
        int offset = 0;// 增量取数据的偏移值
        int count = 100;// 每次取的条数值
        int totalCount = 0;// 总共请求到的卡片个数
        // Derived from now by TaskUtil; it is sent as the query time and later stored as
        // history_checkpoint.
        long expTime = TaskUtil.getSpandExpireTime(nowTime);// 期望的取数据时间
        boolean bContinue = false;
        do {
            bContinue = false;
            Log.d(TAG, String.format("sync cloudcard valid, offset:[%d], count:[%d]", offset, count));
            Map<String, String> condMap = getCondMap(offset, count);
            condMap.put("SYNC_FLAG", "S_EXPIRE");
            Map<String, String> resultMap = HsfCloudCardByLoginService.instance().getTplCardList(mContext, expTime,
                    null, condMap);
            Log.d(TAG, "sync task query valid card list by expire, resultMap:" + resultMap);
            if (resultMap != null) {
                String cardList = resultMap.get("CardList");
                if (cardList != null) {
                    // 获取到生活卡片list，开始插入并替换数据库
                    List<UserCardModel> userCardModels = GsonUtil.fromJson(cardList,
                            new TypeToken<List<UserCardModel>>() {
                            });
                    CardServiceDAO.saveUserCards(mContext, userCardModels);
                    int currCount = 0;
                    if (userCardModels != null) {
                        currCount = userCardModels.size();
                    }
                    totalCount = totalCount + currCount;
                    // 需要进行增量取数据操作
                    if (currCount >= count) {
                        bContinue = true;
                        // 本批次取回来的个数大于期望的值，说明可能还有数据，主动增大偏移，再发一次请求
                        offset = offset + currCount;
                        // 防止出现异常，本地不停死循环,增量获取最多支持100 * 10 = 1000条
                        if (offset >= 10 * count) {
                            bContinue = false;
                        }
                    }
                    // last_uptime is stored only when a card list arrived and paging has stopped,
                    // so a full sync that never gets a card list leaves the next run on this full
                    // path.
                    if (!bContinue) {
                        saveLastUptime(token, resultMap.get("last_uptime"), nowTime);
                    }
                } else {
                    if (totalCount == 0) {
                        totalCount = -1;
                    }
                }

                // 缓存当前生效卡片的查询tpl信息
                String tplList = resultMap.get("TplList");
                TemplateTool.saveTpls(mContext, tplList);
            }
        } while (bContinue);
        // A null response leaves totalCount at 0, so the checkpoint is still saved; only a first
        // page without a card list (-1) skips it.
        if (totalCount >= 0) {
            saveHistoryCheckPoint(token, expTime);
        }
        return totalCount;
    }

    /**
     * 
     * saveSyncTime 保存获取data的时间
     * 
     * @param token
     * @param time
     */
    private void saveSyncTime(TokenHelper.Token token, String time) {
        // Stores the server's time as last_uptime and the device's local time as
        // last_sync_localtime, both under the user's key.
        TaskUtil.setToLocal("last_uptime", time, mContext, token.kp);
        TaskUtil.setToLocal("last_sync_localtime", String.valueOf(CardServiceTool.getLocalTime()),
                mContext, token.kp);
    }

    /**
     * 
     * saveLastUptime 保存上次正确请求卡片从服务端回去的update_time，为空时使用nowTime
     * 
     * @param token
     * @param last
     * @param nowTime
     */
    private void saveLastUptime(TokenHelper.Token token, String last, long nowTime) {
        // Falls back to the start time of this run when the response has no last_uptime.
        saveSyncTime(token, last == null ? String.valueOf(nowTime) : last);
    }

    /**
     * 
     * saveHistoryCheckPoint 我们保存历史卡片最近过期时间点
     * 
     * @param token
     * @param expTime
     */
    private void saveHistoryCheckPoint(TokenHelper.Token token, long expTime) {
        // SyncHistoryTask reads this key first as the start time for fetching expired cards.
        TaskUtil.setToLocal("history_checkpoint", String.valueOf(expTime), mContext, token.kp);
    }

}
