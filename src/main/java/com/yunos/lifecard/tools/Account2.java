/*
 * Launches account screens and web pages for the app. startAccountActivity picks one of several
 * routes using DevicePorting checks and AccountManager: a manage-account intent, a bind flow
 * through YunOSAccountBridge that reports to a CallbackListener, a login intent, or the account
 * sync settings screen. Every openRemoteLoginURL and startWebRtActivity overload ends in
 * startWebRtActivityInternal. That method reads an intercept configuration from a content
 * provider, falls back to DEFAULT_FILTER_URL, derives a start URL when none is given and hands
 * everything to Utils.startWebRTSafely. openUrlByTaobao opens a URL through an installed app's
 * custom scheme and falls back to that web path over http when the package is missing.
 */
package com.yunos.lifecard.tools;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.aliyun.ams.flyme.yunosaccountbridge.YunOSAccountBindResponse;
import com.aliyun.ams.flyme.yunosaccountbridge.YunOSAccountBridge;
import com.aliyun.ams.flyme.yunosaccountbridge.YunOSAccountCallback;
import com.aliyun.ams.flyme.yunosaccountbridge.YunOSAccountFuture;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.sub.menu.MenuUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class Account2 {
    protected static final String TAG = Account2.class.getSimpleName();
    static String mRedirectUrl = null;

    /**
     * Fallback intercept configuration, used whenever the provider yields no non-empty
     * intercept_url. It is a JSON object whose LTUrlList array pairs each url with a jsFile entry,
     * and it is passed to the web runtime as a single string.
     */
    private static String DEFAULT_FILTER_URL = "{\n"
            + "	\"LTUrlList\": [{\n"
            + "		\"url\": \"http://login.m.taobao.com/login.htm\",\n"
            + "		\"jsFile\": \"https://webrtsystem.aliapp.com/LTAccountLogin.js\"\n"
            + "	},\n"
            + "	{\n"
            + "		\"url\": \"http://login.m.taobao.com/login/login.htm\",\n"
            + "		\"jsFile\": \"https://webrtsystem.aliapp.com/LTAccountLogin.js\"\n"
            + "	},\n"
            + "	{\n"
            + "		\"url\": \"http://login.tmall.com\",\n"
            + "		\"jsFile\": \"https://webrtsystem.aliapp.com/LTAccountLogin.js\"\n"
            + "	},\n"
            + "	{\n"
            + "		\"url\": \"https://login.taobao.com\",\n"
            + "		\"jsFile\": \"https://webrtsystem.aliapp.com/LTAccountLogin.js\"\n"
            + "	},\n"
            + "	{\n"
            + "		\"url\": \"http://mclient.alipay.com/w/trade_pay.do\",\n"
            + "		\"jsFile\": \"https://webrtsystem.aliapp.com/LTYunPay.js\"\n"
            + "	},\n"
            + "	{\n"
            + "		\"url\": \"http://mclient.alipay.com/batch_payment.do\",\n"
            + "		\"jsFile\": \"https://webrtsystem.aliapp.com/LTYunPay.js\"\n"
            + "	},\n"
            + "	{\n"
            + "		\"url\": \"http://d.m.taobao.com/goAlipay.htm\",\n"
            + "		\"jsFile\": \"https://webrtsystem.aliapp.com/LTYunPay.js\"\n"
            + "	}]\n"
            + "}";

    /**
     * Used for resources, toasts, AccountManager, the package manager and every web runtime
     * launch. startWebRtActivityInternal prefers the home context only for its provider query.
     */
    private Context mContext = null;

    public Account2(Context context) {
        mContext = context;

    }

    /**
     * Open the remote url by raw url
     * @param redirectUrl the special url by which the webrt can do special process
     * @param v the view to draw the animation
     * @throws UnsupportedEncodingException
     */
    public void openRemoteLoginURL(String redirectUrl, View v) throws UnsupportedEncodingException {
        // No start URL is passed, so startWebRtActivityInternal derives one from Utils.getMD5 of
        // redirectUrl.
        Log.d(TAG, "Start activity use raw url!");
        // no start url, so use the raw url
        startWebRtActivity(redirectUrl, v);
    }

    /**
     * menuGroup is turned into an argument map by MenuUtil.getMenuArgsMap before the launch.
     */
    public void openRemoteLoginURL(String redirectUrl, View v, String menuGroup) throws UnsupportedEncodingException {
        startWebRtActivity(redirectUrl, v, menuGroup);
    }

    public void openRemoteLoginURL(String redirectUrl) throws UnsupportedEncodingException {
        // The View cast is required: a bare null would match both the (String, View) and (String,
        // String) overloads and would not compile.
        openRemoteLoginURL(redirectUrl, (View) null);
    }

    public void openRemoteLoginURL(String redirectUrl, String menuGroup) {
        // The null resolves to the (String, View, String) startWebRtActivity overload, so no
        // scale-up animation is used.
        startWebRtActivity(redirectUrl, null, menuGroup);
    }

    protected String gets(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * Non-static inner class, so each instance needs an enclosing Account2. errorCode starts at
     * 200 until a caller changes it.
     */
    public class Token {
        public String token;
        public String kp;
        public int errorCode = 200;
    }

    /**
     * The listener is only used on the DevicePorting.isAndroidBase branch. The other branch just
     * fires the manage action tagged From=lifecard and reports nothing back.
     */
    public void startAccountActivity(Context context, CallbackListener listener) {
        if (DevicePorting.isAndroidBase()) {
            startMeizuAccount(context, listener);
        } else {
            Intent intent = new Intent("com.yunos.account.action.MANAGE");
            intent.putExtra("From", "lifecard");
            // NEW_TASK is needed because context may not be an Activity. Combined with
            // MULTIPLE_TASK, it starts the screen in a fresh task even if one already exists.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            Utils.startActivitySafely(context, intent);
        }
    }

    /**
     * With the new account API, a missing network only shows a toast and nothing is launched.
     * Otherwise it binds through the bridge, using the given context if it is an Activity and the
     * home context if not. Without the new API, an existing account of that type opens its sync
     * settings, and no account opens the login flow.
     */
    private void startMeizuAccount(Context context, CallbackListener listener) {
        Log.d(TAG, "start meizhu account");

        if (DevicePorting.isNeedToUseNewAccountAPI(context)) {
             if (!Utils.isNetworkAvailable(context)) {
                 Toast.makeText(mContext, R.string.toast_network_disable, Toast.LENGTH_SHORT).show();
             } else {
                 if (context instanceof Activity) {
                     bindAccount((Activity) context, listener);
                 } else {
                     // The home context is cast to Activity because the bridge bind call takes an
                     // Activity.
                     bindAccount((Activity)
                             CardManager.getInstance().getHomeContext(), listener);
                 }
             }
        } else {
            Account account = getAccountByType("com.aliyun.tyid");

            if (account == null) {
                startLocalLoginActivity(context, listener);
            } else {
                toAccount(context, account);
            }
        }
    }

    private void startLocalLoginActivity(Context context, CallbackListener listener) {
        // This method is only reached from startMeizuAccount's branch where
        // isNeedToUseNewAccountAPI returned false, so the login intent below runs unless that
        // check changes its answer between the two calls.
        if (DevicePorting.isNeedToUseNewAccountAPI(context)) {
            bindAccount(context, listener);
        } else {
            Intent intent = new Intent("com.yunos.account.action.LOGIN");
            intent.putExtra("From", "lifecard");
            // CLEAR_TASK together with NEW_TASK wipes any existing task of the login activity
            // before it starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.startActivitySafely(context, intent);
        }
    }

    private void bindAccount(Context context, final CallbackListener listener) {
        // The bridge bind call needs an Activity, so any other context is replaced with the home
        // context.
        if (!(context instanceof Activity)) {
            context = CardManager.getInstance().getHomeContext();
        }

        try{
            // When already logged in, it opens an account-center screen instead of binding. The
            // listener is not called on this path.
            if (YunOSAccountBridge.getInstance().isLogined()) {
                Log.d(TAG, "bindAccount logined success!, start android.meizu.account.MEIZUACCOUNT");
                // DevicePorting.isNeedToJumpMA01AccountCenter decides which of the two
                // account-center actions to fire.
                if (DevicePorting.isNeedToJumpMA01AccountCenter(context)) {
                    Utils.startActivitySafely(context, new Intent("com.meizu.account.ACCOUNTCENTER"));
                } else {
                    Utils.startActivitySafely(context, new Intent("android.meizu.account.MEIZUACCOUNT"));
                }
            } else {
                // The bind is asynchronous and the result arrives in run(). Code 0 calls
                // onCallback(null). Any other code calls onError with the response's message. An
                // exception from getResult calls onError with a fixed message. Each of these calls
                // is guarded by a null check on listener.
                YunOSAccountBridge.getInstance()
                    .bindAccount((Activity) context,
                    new YunOSAccountCallback<YunOSAccountBindResponse>() {
                        @Override
                        public void run(YunOSAccountFuture<YunOSAccountBindResponse> future) {
                            try {
                                YunOSAccountBindResponse rsp = future.getResult();
                                if(rsp.getCode() == 0) {
                                    Log.d(TAG, "bindAccount success !!!");
                                    if(listener != null) {
                                        listener.onCallback(null);
                                    }
                                }
                                else {
                                    Log.d(TAG, "bindAccount failed !!!, err msg: " + rsp.getErrMsg());
                                    if(listener != null) {
                                        listener.onError(rsp.getErrMsg());
                                    }
                                }
                            }
                            catch (Exception e) {
                                Log.e(TAG, "bindAccount.exception: ", e);
                                if(listener != null) {
                                    listener.onError("bindAccount YunOSAccountBindResponse occur error!");
                                }
                            }
                        }
                    }, null);
            }
        }
        catch (Exception e) {
            // This outer catch covers exceptions thrown synchronously before the callback exists,
            // such as from getInstance, isLogined, the Activity cast or the bind call itself.
            Log.e(TAG, "bindAccount.exception: ", e);
            if (listener != null) {
                listener.onError("YunOSAccountBridge.getInstance().bindAccount occur exception!");
            }
        }
    }

    /**
     * Returns the first account of the given type, or null when there is none. With several
     * accounts it logs each one numbered from 1 and still returns index 0. For example, three
     * accounts log "1.", "2." and "3." entries and the first is returned.
     */
    public Account getAccountByType(String type) {
        Account account = null;
        AccountManager am = AccountManager.get(mContext);
        Account[] accounts = am.getAccountsByType(type);
        // A null array and an empty array end the same way: the same log message and a null
        // result.
        if (accounts == null) {
            Log.d(TAG, "No YunOS account found.");
        } else if (accounts.length == 1) {
            account = accounts[0];
        } else if (accounts.length > 1) {
            account = accounts[0];
            int i = 1;
            for (Account a : accounts) {
                Log.d(TAG, i++ + ". account.name: " + a.name + "; account.type=" + a.type);
                // TODO ISSUE: which is correct if length > 1?
            }
        } else {
            Log.d(TAG, "No YunOS account found.");
        }
        return account;
    }

    private void toAccount(Context context, Account account) {
        // The account is passed under the "account" extra so the sync settings screen opens for
        // that specific account.
        Bundle args = new Bundle();
        args.putParcelable("account", account);

        Intent intent = new Intent("android.settings.ACCOUNT_SYNC_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtras(args);
        Utils.startActivitySafely(context, intent);
    }

    /**
     * 通过手淘打开指定页面
     */
    public void openUrlByTaobao(String url) {
        String TAOBAO_PACKAGE_NAME = "com.taobao.taobao";
        // A null context or an empty url is rejected with IllegalArgumentException before anything
        // is launched.
        if (mContext == null || StringUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Context: " + mContext + " url: " + url);
        }

        Log.d(TAG, "openUrlByTaobao url : " + url);

        String s = url.replaceAll("^\\w+://", "");

        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // sends control to the http fallback in the catch.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(TAOBAO_PACKAGE_NAME, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(resolveIntent, 0);
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                TAOBAO_PACKAGE_NAME = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                Log.d(TAG, "PackageName: " + TAOBAO_PACKAGE_NAME + " className: " + className);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("taobao://" + s);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.d(TAG, "Open by taobao: taobao://" + s);
                mContext.startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "NameNotFoundException", e);
            startWebRtActivity("http://"+ s);
        }
    }

    /**
     * The startWebRtActivity overloads only fill in defaults for startWebRtActivityInternal. A
     * null starturl is later derived from the url, a null View means no animation, and a null
     * argsMap means no extra arguments.
     */
    public void startWebRtActivity(String url){
    	startWebRtActivityInternal(url, null, null, null);
    }

    public void startWebRtActivity(String url, View v){
    	startWebRtActivityInternal(url, null, v, null);
    }

    public void startWebRtActivity(String url, String starturl ){
    	startWebRtActivityInternal(url, starturl, null, null);
    }

    public void startWebRtActivity(String url, String starturl, View v ){
    	startWebRtActivityInternal(url, starturl, v, null);
    }

	/**
	 * menuGroup is converted to the argument map by MenuUtil.getMenuArgsMap.
	 */
	public void startWebRtActivity(String url, View v, String menuGroup) {
		startWebRtActivityInternal(url, null, v, MenuUtil.getMenuArgsMap(menuGroup));
	}

	public void startWebRtActivity(String url, View v, Map<String, String> argsMap) {
		startWebRtActivityInternal(url, null, v, argsMap);
	}

    public void startWebRtActivityInternal(String url, String starturl, View v, Map<String, String> argsMap) {
    	// The provider query uses the home context when CardManager has one and otherwise falls
    	// back to mContext. The launch itself always uses mContext.
    	Context homeContext = CardManager.getInstance().getHomeContext();
    	if(homeContext == null) {
    		homeContext = mContext;
    	}
        ContentResolver contentResolver = homeContext.getContentResolver();
        Uri uri = Uri.parse("content://com.yunos.lifecard/configs/intercept_url");
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        String intercepturl = null;
        if (cursor != null) {
            // Every row is read and the last row wins, so a final row with an empty value erases
            // an earlier non-empty one. Non-empty values have every backslash removed, so
            // {\"a\":1} becomes {"a":1}.
            while(cursor.moveToNext()) {
                intercepturl = cursor.getString(cursor.getColumnIndex("intercept_url"));
                if (!StringUtils.isEmpty(intercepturl)) {
                    intercepturl = intercepturl.replaceAll("\\\\", "");
                }
                Log.i(TAG, "intercept_url: " + intercepturl);
            }
            cursor.close();
        }

        // Having no cursor, no rows, or an empty last value all lead to DEFAULT_FILTER_URL.
        if (StringUtils.isEmpty(intercepturl)) {
        	intercepturl = DEFAULT_FILTER_URL;
        }
        if(starturl == null){
        	// A missing start URL is derived by Utils.getMD5 of the target url, so the same url
        	// always yields the same start value.
        	starturl = Utils.getMD5(url);
        }

        Log.d(TAG, "login url:"+url + " Intercept Url ="+intercepturl + " starturl="+starturl);
        if(v != null){
            // The scale-up animation grows from the view's top-left corner across its measured
            // size. A view that has not been measured reports 0 by 0.
            ActivityOptions opts = ActivityOptions.makeScaleUpAnimation(v,  0,
                    0,v.getMeasuredWidth(), v.getMeasuredHeight());
            Utils.startWebRTSafely(mContext, url, starturl, intercepturl, argsMap, opts.toBundle());
        }else{
            Utils.startWebRTSafely(mContext, url, starturl, intercepturl, argsMap);
        }
    }
}
