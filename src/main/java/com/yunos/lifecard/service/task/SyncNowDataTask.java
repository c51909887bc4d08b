/*
 * Pulls scene card data changed on the cloud since the last sync into the local database, as a
 * Runnable. run resolves the current account, checks a two-minute throttle kept per user, and then
 * calls syncNowDataLogin. That method pages through the service's card list and saves each page
 * through NowDataDAO. Both the server's last_uptime and the device time of the sync are kept in
 * local storage per user, so each account, and the null user when no token exists, syncs on its
 * own schedule.
 */
package com.yunos.lifecard.service.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.http.HsfCloudCardByLoginService;
import com.yunos.lifecard.http.HsfCloudCardNoLoginService;
import com.yunos.lifecard.service.NowDataDAO;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.DeviceUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifeservice.hsf.model.ResourcePoolModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncNowDataTask implements Runnable {
    private static final String TAG = SyncNowDataTask.class.getSimpleName();

    /**
     * Minimum gap between syncs for one user, read by canSync: 120,000 ms.
     */
    public static long INTERVAL_TIME = 2 * 60 * 1000;// 2 minutes
    /**
     * Look-back window used when no server uptime is stored yet. The L suffix makes the product
     * long, since 30 days is 2,592,000,000 ms, more than an int holds.
     */
    public static long BEFORE_TIME = 30 * 24 * 60 * 60 * 1000L;// sync past month
                                                            // nowdata locally

    private Context mContext;
    Handler mCardServiceHandler;

    private DeviceUtil mDevice;

    public SyncNowDataTask(Context context, Handler handler) {
        mContext = context;
        mCardServiceHandler = handler;
        mDevice = DeviceUtil.getInstance(mContext);
    }

    @Override
    public void run() {// sync local db nowdata with the cloud server

        Log.d(TAG, "sync nowdata task begin to run");
        TokenHelper.Token tokenData = TokenHelper.getInstance()
                .getAccountToken(mContext, ActionDefinition.getAppkey());

        long now = System.currentTimeMillis();
        String user = null;
        // Without an account token, user stays null. That selects the anonymous service and the
        // null-user storage keys.
        if (tokenData != null) {
            user = tokenData.kp;
        }
        if (canSync(user, now)) {
            syncNowDataLogin(user, now);
        }
    }

    private boolean canSync(String user, long now) {
        String preTimeStr = TaskUtil.getFromLocal(
                "nowdata_last_sync_localtime", mContext, user);
        if (preTimeStr != null) {
            long preTime = TimeUtil.valueOfLong(preTimeStr);
            // Skips only when the last sync lies in the past and less than two minutes ago. A sync
            // 90 s ago returns false, while a stored time ahead of the device clock allows a sync.
            if (now > preTime && now - preTime < SyncNowDataTask.INTERVAL_TIME) {
                return false;
            }
        }
        return true;
    }

    private int syncNowDataLogin(String user, long now) {
        Log.d(TAG, "syncNowData");
        int sum = 0;

        String lastUpdateTime = TaskUtil.getFromLocal(
                "nowdata_last_uptime", mContext, user);
        long updateTime = 0;
        if (lastUpdateTime != null) {
            // Long.valueOf throws NumberFormatException if the stored value is not numeric.
            updateTime = Long.valueOf(lastUpdateTime).longValue();
        } else {
            // The first sync for a user reaches back 30 days.
            updateTime = now - SyncNowDataTask.BEFORE_TIME;
        }

        int offset = 0;
        final int COUNT = 200;
        boolean bContinue;
        do {
            bContinue = false;
            Log.d(TAG, String.format("sync nowdata modify, offset:[%d], count:[%d]", offset, COUNT));
            // updateTime stays the same across pages; only the offset moves forward.
            Map<String, String> condMap = getCondMap(offset, COUNT);
            Map<String, String> returnMap = null;
            if (user != null) {
                returnMap = HsfCloudCardByLoginService.instance()
                        .getSceneCardList(mContext, updateTime, condMap);
            } else {
                returnMap = HsfCloudCardNoLoginService.instance()
                        .getSceneCardList(mContext, updateTime, condMap);
            }

            Log.d(TAG, "sync nowdata task query card list by modify:"
                    + returnMap);
            if (returnMap != null) {
                String nowDataList = returnMap.get("CardList");
                if (nowDataList != null) {
                    List<ResourcePoolModel> nowDataModels = GsonUtil.fromJson(
                            nowDataList,
                            new TypeToken<List<ResourcePoolModel>>() {
                            });

                    NowDataDAO.saveNowDatas(mContext, nowDataModels);
                    int localCount = 0;
                    if (nowDataModels != null) {
                        localCount = nowDataModels.size();
                    }
                    sum += localCount;
                    // A full page of 200 asks for the next one. The offset cap of 1000 limits a
                    // run to five pages: offsets 0, 200, 400, 600 and 800, after which offset
                    // reaches 1000 and the loop stops.
                    if (localCount >= COUNT) {
                        bContinue = true;
                        offset += localCount;
                        if (offset >= 1000) {
                            bContinue = false;
                        }
                    }
                } else if (sum == 0) {
                    // A first response without "CardList" sets the result to -1. run does not use
                    // the return value.
                    sum = -1;
                }
                // After the last page, including one without "CardList", the server's last_uptime
                // and the device time are stored. A null response stores nothing and ends the
                // loop, so the next run starts from the same point.
                if (!bContinue) {
                    String lastUptime = returnMap.get("last_uptime");
                    saveNowDataLastUptime(user, lastUptime, now);
                }
            }
        } while (bContinue);
        return sum;
    }

    private Map<String, String> getCondMap(int offset, int count) {
        Map<String, String> condMap = new HashMap<String, String>();
        condMap.put("offset", String.valueOf(offset));
        condMap.put("count", String.valueOf(count));
        // forward is always "1". Device type and country code are read from DeviceUtil for every
        // request.
        condMap.put("forward", "1");
        condMap.put("deviceType", mDevice.getDeviceType());
        condMap.put("areaCode", mDevice.getCountryCode());
        return condMap;
    }

    /**
     * Writes the server's last_uptime as given, even when null, along with the device time that
     * canSync checks.
     */
    private void saveNowDataLastUptime(String user, String lastUptime, long now) {
        // last_uptime
        TaskUtil.setToLocal("nowdata_last_uptime", lastUptime,
                mContext, user);
        // localtime
        TaskUtil.setToLocal("nowdata_last_sync_localtime",
                String.valueOf(now), mContext, user);
    }
}
