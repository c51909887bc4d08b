/*
 * Seeds local key/value storage from a bundled XML resource once per app versionCode, on a
 * background thread. presetAsync compares the stored version with the package's versionCode and,
 * when none is stored or the current one is newer, starts a thread that runs preset and then saves
 * the versionCode. preset fills the static mRawKVMap from R.raw.servicedict, copies the
 * "all_tips_service" entry through presetKeyValue, syncs the app list, and clears the map again.
 * waitPresetFinished lets callers block on that thread.
 */
package com.yunos.lifecard.service.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.ServiceDAO;
import com.yunos.lifecard.service.TemplateTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifeservice.hsf.model.ServiceModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 预置管理类
 * <p>
 * 每个预置项都有一个lastuptime，为预置数据最后更新时间； <br/>
 * 对于本地没有值，或者预置的时间戳大于本地的时间，则进行预置
 */
public class PresetManager {

    private final static String TAG = PresetManager.class.getSimpleName();

    /**
     * Parsed raw XML entries, non-null only while preset runs; helpers that read it must be called
     * from inside preset before it is reset.
     */
    private static Map<String, String> mRawKVMap = null;
    /**
     * The running preset thread, or null before it starts and after it ends; waitPresetFinished
     * joins it.
     */
    private static Thread mPresetThread = null;
    /**
     * Set once the stored version is found current or a preset run has returned.
     */
    private static boolean mIsPresetFinished = false;

    /**
     * 等待预置完成 <br/>
     * 如果有正在运行的预置线程，则Join <br/>
     * 如果已经预置完成，直接返回
     * 
     * @param joinMillis Join的时间
     */
    public static void waitPresetFinished(long joinMillis) {
        // Returns at once when no preset thread exists or it has finished. Otherwise it waits up
        // to joinMillis; 0 waits until the thread ends.
        Thread presetThread = mPresetThread;
        // The field is copied to a local first because the thread sets it to null as it ends; the
        // copy keeps the join on the object the check saw.
        if (!mIsPresetFinished && presetThread != null) {
            try {
                presetThread.join(joinMillis);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and is only logged.
                Log.e(TAG, "exception", e);
            }
        }
    }

    /**
     * 启动线程，异步进行预置检测
     * 
     * @param context
     * @param cardDBAdapter
     */
    public static synchronized void presetAsync(final Context context, final CardDBAdapter cardDBAdapter) {
        Log.d(TAG, "check to preset aynchrously...");
        // The method is synchronized on the class, so concurrent callers run the version check one
        // at a time; a passing check only sets the flag and starts no thread.
        if (checkPreseted(context)) {
            mIsPresetFinished = true;

            Log.i(TAG, "preset has been done, return");
            return ;
        }

        mPresetThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked again inside the thread; if it is already set, the thread
                // only clears mPresetThread.
                if (!mIsPresetFinished) {
                    Log.d(TAG, "preset thread start to run");
                    preset(context, cardDBAdapter);
                    // The flag is set and the version saved whenever preset returns, including its
                    // early return when the raw map is null.
                    mIsPresetFinished = true;

                    savePresetComplete(context);
                }
                // Cleared on exit so that later waits return at once.
                mPresetThread = null;
            }
        });

        mPresetThread.start();
    }

    /**
     * 执行预置
     * 
     * @param context
     * @param cardDBAdapter
     */
    private static synchronized void preset(Context context, CardDBAdapter cardDBAdapter) {
        Log.d(TAG, "preset...");
        // parseRawXml returns null only when the resource cannot be opened or the parser cannot be
        // set up; an XML error after that still yields the entries read so far.
        mRawKVMap = parseRawXml(context, R.raw.servicedict);
        if (mRawKVMap == null) {
            Log.i(TAG, "raw kv map is null, preset return");
            return;
        }

        // Only the all_tips_service entry is copied here, with no user, and only when it passes
        // the missing-or-older check in presetKeyValue.
        presetKeyValue(context, "all_tips_service", null);

        Log.d(TAG, "preset catigory");
        // The app list sync also runs on this background thread and holds the class lock taken by
        // preset.
        AppLogic.instance().syncApplist(context);

        // 释放资源
        mRawKVMap = null;

        Log.d(TAG, "preset finished");
    }

    /**
     * 预置模板
     * 
     * @param context
     * @param cardDBAdapter
     */
    @SuppressWarnings("unused")
    private static void presetTemplate(Context context, CardDBAdapter cardDBAdapter) {
        // Reads mRawKVMap, so it works only while preset is running; the TplList text is handed to
        // TemplateTool.saveTpls as it is.
        String tplListStr = mRawKVMap.get("TplList");
        Log.d(TAG, "preset template, tplListStr:" + tplListStr);

        TemplateTool.saveTpls(context, tplListStr);
    }

    /**
     * 检测是否已经预置过；如果预置过，则无需再次预置
     * 
     * @param context
     * @return
     */
    private static boolean checkPreseted(Context context) {
        boolean hasPreseted = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int curVersion = packageInfo.versionCode;

            String oldVersionStr = TaskUtil.getFromLocal("sharedpref_version", context, null);

            Log.d(TAG, "check preseted, curVer:" + curVersion + ", oldVer:" + oldVersionStr);

            if (oldVersionStr != null) {
                int oldVersion = TimeUtil.valueOfInt(oldVersionStr);
                // Example: stored "12" with versionCode 12 counts as done, and after an upgrade to
                // 13 preset runs again; a missing stored value or a NameNotFoundException leaves
                // the result false, so preset runs.
                if (curVersion <= oldVersion) {
                    hasPreseted = true;
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "exception", e);
        }

        return hasPreseted;
    }

    /**
     * 保存预置完成标识
     * 
     * @param context
     */
    private static void savePresetComplete(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            // Stores the current versionCode as the marker that checkPreseted compares on the next
            // start; any failure is only logged and leaves the old marker in place.
            TaskUtil.setToLocal("sharedpref_version",
                    String.valueOf(packageInfo.versionCode), context, null);

        } catch (Exception e) {
            Log.w(TAG, "exception", e);
        }
    }

    /**
     * 对key/value 预置数据进行预置
     * 
     * @param context
     * @param key
     * @param user
     */
    private static void presetKeyValue(Context context, String key, String user) {
        // Same as the full form with forceUpgrade false.
        presetKeyValue(context, key, user, false);
    }

    /**
     * 对key/value 预置数据进行预置
     * 
     * @param context
     * @param key
     * @param user
     * @param forceUpgrade
     */
    private static void presetKeyValue(Context context, String key, String user, boolean forceUpgrade) {
        Log.d(TAG, "preset key:" + key);
        String value = TaskUtil.getFromLocal(key, context, user);
        long valueTime = TaskUtil.getRefreshTime(key, context, user);
        long setTime = TimeUtil.valueOfLong(mRawKVMap.get(key + "_lastuptime"));
        // setTime comes from the "<key>_lastuptime" raw entry. Example: a local time of 100 and a
        // raw time of 200 copy the value and store 200, and the next run compares 200 with 200 and
        // skips.
        if (value == null || isNewer(valueTime, setTime) || forceUpgrade) {

            String setValue = mRawKVMap.get(key);
            Log.i(TAG, "key:" + key + " to preset from raw. setValue:" + setValue);
            // A key missing from the raw map writes nothing, not even the refresh time.
            if (setValue != null) {
                TaskUtil.setToLocal(key, setValue, context, user);
                TaskUtil.setRefreshTime(key, setTime, context, user);
            }
        }
    }

    /**
     * 是否需要更新预置值
     * 
     * @param valTime
     * @param setTime
     * @return
     */
    private static boolean isNewer(long valTime, long setTime) {
        Log.d(TAG, "is preset value newer, valTime:" + valTime + ", setTime:" + setTime);
        // Strictly older only: equal times mean the local copy is current.
        return valTime < setTime;
    }

    /**
     * 判断数据是否是刚创建，并广播通知卡券管理
     * 
     * @param context
     */
    private static void checkDataStatus(Context context) {
        Log.d(TAG, "check data status");
        String dataStatus = TaskUtil.getFromLocal("data_status", context, null);
        Log.d(TAG, "data status:" + dataStatus);
        if (dataStatus == null) {
            // 为空，说明是第一次创建
            Log.i(TAG, "data status is null, to broad cardmanager");
            // dataStatus is null here and is passed as is; storing "1" afterwards means later
            // calls send no broadcast.
            CardServiceDAO.broadcastCardManager(context, "data_status", dataStatus);
            TaskUtil.setToLocal("data_status", "1", context, null);
        }
    }

    /**
     * 预置Service数据
     * 
     * @param context
     * @param dbAdapter
     */
    private static void presetService(Context context, CardDBAdapter dbAdapter) {
        Log.d(TAG, "preset service");

        String serviceListStr = mRawKVMap.get("ServiceList");
        Log.d(TAG, "to do preset");

        Log.d(TAG, "service list:" + serviceListStr);
        if (serviceListStr != null) {
            // The anonymous TypeToken subclass keeps the List<ServiceModel> element type available
            // to Gson at runtime.
            List<ServiceModel> models = GsonUtil.fromJson(serviceListStr, new TypeToken<List<ServiceModel>>() {});
            int n = ServiceDAO.saveServices(context, models);
            Log.d(TAG, "preset service count, n:" + n);
        }
    }

    /**
     * 读取预置的key/value集合
     * 
     * @param context
     * @param rawId
     * @return
     */
    private static Map<String, String> parseRawXml(Context context, int rawId) {
        Log.d(TAG, "to parseRawXml...");

        Resources res = context.getResources();
        InputStream inStream = null;

        try {
            inStream = res.openRawResource(rawId);
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "exception", e);
        }

        if (inStream == null) {
            Log.d(TAG, "inStream is null");
            return null;
        }

        Map<String, String> kvMap = null;
        try {
            // 得到pull解析器
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(inStream, null);

            int eventCode = xmlPullParser.getEventType();
            kvMap = new HashMap<String, String>();
            String attrStr;
            String valueStr;
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_TAG:
                    // Any start tag with a name attribute becomes one entry with its text as the
                    // value, so <string name="k">v</string> gives k to v; tags without the
                    // attribute are passed over while their children are still visited, and a
                    // repeated name keeps the later value.
                    attrStr = xmlPullParser.getAttributeValue(null, "name");
                    if (attrStr != null) {
                        // nextText throws XmlPullParserException when the element holds child
                        // tags, which ends parsing with the entries read so far.
                        valueStr = xmlPullParser.nextText();
                        kvMap.put(attrStr, valueStr);
                        Log.d(TAG, "attrVal:" + attrStr + ", valueVal:" + valueStr);
                    }
                    break;
                }

                eventCode = xmlPullParser.next();
            }

        } catch (XmlPullParserException e) {
            // 返回已解析的部分
            Log.w(TAG, "exception", e);

        } catch (IOException e) {
            Log.w(TAG, "exception", e);

        } finally {
            try {
                // inStream is non-null here because the null case returned earlier, and it is
                // closed on every path once parsing starts.
                inStream.close();
            } catch (IOException e) {
                // ignore
            }
        }

        return kvMap;
    }
}
