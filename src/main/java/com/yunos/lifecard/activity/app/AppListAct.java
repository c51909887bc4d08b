/*
 * Shows the service apps under one parent category, named by the "parentid" query parameter of the
 * launching URI, with an optional title that replaces the default header and hides the search
 * button. Each resume posts a fetch to a private HandlerThread worker. The worker asks the remote
 * service for the category list and, if that yields null, reads a JSON copy from local storage
 * under a key built from the parent id. The worker hands the result to the main thread through a
 * UIHandler: a list fills the adapter and is written back to the cache on the worker, while null
 * shows a network-error view. finish and onDestroy clear queued work and quit the worker.
 */
package com.yunos.lifecard.activity.app;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.app.adapter.AppListAdaper;
import com.yunos.lifecard.activity.app.listener.ActForwardListner;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.http.HsfServiceApp;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.track.lifetrack.AppTrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.widget.EmptyView;
import com.yunos.lifecard.widget.LoginView;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppListAct extends BaseActivity implements View.OnClickListener, ActForwardListner {

    private final static String TAG = AppListAct.class.getSimpleName();

    /**
     * Message code the worker sends after every fetch that does not throw, whether or not it
     * produced a list.
     */
    private final static int FETCH_DATA_FINISH = 0;

    public final static String TOP_PARENT_ID = "-1";

    /**
     * Query parameter names read from the launch URI in onCreate.
     */
    public static final String URI_PARENT_ID = "parentid";
    public static final String URI_TITLE = "title";

    // key prefix of the locally cached app list
    private static final String APP_LIST_LOCAL = "app_list_local_";

    ListView list;

    TextView titleView;

    AppListAdaper mAdapter;

    AppLogic mApplogic;

    /**
     * Parent category id taken from the URI; it is both the request argument and the cache key
     * suffix, so each category has its own cached copy, e.g. parentid "5" uses key
     * "app_list_local_5".
     */
    String mParentid;

    /**
     * Worker thread and its handler carry all network and cache work; releaseWorker sets both to
     * null, after which fetchData and cacheData post nothing.
     */
    HandlerThread mWorkThread;

    Handler mWorkHandler;

    View searchView;

    LoginView loginView;

    EmptyView emptyView;

    private UIHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_list);
        Resources res = getResources();
        initHeader(res.getString(R.string.app_to_follow),
                res.getDrawable(R.drawable.search_widget_icon_bg));
        list = (ListView) findViewById(R.id.list);
        titleView = (TextView) findViewById(R.id.header_title);
        searchView = findViewById(R.id.header_right_btn);
        findViewById(R.id.header_left_btn).setOnClickListener(this);
        mAdapter = new AppListAdaper(this);
        mAdapter.setForwardListner(this);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(mAdapter);

        // Created on the main thread before any fetch can run, because the worker's runnable sends
        // its result to this handler.
        mHandler = new UIHandler(this);

        setBackGroud(findViewById(R.id.root));

        mApplogic = AppLogic.instance();
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Without a data URI, mParentid stays null and none of the title or search-button setup
        // below runs.
        if (uri != null) {
            mParentid = uri.getQueryParameter(URI_PARENT_ID);
            if (StringUtils.isEmpty(mParentid)) {
                Log.e(TAG, "parentid is empty");
                finish();
            }

            String title = uri.getQueryParameter(URI_TITLE);
            // A given title marks a sub-category screen, which gets no search button; without one
            // the default title is shown and the search button is wired to onClick.
            if (!StringUtils.isEmpty(title)) {
                titleView.setText(title);
                searchView.setVisibility(View.GONE);
            } else {

                titleView.setText(getResources().getString(R.string.app_to_follow));
                searchView.setVisibility(View.VISIBLE);

                searchView.setOnClickListener(this);
            }
        }
        mWorkThread=new HandlerThread("serviceappact worker");
        // The thread must be started before getLooper, or the worker handler cannot be built.
        mWorkThread.start();
        mWorkHandler=new Handler(mWorkThread.getLooper());


        // The login view sits as a list header above the app rows and is shown again on every
        // resume.
        loginView = new LoginView.Builder(this).create();
        list.addHeaderView(loginView.getView());
    }

    /**
     * Builds the network-error view on first use and reuses the same instance afterwards.
     */
    private EmptyView getEmptyView() {
        if(emptyView == null) {
            emptyView = new EmptyView.Builder(this).createNetErrorView();
        }
        return emptyView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list when the user comes back from a detail or
        // sub-list screen.
        fetchData();
        AppTrackUtil.enterAppList();
        if(loginView != null) {
            loginView.show();
        }
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();

        switch (id) {
            case R.id.header_left_btn:
                finish();
                break;
            case R.id.header_right_btn:

                ActivityUtils.startAppSearch(this);
                AppTrackUtil.clickSearchApp();
                break;
            default:
                break;
        }

    }

    @Override
    public void forwardAppSetting(ServiceAppModel app) {
        ActivityUtils.startAppdetailAct(app.getAppId(), app, this, AppTrackUtil.PAGE_APP_LIST, -1);
    }

    @Override
    public void forwardAppList(ServiceAppModel app) {
        ActivityUtils.startAppList(this, app.getAppId(), app.getAppName());
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a closed activity alive;
     * messages arriving after it is collected are dropped.
     */
    static class UIHandler extends Handler{

        private WeakReference<AppListAct> reference;

        public UIHandler(AppListAct act) {
            reference = new WeakReference<AppListAct>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AppListAct act = reference.get();
            if(act != null) {
                reference.get().handleMessage(msg);
            }
        }
    }

    /**
     * Runs on the main thread; a null payload means both the request and the cache gave nothing.
     */
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case FETCH_DATA_FINISH:
                if(msg.obj == null) {
                    getEmptyView().applyEmptyView(list);
                } else {
                    setData((List<ServiceAppModel>) msg.obj);
                }
                break;
            default:
                break;

        }
    }


    /**
     * If the worker code throws, the error is only logged and no message is sent, so the screen
     * keeps whatever it showed before.
     */
    private void fetchData(){

        if(mWorkHandler !=null){
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<ServiceAppModel> list= null;

                        list = HsfServiceApp.instance().getCategoryList(getApplicationContext(), mParentid);
                        // fall back to the locally cached list when the request fails
                        if(list == null) {
                            String str = LifeCardCache.getInstance().getShared(getApplicationContext(), APP_LIST_LOCAL + mParentid, null);
                            if(!StringUtils.isEmpty(str)) {
                                // The anonymous TypeToken keeps the generic element type so Gson
                                // can build ServiceAppModel objects.
                                list = GsonUtil.fromJson(str, new TypeToken<List<ServiceAppModel>>() { });
                            }
                        }

                        Message msg = new Message();
                        msg.what = FETCH_DATA_FINISH;
                        msg.obj = list;
                        mHandler.sendMessage(msg);

                    } catch (Exception ex) {
                        Log.e(TAG, "Exception:", ex);
                    }
                }
            });
        }
    }

    /**
     * Serialises the list to JSON on the worker and overwrites the entry fetchData reads back for
     * this parent id.
     */
    private void cacheData(final List<ServiceAppModel> list) {
        if(mWorkHandler!=null){
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    LifeCardCache.getInstance().update(getApplicationContext(),
                            APP_LIST_LOCAL + mParentid, GsonUtil.toJson(list));
                }
            });
        }
    }

    public void setData(List<ServiceAppModel> data) {
        // Removes any error view applied by an earlier failed fetch, so it no longer stands in for
        // the list.
        list.setEmptyView(null);
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
        // Every displayed list is cached again, including one that was itself read from the cache.
        cacheData(data);
    }

    @Override
    public void finish() {
        super.finish();
        // Pending result messages are dropped and the worker stopped, so no fetch result is
        // delivered after the close starts.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        releaseWorker();
        overridePendingTransition(0, R.anim.activity_close_exit_slide);

    }

    /**
     * The null checks let this run from both finish and onDestroy; the second call does nothing.
     */
    private void releaseWorker() {
        if(mWorkHandler!=null){
            mWorkHandler.removeCallbacksAndMessages(null);
            mWorkHandler=null;
        }

        if(mWorkThread!=null){
            mWorkThread.quit();
            mWorkThread = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppTrackUtil.exitAppList();
    }

    @Override
    protected void onDestroy() {
        releaseWorker();
        super.onDestroy();
    }

    @Override
    public void forwardApp(ServiceAppModel app) {
        ActivityUtils.startServiceAppAct(app.getAppId(), this, AppTrackUtil.PAGE_APP_LIST);
    }
}
