/*
 * Keeps the locally stored set of followed service apps in step with the remote service, and
 * handles following, unfollowing and looking up apps. Remote calls go through HsfServiceApp and
 * local storage through IDAppDao and MsgDao. Apart from onExitApp, which posts its work to a
 * thread pool, every method makes its remote calls and database writes inline and returns their
 * outcome. syncApplist and followApp first replay pending unfollows from
 * IDAppDao.getCacheDeleteApp, before they read remote state. The only state kept between calls is
 * the per-app refresh time stored in LifeCardCache by updateTempTabApp.
 */
package com.yunos.lifecard.model.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.aliyun.poppy.apigateway.util.gson.GsonUtil;
import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.lifecard.activity.app.ActivityUtils;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.http.HsfServiceApp;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.objects.LifeServiceAppModel;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.event.EventUtils;
import com.yunos.lifecard.utils.process.CachedThreadPool;
import com.yunos.lifeservice.hsf.model.AppQryModel;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用业务逻辑类。
 *
 */
public final class AppLogic {
    private static String TAG = AppLogic.class.getSimpleName();
    /**
     * Key prefix for LifeCardCache. "_" plus the appid is appended, giving one refresh timestamp
     * per unfollowed app.
     */
    private static final String PRE_UPDATE_TEMP_TAB_APP = "pre_update_temp_tab_app";
    /**
     * Created eagerly when the class loads, so instance() never returns null.
     */
    private static AppLogic mInstance = new AppLogic();

    public static final String SOURCE_YUNOS = "yunos";
    public static final String SOURCE_ALIPAY = "alipay";

    private AppLogic() {
    }

    public static AppLogic instance() {
        return mInstance;
    }

    /**
     * Only apps with both a non-empty id and a non-empty name are synced; syncApplist logs and
     * skips the rest.
     */
    private boolean isValid(ServiceAppModel app) {
        return app != null && !StringUtil.isEmpty(app.getAppId()) &&
                !StringUtil.isEmpty(app.getAppName());
    }

    /**
     * Reconciles local followed apps against the remote list. Worked example: local {A,B} and
     * remote {B,C} gives the following: C gets its menu fetched and is inserted, B is updated in
     * place, and A is deleted along with its messages. A null remote list means the request failed
     * and leaves local data as it is. An empty list is not null, so it removes every local app.
     */
    public void syncApplist(Context context) {
        Log.d(TAG, "syncApplist");
        // Pending unfollows are sent before the remote list is read, so the list no longer
        // contains them.
        unfollowDeleteLocal(context);
        List<ServiceAppModel> applist = HsfServiceApp.instance().getServiceAppList(context);
        if (applist == null) {
            Log.d(TAG, "network unAvailable");
            return;
        }

        // Every child app stored with OWNER_TYPE_KP is dropped before the rebuild.
        IDAppDao.deleteAllChildApps(context, IDAppDao.OWNER_TYPE_KP);

        List<LifeServiceAppModel> appListRemote = new ArrayList<LifeServiceAppModel>();
        // Read after the child rows are dropped. LifeServiceAppModel is a ServiceAppModel, so
        // contains() can match against this list.
        List<LifeServiceAppModel> appListLocal = IDAppDao.getAllServiceApps(context);
        for (ServiceAppModel app : applist) {
            if (isValid(app)) {
                if (!contains(appListLocal, app.getAppId())) {
                    LifeServiceAppModel followedApp = fetchMenu(context, app);
                    appListRemote.add(followedApp);
                } else {
                    IDAppDao.updateApp(context, app, IDAppDao.OWNER_TYPE_KP);
                }
            } else {
                Log.e(TAG, "app is not valid");
            }
        }

        // Second pass over local apps: anything the server no longer reports is removed, along
        // with its messages.
        if (!ListUtils.isEmpty(appListLocal)) {
            for (LifeServiceAppModel app : appListLocal) {
                if (!contains(applist, app.getAppId())) {
                    IDAppDao.deleteApp(context, app);
                    /*clear data if delete app*/
                    MsgDao.deleteAppMsg(context, app.getAppId());

                }
            }
        }
        // New apps are inserted in one batch after the deletions, each carrying the menu fetched
        // above.
        IDAppDao.bulkInsertFollowApp(context, appListRemote);
    }

    /**
     * Refreshes the default child apps cached for an app the user does not follow. It does so at
     * most once per 24 hours. The stored time defaults to "0", so the first call always refreshes.
     */
    public void updateTempTabApp(Context context, String appid) {
        String timeStr = LifeCardCache.getInstance().getShared(context, PRE_UPDATE_TEMP_TAB_APP + "_" + appid, "0");
        long time = Long.valueOf(timeStr);

        if (!IDAppDao.isFollowedByCurrentUser(context, appid)) {
            Log.d(TAG, "updateTempTabApp");
            // 24*3600*1000 = 86,400,000 ms. Example: stored 1,000,000 and now 87,400,001 triggers
            // a refresh. A stored time later than now also triggers a refresh, so a clock moved
            // backwards cannot block it.
            if (System.currentTimeMillis() > 24 * 3600 * 1000 + time || time > System.currentTimeMillis()) {
                Log.d(TAG, "updateTempTabApp, current:" + System.currentTimeMillis() + ", pre time:" + time);
                List<ServiceAppModel> apps = HsfServiceApp.instance().getCategoryList(context, appid);
                // With a null or empty result the old children are kept and the timestamp is not
                // updated, so the next call tries again.
                if (!ListUtils.isEmpty(apps)) {
                    IDAppDao.deleteChildApps(context, appid, IDAppDao.OWNER_TYPE_TEMP);
                    List<ServiceAppModel> defaultSubApp = new ArrayList<ServiceAppModel>();
                    for (ServiceAppModel item : apps) {
                        if (isDefaultSub(item)) {
                            defaultSubApp.add(item);
                        }
                    }
                    IDAppDao.bulkInsertTempApp(context, defaultSubApp);

                    // The timestamp is written only after the new children are stored.
                    LifeCardCache.getInstance().update(context, PRE_UPDATE_TEMP_TAB_APP + "_" + appid, System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Looks up an app for display. For a followed app it reads the local record, and for
     * sub-category apps it attaches the OWNER_TYPE_KP children, following the default children
     * remotely when none are stored. For an app the user does not follow it uses the temp copy, or
     * else fetches the app remotely and caches it as a temp app. Returns null for an empty id, an
     * unknown app, or an alipay-sourced app with no temp copy.
     */
    public LifeServiceAppModel getServiceApp(Context context, String appid) {
        LifeServiceAppModel app = null;
        if (StringUtils.isEmpty(appid)) {
            return null;
        }
        if (IDAppDao.isFollowedByCurrentUser(context, appid)) {
            app = IDAppDao.getServiceApp(context, appid);
            if (app != null && app.isSubCat()) {
                List list = IDAppDao.getChildApps(context, appid, IDAppDao.OWNER_TYPE_KP);
                if (ListUtils.isEmpty(list)) {
                    // The list returned by followItemApps is attached even when its remote batch
                    // follow failed and nothing was stored.
                    list = followItemApps(context, appid);
                }
                app.setmTabApps(list);
            }
        } else {
            app = IDAppDao.getTempServiceApp(context, appid);
            if (app == null) {
                ServiceAppModel tempApp = fetchApp(context, appid);//RPC
                if (tempApp == null) {
                    Log.e(TAG, "tempApp is null, appid:" + appid);
                    return null;
                }

                // app is still null here, so alipay apps are returned as null and are not cached
                // as temp apps.
                if (isAlipay(tempApp)) {
                    return app;
                }
                app = new LifeServiceAppModel(tempApp);
                Log.d(TAG, "appid:" + app.getAppId() + ",conf:" + app.getConfigInfo());
                // For a sub-category, the parent and its default children are stored. If the
                // category list comes back null, no tab apps are set. Other apps get their menu
                // fetched before being stored.
                if (app.isSubCat()) {
                    //添加离线应用
                    IDAppDao.insertTempApp(context, app);
                    List<ServiceAppModel> apps = HsfServiceApp.instance().getCategoryList(context, appid);
                    if (apps != null) {
                        List<ServiceAppModel> defaultSubApp = new ArrayList<ServiceAppModel>();
                        for (ServiceAppModel item : apps) {
                            if (isDefaultSub(item)) {
                                defaultSubApp.add(item);
                            }
                        }
                        IDAppDao.bulkInsertTempApp(context, defaultSubApp);
                        app.setmTabApps(defaultSubApp);
                    }
                } else {
                    app = fetchMenu(context, app);//RPC
                    IDAppDao.insertTempApp(context, app);
                }
            } else {
                if (app.isSubCat()) {
                    // Children read here were stored with OWNER_TYPE_TEMP by the temp path.
                    List<LifeServiceAppModel> list = IDAppDao.getChildApps(context, appid, IDAppDao.OWNER_TYPE_TEMP);
                    app.setmTabApps(list);
                }
            }
        }
        return app;
    }

    /**
     * True only when configInfo parses as JSON and "defaultSub" reads "true" ignoring case.
     * optString converts a JSON boolean true to "true" as well. Malformed JSON is logged and gives
     * false.
     */
    private boolean isDefaultSub(ServiceAppModel app) {
        boolean result = false;
        if (app != null) {
            String conf = app.getConfigInfo();
            if (!StringUtil.isEmpty(conf)) {
                try {
                    JSONObject confJson = new JSONObject(conf);
                    String defaultSubCat = confJson.optString("defaultSub");
                    if ("true".equalsIgnoreCase(defaultSubCat)) {
                        Log.d(TAG, "defaultSub, appid:" + app.getAppId());
                        result = true;
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "JSONException", e);
                }

            }

        }
        return result;
    }

    /**
     * Each cached pending unfollow is retried through unfollowApp, which removes it locally
     * whether or not the remote call succeeds.
     */
    private void unfollowDeleteLocal(Context context) {
        Log.d(TAG, "unfollowDeleteLocal");
        List<LifeServiceAppModel> local = IDAppDao.getCacheDeleteApp(context);
        for (LifeServiceAppModel app : local) {
            Log.d(TAG, "appid:" + app.getAppId());
            unfollowApp(context, app);
        }
    }

    /**
     * Matches only elements that are ServiceAppModel instances, and returns on the first match. A
     * null list or an empty appid gives false.
     */
    private boolean contains(List list, String appid) {
        boolean result = false;
        if (list != null && !StringUtil.isEmpty(appid)) {
            for (Object ob : list) {
                if (ob instanceof ServiceAppModel) {
                    ServiceAppModel app = (ServiceAppModel) ob;
                    if (appid.equals(app.getAppId())) {
                        result = true;
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param context
     * @param app
     * @return boolean
     * @brief 关注此应用
     */
    public boolean followApp(Context context, ServiceAppModel app) {
        return followApp(context, app, true);
    }

    /**
     * @param context
     * @param app
     * @param followChild 关注二级菜单
     * @return boolean
     * @brief 关注此应用
     */
    public boolean followApp(Context context, ServiceAppModel app, boolean followChild) {
        // An app that is already followed returns true without a remote call. Otherwise the order
        // is: remote follow, menu fetch, local insert. If the insert fails it returns false,
        // although the remote follow has already succeeded.
        boolean success = false;
        unfollowDeleteLocal(context);

        if (IDAppDao.isFollowedByCurrentUser(context, app.getAppId())) {
            Log.d(TAG, "already follow, appid:" + app.getAppId());
            success = true;
        } else {
            boolean result = HsfServiceApp.instance().operServiceApp(context, 1, app);
            if (result) {
                LifeServiceAppModel followedApp = fetchMenu(context, app);
                if (IDAppDao.insertFollowedApp(context, followedApp)) {
                    success = true;
                } else {
                    Log.e(TAG, "operServiceApp fail");
                    return false;
                }

                String conf = app.getConfigInfo();
                // Children are followed only when followChild is set and the config has "hasItem"
                // or "subCat" equal to "true". A failure there does not change the returned true.
                if (!followChild || StringUtil.isEmpty(conf)) {
                    return true;
                }
                JSONObject confJson;
                try {
                    confJson = new JSONObject(conf);
                    String hasItem = confJson.optString("hasItem", null);
                    String subCat = confJson.optString("subCat", null);
                    if ("true".equalsIgnoreCase(hasItem) || "true".equalsIgnoreCase(subCat)) {
                        Log.d(TAG, "has item, appid:" + app.getAppId());
                        followItemApps(context, app.getAppId());//has item
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException", e);
                }
            } else {
                Log.e(TAG, "operServiceApp fail");
            }
        }
        return success;
    }

    /**
     * @param context
     * @param appid
     * @return List<ServiceAppModel>
     * @brief 关注此应用下所有默认应用
     */
    public List<ServiceAppModel> followItemApps(Context context, String appid) {
        // Selects the category's children whose config has "defaultSub" "true", the same test as
        // isDefaultSub, and follows them in one remote batch. They are stored locally only if the
        // batch succeeds. The selected list is returned either way, and it is empty when the
        // category list is null.
        Log.d(TAG, "followItemApps");
        List<ServiceAppModel> apps = HsfServiceApp.instance().getCategoryList(context, appid);
        List<ServiceAppModel> items = new ArrayList<ServiceAppModel>();
        if (apps != null) {
            for (ServiceAppModel app : apps) {
                String conf = app.getConfigInfo();
                if (!StringUtil.isEmpty(conf)) {
                    try {
                        JSONObject confJson = new JSONObject(conf);
                        String defaultSubCat = confJson.optString("defaultSub");
                        if ("true".equalsIgnoreCase(defaultSubCat)) {
                            Log.d(TAG, "defaultSub, appid:" + app.getAppId());
                            items.add(app);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException", e);
                    }
                }
            }
            if (items.size() > 0) {
                boolean result = HsfServiceApp.instance().operServiceAppBatch(context, 1, items);
                if (result) {
                    IDAppDao.bulkInsertFollowApp(context, items);
                } else {
                    Log.e(TAG, "HSF operServiceAppBatch FAIL");
                }
            }
        }
        return items;
    }

    /**
     * @param context
     * @param appJson
     * @return boolean
     * @brief 关注此应用
     */
    public boolean followApp(Context context, String appJson) {
        // appJson holds JSON strings under "subId" (the app) and "parentId" (its parent). An
        // alipay app without a local login opens the account screen and returns false. A windowId
        // of "-1" is followed directly. Otherwise the parent's id must equal the app's windowId.
        // The parent is followed first if needed, its result is ignored, and the child's result is
        // returned.
        boolean success = false;
        Log.d(TAG, "appjson:" + appJson);
        try {
            JSONObject object = new JSONObject(appJson);
            // A missing "subId" gives "". Any exception from Gson is caught below, and the method
            // then returns false.
            String subString = object.optString("subId", "");
            ServiceAppModel app = GsonUtil.fromJson(subString, ServiceAppModel.class);
            if (app == null) {
                Log.e(TAG, "app is null");
            } else {
                String source = app.getSource();
                //alipay service app
                if (SOURCE_ALIPAY.equalsIgnoreCase(source) && !TokenHelper.getInstance().isLocalLogin(context)) {
                    ActivityUtils.startAccount2(context);
                } else {
                    if ("-1".equalsIgnoreCase(app.getWindowId())) {
                        // This overload passes followChild as true, so the app's default children
                        // may be followed as well.
                        return followApp(context, app);
                    } else {
                        final String parentString = object.optString("parentId", "");
                        final ServiceAppModel parent = GsonUtil.fromJson(parentString, ServiceAppModel.class);
                        if (parent == null) {
                            Log.e(TAG, "parent is null");
                        } else {
                            if (!StringUtil.equals(app.getWindowId(), parent.getAppId())) {
                                Log.e(TAG, "windowid != appid, windowid:" + app.getWindowId() + ", appid" + parent.getAppId());
                            } else {
                                if (!IDAppDao.isFollowedByCurrentUser(context, parent.getAppId())) {
                                    followApp(context, parent);
                                }
                                success = followApp(context, app);
                            }
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            Log.e(TAG, "JSONException:", ex);
        } catch (Exception ex) {
            Log.e(TAG, "gson exception:", ex);
        }
        return success;
    }

    /**
     * @param context
     * @param appJson
     * @return String
     * @brief 获取指定APPID
     */
    public String getTargetAppid(Context context, String appJson) {
        // Same JSON shape as followApp(Context, String), but getString throws JSONException on a
        // missing key, which is caught and gives null. Returns the app's own id when its windowId
        // is "-1", and otherwise the parent's id, without checking that the two match.
        String targetAppid = null;
        try {
            JSONObject object = new JSONObject(appJson);
            String subString = object.getString("subId");
            ServiceAppModel app = GsonUtil.fromJson(subString, ServiceAppModel.class);
            if (app == null) {
                Log.e(TAG, "app is null");
            } else {
                if ("-1".equalsIgnoreCase(app.getWindowId())) {
                    targetAppid = app.getAppId();
                } else {
                    final String parentString = object.getString("parentId");
                    final ServiceAppModel parent = GsonUtil.fromJson(parentString, ServiceAppModel.class);
                    if (parent == null) {
                        Log.e(TAG, "parent is null");
                    } else {
                        targetAppid = parent.getAppId();
                    }
                }
            }
        } catch (JSONException ex) {
            Log.e(TAG, "JSONException:", ex);
        } catch (Exception ex) {
            Log.e(TAG, "gson exception:", ex);
        }
        return targetAppid;
    }

    /**
     * Reports the outcome of followApp(Context, String) through callback, which must not be null.
     */
    public void followApp(final Context context, String serviceApp, View btnView, final CallbackListener callback) {
        if (followApp(context, serviceApp)) {
            if (!EventUtils.isLifecardProcess(context)) {
            }
            callback.onCallback(null);
        } else {
            callback.onError(null);
        }
    }


    /**
     * @param context
     * @param appid
     * @return boolean
     * @brief 关注指定APPID
     */
    public boolean followAppById(Context context, String appid, boolean followChild) {
        // Resolves the id with fetchApp and then follows the app. An empty id or an unknown app
        // gives false, and an app already followed gives true.
        boolean result = false;
        if (StringUtils.isEmpty(appid)) {
            Log.e(TAG, "appid is empty");
        } else if (IDAppDao.isFollowedByCurrentUser(context, appid)) {
            Log.d(TAG, "already follow, appid:" + appid);
            result = true;
        } else {
            ServiceAppModel app = fetchApp(context, appid);
            if (app == null) {
                Log.e(TAG, "app not exist, appid:" + appid);
            } else {
                result = followApp(context, app, followChild);
            }
        }
        return result;
    }

    /**
     * @param context
     * @param serviceApp
     * @brief 取消关注需要同步服务
     */
    public void unfollowApp(final Context context, ServiceAppModel serviceApp) {

        Log.d(TAG, "unfollowApp");
        // Operation code 2 is the one this class uses to unfollow. If the remote call succeeds the
        // app goes through deleteApp, and if it fails through deleteAppLocal.
        boolean result = HsfServiceApp.instance().operServiceApp(context, 2, serviceApp);
        if (result) {
            IDAppDao.deleteApp(context, serviceApp);
        } else {
            IDAppDao.deleteAppLocal(context, serviceApp);
        }

        // Only alipay apps have their messages cleared here.
        if (isAlipay(serviceApp)) {
            MsgDao.deleteAppMsg(context, serviceApp.getAppId());
        }
    }

    /**
     * @param context
     * @param appid
     */
    public void resetReadflag(Context context, String appid) {
        // Resets the read flag on the messages first, then on the app record.
        MsgDao.resetReadflag(context, appid);
        IDAppDao.resetReadflag(context, appid);

    }

    /**
     * @param context
     * @Description 用户数据统计
     */
    public void onExitApp(final Context context) {
        // Runs on the shared cached thread pool and returns nothing to the caller.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                List<LifeServiceAppModel> list = IDAppDao.getServiceApps(context);
                StringBuilder appIds = new StringBuilder();
                int index = 0;
                int size = list.size();
                // Each id is followed by "//", and ids are separated by ";". Example: ids A and B
                // give "A//;B//".
                for (LifeServiceAppModel model : list) {
                    appIds.append(model.getAppId());
                    appIds.append("/");
                    appIds.append("/");
                    if (index != size - 1) {
                        appIds.append(";");
                    }
                    index++;
                }
                Log.d(TAG, "track sub:" + appIds.toString());
                Properties properties = new Properties();
                properties.put("substyle", appIds.toString());
                TrackUtil.commitEventBg("tipssetting", properties);

                return null;
            }
        }.executeOnExecutor(CachedThreadPool.instance().getExecutor());
    }

    /**
     * Searches by appid and takes the first result. Gives null when the search returns null or
     * nothing.
     */
    public ServiceAppModel fetchApp(Context context, String appid) {
        Log.d(TAG, "fetchApp, appid:" + appid);
        Map<String, String> arg = new HashMap<String, String>();
        arg.put("appid", appid);
        List<ServiceAppModel> apps = HsfServiceApp.instance().searchServiceAppList(context, null, arg);
        return !ListUtils.isEmpty(apps) ? apps.get(0) : null;
    }

    /**
     * Only top-level apps (windowId "-1") get a menu. The query uses the app's own id as both
     * appId and groupId. An empty menu is logged, and the app is still returned without one.
     */
    private LifeServiceAppModel fetchMenu(Context context, ServiceAppModel app) {
        LifeServiceAppModel lifeApp = new LifeServiceAppModel(app);
        if ("-1".equals(app.getWindowId())) {
            AppQryModel qry = new AppQryModel();
            qry.setAppId(app.getAppId());
            qry.setGroupId(app.getAppId());
            qry.setSource(app.getSource());
            String menu = HsfServiceApp.instance().getServiceAppMenu(context, qry);
            if (!StringUtils.isEmpty(menu)) {
                lifeApp.setMenu(menu);
            } else {
                Log.e(TAG, "menu is empty, appid:" + app.getAppId());
            }
        }
        return lifeApp;
    }

    /**
     * Returns the first element whose id equals appid, or null when the list is null, empty, or
     * has no match.
     */
    private ServiceAppModel getApp(List<ServiceAppModel> list, String appid) {
        if (!ListUtils.isEmpty(list)) {
            for (ServiceAppModel model : list) {
                if (model.getAppId().equals(appid)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Reads "readModel", which must equal "true" exactly, case-sensitively. A null or unparsable
     * config gives false.
     */
    public boolean isReadMode(String configInfo) {
        if (configInfo != null) {
            String readMode = null;
            try {
                JSONObject jsonObject = new JSONObject(configInfo);
                readMode = jsonObject.optString("readModel", null);
            } catch (Exception e) {
                Log.d(TAG, "Failed in isLightService : " + e.getMessage() + " " + configInfo);
            }
            return "true".equals(readMode);
        } else {
            return false;
        }
    }

    /**
     * Same test as comparing with SOURCE_ALIPAY ignoring case. A null app gives false.
     */
    public boolean isAlipay(ServiceAppModel app) {
        return app != null && "alipay".equalsIgnoreCase(app.getSource());
    }

    /**
     * Follows each app from getUUIDApps with children enabled. Each result is ignored.
     */
    public void copyUUIDFollowedApps(Context context) {
        List<LifeServiceAppModel> uuidApps = IDAppDao.getUUIDApps(context);
        for (LifeServiceAppModel app : uuidApps) {
            followApp(context, app);
        }
    }
}
