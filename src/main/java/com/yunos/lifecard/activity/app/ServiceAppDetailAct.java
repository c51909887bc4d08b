/*
 * Shows the details of one service app and lets the user follow it, unfollow it or open it.
 * onCreate wires the buttons, reads appid and from out of the launch Uri, then calls getApp.
 * getApp loads the app on a worker thread, either by parsing JSON from the "data" intent extra or
 * by fetching it by appid, and then fills the views on the UI thread. Follow and unfollow run on
 * worker threads and report back through ThreadHandler messages, which handleMessage turns into
 * toasts, button changes or closing the screen. When a load yields no app, a no-network panel is
 * shown, and a later network-available callback retries the load.
 */
package com.yunos.lifecard.activity.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.poppy.apigateway.util.gson.GsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yunos.lifecard.LifeCardReceiver;
import com.yunos.lifecard.R;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.objects.LifeServiceAppModel;
import com.yunos.lifecard.track.lifetrack.AppTrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.process.CachedThreadPool;
import com.yunos.lifecard.widget.AlertDialog;
import com.yunos.lifecard.widget.LoadingDialog;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务详情页
 * 
 */
public class ServiceAppDetailAct extends BaseActivity implements View.OnClickListener, LifeCardReceiver.NetworkListener {

    /**
     * gson解析时会用到key
     */
    public static final String INTENT_KEY = "data";
    /**
     * Query parameter names read from the launching Uri: appid is the lookup key used when no JSON
     * extra is passed, and from is only handed to tracking.
     */
    public static final String Uri_KEY_APPID = "appid";
    public static final String Uri_KEY_FROM = "from";

    /**
     * Values of Message.what posted to mHandler by the follow and unfollow worker threads.
     */
    private static final int MSG_FOLLOW_COMPLETE = 0;
    private static final int MSG_UNFOLLOW_COMPLETE = 1;

    /**
     * Values of arg1 carried by MSG_FOLLOW_COMPLETE; unfollow messages carry no result.
     */
    private static final int FAIL = 0;
    private static final int SUCCESS = 1;

    private static final String TAG = "m" + ServiceAppDetailAct.class.getSimpleName();
    /**
     * The loaded app. It is null until getApp's worker assigns it and stays null when parsing or
     * fetching yields nothing. It is assigned on a worker thread and read on the UI thread.
     */
    ServiceAppModel serviceApp;

    /**
     * True when the last load produced no app; onNetworkChanged reloads only then. getApp sets it
     * to false at its start, so network callbacks that arrive while a load is running start no
     * second load.
     */
    private boolean isReGetApp = false;

    private LoadingDialog mLoadingDlg;

    TextView follow;

    TextView unfollow;

    TextView enter_app;

    ThreadHandler mHandler;

    private String mAppid;
    private String mFrom;

    private AlertDialog mDeleteAlertDialog;

    /**
     * Builds the loading dialog on first use, so follow, unfollow and handleMessage show and
     * dismiss the same instance.
     */
    private LoadingDialog getLoadingDlg() {
        if (null == mLoadingDlg) {
            mLoadingDlg = new LoadingDialog.Builder(this).build();
        }
        return mLoadingDlg;
    }

    /**
     * Called on the UI thread through ThreadHandler. Follow completion dismisses the dialog, shows
     * a centered toast, and switches the buttons to the followed state only on SUCCESS. Unfollow
     * completion returns RESULT_OK to the caller and closes the screen whatever the outcome, since
     * unfollowApp's return value is not used.
     */
    public void handleMessage(Message msg) {
        int msgId = msg.what;
        int result = msg.arg1;
        switch (msgId) {
        case MSG_FOLLOW_COMPLETE:
            getLoadingDlg().dismiss();
            if (result == SUCCESS) {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.app_follow_success), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                updateBtnStatus(true);
            } else {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.app_follow_fail), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            break;
        case MSG_UNFOLLOW_COMPLETE:
            getLoadingDlg().dismiss();
            setResult(Activity.RESULT_OK, null);
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_app_detail);
        findViewById(R.id.header_left_btn).setOnClickListener(this);
        findViewById(R.id.header_right_btn).setVisibility(View.GONE);
        findViewById(R.id.btn_goto_network).setOnClickListener(this);
        follow = (TextView) findViewById(R.id.follow);
        follow.setText(R.string.app_follow);
        follow.setOnClickListener(this);

        enter_app = (TextView) findViewById(R.id.enter_app);
        enter_app.setText(R.string.app_enter);
        enter_app.setOnClickListener(this);

        unfollow = (TextView) findViewById(R.id.unfollow);
        unfollow.setText(R.string.app_unfollow);
        unfollow.setOnClickListener(this);

        // Without a Uri, mAppid and mFrom stay null, and the load then depends on the data extra.
        Uri uri = getIntent().getData();
        if (null != uri) {
            mFrom = uri.getQueryParameter(Uri_KEY_FROM);
            mAppid = uri.getQueryParameter(Uri_KEY_APPID);
        }

        // The handler is created on the UI thread, so messages posted from worker threads are
        // handled on the main looper.
        mHandler = new ThreadHandler(this);

        getApp();

        // Registered so that a network change can retry a failed load; onDestroy removes it so
        // that no callbacks reach a destroyed activity.
        LifeCardReceiver.getInstance().addListener(this);

    }

    @Override
    protected void onDestroy() {
        LifeCardReceiver.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * A followed app shows enter and, when isDeletable allows it, unfollow. An app that is not
     * followed shows only the follow button.
     */
    public void updateBtnStatus(boolean isFollow) {
        if (isFollow) {
            // 如果已经关注，就显示进入应用和取消关注。
            enter_app.setVisibility(View.VISIBLE);
            unfollow.setVisibility(isDeletable() ? View.VISIBLE : View.GONE);
            follow.setVisibility(View.GONE);
        } else {
            // 如果未关注，就显示关注。
            follow.setVisibility(View.VISIBLE);
            enter_app.setVisibility(View.GONE);
            unfollow.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false only when configInfo is JSON whose "del" value equals "false" ignoring case.
     * No app, an empty config or unparsable JSON all count as deletable. For example,
     * {"del":"FALSE"} gives false and {"del":"0"} gives true.
     */
    private boolean isDeletable() {
        if (serviceApp == null || StringUtils.isEmpty(serviceApp.getConfigInfo())) {
            return true;
        }
        try {
            return !"false".equalsIgnoreCase(new JSONObject(serviceApp.getConfigInfo()).optString("del"));
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * The extra takes precedence over the appid fetch. The view updates run through runOnUiThread
     * because the loading itself happens off the main thread.
     */
    private void getApp() {
        isReGetApp = false;
        new Thread(new Runnable() {

            @Override
            public void run() {
                String appStr = null;
                Bundle bundle = getIntent().getExtras();
                if (null != bundle) {
                    // Reads the same key as INTENT_KEY.
                    appStr = getIntent().getExtras().getString("data");
                }
                if (!StringUtils.isEmpty(appStr)) {
                    try {
                        // If parsing throws, serviceApp is left unassigned, so it stays null and
                        // the screen falls into the no-network state.
                        serviceApp = GsonUtil.fromJson(getIntent().getExtras().getString("data"), LifeServiceAppModel.class);

                    } catch (Exception e) {
                        Log.e(TAG, "gson exception");
                    }
                } else {
                    // Fetches by the appid from the Uri, which is null when the screen was started
                    // without one.
                    serviceApp = AppLogic.instance().fetchApp(ServiceAppDetailAct.this, mAppid);
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Any null result is treated as a network failure. The panel is shown, and
                        // the flag makes the next network-available callback reload.
                        isReGetApp = serviceApp == null ? true : false;
                        View networkView = findViewById(R.id.network_no_available_root);
                        if (isReGetApp) {
                            networkView.setVisibility(View.VISIBLE);
                        } else {
                            networkView.setVisibility(View.GONE);
                        }
                        if (!isReGetApp) {
                            TextView headerTitle = (TextView) findViewById(R.id.header_title);
                            headerTitle.setText(serviceApp.getAppName());
                            ((TextView) findViewById(R.id.name)).setText(serviceApp.getAppName());

                            View alipay = findViewById(R.id.alipay_layout);

                            if ("alipay".equals(serviceApp.getSource())) {
                                alipay.setVisibility(View.VISIBLE);
                            } else {
                                alipay.setVisibility(View.GONE);
                            }

                            // The follow state is read on the shared pool. Until the read
                            // finishes, the three buttons keep the visibility set by the layout.
                            new AsyncTask<Void, Void, Boolean>() {
                                protected Boolean doInBackground(Void... params) {
                                    return IDAppDao.isFollowedByCurrentUser(getApplicationContext(), serviceApp.getAppId());
                                }

                                protected void onPostExecute(Boolean isFollowed) {
                                    updateBtnStatus(isFollowed);
                                };
                            }.executeOnExecutor(CachedThreadPool.instance().getExecutor());

                            // Hides unfollow right away when "del" is "false". When the follow
                            // check completes, updateBtnStatus applies the same rule again through
                            // isDeletable.
                            String info = serviceApp.getConfigInfo();
                            if (!StringUtils.isEmpty(info)) {
                                try {
                                    JSONObject jo = new JSONObject(info);
                                    String del = jo.optString("del");

                                    if ("false".equalsIgnoreCase(del)) {
                                        // 不显示取消关注的按钮
                                        Log.d(TAG, "app del false, appid:" + serviceApp.getAppId());
                                        unfollow.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e) {
                                    Log.e(TAG, "JSONException", e);
                                }

                            }

                            TextView desc = (TextView) findViewById(R.id.desc);
                            desc.setText(serviceApp.getDescription());
                            ImageLoader.getInstance().displayImage(serviceApp.getLogoUrl(), (ImageView) findViewById(R.id.logo));
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * If the app counts as an Alipay app and the user has no local login, only the account screen
     * is opened and nothing is followed. Otherwise the follow runs on a worker thread, and its
     * boolean result comes back as MSG_FOLLOW_COMPLETE.
     */
    private void follow() {
        // 如果是支付宝，并且没有本地登录就转去登录。
        if (AppLogic.instance().isAlipay(serviceApp) && !TokenHelper.getInstance().isLocalLogin(getApplicationContext())) {
            ActivityUtils.startAccount2(ServiceAppDetailAct.this);
        } else {
            getLoadingDlg().show();
            new Thread(new Runnable() {

                public void run() {
                    boolean result = AppLogic.instance().followApp(getApplicationContext(), serviceApp);

                    Message msg = new Message();
                    msg.what = MSG_FOLLOW_COMPLETE;
                    msg.arg1 = result ? SUCCESS : FAIL;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Nothing is removed until the user confirms in the dialog. Confirm shows the loading dialog
     * and unfollows on a worker thread. Cancel only clears the field holding the dialog.
     */
    private void unfollow() {
        Log.d(TAG, "unfollow");

        mDeleteAlertDialog = new AlertDialog.Builder(ServiceAppDetailAct.this)
                .setMessage(getApplicationContext().getResources().getString(R.string.app_delete_dialog_message))
                .setPositiveButton(getApplicationContext().getResources().getString(R.string.app_confirm), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        getLoadingDlg().show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppLogic.instance().unfollowApp(getApplicationContext(), serviceApp);
                                Message msg = new Message();
                                msg.what = MSG_UNFOLLOW_COMPLETE;
                                mHandler.sendMessage(msg);
                            }
                        }).start();
                    }

                }).setNegativeButton(getApplicationContext().getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mDeleteAlertDialog = null;
                    }
                }).create();

        // Gives the confirm button the remove color from resources before the dialog is shown.
        int alertColor = getApplicationContext().getResources().getColor(R.color.remove_card_btn_color);
        mDeleteAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(alertColor);

        mDeleteAlertDialog.show();
    }

    public void enterApp() {
        // serviceApp can still be null here if the load has not finished or has failed. In that
        // case it falls back to the normal service app screen. Both branches pass the loaded app's
        // id, or mAppid from the Uri when no app is loaded.
        String appId = serviceApp != null ? serviceApp.getAppId() : mAppid;
        if (serviceApp != null && AppLogic.instance().isReadMode(serviceApp.getConfigInfo())) {
            ActivityUtils.startReadAppAct(appId, this, AppTrackUtil.PAGE_APP_SETTING);
        } else {
            ActivityUtils.startServiceAppAct(appId, this, AppTrackUtil.PAGE_APP_SETTING);
        }
    }

    @Override
    public void onClick(View v) {
        // Follow clicks are ignored until an app has loaded. Enter launches the target screen and
        // then finishes this one.
        switch (v.getId()) {
        case R.id.header_left_btn:
            finish();
            break;
        case R.id.follow:
            if (null != serviceApp) {
                follow();
                AppTrackUtil.clickFollowApp(serviceApp.getAppId());
            }
            break;
        case R.id.btn_goto_network:
            NetworkUtil.forwardNetworkSetting(ServiceAppDetailAct.this);
            AppTrackUtil.clickNetwork();
            break;
        case R.id.enter_app:
            enterApp();
            AppTrackUtil.clickEnterApp();
            finish();
            break;
        case R.id.unfollow:
            unfollow();
            AppTrackUtil.clickDeleteApp();
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with exitAppSetting in onPause. mAppid and mFrom come from the Uri and may be
        // null.
        AppTrackUtil.enterAppSetting(mAppid, mFrom);

    }

    @Override
    public void onPause() {
        super.onPause();
        AppTrackUtil.exitAppSetting();
    }

    /**
     * 当网络变化时的回调
     */
    @Override
    public void onNetworkChanged(boolean available, boolean wifi) {
        // Reloads only when the network becomes available and the last load produced no app.
        if (available) {
            if (isReGetApp) {
                getApp();
            }
        }
    }

    /**
     * Holds the activity through a WeakReference, so pending messages do not keep a finished
     * activity alive. Messages that arrive after the activity has been collected are dropped.
     */
    static class ThreadHandler extends Handler {

        private WeakReference<ServiceAppDetailAct> reference = null;

        public ThreadHandler(ServiceAppDetailAct act) {
            reference = new WeakReference<ServiceAppDetailAct>(act);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ServiceAppDetailAct act = reference.get();
            if (act != null) {
                act.handleMessage(msg);
            }
        }

    }

}
