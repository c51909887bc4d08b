/*
 * Backs the guess card: it reacts to GUESS_SYS_* events from EventDispatcher and answers with
 * GUESS_UI_* events. An add event takes the first LifeMsgModel and parses its JSON content on the
 * DataEngine into a map of commonUse and favoriteApps entry lists. That map is posted through a
 * Handler, which dispatches GUESS_UI_SHOW on the handler's thread. A jump event opens an entry by
 * explicit component, then deeplink, then weblink, and tracks the click. init must run before add
 * events for results to be delivered, since it creates the Handler.
 */
package com.yunos.lifecard.sys.guesssys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.sys.base.BaseDataHandler;
import com.yunos.lifecard.sys.event.EventDispatcher;
import com.yunos.lifecard.sys.event.EventHandler;
import com.yunos.lifecard.sys.event.EventID;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.process.DataEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuessDataHandler extends BaseDataHandler implements EventHandler {

    public static final String TAG = GuessDataHandler.class.getSimpleName();

    /**
     * Data id of the first model in the latest add event, prefixed to every parsed item id.
     * Written and read on the engine thread while holding mParseLock.
     */
    private String mDataId;
    /**
     * Guards mDataId together with the parse that reads it. If the engine runs tasks concurrently,
     * two parses still cannot prefix items with each other's data id.
     */
    private final Object mParseLock = new Object();
    /**
     * Created in init; while it is null, parse results are discarded.
     */
    private MyHandler mHandler;

    /**
     * One launchable entry from the commonUse or favoriteApps lists; handleActJump expects this
     * type as its data.
     */
    public class CommonUseInfo {
        public String id;
        public String name;
        public String logo;
        public String pkg;
        public String clsName;
        public String weblink;
        public String deeplink;
        public String keystyle;
        /**
         * Filled only by getAppInfo, when the entry has no logo and a launcher activity matched.
         */
        public Drawable appIcon;

        @Override
        public String toString() {
            return "{" + "id:" + id + ", name:" + name + ", logo:" + logo + ", pkg:" + pkg
                    + ", clsName:" + clsName + ", weblink:" + weblink + ", deeplink:" + deeplink + "}";
        }
    }

    /**
     * Built with the no-argument Handler constructor in init, so it runs on the Looper of the
     * thread that called init and dispatches GUESS_UI_SHOW there.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            EventDispatcher.getInstance().dispatchEvent(EventID.GUESS_UI_SHOW, msg.obj);
        }

    }

    public GuessDataHandler(Context context, DataEngine engine) {
        super(context, engine);
    }

    @Override
    public void init() {
        // mInit comes from the base class; the check keeps a second init from replacing mHandler.
        if (!mInit) {
            mHandler = new MyHandler();
            super.init();
        }
    }

    @Override
    public void handleEvent(String msgId, Object data) {
        Log.d(TAG, "handleEvent msgId:" + msgId + ", data:" + data);
        if (EventID.GUESS_SYS_ACT_EXPAND.equals(msgId)) {
            EventDispatcher.getInstance().dispatchEvent(EventID.GUESS_UI_EXPAND, null);
            TrackUtil.pageEnter("moment");
        } else if (EventID.GUESS_SYS_ADD.equals(msgId)) {
            handleAddEvent(data);
        } else if (EventID.GUESS_SYS_ACT_JUMP.equals(msgId)) {
            handleActJump(data);
        } else if (EventID.GUESS_SYS_ACT_SHRINK.equals(msgId)) {
            EventDispatcher.getInstance().dispatchEvent(EventID.GUESS_UI_RM_EXPANDVIEW, null);
            TrackUtil.pageLeave("moment");
        }
    }

    private void handleActJump(Object data) {
        CommonUseInfo info = null;
        if (data instanceof CommonUseInfo) {
            info = (CommonUseInfo)data;
        }
        if (info != null) {
            boolean succeed = false;
            // The explicit component is tried only when both package and class name are set. Each
            // later attempt runs only if the previous start reported failure.
            if (!StringUtils.isEmpty(info.clsName) && !StringUtils.isEmpty(info.pkg)) {
                Intent intent = new Intent();
                ComponentName cn=new ComponentName(info.pkg, info.clsName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                succeed = Utils.startActivitySafely(mContext, intent);
            }
            if (!succeed) {
                succeed = Utils.startActivitySafely(mContext, info.deeplink);
            }
            if (!succeed) {
                Utils.startWebRTSafely(mContext, info.weblink);
            }
            // The click is tracked whether or not any start succeeded, with the entry's prefixed
            // id as content.
            ctrlDetailClicked("detail", info.keystyle, info.id);
        }
    }

    public void ctrlDetailClicked(String action, String keyStyle, String content) {
        // Example: keystyle def_keystyle and id 42/7 are sent as keystyle=def_keystyle and
        // content=42/7.
        TrackUtil.ctrlClicked(action, "keystyle="+keyStyle, "content="+content);
    }

    private void handleAddEvent(Object data) {
        Log.d(TAG, "handleAddEvent data:" + data);
        if (data instanceof List) {
            // Unchecked cast that assumes LifeMsgModel elements; only the first is used and the
            // rest are ignored.
            List<LifeMsgModel> list = (List<LifeMsgModel>) data;
            if (list.size() == 0) {
                return;
            }
            final LifeMsgModel model = list.get(0);
            if (model != null) {
                // Read before submitting, so the task captures this event's data id.
                final String dataId = model.getDataId();
                mEngine.submit(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> result;
                        synchronized (mParseLock) {
                            mDataId = dataId;
                            result = parseData(model.getContent());
                        }
                        // mHandler is read on the engine thread; if init has not run, the result
                        // is dropped.
                        if (mHandler != null) {
                            Message msg = new Message();
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }
    }

    private Map<String, Object> parseData(String contentStr) {
        // Keys are added only for a non-empty list, so an empty content string yields an empty
        // map.
        Map<String, Object> result = new HashMap<String, Object>();
        Log.d(TAG, "parseData doInBackground contentStr:" + contentStr);
        if (StringUtils.isEmpty(contentStr)) {
            return result;
        }
        // The layout walked is: top object, then its itemList array, then the jokeContent string
        // of the first item, which is itself JSON. Inside that, the commonUse and favoriteApps
        // fields are again strings, each parsed into an array.
        JSONObject obj = (JSONObject)JsonUtils.getJson(contentStr, 0);
        Log.d(TAG, "parseData doInBackground obj:" + obj);
        JSONArray array = JsonUtils.getJSONArray(obj, "itemList");
        String strObj = JsonUtils.getString(JsonUtils.getJSONObject(array, 0), "jokeContent");
        JSONObject contentObj = (JSONObject)JsonUtils.getJson(strObj, 0);
        JSONArray commonArray = (JSONArray)JsonUtils.getJson(JsonUtils.getString(contentObj, "commonUse"), 1);
        // Entries that are not objects, or whose app lookup fails, are skipped. A title is stored
        // only alongside a non-empty list.
        if (commonArray != null) {
            List<CommonUseInfo> commonList = new ArrayList<CommonUseInfo>();
            for (int i = 0; i < commonArray.length(); ++i) {
                JSONObject commonInfoObj = JsonUtils.getJSONObject(commonArray, i);
                CommonUseInfo info = json2CommonInfo(commonInfoObj);
                if (info != null) {
                    commonList.add(info);
                }
            }
            Log.d(TAG, "parseData doInBackground commonList:" + commonList);
            if (commonList.size() > 0) {
                result.put("commonUse", commonList);
                result.put("commonUseTitle", JsonUtils.getString(contentObj, "commonUseTitle"));
            }
        }
        JSONArray favoriteAppsArray = (JSONArray)JsonUtils.getJson(JsonUtils.getString(contentObj, "favoriteApps"), 1);
        if (favoriteAppsArray != null) {
            List<CommonUseInfo> favoriteList = new ArrayList<CommonUseInfo>();
            for (int i = 0; i < favoriteAppsArray.length(); ++i) {
                JSONObject commonInfoObj = JsonUtils.getJSONObject(favoriteAppsArray, i);
                CommonUseInfo info = json2CommonInfo(commonInfoObj);
                if (info != null) {
                    favoriteList.add(info);
                }
            }
            Log.d(TAG, "parseData doInBackground favoriteList:" + favoriteList);
            if (favoriteList.size() > 0) {
                result.put("favoriteApps", favoriteList);
                result.put("favoriteAppsTitle", JsonUtils.getString(contentObj, "favoriteAppsTitle"));
            }
        }
        return result;
    }

    private CommonUseInfo json2CommonInfo(JSONObject commonInfoObj) {
        CommonUseInfo info = null;
        if (commonInfoObj != null) {
            info = new CommonUseInfo();
            // Example: data id 42 and item id 7 give 42/7; a missing item id gives 42/.
            info.id = mDataId + "/" + JsonUtils.getString(commonInfoObj, "id", "");
            info.name = JsonUtils.getString(commonInfoObj, "name", "");
            info.logo = JsonUtils.getString(commonInfoObj, "logo", "");
            info.pkg = JsonUtils.getString(commonInfoObj, "pkg", "");
            info.clsName = JsonUtils.getString(commonInfoObj, "clsName", "");
            info.weblink = JsonUtils.getString(commonInfoObj, "weblink", "");
            info.deeplink = JsonUtils.getString(commonInfoObj, "deeplink", "");
            // Unlike the other fields, keystyle defaults to def_keystyle rather than an empty
            // string.
            info.keystyle = JsonUtils.getString(commonInfoObj, "keystyle", "def_keystyle");
            // Only an entry with a real package and no class name is resolved on the device.
            // Search, contact and entries that already have a class name pass through unchanged. A
            // failed lookup returns null and the entry is dropped.
            if (!StringUtils.isEmpty(info.pkg) && !"search".equals(info.pkg) && !"contact".equals(info.pkg) && StringUtils.isEmpty(info.clsName)) {
                info = getAppInfo(info);
            }
        }
        return info;
    }

    private CommonUseInfo getAppInfo(CommonUseInfo info) {
        boolean exist = false;
        try {
            // Uses the home context's PackageManager. A package that is not installed throws, is
            // logged below and yields null.
            Context context = CardManager.getInstance().getHomeContext();
            PackageManager pm = context.getPackageManager();
            // 获取PackageInfo对象
            PackageInfo pi = pm.getPackageInfo(info.pkg, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);
            // Lists the package's launcher activities; an empty result drops the entry.
            List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
            Log.d(TAG, "getAppInfo apps:" + apps);
            if (apps != null && apps.size() != 0) {
                for (ResolveInfo ri : apps) {
                    String label = ri.activityInfo.applicationInfo.loadLabel(pm).toString();
                    String className = ri.activityInfo.name;
                    Log.d(TAG, "getAppInfo label:" + label + ", className:" + className);
                    if (StringUtils.isEmpty(info.clsName)) {
                        info.clsName = "";
                    }
                    // The first activity whose app label is contained in the entry name wins; for
                    // example, the name Camera Pro matches the label Camera. Because
                    // json2CommonInfo passes an empty clsName, the class-name test can only match
                    // an empty activity name.
                    if (info.name.contains(label) || info.clsName.contains(className)) {
                        if (StringUtils.isEmpty(info.logo)) {
                            info.appIcon = ri.activityInfo.applicationInfo.loadIcon(pm);
                        }
                        // The matched activity name becomes the component that handleActJump
                        // launches.
                        info.clsName = ri.activityInfo.name;
                        Log.d(TAG, "getAppInfo info.clsName:" + info.clsName);
                        exist = true;
                        break;
                    }
                }
                // Without a match, the entry survives only if it already had both a class name and
                // a name. Coming from json2CommonInfo the class name is empty, so the entry is
                // dropped.
                if (!exist) {
                    if (!StringUtils.isEmpty(info.clsName) && !StringUtils.isEmpty(info.name)) {
                        exist = true;
                    } else {
                        return null;
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "getAppInfo exception", e);
        }
        // exist is still false after an exception, so any failure returns null.
        return exist?info:null;
    }

    @Override
    public void release() {
        Log.d(TAG, "release");
        super.release();
    }

    @Override
    public void registerMsgHandlers() {
        Log.d(TAG, "registerMsgHandlers");
        super.registerMsgHandlers();
        // Registering twice is harmless, because the dispatcher moves a repeated handler instead
        // of adding a duplicate.
        EventDispatcher.getInstance().registerEventHandler(EventID.GUESS_SYS_ADD, this);
        EventDispatcher.getInstance().registerEventHandler(EventID.GUESS_SYS_ACT_EXPAND, this);
        EventDispatcher.getInstance().registerEventHandler(EventID.GUESS_SYS_ACT_SHRINK, this);
        EventDispatcher.getInstance().registerEventHandler(EventID.GUESS_SYS_ACT_JUMP, this);
    }

    @Override
    public void unRegisterMsgHandlers() {
        Log.d(TAG, "unRegisterMsgHandlers");
        super.unRegisterMsgHandlers();
        EventDispatcher.getInstance().unRegisterEventHandler(EventID.GUESS_SYS_ADD, this);
        EventDispatcher.getInstance().unRegisterEventHandler(EventID.GUESS_SYS_ACT_EXPAND, this);
        EventDispatcher.getInstance().unRegisterEventHandler(EventID.GUESS_SYS_ACT_SHRINK, this);
        EventDispatcher.getInstance().unRegisterEventHandler(EventID.GUESS_SYS_ACT_JUMP, this);
    }

}
