package com.yunos.lifecard.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.alimobilesearch.MSearchSettingPage;
import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.LocationSettingActivity;
import com.yunos.lifecard.activity.SubscibeSceneActivity;
import com.yunos.lifecard.activity.app.ActivityUtils;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.tools.Account2;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;

/**
 * Top-level settings page. SettingAdapter builds the rows, and rows that need a controller get one
 * in onItemInflated as they are inflated.
 */
public class MainSettingActivity extends BaseActivity implements View.OnClickListener, SettingAdapter.ItemInflatedListener {
    private final static String TAG = MainSettingActivity.class.getSimpleName();

    private ListView mListView;
    private HintCardSettingController mHintCtrl;
    private AlipaySettingControler mAlipaySettingCtrl;
    private ImageLoaderSettingController mImgCtrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page);
        init();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "on resume");
        super.onResume();
        TrackUtil.pageEnter("Page_mycenter");
        // Runs on every return to the page, so the account name, location state and unread marker
        // update after a child activity closes.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TrackUtil.pageLeave("Page_mycenter");
    }

    /**
     * findViewById returns null for rows not inflated yet. Each refresh method ignores a null
     * view.
     */
    private void refresh(){
        refreshLightServiceStatus(findViewById(R.id.setting_item_lightservice));
        refreshLocationSetting(findViewById(R.id.setting_item_address));
        refreshAccountSetting(findViewById(R.id.setting_account));
    }

    private void init() {
        TrackUtil.initUserTrack("lifecard");
        findViewById(R.id.header_left_btn).setOnClickListener(this);
        findViewById(R.id.header_right_btn).setVisibility(View.GONE);
        initHeader(getResources().getString(R.string.setting_manage), (Drawable) null);

        mListView = (ListView)findViewById(R.id.settings_page_list);
        // Array order is the order of rows on the page.
        mListView.setAdapter(new SettingAdapter(this, new int[]{
                R.layout.setting_item_account,
                R.layout.setting_item_lightservice,
                R.layout.setting_item_now,
                R.layout.setting_item_search,
                R.layout.setting_item_general
        },this));
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Ends the tracking started in init, so paths that close the page should go through finish.
     */
    public void finish() {
        super.finish();
        TrackUtil.unitUserTrack(false);
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick");

        // Ids without a case are ignored.
        switch (view.getId()) {
            case R.id.setting_item_lightservice:
                doClickLightService();
                break;
            case R.id.setting_item_general:
                doClickGeneralSetting();
                break;
            case R.id.setting_item_now:
                doClickNow();
                break;
            case R.id.setting_item_search:
                doClickSearch();
                break;
            case R.id.setting_account:
                doClickAccount();
                break;
            case R.id.setting_item_address:
                doClickAddress();
                break;
            case R.id.header_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    //灯塔服务
    private void doClickLightService(){
    	ActivityUtils.startAppFollowListAct(this);
	}

	//通用设置
    private void doClickGeneralSetting(){
        Intent intent = new Intent();
        String pkgName = "com.yunos.lifecard";
        // The target is named by a string, so renaming SettingActivity breaks this only at run
        // time.
        intent.setClassName(pkgName, pkgName + ".setting.SettingActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //此刻
    private void doClickNow(){
        Log.d(TAG, "doClickNow");
        Intent intent = new Intent(this, SubscibeSceneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.startActivitySafely(this, intent);
    }

    //搜索设置
    private void doClickSearch(){
        Log.d(TAG, "doClickSearch");
        TrackUtil.ctrlClicked("Page_searchsetting");
        Intent intent = new Intent(this, MSearchSettingPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.startActivitySafely(this, intent);
    }

    //账号信息
    private void doClickAccount(){
        TrackUtil.ctrlClicked("login");
        Account2 account2 = new Account2(this);
        // The callbacks are empty. The shown login id is updated by onResume when the page comes
        // back.
        account2.startAccountActivity(MainSettingActivity.this, new CallbackListener() {
            @Override
            public void onCallback(Object object) {
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    //位置设置
    private void doClickAddress(){
        TrackUtil.ctrlClicked("position", "position=position");
        // Without a local login, the account screen opens instead of location settings.
        if (!TokenHelper.getInstance().isLocalLogin(this)) {
            Account2 account = new Account2(this);
            account.startAccountActivity(this, null);
        } else {
            Intent intent = new Intent(this, LocationSettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.startActivitySafely(this, intent);
        }
    }

    /**
     * Called for each inflated row. A row inflated again gets a new controller, which replaces the
     * field.
     */
    @Override
    public void onItemInflated(View v) {
        switch (v.getId()){
            case R.id.setting_account:
                refreshAccountSetting(v);
                break;
            case R.id.setting_item_address:
                refreshLocationSetting(v);
                break;
            case R.id.setting_alipay:
                initAliPay(v);
                break;
            case R.id.setting_item_lightservice:
                refreshLightServiceStatus(v);
                break;
            case R.id.setting_no_image_ll:
                initNoImage(v);
                break;
            case R.id.setting_hintcard_ll:
                initHintCard(v);
                break;
        }

    }

    private void initNoImage(View v) {
        mImgCtrl = new ImageLoaderSettingController(this, (ViewGroup) v);
        // Loads the stored state right after construction so the switch and text match it.
        mImgCtrl.onEnterSettingPage();
    }

    private void initHintCard(View v) {
        mHintCtrl = new HintCardSettingController(this, (ViewGroup) v);
        mHintCtrl.onEnterSettingPage();
    }

    private void initAliPay(View v) {

        mAlipaySettingCtrl = new AlipaySettingControler(this, null, (ViewGroup)v);
        mAlipaySettingCtrl.initAlipaySettingUI();
    }

    private void refreshLocationSetting(View v) {

        if (v != null) {
            boolean available = false;
            available = LocationSettingController.isAvailable(this);
            TextView tv = (TextView) v.findViewById(R.id.setting_locationcard_status_tv);
            int sId = available ? R.string.location_setting_open : R.string.location_setting_close;
            tv.setText(sId);
        }
    }

    private void refreshAccountSetting(View v){
    	if(v != null){
    		TextView tvUser = (TextView)v.findViewById(R.id.tips_account_user);
    		
    		if(tvUser != null){
    			String user = TokenHelper.getInstance().getLoginId(this);
                Log.d(TAG, "refreshAccountSetting user : "+ user);
                // An empty login id shows the not-logged-in text instead.
                user =  StringUtils.isEmpty(user)? getResources().getString(R.string.setting_account_text2): user;
    			tvUser.setText(user);
    		}
    	}
    }

    private void refreshLightServiceStatus(final View v){
        if(v != null){
            // The unread check runs off the main thread, and the row is updated in onPostExecute
            // on the main thread. The result is unboxed there, so doInBackground must not return
            // null.
            new AsyncTask<Void, Void, Boolean>(){
                @Override
                protected void onPostExecute(Boolean unread) {
                    Log.d(TAG, "has unread msg:"+unread);
                        if(unread){
                            v.findViewById(R.id.unread_upgrade).setVisibility(View.VISIBLE);
                        }else{
                            v.findViewById(R.id.unread_upgrade).setVisibility(View.GONE);
                        }
                }
                @Override
                protected Boolean doInBackground(Void... params) {
                    return IDAppDao.unreadMsgExist(MainSettingActivity.this);
                }
            }.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    interface ItemInflateListener {
        void onItemInflate(View v);
    }
}
