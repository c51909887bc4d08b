/*
 * Application class whose startup depends on the process it runs in. The wallpaper service process
 * stops at once. The rule process opens the database and sets up the card manager, death timer and
 * cache. Every other process sets up dynamic colors, and only a process that is neither the
 * app-launch process nor a remote one builds the shared objects through initGlobalObject and then
 * starts the search engine. CardApplicationInitReceiver can also reach initGlobalObject later, and
 * the isRemoteProcess and isInited flags limit it to one run, in the main process only. Online
 * config is pulled after initialization and parsed on a background task.
 */
package com.yunos.lifecard;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;

import com.aliyun.poppy.apigateway.client.TYIDProxyFactory;
import com.yunos.alimobilesearch.AppEngine;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.config.Communication;
import com.yunos.lifecard.config.OnlineConfig;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.jsEngine.JSEngineManager;
import com.yunos.lifecard.linkservice.LinkserviceBuilder;
import com.yunos.lifecard.lowmemory.DeathTimer;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.rule.CmnsObserver;
import com.yunos.lifecard.service.observer.CardSyncObserver;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.sys.base.DataHandlerMgr;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.RemoteProcess;
import com.yunos.lifecard.utils.TokenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardApplication extends Application {
    protected static final String TAG = CardApplication.class.getSimpleName();

    private static final String DEFAULT_BASE_URL = "http://config.example/lifecard.out";
    private static final String DEBUG_BASE_URL = "http://config.example/lifecard_test.out";
    public static final boolean TEST = false;
    /**
     * Set only in onCreate after the wallpaper and rule process checks, so getStaticContext
     * returns null in those two processes.
     */
    private static Context mContext = null;

    private CardDBAdapter dbHelper = new CardDBAdapter(this);
    protected Communication communication;
    private OnlineConfig onlineConfig = new OnlineConfig();
    GlobalContext mGlobal = null;
    private CardSyncObserver mCardObserver = null;

    private AuiColorDynChange mAuiColorDChange;

    /**
     * Starts true and is cleared only in the main process, so initGlobalObject does nothing in any
     * other process.
     */
    private boolean isRemoteProcess = true;
    private boolean isCtaEnabled = false;
    private boolean isInited = false;

    @Override
    public void onCreate() {
        super.onCreate();

        if (Utils.isProgress(this,
                "com.yunos.lifecard:wallpaperservice")) {
            Log.d(TAG, "is wallPaperService");
            return;
        }
        // The database is opened asynchronously in every process except the wallpaper service.
        dbHelper.openAsync();

        if (Utils.isProgress(this, "com.yunos.lifecard:rule")) {
            CardManager.getInstance().changeContext(this, this);
            DeathTimer.getInstance(this);
            LifeCardCache.getInstance().init(this, null);
            Log.d(TAG, "is rule process");
            return;
        }

        // No receiver is requested, so color updates reach this object only through
        // onConfigurationChanged.
        mAuiColorDChange = new AuiColorDynChange(this, this, false);
        mContext = this;

        if(!isHomeshellProcess(this) && !isRemoteProcess(this)){

            if(Utils.supportKillSelf(this)){
                DeathTimer.getInstance(this);
            }
            isRemoteProcess = false;
            boolean canInit = true;

            Log.d(TAG, "onCreate canInit : " + canInit);
            if (canInit) {
                initGlobalObject();
            }

            AppEngine.getInstance().initialize(this);
        } else {
            Log.d(TAG, "remote process return.");
        }
    }

    public boolean isCtaEnabled() {
        return isCtaEnabled;
    }

    void initGlobalObject() {
        // isInited is set before the work below, so a second call, for example from the init
        // receiver, returns here even when the first call threw partway through.
        if (isRemoteProcess || isInited) {
            return;
        }
        Log.d(TAG, "initGlobalObject");
        isInited = true;
        isCtaEnabled = true;
        Context context = getApplicationContext();
        // Builds the global context and card manager if they do not exist yet, before the cache
        // and token helper are set up.
        getGlobalContext();
        LifeCardCache.getInstance().init(context, null);
        TokenHelper.getInstance().initialize();

        try {
            mCardObserver = new CardSyncObserver(this, dbHelper, new Handler());
            getContentResolver().registerContentObserver(LifeCardProvider.CONTENT_URI, true, mCardObserver);
        } catch (Exception e) {
        }
        DataHandlerMgr.getInstance().init();
        LifeCardReceiverRegister.initLifeCardReceiver(getApplicationContext());
        if(DevicePorting.useJSEngine()){
            JSEngineManager.getInstance(this);
        }
        LifeCardReceiver.getInstance();
        initCommunication();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        if (mAuiColorDChange != null) {
            mAuiColorDChange.onColorConfigChange(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    public static Context getStaticContext() {
        return mContext;
    }

    private boolean isHomeshellProcess(Context ctx){
        return Utils.isAppLaunchProgress(ctx);
    }

    private boolean isRemoteProcess(Context ctx){
        return RemoteProcess.isRemote(ctx);
    }

    private void initCommunication() {
        String url = DEFAULT_BASE_URL;
        if (TEST) {
            url = DEBUG_BASE_URL;
        }

        communication = new Communication(this, TEST, url);

        // The callback only starts an AsyncTask, so parsing the pulled config happens off the
        // calling thread.
        communication.pull(new CallbackListener() {
            @Override
            public void onError(String msg) {
                Log.d(TAG, msg);
            }

            @Override
            public void onCallback(Object obj) {
                Log.d(TAG, "on callback");

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        onlineConfig();
                        return null;
                    }
                }.execute();
            }
        });
    }

    public Communication getCommunication() {
        return communication;
    }

    public CardDBAdapter getDbHelper() {
        // Called for its side effect: the first access to the database helper builds the global
        // context and card manager.
        getGlobalContext();
        return dbHelper;
    }

    /**
     * 初始化Global对象
     */
    private GlobalContext getGlobalContext() {
        // Built once per process; later calls return the same instance.
        if (mGlobal == null) {
            Context cx = getApplicationContext();
            mGlobal = new GlobalContext(cx, cx);
            GlobalContext.enabledImageCache(cx, cx);
            CardManager.getInstance().build(cx, cx);
        }
        return mGlobal;
    }

    private void onlineConfig() {

        // Both entries share one try, so a JSON error in the first stops the second from being
        // read; a missing entry is simply skipped.
        try {
            JSONObject obj = communication.getConfig("intercept_url_LT");
            if (obj != null) {
                JSONArray array = obj.getJSONArray("content");
                Log.d("wufan::", array.toString());
                onlineConfig.setUrlFilter(array);
            }

            obj = communication.getConfig("filter_num");
            if (obj != null) {
                JSONArray array = obj.getJSONArray("content");
                onlineConfig.setFilterNum(array);
            }

        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
    }

    public OnlineConfig getOnlineConfig() {
        return onlineConfig;
    }


    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate");
        super.onTerminate();
        dbHelper.close();
        // Null when onCreate returned early in the wallpaper or rule process.
        if (mAuiColorDChange != null) {
            mAuiColorDChange.destroy();
        }
        TYIDProxyFactory.destroy();
        LinkserviceBuilder.releaseInstance();
        LifeCardCache.release(getApplicationContext());
        TokenHelper.release(getApplicationContext());
        CmnsObserver.releaseInstance();
        getContentResolver().unregisterContentObserver(mCardObserver);
        CardManager.getInstance().terminate();
    }
}
