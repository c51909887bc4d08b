/*
 * Drives the settings switch that turns a payment-center card on or off for the logged-in account.
 * The choice lives in the shared cache under key "s": "d" means off, and anything else, including
 * the default "y", means on. Turning it on deletes and rebuilds the card row through
 * LifeCardProvider, using the account token to fetch a masked account name; each failure stores
 * "d". Background work runs in AsyncTasks whose onPostExecute redraws the switch from the cache.
 * When logged out, a tap binds an account or opens the account screen, and both routes return
 * through dispatchActivityResult.
 */
package com.yunos.lifecard.setting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.aliyun.ams.flyme.yunosaccountbridge.YunOSAccountBindResponse;
import com.aliyun.ams.flyme.yunosaccountbridge.YunOSAccountBridge;
import com.aliyun.ams.flyme.yunosaccountbridge.YunOSAccountCallback;
import com.aliyun.ams.flyme.yunosaccountbridge.YunOSAccountFuture;
import com.yunos.lifecard.CardMainPage;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.http.Http2HsfGWAccount;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;

import org.json.JSONObject;

/**
 * 支付中心设置
 */
public class AlipaySettingControler implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = AlipaySettingControler.class.getSimpleName();

    private TextView mTextTip;
    private Switch mSwitch;
    private ViewGroup mAlipay;
    private Context mContext;
    /**
     * True while an action the user started is in progress. It makes a failed update show a toast,
     * forces the card open in dispatchActivityResult, and suppresses changeAlipayAccount;
     * updateAlipayUI clears it.
     */
    private boolean mIsMyClicked = false;
    private CardMainPage mMainPage;
    /**
     * Picks the toast text in showToast. It is "" when the token is missing, null when no account
     * name came back, and the sentinel code when the service reported no account. A non-null value
     * gives the no-account message.
     */
    private String mMsgAccount = null;
    /**
     * Time of the previous logged-out tap, used for the 800 ms throttle in onClickListener.
     */
    private long lastTime = 0;// 上次点击时间

    /**
     * Sentinel that acquireAlipayEmail returns when the response "data" is empty; updateAlipayCard
     * treats it like a missing account.
     */
    private static final String RET_ALIPAY_ACCOUNT = "79002";
    /**
     * The int product 10*365*24*60*60 = 315,360,000 fits in an int before the 1000L factor widens
     * it to 315,360,000,000 ms, about ten years.
     */
    private static final long EXPAND_EXPIRE_TIME = 10 * 365 * 24 * 60 * 60 * 1000L;
    /**
     * 600,000 ms, ten minutes.
     */
    private static final long EXPAND_OCCURE_TIME = 10 * 60 * 1000L;

    /**
     * Leaves mSwitch null, so every UI setter here does nothing and only the cache and database
     * work runs.
     */
    public AlipaySettingControler(Context context) {
        mContext = context;
    }

    public AlipaySettingControler(Context context, CardMainPage mainPage, ViewGroup container) {
        mContext = context;
        mMainPage = mainPage;
        mAlipay = (ViewGroup) container.findViewById(R.id.setting_alipay);
        mTextTip = (TextView) container.findViewById(R.id.setting_alipay_tip);
        // The switch is looked up inside the setting_alipay group, which the constructor keeps as
        // mAlipay so setCheckButtonEnabled can toggle both.
        mSwitch = (Switch) mAlipay.findViewById(R.id.setting_alipay_switch);
        mSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化UI状态
     */
    public void initAlipaySettingUI() {
        Log.d(TAG, "initAlipaySettingUI");
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPostExecute(final Boolean result) {
                Log.d(TAG, "initAlipaySettingUI onPostExecute result:" + result);
                updateAlipayUI();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                String state = LifeCardCache.getInstance().getShared(mContext, "s", "y");
                Boolean ret = false;
                TokenHelper tokenHelper = TokenHelper.getInstance();
                boolean isLogout = !tokenHelper.isLocalLogin(mContext);
                if (isLogout) {
                    ret = false;
                } else {
                    if ("y".equals(state)) {
                        if (isExistAlipayCard()) {
                            ret = true;
                        } else {
                            ret = updateAlipayCard("y");
                        }
                    }
                }

                return ret;
            }

        }.execute();
    }

    /**
     * An id of 0 comes from onCheckedChanged, where the switch has already moved. Any other id
     * flips the switch here first. When logged in, the stored state is reversed in the background.
     */
    public void onClickListener(int id) {
        Log.d(TAG, "onClickListener id:" + id);
        setCheckButtonEnabled(false);
        mIsMyClicked = true;

        if (mSwitch != null && id != 0) {
            setCheckState(mSwitch);
        }

        TokenHelper tokenHelper = TokenHelper.getInstance();
        boolean isLogout = !tokenHelper.isLocalLogin(mContext);
        if (isLogout) {
            // 需要判断是否去登录界面，暂时先用一个简单的，防连续点击的控制
            long newTime = System.currentTimeMillis();
            // The absolute difference also handles a clock set backwards. The switch is re-enabled
            // even when a tap inside 800 ms is ignored.
            long offset = Math.abs(newTime - lastTime);
            lastTime = newTime;

            setCheckButtonEnabled(true);
            if (offset >= 800) {
                boolean use542APIFlag = DevicePorting.isNeedToUseNewAccountAPI(mContext);
                if (use542APIFlag) {
                    // With no network the flow ends at once. Because the user is still logged out,
                    // dispatchActivityResult only redraws the switch as off.
                    if (!Utils.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, R.string.toast_network_disable,
                                android.widget.Toast.LENGTH_SHORT).show();
                        setCheckButtonEnabled(true);
                        dispatchActivityResult(0, 0, null);
                        return;
                    }

                    // Success and failure both dispatch the same result, so a failed bind ends as
                    // "no linked account". If the bridge throws, onError runs.
                    bindAccount(mContext, new CallbackListener() {
                        @Override
                        public void onCallback(final Object obj) {
                            Log.d(TAG, "bindAccount success!");
                            dispatchActivityResult(0, 0, null);
                        }

                        @Override
                        public void onError(final String errMsg) {
                            Log.d(TAG, "bindAccount failed!, errMsg: " + errMsg);
                            // 绑定失败，按没有关联支付宝账号处理
                            dispatchActivityResult(0, 0, null);
                        }
                    });
                    return;
                }

                Toast.makeText(mContext, R.string.setting_alipay_no_login_toast, android.widget.Toast.LENGTH_SHORT).show();
                Intent intent = null;
                // The intent action depends on the device base, and the screen is started for
                // result with request code 10001 from mContext when it is an Activity, otherwise
                // from the home context.
                if (DevicePorting.isAndroidBase())
                    intent = new Intent("com.yunos.account.action.LOGIN");
                else
                    intent = new Intent("com.yunos.account.action.MANAGE");
                intent.putExtra("From", "lifecard");
                Activity activity = null;
                if (mContext instanceof Activity) {
                    activity = (Activity) mContext;
                } else {
                    activity = (Activity) CardManager.getInstance().getHomeContext();
                }
                activity.startActivityForResult(intent, 10001);
            }
        } else {
            updateAlipayAsync(true, false);
        }
    }

    /**
     * 绑定账号, 即使接口失败，也按照成功处理
     * 
     * @param context
     */
    private void bindAccount(Context context, final CallbackListener listener) {

        Context ctx = null;
        if (context instanceof Activity) {
            ctx = context;
        } else {
            ctx = CardManager.getInstance().getHomeContext();
        }

        try {
            YunOSAccountBridge.getInstance().bindAccount((Activity) ctx,
                    new YunOSAccountCallback<YunOSAccountBindResponse>() {
                        @Override
                        public void run(YunOSAccountFuture<YunOSAccountBindResponse> future) {
                            try {
                                YunOSAccountBindResponse response = future.getResult();
                                // A null response throws here, is logged, and the listener's
                                // onError is called.
                                if (response.getCode() == 0) {
                                    Log.d(TAG, "bindAccount success !!!");
                                    if (listener != null) {
                                        listener.onCallback(null);
                                    }
                                } else {
                                    Log.d(TAG, "bindAccount failed !!!, err msg: " + response.getErrMsg());
                                    if (listener != null) {
                                        listener.onError(response.getErrMsg());
                                    }

                                }
                            } catch (Exception e) {
                                Log.e(TAG, "bindAccount.exception: ", e);
                                if (listener != null) {
                                    listener.onError(e.getMessage());
                                }
                            }
                        }
                    }, null);
        } catch (Exception e) {
            Log.e(TAG, "bindAccount.exception: ", e);
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    /**
     * 异步反向获取切换设置开场结果
     */
    public void updateAlipayAsync(final boolean reverseFlag, final boolean forceOpen) {
        Log.d(TAG, "updateAlipayAsync reverseFlag:" + reverseFlag);
        new AsyncTask<String, Object, Boolean>() {
            @Override
            protected void onPostExecute(Boolean ret) {
                super.onPostExecute(ret);
                if (ret == false && mIsMyClicked) {
                    showToast();
                }
                updateAlipayUI();
                setCheckButtonEnabled(true);
            }

            @Override
            protected Boolean doInBackground(String... params) {
                Boolean ret = false;
                boolean isLogout = !TokenHelper.getInstance().isLocalLogin(mContext);
                if (isLogout) {
                    ret = false;
                } else {
                    String state = LifeCardCache.getInstance().getShared(mContext, "s", "y");
                    boolean openFlag = "d".equals(state) ? false : true;
                    if (reverseFlag) {
                        openFlag = !openFlag;
                    }

                    if (openFlag) {
                        state = "y";
                    } else {
                        state = "d";
                    }

                    if (forceOpen) {
                        state = "y";
                    }

                    ret = updateAlipayCard(state);
                }

                return ret;
            }

        }.execute();
    }

    /**
     * 根据服务返回更新缓存中的值，以及是否需要更新数据库中的email地址，如果缺省的话
     * 
     * @param state
     */
    private boolean updateAlipayCard(String state) {
        Log.d(TAG, "updateAlipayCard state:" + state);

        deleteAlipayCard();
        if ("y".equals(state)) {
            TokenHelper.Token token = TokenHelper.getInstance().getAccountToken(
                    mContext, ActionDefinition.getAppkey());
            mMsgAccount = "";
            if (token == null || StringUtils.isEmpty(token.token) || StringUtils.isEmpty(token.kp)) {
                String msg = "";
                if (token == null) {
                    msg = "is null";
                } else {
                    msg = "token.token:" + (StringUtils.isEmpty(token.token) ? token.token : "***")
                            + ", token.kp:" + token.kp;
                }
                Log.e(TAG, "updateAlipayCard token:" + msg);
                return false;
            }

            String email = acquireAlipayEmail(token.token);
            mMsgAccount = null;

            // A null name or the sentinel code both mean there is no account to show.
            if (email == null || email.equals(RET_ALIPAY_ACCOUNT)) {
                mMsgAccount = email;
                Log.d(TAG, "updateAlipayCard email=null");
                LifeCardCache.getInstance().update(mContext, "s", "d");
                return false;
            } else if (!insertAlipayCard(email, token.kp) && !updateAlipayCard()) {
                // 如果插入和更新都失败，则依然要置为关闭，否则下次启动默认打开了
                LifeCardCache.getInstance().update(mContext, "s", "d");
                return false;
            }

        }
        LifeCardCache.getInstance().update(mContext, "s", state);

        return true;
    }

    /**
     * 支付中心卡是否存在
     * 
     * @return
     */
    private boolean isExistAlipayCard() {
        ContentResolver resolver = mContext.getContentResolver();
        String id = "alipay" + TokenHelper.getInstance().getUserKP(mContext);
        boolean isExist = false;
        Cursor cursor = null;
        try {
            cursor = resolver.query(LifeCardProvider.CONTENT_URI, null, LifeCardField.card_id
                    + "=?", new String[] {
                id
            }, null);
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
        } catch (Exception e) {
            Log.i(TAG, "isExistAlipayCard Exception:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d(TAG, "isExistAlipayCard isExist:" + isExist);
        return isExist;
    }

    /**
     * 插入支付中心卡到数据库
     * 
     * @return
     */
    private boolean insertAlipayCard(String email, String userKP) {
        ContentValues values = new ContentValues();
        String id = "alipay" + userKP;
        values.put(LifeCardField.card_id.name(), id);
        values.put(LifeCardField.ownerid.name(), userKP);
        values.put(LifeCardField.service_id.name(), "alipay_code");
        values.put(LifeCardField.gmtexpired.name(), getExpandExpireTime());
        values.put(LifeCardField.gmt_modify.name(), "" + System.currentTimeMillis());
        values.put(LifeCardField.local_category.name(), 2);
        values.put(LifeCardField.content.name(), "{}");
        values.put(LifeCardField.type.name(), "");
        values.put(LifeCardField.title.name(), email);
        values.put(LifeCardField.gmt_create.name(), "" + System.currentTimeMillis());
        values.put(LifeCardField.other_ext.name(), "{}");
        values.put(LifeCardField.sync_status.name(), "y");
        values.put(LifeCardField.occurtime.name(), System.currentTimeMillis());
        values.put(LifeCardField.arg0.name(), "1");

        boolean ret = false;
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = resolver.insert(LifeCardProvider.CONTENT_URI, values);
        if (uri != null) {
            ret = true;
        }
        Log.d(TAG, "insertAlipayCard ret:" + ret);
        return ret;
    }

    /**
     * 更新支付中心卡
     * 
     * @return
     */
    private boolean updateAlipayCard() {
        ContentValues values = new ContentValues();
        values.put(LifeCardField.sync_status.name(), "y");
        values.put(LifeCardField.ownerid.name(), TokenHelper.getInstance().getUserKP(mContext));
        values.put(LifeCardField.gmtexpired.name(), getExpandExpireTime());
        values.put(LifeCardField.occurtime.name(), System.currentTimeMillis());
        values.put(LifeCardField.arg0.name(), "1");

        boolean ret = false;
        ContentResolver resolver = mContext.getContentResolver();
        // Matches on card_id, so only the current user's card row is updated.
        int updateCount = resolver.update(LifeCardProvider.CONTENT_URI, values,
                LifeCardField.card_id + "=?", new String[] {
                    "alipay" + TokenHelper.getInstance().getUserKP(mContext)
                });
        if (updateCount != 0) {
            ret = true;
        }
        Log.d(TAG, "updateAlipayCard ret:" + ret);
        return ret;
    }

    /**
     * 删除支付中心卡
     */
    private void deleteAlipayCard() {
        try {
            ContentResolver resolver = mContext.getContentResolver();
            String userKP = TokenHelper.getInstance().getUserKP(mContext);
            String id = "alipay" + userKP;
            Uri uri = Uri.parse("content://com.yunos.lifecard/cards/" + id);
            int ret = resolver.delete(uri, null, null);
            Log.d(TAG, "deleteAlipayCard ret:" + (ret != 0));
        } catch (Exception e) {
            Log.e(TAG, "deleteAlipayCard", e);
        }
    }


    private void deleteAlipayCardAtCardStack() {
        Log.d(TAG, "deleteAlipayCardAtCardStack");
    }

    /**
     * 获取卡过期时间
     * 
     * @return
     */
    private String getExpandExpireTime() {
        long expiretime = System.currentTimeMillis() + EXPAND_EXPIRE_TIME;
        return String.valueOf(expiretime);
    }

    /**
     * 卡发生时间
     * 
     * @return
     */
    public static String getExpandOccurtime() {
        long occurtime = System.currentTimeMillis() + EXPAND_OCCURE_TIME;
        return String.valueOf(occurtime);
    }

    /**
     * Shows the switch on only when the user is logged in and the cache does not hold "d". The
     * non-short-circuit & evaluates both values, and the result is applied with the listener
     * detached. Clearing mIsMyClicked here ends the current user action.
     */
    public void updateAlipayUI() {
        boolean isLogin = TokenHelper.getInstance().isLocalLogin(mContext);
        String state = LifeCardCache.getInstance().getShared(mContext,
                "s", "y");
        boolean openFlag = "d".equals(state) ? false : true;
        Log.d(TAG, "updateAlipayUI state:" + state + ", openflag:" + openFlag);

        setCheckState(isLogin/*未登录情况需要显示已关闭，这样对产品和测试更加清晰*/ & openFlag);

        // cardstack发现关闭时，删除展示
        if ("d".equals(state)) {
            // 删除cardstack显示
            deleteAlipayCardAtCardStack();
        }

        mIsMyClicked = false;
    }

    /**
     * 未开启时，切换账号后的处理
     */
    public void changeAlipayAccount() {
        Log.d(TAG, "changeAlipayAccount mIsMyClicked:" + mIsMyClicked);
        if (!mIsMyClicked) {
            dispatchActivityResult(0, 0, null);
        }
    }

    /**
     * 切换账号时的处理
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void dispatchActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d(TAG, "dispatchActivityResult");
        boolean isLoginOut = !TokenHelper.getInstance().isLocalLogin(mContext);
        Log.d(TAG, "dispatchActivityResult isLoginOut:" + isLoginOut);
        if (isLoginOut) {
            updateAlipayUI();
        } else {
            setCheckButtonEnabled(false);
            updateAlipayAsync(false, mIsMyClicked);
        }
    }

    /**
     * Calls the gateway with the token and the current millis, reads data.outUser and masks it. If
     * that fails, it falls back to the raw "data" string, or to the sentinel code when that string
     * is empty. It returns null for a null token, a null response, or a failed fallback.
     */
    private String acquireAlipayEmail(String token) {
        String ret = null;
        if (token != null) {
            JSONObject obj = Http2HsfGWAccount.instance().getPaymentByToken(
                    CardManager.getInstance().getHomeContext(), token, "" + System.currentTimeMillis(), null);
            Log.d(TAG, "acquireAlipayEmail obj:" + obj);
            if (obj == null) {
                Log.e(TAG, "acquireAlipayEmail obj is null");
            } else {
                try {
                    String data = obj.getJSONObject("data").getString("outUser");
                    ret = acquireAlipayByTuoMin(data);
                } catch (Exception e) {
                    Log.e(TAG, "acquireAlipayEmail exception1:" + e);

                    try {
                        ret = StringUtils.isEmpty(obj.getString("data")) ? RET_ALIPAY_ACCOUNT : obj.getString("data");
                    } catch (Exception err) {
                        Log.e(TAG, "acquireAlipayEmail exception2:" + err);
                    }
                }
            }
        }

        return ret;
    }

    private String acquireAlipayByTuoMin(String account) {
        String ret = null;
        if (account == null) {
            Log.e(TAG, "acquireAlipayByTuoMin account is null");
        } else {
            int index = account.indexOf("@");
            if (index < 0) {
                index = account.length() - 3;
            }
            int end = account.indexOf("@") >= 0 ? Math.max(index - 3, 0) : index - 3;
            if (end < 0) {
                Log.e(TAG, "acquireAlipayByTuoMin end < 0");
            } else {
                ret = account.substring(0, end) + "***" + account.substring(index);
            }
        }

        return ret;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        setCheckState(isChecked);
        onClickListener(0);
    }

    /**
     * A network that is up together with a non-null mMsgAccount gives the no-account message.
     * Every other case gives the token-error message.
     */
    private void showToast() {
        // 如果网络可用但是报错了，说明没有开通，提示绑定支付宝开通，否则提示token过期
        int msgId;
        boolean flag = NetworkUtil.isNetworkAvailable(mContext);
        if (flag && mMsgAccount != null) {
            msgId = R.string.setting_alipay_no_account;
        } else {
            msgId = R.string.toast_token_error;
        }
        Toast.makeText(mContext, msgId, android.widget.Toast.LENGTH_SHORT).show();
    }

    private void setCheckState(boolean newState) {
        if (mSwitch != null) {
            int textId = newState ? R.string.setting_alipay_text2 : R.string.setting_alipay_text1;
            mTextTip.setText(textId);
            // The listener is detached around setChecked so a change made in code does not
            // re-enter onCheckedChanged and start another click.
            mSwitch.setOnCheckedChangeListener(null);
            mSwitch.setChecked(newState);
            mSwitch.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Sets mSwitch to the opposite of sw's current checked state and updates the tip text to
     * match.
     */
    private void setCheckState(Switch sw) {
        if (mSwitch != null) {
            boolean newState = sw.isChecked() == true ? false : true;
            int textId = newState ? R.string.setting_alipay_text2 : R.string.setting_alipay_text1;
            mTextTip.setText(textId);
            mSwitch.setOnCheckedChangeListener(null);
            mSwitch.setChecked(newState);
            mSwitch.setOnCheckedChangeListener(this);
        }
    }

    /**
     * 设置开关按钮是否可以点击
     * 
     * @param enabled
     *            true可以点击，false不可以点击
     */
    private void setCheckButtonEnabled(boolean enabled) {
        if (mSwitch != null) {
            mSwitch.setEnabled(enabled);
            mAlipay.setEnabled(enabled);
        }
    }
}
