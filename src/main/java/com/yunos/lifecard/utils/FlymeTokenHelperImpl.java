/*
 * Implements ITokenHelper on top of the YunOSAccountBridge singleton. initialize binds the bridge
 * with a callback that only logs readiness, and destroy unbinds it. getAccountToken fetches a
 * token synchronously and combines it with getUserKP and getLoginId into a TokenHelper.Token,
 * while getAccountTokenAsync runs that same call on a lazily created thread pool and reports to
 * the listener from onPostExecute. When the bridge throws IllegalStateException, the methods call
 * initialize again and return their fallback value, and only getUserKP then retries.
 */
package com.yunos.lifecard.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.aliyun.ams.flyme.yunosaccountbridge.YunOSAccountBridge;
import com.aliyun.ams.flyme.yunosaccountbridge.YunOSAccountBridgeCallback;
import com.aliyun.ams.flyme.yunosaccountbridge.YunOSAccountCallback;
import com.aliyun.ams.flyme.yunosaccountbridge.YunOSAccountFuture;
import com.aliyun.ams.flyme.yunosaccountbridge.YunOSAccountGetTokenResponse;
import com.yunos.lifecard.tools.CallbackListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FlymeTokenHelperImpl implements ITokenHelper {

    private final static String TAG = FlymeTokenHelperImpl.class.getSimpleName();
    /**
     * Passed to the bridge in initialize; both readiness hooks only log, and this class never
     * waits on them before making token calls.
     */
    private YunOSAccountBridgeCallback mCallback = new YunOSAccountBridgeCallback() {
            @Override
            public void bindYunOSAccountServiceReadyCallback() {
                android.util.Log.d(TAG, "bindYunOSAccountServiceReadyCallback !");
            }

            @Override
            public void bindYunOSAuthTokenServiceReadyCallback() {
                android.util.Log.d(TAG, "bindYunOSAuthTokenServiceReadyCallback !");
            }
        };
    /**
     * Created on first use by getExecutor and then reused for every later getAccountTokenAsync
     * call.
     */
    private Executor mExecutor = null;

    @Override
    public void initialize(Context context) {
        android.util.Log.d(TAG, "initialize +");
        try {
            // Any exception is logged and swallowed, so the caller gets no signal that binding
            // failed.
            YunOSAccountBridge.getInstance().init(context, mCallback);
        } catch( Exception e) {
            android.util.Log.e(TAG, "initialize.exception: ", e);
        }
        android.util.Log.d(TAG, "initialize -");
    }

    @Override
    public boolean isInitialized(Context context) {
        return false;
    }

    /**
     * 销毁的时候调
     * @param context
     */
    @Override
    public void destroy(Context context) {
        android.util.Log.d(TAG, "destroy +");
        try {
            YunOSAccountBridge.getInstance().unInit();
        } catch( Exception e) {
            android.util.Log.e(TAG, "destroy.exception: ", e);
        }
        android.util.Log.d(TAG, "destroy -");
    }

    /**
     * Blocks on getTokenSync, which is why getAccountTokenAsync runs it inside an AsyncTask;
     * returns null when the token is empty or when any exception is caught.
     */
    @Override
    public TokenHelper.Token getAccountToken(Context context, String appkey) {
        long now = System.currentTimeMillis();
        android.util.Log.d(TAG, "getAccountToken ++++++++++++++++++++++++++++");
        try {
            // The second argument sits where getTokenAsync passes its bForceRefresh flag, and here
            // it is false as well.
            String token = YunOSAccountBridge.getInstance().getTokenSync(appkey, false);
            if (StringUtils.isEmpty(token)) {
                android.util.Log.d(TAG, "getAccountToken.token is empty!");
                return null;
            }

            // KP and login id come from separate bridge calls that swallow their own failures, so
            // a token can still be returned with kp null or aliyunId empty.
            String kp = getUserKP(context);
            String loginId = getLoginId(context);

            android.util.Log.d(TAG, "Token received, LoginID: " + loginId);

            TokenHelper.Token token1 = new TokenHelper.Token();
            token1.kp = kp;
            token1.token = token;
            token1.aliyunId = loginId;

            android.util.Log.d(TAG, "getAccountToken ----------------------------- TotalTime: " + (System.currentTimeMillis() - now));
            return token1;
        } catch (IllegalStateException e) {
            // After re-initializing, this call still falls through to return null; a token needs a
            // fresh call.
            android.util.Log.e(TAG, "getAccountToken.IllegalStateException!");
            //重新初始化
            initialize(context);
        } catch (Exception e) {
            android.util.Log.e(TAG, "getAccountToken.exception: ", e);
            android.util.Log.d(TAG, "getAccountToken -----------------------------" + "TotalTime: " + (System.currentTimeMillis() - now));
        }
        return null;
    }

    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent token requests
     * run in parallel.
     */
    private Executor getExecutor() {
        if (mExecutor == null) {
            mExecutor =  Executors.newCachedThreadPool();
        }
        return mExecutor;
    }

    /**
     * Asks the bridge for a token without blocking; in the callback, code 200 builds a Token from
     * the response's KP and token plus getLoginId, while any other code or a thrown exception goes
     * to listener.onError.
     */
    private void getTokenAsync(final Context context, String appkey, final CallbackListener listener) {
        android.util.Log.d(TAG, "getAccountTokenAsync +");
        boolean bForceRefresh = false;
        try {
            YunOSAccountBridge.getInstance().getToken(appkey, bForceRefresh, new YunOSAccountCallback<YunOSAccountGetTokenResponse>() {
                @Override
                public void run(YunOSAccountFuture<YunOSAccountGetTokenResponse> future) {
                    try {
                        YunOSAccountGetTokenResponse rsp = future.getResult();
                        android.util.Log.d(TAG, "code = " + rsp.getCode() + " havanaId: " + rsp.getHavanaId());
                        if (rsp.getCode() == 200) {
                            TokenHelper.Token resToken = new TokenHelper.Token();
                            resToken.kp = rsp.getKP();
                            resToken.token = rsp.getToken();
                            resToken.aliyunId = getLoginId(context);
                            listener.onCallback(resToken);
                            android.util.Log.d(TAG, "getAccountTokenAsync -");
                        } else {
                            android.util.Log.e(TAG, "getAccountToken failed!, errCode: " + rsp.getCode());
                            listener.onError("getAccountToken failed!, errCode: " + rsp.getCode());
                            android.util.Log.d(TAG, "getAccountTokenAsync -");
                        }
                    } catch (Exception e) {
                        android.util.Log.e(TAG, "getAccountTokenAsync.exception: ", e);
                        listener.onError("getAccountTokenAsync failed!");
                        android.util.Log.d(TAG, "getAccountTokenAsync -");
                    }

                }
            }, null);
        } catch (IllegalStateException e) {
            android.util.Log.e(TAG, "getAccountTokenAsync.IllegalStateException!");
            //重新初始化
            initialize(context);
        } catch (Exception e) {
            android.util.Log.e(TAG, "getAccountTokenAsync.exception: ", e);
        } finally {
            listener.onError("getAccountTokenAsync failed!");
            android.util.Log.d(TAG, "getAccountTokenAsync -");
        }
    }

    @Override
    public void getAccountTokenAsync(final Context context, final String appkey, final CallbackListener listener) {
        // doInBackground runs on a pool thread and calls the blocking getAccountToken, and
        // AsyncTask delivers onPostExecute on the main thread.
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void ... params) {
                Object obj = null;
                try {
                    obj = getAccountToken(context, appkey);
                } catch (Exception e) {
                    android.util.Log.e(TAG, "getAccountTokenAsync.exception: ", e);
                }
                return obj;
            }

            @Override
            protected void onPostExecute(Object token) {
                // A null from getAccountToken (empty token or caught exception) fails this check
                // and becomes onError; with a null listener the outcome is dropped.
                if (token instanceof TokenHelper.Token) {
                    if (listener != null) {
                        listener.onCallback(token);
                    }
                } else {
                    if (listener != null) {
                        listener.onError("token is null!");
                    }
                }
            }
        };
        Executor exe = getExecutor();
        // Using the cached pool instead of AsyncTask's default serial executor lets several
        // requests run at once rather than queueing behind one another.
        task.executeOnExecutor(exe);
    }

    @Override
    public String getUserKP(Context context) {
        android.util.Log.d(TAG, "getUserKP +");
        String kp = null;
        try {
            kp = YunOSAccountBridge.getInstance().getKP();
        } catch (IllegalStateException e) {
            android.util.Log.e(TAG, "getUserKP.IllegalStateException! first");
            // After re-initializing, getKP is tried exactly once more; a second failure of any
            // kind leaves kp null.
            initialize(context);
            try {
                kp = YunOSAccountBridge.getInstance().getKP();
            } catch (IllegalStateException ise) {
                android.util.Log.e(TAG, "getUserKP.IllegalStateException! second");

            } catch (Exception se) {
                android.util.Log.e(TAG, "second getUserKP.exception: ", se);
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "first getUserKP.exception: ", e);
        }
        android.util.Log.d(TAG, "getUserKP - kp is empty: " + StringUtils.isEmpty(kp));
        return kp;
    }

    @Override
    public String getLoginId(Context context) {
        android.util.Log.d(TAG, "getLoginId +");
        // Starts as the empty string, so any bridge failure returns "" here, unlike getUserKP,
        // which returns null.
        String id = "";
        try {
            id = YunOSAccountBridge.getInstance().getLoginId();
        } catch (IllegalStateException e) {
            android.util.Log.e(TAG, "getLoginId.IllegalStateException!");
            //重新初始化
            initialize(context);
        } catch (Exception e) {
            android.util.Log.e(TAG, "getLoginId.exception: ", e);
        }
        android.util.Log.d(TAG, "getLoginId - id: " + id);
        return id;
    }

    @Override
    public boolean isLocalLogin(Context context) {
        android.util.Log.d(TAG, "isLocalLogin +");
        boolean bLogin = false;
        try {
            // Stays false on any failure, including the state error that triggers
            // re-initialization.
            bLogin = YunOSAccountBridge.getInstance().isLogined();
        } catch (IllegalStateException e) {
            android.util.Log.e(TAG, "isLocalLogin.IllegalStateException!");
            //重新初始化
            initialize(context);
        } catch (Exception e) {
            android.util.Log.e(TAG, "isLocalLogin.exception: ", e);
        }
        android.util.Log.d(TAG, "isLocalLogin - bLogin: " + bLogin);
        return bLogin;
    }

    /**
     * Account-update listeners and profile getters are not backed by the bridge here: add and
     * remove do nothing and the three getters return null.
     */
    @Override
    public void addOnAccountsUpdatedListener(Context context, Object listener) {}
    @Override
    public void removeOnAccountsUpdatedListener(Context context, Object listener) {}
    @Override
    public String yunosGetUserEmail(Context context){ return null; }
    @Override
    public String yunosGetUserPhone(Context context){ return null; }
    @Override
    public String yunosBelongto(Context context){ return null; }
}
