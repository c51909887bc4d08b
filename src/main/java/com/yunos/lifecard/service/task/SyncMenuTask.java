/*
 * Refreshes the locally stored menu list from the cloud on a background thread, then can broadcast
 * the stored menus to the card manager UI. doInBackground adds the category ids queued under
 * "need_sync_menus" to the caller's list and decides whether a full resync is due. It then hands
 * off to syncMenuList, which uses the logged-in service when an account token exists and the
 * anonymous one otherwise. Times kept in local storage gate the work: an hourly full-list sync, a
 * seven-day forced full resync, and the server's own gmt_flag for later requests. syncNeedMenu
 * runs the same pending-id sync without the task.
 */
package com.yunos.lifecard.service.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.http.HsfCloudCardByLoginService;
import com.yunos.lifecard.http.HsfCloudCardNoLoginService;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.MenuDAO;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifeservice.hsf.model.MenuModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * implement refresh menu list by async task and run in background
 */
public class SyncMenuTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = SyncMenuTask.class.getSimpleName();

    // sync the menu not more than 1 hour
    private static final long SYNC_MENU_INTERVAL = 1 * 60 * 60 * 1000;
    // sync all menu not more than 7 days
    private static final long SYNC_MENU_FORCEALL_INTERVAL = 7 * 24 * 60
            * 60 * 1000;

    private Context mContext = null;
    /**
     * Category ids to fetch. Null means the whole menu list, and only that mode reads and updates
     * the stored times.
     */
    private List<String> mCatIdList = null;
    CardDBAdapter mCardDBAdapter = null;
    /**
     * Decides whether doInBackground broadcasts when done. It is cleared after the broadcast.
     */
    private boolean mNeedBroad = false;

    /**
     * Local-storage key for the device time of the last successful full-list sync, checked by
     * canSync.
     */
    private static final String SYNC_MENU_LOCAL_TIME = "sync_menu_local_time";
    /**
     * Key for the device time of the last forced full resync, checked by getIsForceAll.
     */
    private static final String SYNC_MENU_FORCEALL_TIME = "sync_menu_forceall_time";

    public SyncMenuTask(Context context, List<String> catIdList,
            CardDBAdapter cardDBAdapter, boolean needBroad) {
        this.mContext = context;
        this.mCatIdList = catIdList;
        this.mCardDBAdapter = cardDBAdapter;
        this.mNeedBroad = needBroad;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d(TAG, "sync menu run in background");
        long now = System.currentTimeMillis();
        List<String> needSyncMenus = getNeedSyncMenus(mContext);
        // Queued ids are appended to the caller's list. A non-null list afterwards makes this a
        // targeted sync and rules out a forced full resync.
        if (needSyncMenus != null && !needSyncMenus.isEmpty()) {
            if (mCatIdList == null) {
                mCatIdList = new ArrayList<String>();
            }
            mCatIdList.addAll(needSyncMenus);
        }

        // Computed after the merge, because getIsForceAll returns false whenever mCatIdList is
        // non-null.
        boolean isForceAll = getIsForceAll(now);

        // A targeted list always syncs. A full-list sync runs only when the hourly gate opens or a
        // full resync is due.
        if (mCatIdList != null || canSync(now) || isForceAll) {
            syncMenuList(mContext, mCatIdList, now, isForceAll);
        } else {
            Log.d(TAG, "no sync, return");
        }

        // Runs even when no sync happened, so the UI still gets the stored menus for mCatIdList,
        // which may be null here.
        if (mNeedBroad) {
            JSONObject menusJson = MenuDAO.queryMenus(mCatIdList,
                    mCardDBAdapter);
            // refresh the list menu UI
            CardServiceDAO.broadcastCardManager(mContext, "load_menu_list", JsonUtils.toString(menusJson));
            mNeedBroad = false;
        }
        return null;
    }

    private boolean getIsForceAll(long now) {
        boolean isForceAll = false;
        // 判断是否要全量更新一次
        if (mCatIdList == null) {
            String forceall_str = TaskUtil.getFromLocal(
                    SYNC_MENU_FORCEALL_TIME, mContext, null);
            long forceall_time = TimeUtil.valueOfLong(forceall_str);
            // A full resync is skipped only when a force-all time is stored, lies in the past and
            // is at most seven days old. A time eight days back, a value of 0, or one ahead of the
            // device clock forces a full resync.
            if (forceall_time != 0 && now >= forceall_time
                    && now - forceall_time <= SYNC_MENU_FORCEALL_INTERVAL) {
                isForceAll = false;
            } else {
                isForceAll = true;
            }
        }
        return isForceAll;
    }

    private static List<String> getNeedSyncMenus(Context context) {
        String needSyncMenusStr = TaskUtil.getFromLocal(
                "need_sync_menus", context, null);
        // The queue is kept as one comma-separated string.
        return StringUtils.splitToList(needSyncMenusStr,
                ",");
    }

    private boolean canSync(long now) {
        String refresh_str = TaskUtil.getFromLocal(SYNC_MENU_LOCAL_TIME,
                mContext, null);
        long refresh_time = TimeUtil.valueOfLong(refresh_str);
        // A sync is due when the stored time is 0, the device clock is behind it, or more than one
        // hour (3,600,000 ms) has passed. A sync 30 minutes ago returns false.
        if ((refresh_time == 0) || (now < refresh_time)
                || (now - refresh_time > SYNC_MENU_INTERVAL)) {
            return true;
        }
        return false;
    }

    /**
     * Syncs only the queued ids, never as a full resync, and does nothing when the queue is empty.
     */
    public static void syncNeedMenu(Context context, long now) {
        List<String> needSyncMenus = getNeedSyncMenus(context);
        if (needSyncMenus != null && !needSyncMenus.isEmpty()) {
            syncMenuList(context, needSyncMenus, now, false);
        }
    }

    public static void syncMenuList(final Context context,
            List<String> menuList, long now, boolean isForceAll) {
        Log.d(TAG, "syncMenuList");
        TokenHelper.Token tokenData = TokenHelper.getInstance()
                .getAccountToken(context, ActionDefinition.getAppkey());

        // Only a full-list request sends the stored "menuList" refresh time as gmtFlag. A forced
        // resync and any targeted request send 0.
        long gmtFlag = 0;
        if (menuList == null) {
            gmtFlag = TaskUtil.getRefreshTime(
                    "menuList", context, null);
            if (isForceAll) {
                gmtFlag = 0;
            }
        }

        Log.d(TAG, "sync menu list, gmtFlag:" + gmtFlag
                + ", menuList:" + StringUtils.join(menuList, ",") + ", isForceAll:" + isForceAll);

        Map<String, String> menuMap = null;
        if (tokenData != null) {
            menuMap = HsfCloudCardByLoginService.instance().getMenuList(
                    context, gmtFlag, menuList, null);
        } else {
            menuMap = HsfCloudCardNoLoginService.instance().getMenuList(
                    context, gmtFlag, menuList, null);
        }
        Log.d(TAG, "getMenuList, menuMap:" + menuMap);
        if (menuMap != null) {
            String menuListStr = menuMap.get("menuList");
            // If the map or its "menuList" entry is missing, nothing is saved and no time moves,
            // so the next run tries again.
            if (menuListStr != null) {
                List<MenuModel> listModels = GsonUtil.fromJson(menuListStr,
                        new TypeToken<List<MenuModel>>() {
                        });

                MenuDAO.saveMenus(context, listModels, isForceAll);
                // Times are recorded only for a full-list sync. A targeted sync instead drops the
                // ids it fetched from the pending queue.
                if (menuList == null) {
                    String lastUptime = menuMap.get("gmt_flag");
                    saveTime(context, lastUptime, now);
                    if (isForceAll) {
                        TaskUtil.setToLocal(SYNC_MENU_FORCEALL_TIME,
                                String.valueOf(now), context, null);
                    }
                } else {
                    removeNeedSyncMenus(context, menuList);
                }
            }
        }
    }

    private static void removeNeedSyncMenus(Context context, List<String> menuList) {
        // Re-reads the queue instead of reusing an earlier copy, so ids queued in the meantime
        // stay unless they were in menuList. An emptied queue is written back as null.
        List<String> needSyncMenus = getNeedSyncMenus(context);
        if (needSyncMenus != null) {
            needSyncMenus.removeAll(menuList);
            String needSyncMenusStr = null;
            if (!needSyncMenus.isEmpty()) {
                needSyncMenusStr = StringUtils.join(needSyncMenus, ",");
            }
            TaskUtil.setToLocal("need_sync_menus", needSyncMenusStr,
                    context, null);
        }
    }

    private static void saveTime(Context context, String lastUptime, long now) {
        // The server flag is stored only when the response carried one. The device time is stored
        // either way, which restarts the hourly gate in canSync.
        if (lastUptime != null) {
            long last_uptime = TimeUtil.valueOfLong(lastUptime);
            TaskUtil.setRefreshTime(
                    "menuList", last_uptime, context, null);
        }
        // save current time as sync local time
        TaskUtil.setToLocal(SYNC_MENU_LOCAL_TIME, String.valueOf(now), context, null);
    }
}
