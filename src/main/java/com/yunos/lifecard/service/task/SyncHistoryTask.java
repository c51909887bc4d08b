/*
 * Fetches summaries of the user's expired (history) cards from the cloud in pages on the AsyncTask
 * background thread, saves the cards they contain, and optionally broadcasts the local history
 * list. The start time is history_checkpoint, else last_uptime, else now; the first two are
 * per-user local keys written by the cloud sync. While paging it also keeps a per-user JSON list
 * of service ids whose summaries report three cards or fewer. Broadcast requests from all
 * instances share one static flag, which the next run to reach a broadcast point takes and clears.
 */
package com.yunos.lifecard.service.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.http.HsfCloudCardByLoginService;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.query.HistoryCardListQuerier;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.DeviceUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifeservice.hsf.model.ExpireSummaryCardModel;
import com.yunos.lifeservice.hsf.model.UserCardModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncHistoryTask extends AsyncTask<Integer, Integer, Integer> {

    private static final String TAG = SyncHistoryTask.class.getSimpleName();
    private Context mContext = null;
    private CardDBAdapter mCardDBAdapter = null;
    /**
     * Static and OR-ed in the constructor, so a broadcast requested by any instance stays pending
     * until some run takes it; a run clears it when it takes it, before sending.
     */
    private static boolean mNeedBroad = false;
    
    private DeviceUtil mDevice;

    /**
     * The flag is changed under the class lock, the same lock takeNeedBroad holds as a static
     * synchronized method.
     */
    public SyncHistoryTask(Context context, CardDBAdapter dbHelper, boolean needBroad) {
        mContext = context;
        mCardDBAdapter = dbHelper;
        synchronized (SyncHistoryTask.class) {
            mNeedBroad |= needBroad;
        }
    	mDevice = DeviceUtil.getInstance(context);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        Log.d(TAG, "sync history task run in background");
        String appkey = ActionDefinition.getAppkey();
        TokenHelper.Token token_data = TokenHelper.getInstance().getAccountToken(mContext, appkey);
        // Without a login nothing is fetched, but a pending broadcast is still sent with a null
        // payload and the flag is cleared.
        if (token_data == null) {
             Log.d(TAG, "not logined when sync history, return");
             if (takeNeedBroad()) {
                 CardServiceDAO.broadcastCardManager(mContext, "loadhistorycard", null);
             }
            return -1;
        }

        String user = token_data.kp;

        boolean isSucceed = syncHistory(token_data, user);

        // history_inited is set when at least one page request returned a response map.
        if (isSucceed) {
            TaskUtil.setToLocal("history_inited", "y", mContext, user);
        }

        // The broadcast reads from the local database, not from the response, and sends "{}" when
        // the querier returns null.
        if (takeNeedBroad()) {
            HistoryCardListQuerier querier = new HistoryCardListQuerier(mContext, mCardDBAdapter, null);
            JSONObject listJson = querier.query(user);
            String value = "{}";
            if (listJson != null) {
                value = listJson.toString();
            }
            CardServiceDAO.broadcastCardManager(mContext, "loadhistorycard", value);
        }
        // Returns 0 after any logged-in run, even if the remote query failed.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        Log.d(TAG, "onPostExecute, to execute query history task");
    }

    /**
     * Reading and clearing in one synchronized step means only one of several concurrent runs
     * sends a pending broadcast.
     */
    private static synchronized boolean takeNeedBroad() {
        boolean need = mNeedBroad;
        mNeedBroad = false;
        return need;
    }

    private static boolean containsId(JSONArray list, String id) {
        for (int i = 0; i < list.length(); i++) {
            // A null id matches JSON null entries; otherwise equals matches only an element that
            // is an equal String.
            if (id == null ? list.isNull(i) : id.equals(list.opt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 历史消息数据只存在查询，没有更新的过程。以本地保存的历史检查点为起点向服务端拉取历史卡片，
     * 没有检查点时使用上次同步的last_uptime，都没有时使用当前时间
     * 
     * @param token
     * @param user
     * @return 请求成功返回true
     */
    private boolean syncHistory(TokenHelper.Token token, String user) {
        boolean isSucceed = false;

        // 在进行第一次同步的时候获取到剩余数据，取该数据
        String historyCheckPoint = TaskUtil.getFromLocal("history_checkpoint", mContext, user);
        // 以上次请求卡片同步成功的服务器响应的last_uptime = Ti-1
        if (historyCheckPoint == null) {
            // The order is history_checkpoint, then last_uptime, then the current time.
            historyCheckPoint = TaskUtil.getFromLocal("last_uptime", mContext, user);
        }
        long expireTime = 0;
        if (historyCheckPoint != null) {
            expireTime = TimeUtil.valueOfLong(historyCheckPoint);
        } else {
            // 没有检查点时以当前时间为起点
            expireTime = System.currentTimeMillis();
        }
        Log.d(TAG, "syncHistory historyCheckPoint:" + historyCheckPoint + ", expireTime:" + expireTime);
        isSucceed = queryHistoryCardRemote(token, user, expireTime);
        return isSucceed;
    }

    /**
     * 
     * queryHistoryCardRemote
     * 
     * @param token
     * @param user
     * @param expireTime
     * @return 请求成功返回true
     */
    private boolean queryHistoryCardRemote(TokenHelper.Token token, String user, long expireTime) {
        Log.d(TAG, "queryHistoryCardRemote token:" + token + ", user:" + user + ", expireTime:" + expireTime);
        String sidListStr = TaskUtil.getFromLocal("neednt_req_service_list", mContext, user);
        JSONArray sidList = null;
        if (sidListStr != null) {
            try {
                // A malformed stored list is logged and replaced by an empty one. That list is
                // written back after the loop, so the old contents are dropped.
                sidList = new JSONArray(sidListStr);
            } catch (JSONException e) {
                Log.e(TAG, "exception", e);
            }
        }
        if (sidList == null) {
            sidList = new JSONArray();
        }
        int offset = 0;
        int count = 200;
        boolean isSucceed = false;
        boolean bContinue = false;
        do {
            bContinue = false;
            Map<String, String> condMap = getCondMap(offset, count);
            Map<String, String> resultMap = HsfCloudCardByLoginService.instance().getExpiredCardSummary(mContext,
                    expireTime, null, 3, condMap);
            Log.d(TAG, "queryHistoryCardRemote resultMap:" + resultMap);
            // A null map on any page ends the loop; isSucceed stays true if an earlier page
            // answered.
            if (resultMap != null) {
                isSucceed = true;
                String expiredCard = resultMap.get("ExpiredCardSummary");
                if (expiredCard != null) {
                    List<ExpireSummaryCardModel> expiredList = GsonUtil.fromJson(expiredCard,
                            new TypeToken<List<ExpireSummaryCardModel>>() {
                            });
                    int size = expiredList.size();
                    // A full page of 200 summaries moves the offset by 200 and asks again. Paging
                    // ends at the first shorter page, with no page limit.
                    if (size >= count) {
                        bContinue = true;
                        offset = offset + size;
                    }
                    for (int i = 0; i < size; i++) {
                        ExpireSummaryCardModel expireModel = expiredList.get(i);
                        List<UserCardModel> cardList = expireModel.getCardList();
                        // The cards of every summary are saved, whatever that summary's card
                        // count.
                        CardServiceDAO.saveUserCards(mContext, cardList);
                        String serviceId = expireModel.getServiceId();
                        int cardCount = expireModel.getCardCount();
                        // For example, a summary reporting 3 cards adds its service id and one
                        // reporting 4 does not; containsId keeps each id once across pages and
                        // runs.
                        if (3 >= cardCount) {
                            if (!containsId(sidList, serviceId)) {
                                sidList.put(serviceId);
                            }
                        }
                    }
                }
            }
        } while (bContinue);
        // 保存卡片数不多于3个的服务列表
        TaskUtil.setToLocal("neednt_req_service_list", sidList.toString(), mContext, user);
        return isSucceed;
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
        // Same query fields as the cloud-card sync, but without the forward flag.
        condMap.put("deviceType", mDevice.getDeviceType());
        condMap.put("areaCode", mDevice.getCountryCode());
        return condMap;
    }
}
