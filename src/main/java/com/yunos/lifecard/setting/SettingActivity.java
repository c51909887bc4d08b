/*
 * Builds the settings screen: onCreate hands SettingAdapter three item layouts, and as the adapter
 * inflates each row it calls back onItemInflated, which either creates a controller for that row
 * or fills in the account and location text. Header and row clicks all arrive at onClick and are
 * dispatched by view id; several handlers forward to a controller that exists only once its row
 * has been inflated, so until then they do nothing. onResume re-reads the location and account
 * rows. A SettingReceiver registered in onCreate and unregistered in onDestroy calls
 * changeAlipayAccount on the controller after a login or account-deletion broadcast.
 */
package com.yunos.lifecard.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.LocationSettingActivity;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.tools.Account2;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;

import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
        SettingAdapter.ItemInflatedListener {
    private static final String TAG = "SettingActivity";

    /**
     * onActivityResult forwards only request codes strictly greater than this value to the Alipay
     * controller, so a result with code 1000 or lower stops here.
     */
    private static final int REQUEST_PICK_CLOUDLET = 1000;

    private static final String UPDATE_URL = "http://update.example/osupdate/update";

    private ListView mListView;

    /**
     * Null until the adapter inflates the setting_alipay row; each click and result path checks
     * for null before using it.
     */
    private AlipaySettingControler mAlipaySettingCtrl;

    /**
     * Created by initNoImage when the setting_no_image_ll row is inflated; null before that.
     */
    private ImageLoaderSettingController mImgCtrl;

    /**
     * Created by initHintCard when the setting_hintcard_ll row is inflated; doClickHintCard does
     * nothing while this is null.
     */
    private HintCardSettingController mHintCtrl;

    /**
     * All four actions below are registered by SettingReceiver, but onReceive acts only on the
     * delete and login actions.
     */
    private final String ACTION_DELETE_ACCOUNT = "com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT";
    private final String ACTION_LOGIN_ACCOUNT = "com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST";
    private final String ACTION_UPDATE_ACCOUNT = "com.aliyun.xiaoyunmi.action.UPDATE_ACCOUNT";
    private final String ACTION_SYNC_NOTIFY = "com.aliyun.action.RECEIVE_SYNC_NOTIFY";

    private SettingReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.pageEnter("setting");
        // Re-reading on every resume picks up changes made in LocationSettingActivity or the
        // account screen, whose callbacks here do nothing.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TrackUtil.pageLeave("setting");
        mReceiver.unregister();
    }

    private void refresh() {
        // findViewById returns null when a row is not currently in the list, which is why both
        // refresh methods check their view for null.
        refreshLocationSetting(findViewById(R.id.setting_item_address));
        refreshAccountSetting(findViewById(R.id.setting_account));
    }

    private void init() {
        TrackUtil.initUserTrack("lifecard");
        findViewById(R.id.header_left_btn).setOnClickListener(this);
        findViewById(R.id.header_right_btn).setVisibility(View.GONE);
        initHeader(getResources().getString(R.string.setting_title), (Drawable) null);
        mListView = (ListView) this.findViewById(R.id.settings_page_list);
        // The adapter gets this activity as its ItemInflatedListener, so each inflated row comes
        // back through onItemInflated before any click on it can reach a controller.
        mListView
                .setAdapter(new SettingAdapter(
                        this,
                        new int[] { R.layout.setting_item_alipay,
                                R.layout.setting_item_picmode,
                                R.layout.setting_item_upgrade }, this));

        // The receiver is registered once here and unregistered in onDestroy; unregistering a
        // receiver that was never registered throws IllegalArgumentException, so the two calls
        // must stay paired.
        mReceiver = new SettingReceiver(this);
        mReceiver.register();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Both the header back button and onBackPressed end up here, so user tracking is closed on
        // either exit path.
        TrackUtil.unitUserTrack(false);
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");
        switch (v.getId()) {
        case R.id.header_left_btn:
            finish();
            break;
        case R.id.setting_account:
            doClickAccount();
            break;
        case R.id.setting_item_address:
            doClickAddress();
            break;
        case R.id.setting_alipay:
            doClickAlipay(v);
            break;
        case R.id.setting_no_image_ll:
            doClickNoImage(v);
            break;
        case R.id.setting_hintcard_ll:
            doClickHintCard(v);
            break;
        case R.id.setting_item_upgrade:
            doClickUpgrade();
            break;
        default:
            break;
        }
    }

    /**
     * Passes the clicked view id to the controller, which decides what the Alipay row does.
     */
    private void doClickAlipay(View v) {
        if (mAlipaySettingCtrl != null) {
            mAlipaySettingCtrl.onClickListener(v.getId());
        }
    }

    private void doClickHintCard(View v) {
        if (mHintCtrl != null) {
            mHintCtrl.toggleState();
        }
    }

    private void doClickNoImage(View v) {
        if (mImgCtrl != null) {
        }
    }

    /**
     * Account2 opens the account screen with callbacks that do nothing; the displayed login id is
     * refreshed instead by onResume when this screen returns.
     */
    private void doClickAccount() {
        TrackUtil.ctrlClicked("account");
        Account2 account = new Account2(this);
        account.startAccountActivity(this, new CallbackListener() {
            @Override
            public void onCallback(Object userInfo) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void doClickUpgrade() {
        TrackUtil.ctrlClicked("update");
        boolean Debug = false;
        if (!Debug) {
            // The version info built by Utils.buildUpdateVersionInfo travels as an extra request
            // header under the key "JavaScript" when the update page is opened.
            HashMap<String, String> extraHeaderMap = new HashMap<String, String>();
            extraHeaderMap.put("JavaScript",
                    Utils.buildUpdateVersionInfo(this));
            Utils.startWebRTSafely(this, UPDATE_URL, null, null, extraHeaderMap);
        } else {
            Intent i = new Intent();
            i.setClassName("com.yunos.lifecard",
                    "com.yunos.lifecard.setting.UpgradeSetting");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(i);
        }

    }

    private void doClickAddress() {
        TrackUtil.ctrlClicked("position", "position=position");
        TokenHelper tokenHelper = TokenHelper.getInstance();
        // Without a local login the account screen opens instead and the location settings are not
        // shown; the user has to tap the row again after logging in.
        if (!tokenHelper.isLocalLogin(this)) {
            Account2 account = new Account2(this);
            account.startAccountActivity(this, null);
            return;
        }

        Intent intent = new Intent(this, LocationSettingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK starts LocationSettingActivity in a new task; startActivitySafely
        // wraps the launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.startActivitySafely(this, intent);
    }

    /**
     * Called by SettingAdapter for each inflated row; every call for a controller row builds a new
     * controller and overwrites the previous field, so the controllers always belong to the latest
     * inflated view.
     */
    @Override
    public void onItemInflated(View view) {
        int viewid = view.getId();
        switch (viewid) {
        case R.id.setting_account:
            refreshAccountSetting(view);
            break;
        case R.id.setting_item_address:
            refreshLocationSetting(view);
            break;
        case R.id.setting_alipay:
            initAliPay(view);
            break;
        case R.id.setting_no_image_ll:
            initNoImage(view);
            break;
        case R.id.setting_hintcard_ll:
            initHintCard(view);
            break;
        default:
            break;
        }
    }

    private void initNoImage(View view) {
        mImgCtrl = new ImageLoaderSettingController(this, (ViewGroup) view);
        mImgCtrl.onEnterSettingPage();
    }

    private void initHintCard(View view) {
        mHintCtrl = new HintCardSettingController(this, (ViewGroup) view);
        mHintCtrl.onEnterSettingPage();
    }

    private void initAliPay(View view) {
        mAlipaySettingCtrl = new AlipaySettingControler(this, null,
                (ViewGroup) view);
        mAlipaySettingCtrl.initAlipaySettingUI();
    }

    /**
     * The row text follows LocationSettingController.isAvailable: true shows
     * location_setting_open, false shows location_setting_close.
     */
    private void refreshLocationSetting(View v) {
        if (v != null) {
            boolean isOpen = LocationSettingController.isAvailable(this);
            TextView setTextView = (TextView) v
                    .findViewById(R.id.setting_locationcard_status_tv);
            setTextView.setText(isOpen ? R.string.location_setting_open
                    : R.string.location_setting_close);
        }
    }

    /**
     * Shows the stored login id, or setting_account_text2 when the id is empty, e.g. a logged-out
     * user sees the fallback text.
     */
    private void refreshAccountSetting(View v) {
        if (v != null) {
            TextView accountUser = (TextView) v
                    .findViewById(R.id.tips_account_user);
            if (accountUser != null) {
                TokenHelper helper = TokenHelper.getInstance();
                String login_id = helper.getLoginId(this);
                Log.d(TAG, "refreshAccountSetting user : " + login_id);
                accountUser
                        .setText(StringUtils.isEmpty(login_id) ? getResources()
                                .getString(R.string.setting_account_text2)
                                : login_id);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: code 1001 is forwarded to dispatchActivityResult, while 1000 is not.
        if (requestCode > REQUEST_PICK_CLOUDLET) {
            if (mAlipaySettingCtrl != null) {
                mAlipaySettingCtrl.dispatchActivityResult(requestCode, resultCode, data);
            }
        }
    }

    interface ItemInflateListener {
        public void onItemInflate(View view);
    }

    private class SettingReceiver extends BroadcastReceiver {
        private Context mContext;

        public SettingReceiver(Context context) {
            mContext = context;
        }

        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_DELETE_ACCOUNT);
            filter.addAction(ACTION_LOGIN_ACCOUNT);
            filter.addAction(ACTION_UPDATE_ACCOUNT);
            filter.addAction(ACTION_SYNC_NOTIFY);
            mContext.registerReceiver(this, filter,
                    "com.aliyun.account.permission.SEND_MANAGE_DATA", null);
        }

        public void unregister() {
            mContext.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive action : " + action);
            // Only the delete and login actions set processAction; update and sync broadcasts are
            // logged and otherwise ignored.
            boolean processAction = false;
            if (ACTION_DELETE_ACCOUNT.equals(action)) {
                processAction = true;
            } else if (ACTION_LOGIN_ACCOUNT.equals(action)) {
                processAction = true;
            }
            // Nothing happens until the Alipay row has been inflated, because the controller is
            // created only then.
            if (processAction && mAlipaySettingCtrl != null) {
                refreshAccountSetting(findViewById(R.id.setting_alipay));
                mAlipaySettingCtrl.changeAlipayAccount();
            }
        }

    }

}
