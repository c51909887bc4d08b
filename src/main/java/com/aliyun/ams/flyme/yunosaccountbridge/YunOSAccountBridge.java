/*
 * A process-wide bridge to a remote auth-token service, exposing login, token, KP, login-id and
 * password checks. init must run first: it keeps the application context, makes a main-looper
 * handler and starts binding. mYunOSAuthToken is filled only later, in onServiceConnected. Until
 * then the synchronous getters throw IllegalStateException, while the asynchronous ones report
 * status 201. Asynchronous calls return an AccountTask, a FutureTask whose callable is never run.
 * Its result is completed by set from the callbacks doWork starts, after which the caller's
 * callback is posted to a handler.
 */
package com.aliyun.ams.flyme.yunosaccountbridge;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.aliyun.ams.flyme.common.AccountParameter;
import com.aliyun.ams.flyme.common.IYunOSAuthToken;
import com.meizu.account.taobao.TaobaoAuthListener;
import com.meizu.account.taobao.TaobaoAuthPlatform;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class YunOSAccountBridge {

    public static final String TAG = "YunOSAccountBridge";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile YunOSAccountBridge sInstance;

    private AccountManager mAccountMgr;
    private Context mAppContext;
    private IYunOSAuthToken mYunOSAuthToken;
    private Handler mMainHandler;

    private YunOSAccountBridgeCallback mYunOSAccountBridgeCallback;

    /**
     * Locks on the TAG string constant. The returned instance has no context or handler until init
     * is called on it.
     */
    public static YunOSAccountBridge getInstance() {
        if (sInstance == null) {
            synchronized (TAG) {
                if (sInstance == null) {
                    sInstance = new YunOSAccountBridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * init account bridge
     * 
     * @param context
     * @param callback
     * 
     */
    public void init(Context context, YunOSAccountBridgeCallback callback) {
        // The application context is kept rather than the caller's, so the bridge does not hold an
        // Activity alive.
        mAppContext = context.getApplicationContext();
        mYunOSAccountBridgeCallback = callback;
        mMainHandler = new Handler(context.getMainLooper());
        mAccountMgr = (AccountManager) mAppContext.getSystemService(Context.ACCOUNT_SERVICE);
        // bind token
        boolean bindAuthToken = mAppContext.bindService(new Intent(
                "com.aliyun.ams.flyme.yunosaccount.YunOSAuthToken").setPackage("com.aliyun.ams.tyid"),
                mConnectionByAuthToken,
                Context.BIND_AUTO_CREATE);
        // This result only says whether binding was started. The service interface arrives
        // asynchronously through mConnectionByAuthToken.
        Log.d(TAG, "bindAuthToken Result = " + bindAuthToken);
        Log.d(TAG, "bindAccount TID = " + Thread.currentThread().getId());
    }

    /**
     * uninit account bridge
     * 
     */
    public void unInit() {
        // Needs a prior init, since mAppContext is set only there.
        mAppContext.unbindService(mConnectionByAuthToken);
    }

    /**
     * bind account via taobao ui
     * 
     * @param activity - current activity
     * @param cb - callback function
     * @param handler - callback function handler
     * 
     * @return YunOSAccountFuture<YunOSAccountBindResponse> - future object
     * 
     */
    public YunOSAccountFuture<YunOSAccountBindResponse> bindAccount(final Activity activity,
            YunOSAccountCallback<YunOSAccountBindResponse> cb, Handler handler) {
        // doWork runs at once, on the caller's thread, inside start(). The future stays pending
        // until the Taobao listener calls set.
        return new AccountTask<YunOSAccountBindResponse>(handler, cb) {
            @Override
            public void doWork() throws RemoteException {
                TaobaoAuthPlatform sTaobaoAuthPlatform = new TaobaoAuthPlatform(activity, new TaobaoAuthListener() {
                    @Override
                    public void onAuthResult(int code, String errorMsg) {
                        if (0 == code) {
                            Log.d(TAG, "onAuthResult:" + "Success!");
                        } else {
                            Log.d(TAG, "onAuthResult:" + "Fail!");
                        }
                        // The response is built for both outcomes. A code of 0 is logged as
                        // success and errorMsg is passed through unchanged.
                        YunOSAccountBindResponse response = new YunOSAccountBindResponse(code,
                                errorMsg);
                        set(response);
                    }
                });
                sTaobaoAuthPlatform.requestLogin();
            }
        }.start();
    }

    // =====for TaobaoAuth Callback=============
    private TaobaoAuthListener mTaobaoAuthListener = new TaobaoAuthListener() {
        @Override
        public void onAuthResult(int code, String errorMsg) {
            Bundle bundle = new Bundle();
            bundle.putInt("code", code);
            if (0 == code) {
                Log.d(TAG, "onAuthResult:" + "Success!");
            } else {
                Log.d(TAG, "onAuthResult:" + "Fail!");
                bundle.putString("errMsg", errorMsg);
            }
        }
    };

    /**
     * Makes the remote call on the calling thread. It throws IllegalStateException when the
     * service is not bound. Any exception from the call is printed and an empty string is
     * returned; force is sent as "1" or "0".
     */
    public String getTokenSync(String appKey, boolean forceRefresh) {
        Log.d(TAG, "getTokenSync: appkey= " + appKey);
        if (mYunOSAuthToken == null) {
            throw new IllegalStateException();
        }
        AccountParameter sAuthTokenPar;
        AccountParameter sAuthTokenResult;
        String sToken = "";
        try {
            sAuthTokenPar = new AccountParameter();
            sAuthTokenPar.put("appkey", appKey);
            if (forceRefresh) {
                sAuthTokenPar.put("force", "1");
            } else {
                sAuthTokenPar.put("force", "0");
            }
            sAuthTokenResult = mYunOSAuthToken.getAuthToken(sAuthTokenPar);
            sToken = sAuthTokenResult.getValue("yunos_app_token");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sToken;
    }

    /**
     * get Token
     * 
     * @param appKey - current app key
     * @param forceRefresh - force get token from server
     * @param cb - callback function
     * @param handler- callback function handler
     * 
     * @return YunOSAccountFuture<YunOSAccountGetTokenResponse> - future object
     * 
     */
    public YunOSAccountFuture<YunOSAccountGetTokenResponse> getToken(final String appKey,
            final boolean forceRefresh,
            YunOSAccountCallback<YunOSAccountGetTokenResponse> cb, Handler handler) {
        Log.d(TAG, "getAuthToken: appkey " + appKey);
        // The remote call runs in AsyncTask.doInBackground. onPostExecute, on the UI thread, wraps
        // the result and completes the future, which then posts the callback.
        return new AccountTask<YunOSAccountGetTokenResponse>(handler, cb) {
            @Override
            public void doWork() throws RemoteException {
                new AsyncTask<Void, Void, AccountParameter>() {
                    @Override
                    protected AccountParameter doInBackground(Void... params) {
                        return getAccountParameter(forceRefresh);
                    }

                    protected void onPostExecute(AccountParameter para) {
                        super.onPostExecute(para);
                        // para is null when getAccountParameter caught an exception before
                        // assigning a result.
                        if (para != null) {
                            Log.d(TAG, "onAsyncTask:" + para.status);
                        }
                        YunOSAccountGetTokenResponse response = new YunOSAccountGetTokenResponse(para);
                        set(response);
                    };

                    private AccountParameter getAccountParameter(boolean forceRefresh) {
                        AccountParameter sAuthTokenPar;
                        AccountParameter sAuthTokenResult = null;
                        try {
                            sAuthTokenPar = new AccountParameter();
                            sAuthTokenPar.put("appkey", appKey);
                            if (forceRefresh) {
                                sAuthTokenPar.put("force", "1");
                            } else {
                                sAuthTokenPar.put("force", "0");
                            }
                            // Unlike getTokenSync, an unbound service yields a parameter with
                            // status 201 instead of an exception. For example, calling getToken
                            // before onServiceConnected completes with code 201.
                            if (mYunOSAuthToken == null) {
                                sAuthTokenResult = new AccountParameter();
                                // auth token service not bound
                                sAuthTokenResult.status = 201;
                            } else
                                sAuthTokenResult = mYunOSAuthToken.getAuthToken(sAuthTokenPar);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return sAuthTokenResult;
                    }
                }.execute();
            }
        }.start();
    }

    /**
     * Connection publishes the stub interface and tells the bridge callback. Disconnection clears
     * it, so the synchronous getters throw again until the service reconnects.
     */
    private ServiceConnection mConnectionByAuthToken = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mYunOSAuthToken = IYunOSAuthToken.Stub.asInterface(service);
            if (mYunOSAccountBridgeCallback != null) {
                mYunOSAccountBridgeCallback.bindYunOSAuthTokenServiceReadyCallback();
            }
            Log.v(TAG, "bind service YunOSAuthToken surccess TID = " + Thread.currentThread().getId());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mYunOSAuthToken = null;
        }
    };

    /**
     * Throws IllegalStateException while unbound. A RemoteException is swallowed and an empty
     * string is returned.
     */
    public String getKP() {
        Log.d(TAG, "AccountBridge getKP");
        if (mYunOSAuthToken == null) {
            throw new IllegalStateException();
        }
        String sKP = "";
        try {
            sKP = mYunOSAuthToken.getKP();
        } catch (RemoteException e) {
        }
        return sKP;
    }

    /**
     * Same contract as getKP: unbound throws, and a RemoteException yields an empty string.
     */
    public String getLoginId() {
        Log.d(TAG, "AccountBridge getLoginId");
        if (mYunOSAuthToken == null) {
            throw new IllegalStateException();
        }
        String sLoginId = "";
        try {
            sLoginId = mYunOSAuthToken.getLoginId();
        } catch (RemoteException e) {
        }
        return sLoginId;
    }

    /**
     * Unbound throws IllegalStateException. A RemoteException yields false, so false does not
     * prove the user is logged out.
     */
    public boolean isLogined() {
        Log.d(TAG, "AccountBridge isLogined");
        if (mYunOSAuthToken == null) {
            throw new IllegalStateException();
        }
        boolean bIsLogined = false;
        try {
            bIsLogined = mYunOSAuthToken.isLogined();
        } catch (RemoteException e) {
        }
        return bIsLogined;
    }

    /**
     * Follows the getToken pattern, but the result is the service's integer status. It is 201 when
     * the service is unbound and 0 when the call threw.
     */
    public YunOSAccountFuture<Integer> validateUserInfo(final String usrName,
            final String password, YunOSAccountCallback<Integer> cb, Handler handler) {
        Log.d(TAG, "validatePWD");
        return new AccountTask<Integer>(handler, cb) {
            @Override
            public void doWork() throws RemoteException {
                new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        return getAccountParameter();
                    }

                    protected void onPostExecute(Integer status) {
                        super.onPostExecute(status);
                        Log.d(TAG, "onAsyncTask:" + status);
                        set(status);
                    };

                    private Integer getAccountParameter() {
                        AccountParameter sAuthTokenPar;
                        // Stays 0 if an exception is thrown before the service answers.
                        Integer sAuthTokenResult = 0;
                        try {
                            sAuthTokenPar = new AccountParameter();
                            sAuthTokenPar.put("yunos_loginid", usrName);
                            sAuthTokenPar.put("yunos_raw_data", password);

                            if (mYunOSAuthToken == null) {
                                // auth token service not bound
                                sAuthTokenResult = 201;
                            } else
                                sAuthTokenResult = mYunOSAuthToken.validateUserInfo(sAuthTokenPar);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return sAuthTokenResult;
                    }
                }.execute();
            }
        }.start();
    }

    /**
     * FutureTask is used only for its completion, waiting and cancel machinery. The dummy callable
     * throws if anything ever runs the task. Results come only through set or setException, and
     * each of these, like cancel, triggers done().
     */
    private abstract class AccountTask<T> extends FutureTask<T> implements YunOSAccountFuture<T> {

        final Handler mHandler;
        final YunOSAccountCallback<T> mCallback;

        public AccountTask(Handler handler, YunOSAccountCallback<T> callback) {
            super(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    throw new IllegalStateException("this should never be called");
                }
            });
            mHandler = handler;
            mCallback = callback;
        }

        /**
         * A RemoteException thrown directly by doWork completes the future exceptionally instead
         * of propagating. this is returned so callers get the future in one expression.
         */
        public final YunOSAccountFuture<T> start() {
            try {
                doWork();
            } catch (RemoteException e) {
                setException(e);
            }
            return this;
        }

        public abstract void doWork() throws RemoteException;

        /**
         * A null timeout waits with no limit. The main-thread check is skipped when the task is
         * already done, because get() then cannot block.
         */
        private T internalGetResult(Long timeout, TimeUnit unit) throws OperationCanceledException,
                IOException, AuthenticatorException {
            if (!isDone()) {
                ensureNotOnMainThread();
            }
            try {
                if (timeout == null) {
                    return get();
                } else {
                    return get(timeout, unit);
                }
            } catch (CancellationException e) {
                throw new OperationCanceledException();
            } catch (TimeoutException e) {
                // fall through and cancel
            } catch (InterruptedException e) {
                // fall through and cancel
            } catch (ExecutionException e) {
                // Causes are unwrapped for the caller. IOException and AuthenticatorException are
                // rethrown as-is, UnsupportedOperationException is wrapped in
                // AuthenticatorException, unchecked ones are rethrown, and anything else becomes
                // IllegalStateException.
                final Throwable cause = e.getCause();
                if (cause instanceof IOException) {
                    throw (IOException)cause;
                } else if (cause instanceof UnsupportedOperationException) {
                    throw new AuthenticatorException(cause);
                } else if (cause instanceof AuthenticatorException) {
                    throw (AuthenticatorException)cause;
                } else if (cause instanceof RuntimeException) {
                    throw (RuntimeException)cause;
                } else if (cause instanceof Error) {
                    throw (Error)cause;
                } else {
                    throw new IllegalStateException(cause);
                }
            } finally {
                // Runs on every path. It does nothing on a completed task. After a timeout or
                // interrupt it cancels the task, which also fires done() and posts the callback
                // with a cancelled future.
                cancel(true /* interrupt if running */);
            }
            // Reached only after a timeout or interrupt, so both are reported as cancellation.
            throw new OperationCanceledException();
        }

        @Override
        public T getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            return internalGetResult(null, null);
        }

        @Override
        public T getResult(long timeout, TimeUnit unit) throws OperationCanceledException,
                IOException, AuthenticatorException {
            return internalGetResult(timeout, unit);
        }

        /**
         * Called once the future is completed, failed or cancelled. With no callback there is
         * nothing to post.
         */
        @Override
        protected void done() {
            if (mCallback != null) {
                postToHandler(mHandler, mCallback, this);
            }
        }

        private void postToHandler(Handler handler, final YunOSAccountCallback<T> callback,
                final YunOSAccountFuture<T> future) {
            // A null handler falls back to the main-looper handler made in init.
            handler = handler == null ? mMainHandler : handler;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.run(future);
                }
            });
        }

        /**
         * Compares the current thread's looper with the main looper. It only throws when the app
         * targets FROYO or later; for older targets it just logs.
         */
        private void ensureNotOnMainThread() {
            final Looper looper = Looper.myLooper();
            if (looper != null && looper == mAppContext.getMainLooper()) {
                final IllegalStateException exception = new IllegalStateException(
                        "calling this from your main thread can lead to deadlock");
                Log.e(TAG, "calling this from your main thread can lead to deadlock and/or ANRs",
                        exception);
                if (mAppContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.FROYO) {
                    throw exception;
                }
            }
        }
    }
}
