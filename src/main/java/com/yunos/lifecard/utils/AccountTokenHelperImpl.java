/*
 * Fetches an app token, its primary key (kp) and the login id for the first account of type
 * "com.aliyun.tyid" through the platform AccountManager, and reads profile fields (email, phone,
 * belongto) from a bound remote IAccountService. initialize must run first: it binds the service,
 * whose connection callback fills mAccountService later, gets the AccountManager, builds the token
 * callback and account listener, starts a background token fetch and registers that listener. The
 * three token fetches go through yunosGetToken and read "yunos_app_token", "primaryKey" and
 * "yunos_loginid" from the future's result Bundle. The static mStaticAccountTokenKp keeps the last
 * fetched kp and is cleared when the account disappears; destroy removes the listener and unbinds.
 */
package com.yunos.lifecard.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OnAccountsUpdateListener;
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
import android.os.RemoteException;
import android.text.TextUtils;

import com.aliyun.ams.tyid.service.IAccountService;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.track.WirelessSecurityGuard;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Description:
 * 通过 YunOS 账户服务（AccountManager / IAccountService）获取 token。
 *
 */

public class AccountTokenHelperImpl implements ITokenHelper
{
    private static final String TAG = AccountTokenHelperImpl.class.getSimpleName();

    
    /** 缓存的账户 KP */
    static  String mStaticAccountTokenKp = null;
    
    /** AccountManager */
    private  AccountManager mAccountMgr = null;

    
    private Context mContext = null;

    /** 异步获取Token */
    private  AccountManagerCallback<Bundle> mGetTokenCallBack = null;

    /** yunos登录状态监听 */
    private  OnAccountsUpdateListener mAccountsListener= null;
    
    /**
     * Set only in onServiceConnected, which arrives asynchronously after bindService, so it stays
     * null for a while after initialize; getUserKP, yunosGetUserInfo and isInitialized check it
     * before use.
     */
    private  IAccountService mAccountService = null;

    /**
     * The same instance is passed to bindService in initialize and to unbindService in destroy,
     * which is how the platform matches the binding to release.
     */
    private  ServiceConnection mConn = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            Log.w(TAG, "onServiceConnected+++++");
            // asInterface wraps the raw binder in a proxy for the remote interface, or returns the
            // local object when the service is in the same process.
            mAccountService = IAccountService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            Log.w(TAG, "onServiceDisconnected----");
            mAccountService = null;
        }
    };
    
    /**
     * Created on first use by getExecutor and reused afterwards.
     */
    private Executor mExecutor = null;
    
    /**
     * Synchronous: returns null without a lookup when context is null or appkey is empty,
     * otherwise requests a token and blocks in wrapAccountToken until the future resolves. The
     * context is only checked, never used to obtain the AccountManager.
     */
    @Override
    public TokenHelper.Token getAccountToken(Context context, String appkey)
    {
        TokenHelper.Token token = null;
        if (context == null)
        {
            Log.d(TAG, "getAccountToken.context is null!");
        }
        else if(StringUtils.isEmpty(appkey))
        {
            Log.d(TAG, "getAccountToken.AppKey is empty!");
        }
        else
        {
            AccountManagerFuture<Bundle> bundle = yunosGetToken(null, appkey, false, null, null);
            token = wrapAccountToken(bundle);
        }

        return token;
    }
    
    /**
     * Waits for the future with no time limit, then builds a Token only when "yunos_app_token" is
     * non-empty; kp and aliyunId can still be null if their keys are absent. The three checked
     * AccountManager exceptions are logged and give null.
     */
    private TokenHelper.Token wrapAccountToken(
            AccountManagerFuture<Bundle> bundle)
    {
        TokenHelper.Token token = null;
        try
        {
            Bundle result = bundle.getResult();

            String token_str = result.getString(
                    "yunos_app_token");

            if (!TextUtils.isEmpty(token_str))
            {
                String kp = result.getString(
                        "primaryKey");

                String name = result.getString(
                        "yunos_loginid");

                token = new TokenHelper.Token();
                token.kp = result.getString(
                        "primaryKey");
                token.token = token_str;
                token.aliyunId = name;

            }
        }
        catch (OperationCanceledException e)
        {
            Log.e(TAG, "OperationCanceledException:", e);
        }
        catch (AuthenticatorException e)
        {
            Log.e(TAG, "AuthenticatorException: ", e);
        }
        catch (IOException e)
        {
            Log.e(TAG, "IOException: ", e);
        }
        return token;
    }

    /**
     * Input errors reach listener.onError at once on the calling thread; a valid request runs on a
     * worker thread and reports in onPostExecute, on the main thread. A null listener means
     * nothing is reported at all, though the AccountManager may still be initialized first.
     */
    @Override
    public void getAccountTokenAsync(Context context, 
            final String appkey, final CallbackListener listener)
    {
        if (mAccountMgr == null && context != null)
        {
            Log.d(TAG, "getAccountTokenAsync.mAccountMgr is null, initialize mAccountmgr....");
            setAccountManager(context);
        }
        
        if (listener == null)
        {
            Log.e(TAG, "getAccountTokenAsync.listener is null!");
        }
        else if (context == null)
        {
            String error = "getAccountTokenAsync.context is null";
            Log.d(TAG, error);
            listener.onError(error);
        }
        else if(StringUtils.isEmpty(appkey))
        {
            String error = "getAccountTokenAsync.appkey is empty!";
            Log.d(TAG, error);
            listener.onError(error);
        }
        else
        {
            AsyncTask<Void,Void,TokenHelper.Token> getTokenTask = 
                    new AsyncTask<Void,Void,TokenHelper.Token>()
            {

                @Override
                protected TokenHelper.Token doInBackground(Void... params)
                {
                    Log.d(TAG, "ThreadGetToken doInBackground....");
                    AccountManagerFuture<Bundle> bundle = yunosGetToken(
                            null,appkey, false, null, null);

                    try
                    {
                        // Waits at most 2000 ms; if the result isn't ready, the wait ends in one
                        // of the exceptions caught below and null reaches onPostExecute, which
                        // turns it into an onError call.
                        Bundle result = bundle.getResult(2000,TimeUnit.MILLISECONDS);
                        String token = result.getString(
                                "yunos_app_token");
                        if (!TextUtils.isEmpty(token))
                        {
                            String kp = result.getString(
                                    "primaryKey");
                            String name = result.getString(
                                    "yunos_loginid");

                            TokenHelper.Token token1 = new TokenHelper.Token();
                            token1.kp = kp;
                            token1.token = token;
                            token1.aliyunId = name;
                            return token1;
                        }
                    }
                    catch (OperationCanceledException e)
                    {
                        Log.e(TAG, "OperationCanceledException:",e);
                    }
                    catch (AuthenticatorException e)
                    {
                        Log.e(TAG, "AuthenticatorException: ", e);
                    }
                    catch (IOException e)
                    {
                        Log.e(TAG, "IOException: ", e);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(TokenHelper.Token token)
                {
                    // Every path that built no token, whether empty token string, timeout or
                    // account error, ends here as an error callback.
                    if (token == null)
                    {
                        listener.onError("getAccountTokenAsync.onPostExcute.token is null!");
                    }
                    else
                    {
                        listener.onCallback(token);
                    }
                }
            };
            // Runs on the shared cached pool rather than through execute(), so concurrent requests
            // don't queue behind each other or behind threadGetToken's task on the default serial
            // executor.
            getTokenTask.executeOnExecutor(getExecutor(), new Void[0]);
        }
    }
    
    /**
     * Creates one cached thread pool on first call and returns the same pool afterwards.
     */
    private Executor getExecutor()
    {
        if(mExecutor == null)
        {
            mExecutor = Executors.newCachedThreadPool();
        }

        return mExecutor;
    }

    /**
     * Asks the bound service for login info instead of using mStaticAccountTokenKp; returns null
     * when the service is not yet connected or when any exception occurs, including a missing
     * bundle. The context argument is ignored.
     */
    @Override
    public String getUserKP(Context context)
    {
        String kp = null;
        if(mAccountService == null)
        {
            Log.e(TAG, "getUserKP.mAccountService is null!");
        }
        else
        {
            try
            {
                Bundle bundle = mAccountService.yunosGetLoginInfo();

                kp = bundle.getString(
                        "primaryKey");
            }
            catch (Exception e)
            {
                Log.e(TAG, "getUserKP.exception: ", e);
            }
        }
        return kp;
    }

    /**
     * Ignores the context; the id is the name of the first matching account, or null.
     */
    @Override
    public String getLoginId(Context context)
    {
        return yunosGetLoginId();
    }

    /**
     * True when at least one account of the tyid type exists; getAccount swallows failures, so a
     * missing AccountManager also reads as logged out.
     */
    @Override
    public boolean isLocalLogin(Context context)
    {
        Account account = getAccount();
        return account != null;
    }

    /**
     * Order matters: initListeners must run before threadGetToken, which passes mGetTokenCallBack
     * into the request, and mAccountMgr must be set before both. Registering with
     * updateImmediately true makes the listener fire at once with the current accounts, so a
     * logged-in account triggers a second token fetch.
     */
    @Override
    public void initialize(Context context)
    {
        Log.w(TAG, "initialize.token: +" + context);
        if (context == null)
        {
            Log.e(TAG, "Context is null!");
        }
        else
        {
            try
            {
                // On LOLLIPOP and later an implicit service intent is rejected, hence the package
                // set on the next line.
                Intent intent = new Intent("com.aliyun.ams.tyid.service.IAccountService");
                // 5.0 起绑定服务需要显式指定包名
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    intent.setPackage("com.aliyun.ams.tyid");
                // Binding is asynchronous, so isInitialized can still return false right after
                // this returns.
                context.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
                
                mAccountMgr = (AccountManager)(context.
                getSystemService(Context.ACCOUNT_SERVICE));

                //注册 yosnos token 监听
                initListeners();

                threadGetToken();

                //注册登录登出监听
                addOnAccountsUpdatedListener(mAccountsListener, 
                        null, true);
            }
            catch (Exception e)
            {
                // A failure in any step is logged and skips every later step, so the manager,
                // listeners or token fetch may be left unset.
                Log.e(TAG, "initialize.exception",e);
            }
            Log.w(TAG, "initialize.token -");
        }
    }

    /**
     * Takes Object so callers need no account types; anything that isn't an
     * OnAccountsUpdateListener is logged and ignored. The manager is fetched lazily, and any
     * exception, such as a null manager when context is null, is logged.
     */
    @Override
    public void removeOnAccountsUpdatedListener(Context context,
            Object listener)
    {
        try
        {
            if(!(listener instanceof OnAccountsUpdateListener))
            {
                Log.e(TAG, "TypeError listener must be instance of OnAccountsUpdateListener!");
            }
            else
            {
                if(mAccountMgr == null && context != null)
                {
                    mAccountMgr = (AccountManager)(context.
                    getSystemService(Context.ACCOUNT_SERVICE));
                }

                Log.d(TAG, "removeOnAccountsUpdatedListener");
                removeOnAccountsUpdatedListener((OnAccountsUpdateListener) listener);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "removeOnAccountsUpdatedListener.exception:", e);
        }
    }

    /**
     * Same checks as the remove method; registers with a null handler and updateImmediately true,
     * so the listener is called on the main thread right away with the current account list.
     */
    @Override
    public void addOnAccountsUpdatedListener(Context context,
            Object listener)
    {
        try
        {
            if(!(listener instanceof OnAccountsUpdateListener))
            {
                Log.e(TAG, "TypeError listener must be instance of OnAccountsUpdateListener!");
            }
            else
            {
                if(mAccountMgr == null && context != null)
                {
                    mAccountMgr = (AccountManager)(context.
                    getSystemService(Context.ACCOUNT_SERVICE));
                }

                Log.d(TAG, "addOnAccountsUpdatedListener");
                addOnAccountsUpdatedListener((OnAccountsUpdateListener) listener,
                        null, true);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "addOnAccountsUpdatedListener.exception:", e);
        }
    }

    /**
     * Each of the three profile getters reads one key from yunosGetUserInfo and returns null when
     * that bundle is null.
     */
    @Override
    public String yunosGetUserEmail(Context context)
    {
        String email = null;
        Bundle bundle = yunosGetUserInfo(context);
        if(bundle != null)
        {
            email = bundle.getString("yunos_email");
        }

        return email;
    }

    @Override
    public String yunosBelongto(Context context)
    {
        String belongto = null;

        Bundle bundle = yunosGetUserInfo(context);

        if(bundle != null)
        {
            belongto = bundle.getString("yunos_belongto");
        }
        return belongto;
    }

    @Override
    public String yunosGetUserPhone(Context context)
    {
        String phone = null;
        Bundle bundle = yunosGetUserInfo(context);

        if(bundle != null)
        {
            phone = bundle.getString("yunos_mobile_addr");
        }

        return phone;
    }

    /**
     * Returns null when context is null, the service is not connected or the remote call throws
     * RemoteException; the context is only checked, not used.
     */
    private Bundle yunosGetUserInfo(Context context)
    {
        Bundle bundle = null;
        if(context == null)
        {
            Log.e(TAG, "yunosGetUserInfo.context is null!");
        }
        else
        {
            if (mAccountService == null)
            {
                Log.e(TAG, "yunosGetUserInfo.mAccountService is null");
            }
            else
            {
                try
                {
                    bundle = mAccountService.yunosGetUserInfo();
                }
                catch (RemoteException e)
                {
                    Log.e(TAG,"yunosGetUserInfo Exception:",e);
                }
            }
        }
        return bundle;
    }

    /**
     * Unregisters only the internal account listener and only when both it and the manager exist;
     * the service is unbound only with a non-null context.
     */
    @Override
    public void destroy(Context context)
    {
        if(mAccountMgr != null && mAccountsListener != null)
        {
            removeOnAccountsUpdatedListener(mAccountsListener);
        }
        if(context == null)
        {
            Log.e(TAG, "destroy.context is null!");
        }
        else
        {
            context.unbindService(mConn);
        }
    }

    /**
     * Reports only whether the service connection has arrived; the AccountManager and listeners
     * are not checked.
     */
    @Override
    public boolean isInitialized(Context context)
    {
        boolean initialized = true;
        if(mAccountService == null)
        {
            initialized = false;
            Log.w(TAG, "isInitialized.mAccountService is null!");
        }
        return initialized;
    }

    /**
     * 初始化 Listeners
     */
    private void initListeners()
    {
        // 获取 YUNOS TYID token 的回调接口
        mGetTokenCallBack = new AccountManagerCallback<Bundle>()
        {
            // AccountManager invokes this when the future completes; with no handler given, it
            // runs on the main thread. It only refreshes mStaticAccountTokenKp.
            @Override
            public void run(AccountManagerFuture<Bundle> future)
            {
                try
                {
                    Bundle data = future.getResult();
                    if (data == null)
                    {
                        Log.d(TAG, "AccountManagerCallback.run.result is null!");
                    }
                    else
                    {
                        String token = data.getString(
                                "yunos_app_token");
                        if(!TextUtils.isEmpty(token))
                        {
                            String kp = data.getString(
                                    "primaryKey");
                            String name = data.getString(
                                    "yunos_loginid");
                            String out = "token = " + token + "; kp = " + kp
                                    + "; name = " + name;
                            // Only a non-empty token updates the cache; an empty one leaves the
                            // previous kp in place.
                            mStaticAccountTokenKp = data.getString(
                                    "primaryKey");
                        }
                    }
                }
                catch (OperationCanceledException e)
                {
                    Log.e(TAG, "OperationCanceledException", e);
                }
                catch (AuthenticatorException e)
                {
                    Log.e(TAG, "AuthenticatorException", e);
                }
                catch (IOException e)
                {
                    Log.e(TAG, "IOException", e);
                }

            }

        };

        // YUNOS TYID 登陆 监听器
        mAccountsListener = new OnAccountsUpdateListener()
        {
            // Selects the first account of the tyid type: if one exists a fresh token fetch
            // starts, otherwise the cached kp is dropped.
            @Override
            public void onAccountsUpdated(Account[] accounts)
            {
                Log.d(TAG, "onAccountsUpdated...");
                Account yunosAccount = null;
                for (Account account : accounts)
                {
                    if (account.type.equals("com.aliyun.tyid"))
                    {
                        yunosAccount = account;
                        break;
                    }
                }
                if (yunosAccount != null)
                {
                    // 登陆成功回调
                    threadGetToken();
                    Log.d(TAG, "yunosAccount login");
                }
                else
                {
                    // 登出成功回调
                    mStaticAccountTokenKp = null;
                    Log.d(TAG, "yunosAccount logout!");
                }
            }
        };
    }
    
    /**
     * Does nothing when a manager is already set; context must be non-null when it isn't.
     */
    protected void setAccountManager(Context context)
    {
        if (mAccountMgr == null)
        {
            mAccountMgr = (AccountManager)(context.
                    getSystemService(Context.ACCOUNT_SERVICE));
        }
    }

    /**
     * Fetches a token with the app key from WirelessSecurityGuard.getExtraData("account_key") on
     * AsyncTask's default executor. Because mGetTokenCallBack is also passed, the static kp can be
     * written twice per fetch, here and in the callback.
     */
    private void threadGetToken()
    {
        AsyncTask<Void,Void,String> tokenTask = new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                String kp = null;
                Log.d(TAG, "ThreadGetToken doInBackground....");
                AccountManagerFuture<Bundle> bundle = yunosGetToken(
                        null,WirelessSecurityGuard.getExtraData("account_key"), false, mGetTokenCallBack, null);
                try
                {
                    // Waits with no time limit; this runs off the main thread, so only this task
                    // is held up.
                    Bundle result = bundle.getResult();

                    String token = result.getString(
                            "yunos_app_token");
                    if (!TextUtils.isEmpty(token))
                    {
                        kp = result.getString(
                                "primaryKey");
                        String name = result.getString(
                                "yunos_loginid");
                        mStaticAccountTokenKp = result.getString(
                                "primaryKey");
                        kp = mStaticAccountTokenKp;
                    }
                }
                catch (OperationCanceledException e)
                {
                    Log.e(TAG, "OperationCanceledException:",e);
                }
                catch (AuthenticatorException e)
                {
                    Log.e(TAG, "AuthenticatorException: ", e);
                }
                catch (IOException e)
                {
                    Log.e(TAG, "IOException: ", e);
                }
                return kp;
            }

            @Override
            protected void onPostExecute(String s)
            {
            }
        };
        tokenTask.execute();
    }


    /**
     * YUNOS TYID 获取当前登录账户
     *
     * @return {@link Account}
     */
    private Account getAccount()
    {
        // Returns the first account of the tyid type, or null when there is none or the call fails
        // for any reason, including a null mAccountMgr.
        try
        {
            Account[] accounts = mAccountMgr.getAccountsByType(
                    "com.aliyun.tyid");
            if (accounts.length > 0)
            {
                return accounts[0];
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getAccount.RemoteException: ", e);
        }
        return null;

    }

    /**
     * 获取 YUNOS TYID LoginId
     * @return String 获取到的LoginId
     */
    private String yunosGetLoginId()
    {
        String loginId = null;
        Account account = getAccount();
        if (account != null)
        {
            loginId = account.name;
        }

        return loginId;
    }

    /**
     * 获取 YUNOS TYID 登陆状态
     *
     * @return boolean 当前登陆状态
     */
    private boolean yunosGetLoginStatus()
    {
        Account account = getAccount();
        return (account != null);
    }
    /**
     * 获取YUNOS TYID token，未登录时发起添加账户
     * @param activity Activity
     * @param key 认证授权 AppKey
     * @param notifyAuthFailed 作为 force 选项传给账户服务
     * @param callback AccountManagerCallback, null 表示不使用监听器
     * @param handle Handler（未使用）
     * @return AccountManagerFuture 当前异步通信的状态
     */
    private AccountManagerFuture<Bundle> yunosGetToken(Activity activity, String key, boolean notifyAuthFailed,
                                               AccountManagerCallback<Bundle> callback, Handler handle)
    {
        // The options bundle carries the app key and the force flag. With an account, an auth
        // token of type "yunos-token" is requested; without one, adding an account is started
        // instead. When activity is null, the platform returns a launch intent in the result
        // bundle instead of showing a login screen, so callers find no "yunos_app_token" and
        // return null. The handle parameter is not used.
        AccountManagerFuture<Bundle> future;
        Account account = getAccount();
        Bundle options = new Bundle();
        options.putString("appkey", key);
        options.putBoolean("force", notifyAuthFailed);
        if (account != null)
        {
            future = mAccountMgr.getAuthToken(account,
                    "yunos-token",
                    options, activity, callback, null);
        }
        else
        {
            future = mAccountMgr.addAccount("com.aliyun.tyid",
                    "yunos-token", null, options, activity, callback, null);
        }
        return future;
    }

    /**
     * Same shape as yunosGetToken but for the "sso-token" type and with no app key in the options.
     */
    private  AccountManagerFuture<Bundle> yunosGetSsoToken(Activity activity, boolean notifyAuthFailed,
            AccountManagerCallback<Bundle> callback, Handler handle)
    {
        AccountManagerFuture<Bundle> future;
        Account account = getAccount();
        Bundle options = new Bundle();
        options.putBoolean("force", notifyAuthFailed);
        if (account != null)
        {
            future = mAccountMgr.getAuthToken(account,
                    "sso-token",
                    options, activity, callback, null);
        }
        else
        {
            future = mAccountMgr.addAccount("com.aliyun.tyid",
                    "sso-token", null, options, activity, callback, null);
        }
        return future;
    }

    
    /**
     * Thin pass-through; requires mAccountMgr to be set.
     */
    private void addOnAccountsUpdatedListener(OnAccountsUpdateListener listener, Handler handler,
            boolean updateImmediately)
    {
        mAccountMgr.addOnAccountsUpdatedListener(listener, handler, updateImmediately);
    }

    private void removeOnAccountsUpdatedListener(OnAccountsUpdateListener listener)
    {
        mAccountMgr.removeOnAccountsUpdatedListener(listener);
    }
    
    /**
     * Removes only the first account of the tyid type, with no callback or handler.
     */
    private void logout()
    {
        Account account = getAccount();
        if (account != null)
        {
            mAccountMgr.removeAccount(account, null, null);
        }
    }
}
