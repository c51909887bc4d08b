/*
 * Refreshes the cloud service list, templates and service groups into local storage on a
 * background thread. When anything changed, it broadcasts "refreshservicegroup" to the card
 * manager. syncCloudCardServiceByModify runs when an hourly refresh is due or the local service
 * table is empty. It pages through the anonymous service's combined response 100 services at a
 * time and saves services, templates and groups from each page. saveServiceGroup splits the
 * recommended group from the rest, and saveAndCheckBroad compares each part with its stored copy.
 * A changed copy or any non-empty service page sets mBroadCardManager, which doInBackground reads
 * after the sync.
 */
package com.yunos.lifecard.service.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.http.HsfCloudCardNoLoginService;
import com.yunos.lifecard.model.ServiceInfo;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.ServiceDAO;
import com.yunos.lifecard.service.TemplateTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.ServiceField;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.DeviceUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifeservice.hsf.model.ServiceGroupModel;
import com.yunos.lifeservice.hsf.model.ServiceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncServiceTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = SyncServiceTask.class.getSimpleName();

    /**
     * Hourly window used by canRefresh.
     */
    public static final long SYNC_SERVICE_INTERVAL = 1 * 60 * 60 * 1000;

    private Context mContext = null;
    private CardDBAdapter mDBAdapter = null;
    /**
     * Set during the sync when services arrive or a stored group list changes, and read once
     * afterwards to decide the broadcast.
     */
    private boolean mBroadCardManager = false;
    private DeviceUtil mDevice = null;

    public SyncServiceTask(Context context, CardDBAdapter dBAdapter) {
        this.mContext = context;
        this.mDBAdapter = dBAdapter;
        mDevice = DeviceUtil.getInstance(mContext);
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d(TAG, "sync service task run in background");

        TokenHelper.Token tokenData = TokenHelper.getInstance()
                .getAccountToken(mContext, ActionDefinition.getAppkey());
        long now = System.currentTimeMillis();
        // The token, possibly null, is used only as a request parameter and as the user key for
        // group storage.
        syncCloudCardServiceByModify(now, tokenData);
        if (mBroadCardManager) {
            CardServiceDAO
                    .broadcastCardManager(
                            mContext,
                            "refreshservicegroup",
                            null);
        }
        return null;
    }

    private void syncCloudCardServiceByModify(long now, TokenHelper.Token tokenData) {
        Log.d(TAG, "syncCloudCardServiceByModify");
        long preTime = TaskUtil.getRefreshTime(
                "servicelist", mContext, null);
        // Sorted by newest modify time first, so the first row, if any, gives localMaxUpTime. That
        // value is the starting point when no server uptime is stored.
        String sortOrder = ServiceField.gmt_modify + " desc";
        Cursor cursor = ServiceInfo.query(mDBAdapter, null, null, null,
                sortOrder, 1);
        int localCount = 0;
        long localMaxUpTime = 0;
        if (cursor != null) {
            localCount = cursor.getCount();
            if (cursor.moveToFirst()) {
                localMaxUpTime = cursor.getLong(ServiceField.gmt_modify.index());
            }
            cursor.close();
        }
        // An empty local table forces a sync even inside the hourly window, or when the device
        // clock is behind the last refresh.
        if (canRefresh(now, preTime) || (localCount == 0)) {
            String lastUptimeStr = TaskUtil.getFromLocal(
                    "cloudservice_lastuptime", mContext, null);
            long onlineGMTtag = getGmtTag(localMaxUpTime, lastUptimeStr);

            int offset = 0;
            boolean bContinue;
            do {
                bContinue = false;
                Map<String, String> condMap = getCondMap(offset, 100, tokenData);
                Map<String, String> returnMap = null;
                // Always the anonymous service; a logged-in user's token goes in condMap instead.
                returnMap = HsfCloudCardNoLoginService.instance()
                        .getTplServiceAndGroupList(mContext, onlineGMTtag,
                                null, condMap);

                Log.d(TAG, "syncCloudCardServiceByModify, serviceMap:"
                        + returnMap);
                if (returnMap != null) {
                    // sync successful
                    TaskUtil.setRefreshTime("servicelist", now,
                            mContext, null);
                    String serviceListStr = returnMap
                            .get("ServiceList");
                    if (serviceListStr != null) {
                        List<ServiceModel> serviceModels = GsonUtil.fromJson(
                                serviceListStr,
                                new TypeToken<List<ServiceModel>>() {
                                });
                        ServiceDAO.saveServices(mContext, serviceModels);
                        int localNum = 0;
                        if (serviceModels != null) {
                            localNum = serviceModels.size();
                        }
                        if (localNum > 0) {
                            mBroadCardManager = true;
                        }
                        // A full page of 100 asks for the next one. The 1000 offset cap allows at
                        // most ten pages per run.
                        if (localNum >= 100) {
                            bContinue = true;
                            offset += localNum;
                            if (offset >= 1000) {
                                bContinue = false;
                            }
                        }
                    }

                    // Templates and groups are saved from every page's response, not only the
                    // first.
                    String tplListStr = returnMap.get("TplList");
                    TemplateTool.saveTpls(mContext, tplListStr);

                    String serviceGroupStr = returnMap
                            .get("ServiceGroupList");
                    saveServiceGroup(serviceGroupStr, now, mContext, tokenData);

                    // The server's last_uptime is kept only after the final page and only when
                    // present. An interrupted paging run therefore restarts from the older tag.
                    if (!bContinue) {
                        String lastUptime = returnMap.get("last_uptime");
                        if (lastUptime != null) {
                            TaskUtil.setToLocal(
                                    "cloudservice_lastuptime",
                                    lastUptime, mContext, null);
                        }
                    }
                }
            } while (bContinue);
        }
    }

    private void saveServiceGroup(String serviceGroupStr, long now, Context context, TokenHelper.Token tokenData) {
        if (serviceGroupStr != null) {
            String user = null;
            if (tokenData != null) {
                user = tokenData.kp;
            }
            List<ServiceGroupModel> serviceGroupModels = GsonUtil.fromJson(
                    serviceGroupStr,
                    new TypeToken<List<ServiceGroupModel>>() {
                    });

            if (serviceGroupModels != null) {
                int size = serviceGroupModels.size();
                // Only the first group whose trimmed code is "RECOMMEND" is moved out. The break
                // ends the loop right after the removal, so shifted indexes are never visited.
                // Without such a group, the recommended entry is left as it was and the full list
                // is stored unchanged.
                for (int i = 0; i < size; i++) {
                    ServiceGroupModel serviceGroupModel = serviceGroupModels
                            .get(i);
                    String groupCode = serviceGroupModel.getGroupCode();
                    if (groupCode != null
                            && groupCode.trim().equals("RECOMMEND")) {
                        List<ServiceGroupModel> recommand = new ArrayList<ServiceGroupModel>();
                        recommand.add(serviceGroupModel);
                        serviceGroupModels.remove(i);
                        // Stored as a one-element list under its own key.
                        String recommJson = GsonUtil.toJson(recommand);
                        if (recommJson != null) {
                            saveAndCheckBroad("recommand_service_group", recommJson, now, context, user);
                        }
                        break;
                    }
                }
                // Serialized after the removal, so the all-groups entry leaves out the recommended
                // group.
                String json = GsonUtil.toJson(serviceGroupModels);
                if (json != null) {
                    saveAndCheckBroad("all_service_group", json, now, context, user);
                }
            }
        }
    }

    /**
     * saves the group data and, if it differs from the stored one, marks that a broadcast is needed
     * @param key
     * @param newStr
     * @param now
     * @param context
     * @param user
     */
    private void saveAndCheckBroad(
            String key, String newStr, long now, Context context, String user) {
        // The old value is read before it is overwritten. The per-key refresh time is updated even
        // when nothing changed.
        String oldStr = TaskUtil.getFromLocal(key, context, user);
        TaskUtil.setToLocal(key, newStr, context, user);
        TaskUtil.setRefreshTime(key, now, context, user);
        int compareRet = StringUtils.compareTwo(newStr, oldStr);
        if (compareRet != 0) {
            mBroadCardManager = true;
        }
    }

    private long getGmtTag(long localMaxUpTime, String lastUptimeStr) {
        // A stored uptime that parses to 0 or below falls back to the newest local modify time,
        // which is 0 when the table is empty.
        long onlineGMTtag = TimeUtil.valueOfLong(lastUptimeStr);
        if (onlineGMTtag <= 0) {
            onlineGMTtag = localMaxUpTime;
        }
        return onlineGMTtag;
    }

    private Map<String, String> getCondMap(int offset, int count, TokenHelper.Token tokenData) {
        Map<String, String> condMap = new HashMap<String, String>();
        condMap.put("offset", String.valueOf(offset));
        condMap.put("count", String.valueOf(count));
        condMap.put("deviceType", mDevice.getDeviceType());
        condMap.put("areaCode", mDevice.getCountryCode());
        // Anonymous requests leave out the token.
        if (tokenData != null) {
            condMap.put("token", tokenData.token);
        }
        return condMap;
    }

    private boolean canRefresh(long now, long preTime) {
        // True only when the clock is at least one hour (3,600,000 ms) past the last refresh. A
        // refresh 59 minutes ago, or a clock set back, gives false. A preTime of 0 passes on any
        // normal clock.
        return (now > preTime) && (now - preTime >= SYNC_SERVICE_INTERVAL);
    }
}
