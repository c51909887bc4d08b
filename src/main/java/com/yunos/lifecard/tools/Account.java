/*
 * Runs a remote single-login flow for the device account. If the account is not logged in, it
 * launches the system login activity from the home context and keeps the target URL in a static
 * field, which reloadUrl later replays through a fresh instance. If the account is logged in and
 * the network is up, it fetches a token asynchronously and builds a request URL from the token, a
 * timestamp, the app key and the encoded redirect. A worker thread posts that URL, and the
 * response returns through AccountHandler to handleMessage, which opens the returned url when code
 * is "0". getYunOSToken separately returns a token, trying a peek first when asked to.
 */
package com.yunos.lifecard.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.track.WirelessSecurityGuard;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.TokenHelper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Account {

    protected static final String TAG = Account.class.getSimpleName();

    private static final int REQUEST_PICK_CLOUDLET = 1000;
    /**
     * Request code passed with the login intent, so the home activity can recognise the result of
     * this login.
     */
    private static final int REQUEST_CLOUDLET_LOGIN = 1001;

    /**
     * Stays null when TYIDManager.get fails or throws; isLocalLogin checks for null, and mTyid is
     * used only after isLocalLogin returns true.
     */
    private TYIDManager mTyid = null;
    private Context mContext = null;
    private Context mHomeContext = null;

    /**
     * Written by singleLogin and read by requestUrl on the worker thread, so it holds the URL of
     * the most recent login on this instance.
     */
    private String mReqUrl = null;
    /**
     * Stays null if TYIDManager.get throws, because the exception skips the line that reads it.
     */
    private String mAccountKey = null;

    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so
     * handleMessage runs on that thread and not on the worker.
     */
    private AccountHandler handler = new AccountHandler(this);

    /**
     * Static so the pending URL outlives the instance that started the login; reloadUrl and
     * clearUrl read and reset it without an instance.
     */
    static String mRedirectUrl = null;

    /**
     * errorCode defaults to 200 and nothing in this class changes it.
     */
    public class Token {
        public int errorCode = 200;
        public String token;
        public String kp;
    }

    public Account(Context context) {
        try {
            mHomeContext = CardManager.getInstance().getHomeContext();
            mTyid = TYIDManager.get(context);
            if (mTyid == null) {
                Log.w(TAG, "can't get token. error: get TYIDManager fail");
            }
            mAccountKey = WirelessSecurityGuard.getExtraData("account_key");
        } catch (TYIDException e) {
            Log.e(TAG, "can't get Token. error: exception throwed in getting TYIDManager", e);
        }
        // Assigned outside the try, so the context is kept even when getting TYIDManager throws.
        mContext = context;
    }


    /**
     * Expects a JSON string such as {"code":"0","data":{"url":"..."}}; other codes are only
     * logged, and any parse error or missing key shows the network toast.
     */
    public void handleMessage(Message msg) {
        String res = msg.getData().getString("result");
        Log.d(TAG, "Account handle Mesage : " + res);
        try {
            JSONObject obj = new JSONObject(res);
            String code = obj.getString("code");
            if ("0".equals(code)) {
                JSONObject data = obj.getJSONObject("data");
                String accountBase = data.getString("url");
                if (accountBase != null) {
                    Utils.startWebRTSafely(mContext, accountBase);
                } else {
                    return;
                }
            }
            Log.d(TAG, "code:" + code);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            Toast.makeText(mContext, gets(R.string.toast_network_authenticated), Toast.LENGTH_LONG).show();
        }
        Log.d(TAG, "color:" + res);

    }

    /**
     * A login state of 200 counts as logged in; a missing manager counts as logged out.
     */
    private boolean isLocalLogin() {
        return (mTyid != null && mTyid.yunosGetLoginState() == 200);
    }

    /**
     * Returns true whether or not it launches the login, and the cast requires the home context to
     * be an Activity.
     */
    public boolean startLocalLogin() {
        if (!isLocalLogin()) {
            Intent intent = new Intent("com.yunos.account.action.LOGIN");
            Log.d(TAG, "startLocalLogin mHomeContext = " + mHomeContext);
            intent.putExtra("From", "lifecard");
            ((Activity)mHomeContext).startActivityForResult(intent, REQUEST_CLOUDLET_LOGIN);
        }
        return true;
    }

    private boolean startLocalLogin(String redirectUrl) {
        mRedirectUrl = redirectUrl;
        return startLocalLogin();
    }

    /**
     * The stored URL is cleared before the attempt, so a login that the attempt starts stores it
     * again for the next call; true is returned even if encoding failed.
     */
    public static boolean reloadUrl(Context context) {
        boolean ret = false;
        if (mRedirectUrl != null) {
            String redirectUrl = mRedirectUrl;
            mRedirectUrl = null;
            Account account = new Account(context);
            try {
                account.openRemoteLoginURL(redirectUrl);
            } catch (UnsupportedEncodingException e) {
                Log.e("reloadUrl", "UnsupportedEncodingException:" + e);
            }
            ret = true;
        }
        return ret;
    }

    public static void clearUrl() {
        mRedirectUrl = null;
    }

    /**
     * Returns null when logged out. With forceRefresh it peeks first and returns only a code-200
     * bundle with a non-empty token; otherwise, or if the peek fails, it falls back to
     * yunosGetToken.
     */
    public Token getYunOSToken(boolean forceRefresh) {

        Token token = null;
        if (!isLocalLogin()) {
            return null;
        } else {
            token = new Token();
            if (forceRefresh) {
                Bundle bundle = mTyid.yunosPeekToken(mAccountKey);
                if (bundle != null) {
                    int code = bundle.getInt("code");
                    if (code == 200) {
                        token.kp = bundle.getString("primaryKey");
                        token.token = bundle.getString("yunos_app_token");
                        if (token.token.length() > 0) {
                            Log.d(TAG, "peek token from TYIDManager successfully");
                            return token;
                        }
                    }
                }
            }
            TYIDManagerFuture<Bundle> bundleFuture = mTyid.yunosGetToken(mAccountKey, null, null);
           token = parseTYIDManagerFuture(bundleFuture);
        }
        return token;
    }

    /**
     * Reads the result bundle twice, for the code check and for the fields; any exception, a
     * non-200 code or an empty token gives null.
     */
    private Token parseTYIDManagerFuture(TYIDManagerFuture<Bundle> bundleFuture) {
        Token token;
        if (bundleFuture == null) {
            Log.w(TAG, "can't get token. error: account is abnomal");
            return null;
        }
        try {
            int code = bundleFuture.getResult().getInt("code");
            if (code != 200) {
                Log.w(TAG, "can't get token. error: Getting token from TYIDManager return code=" + code);
                return null;
            }
            Bundle bundle = bundleFuture.getResult();
            token = new Token();
            token.kp = bundle.getString("primaryKey");
            token.token = bundle.getString("yunos_app_token");
            if (token.token.length() <= 0) {
                Log.w(TAG, "can't get token. error: account is abnomal");
                return null;
            }
        } catch (Exception e) {
            Log.w(TAG, "can't get token. exception throwed", e);
            return null;
        }
        Log.d(TAG, "Get token from TYIDManager successfully");
        return token;
    }

    /**
     * Three outcomes: start a login that keeps the URL, show a no-network toast, or request a
     * token and continue in singleLogin.
     */
    public void openRemoteLoginURL(String redirectUrl) throws UnsupportedEncodingException {
        if (!isLocalLogin()) {
            startLocalLogin(redirectUrl);
        } else if (!NetworkUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, gets(R.string.toast_network_disable), Toast.LENGTH_SHORT).show();
        } else {
        	final String encUrl = URLEncoder.encode(redirectUrl, "utf-8");
        	TokenHelper.getInstance().getAccountTokenAsync(mContext, mAccountKey, new CallbackListener() {
				@Override
				public void onError(String message) {
				}

				@Override
				public void onCallback(Object token) {
					if (token != null) {
						Log.d(TAG, "--------------- Token received");
		                // The callback object is cast to TokenHelper.Token, so the helper must
		                // deliver that type.
		                singleLogin(((TokenHelper.Token) token).token, encUrl);
					}
					else {
		        		Toast.makeText(mContext, gets(R.string.toast_token_error), Toast.LENGTH_SHORT).show();
					}
				}
			});
        }
    }

    protected String gets(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * A null token leaves the request unsent, although mReqUrl still holds the base URL.
     */
    private void singleLogin(String token, String encUrl) {
        mReqUrl = "https://life.example/v2/user/getSingleLoginURL.json?";
        if (token != null) {
            // For example, token "abc" at time 1700 gives "...json?token=abc&timestamp=1700", and
            // the app key and redirect follow.
            mReqUrl += "token=" + token + "&timestamp=" + System.currentTimeMillis();
            mReqUrl += "&appkey=" + mAccountKey;
            mReqUrl += "&redirectUrl=" + encUrl;
            new Thread(requestUrl).start();
        }
    }

    /**
     * Runs the POST off the calling thread and passes the body to the handler in the "result" key;
     * a null body is dropped after logging.
     */
    Runnable requestUrl = new Runnable() {

        @Override
        public void run() {

            HttpUtils httputils = new HttpUtils();
            Log.d(TAG, "Account Post Requset..........");
            String content = httputils.httpPost(mReqUrl);
            if (content == null) {
                Log.d(TAG, "Account Response body is null..........");
            } else {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("result", content);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }

    };

    /**
     * Holds the Account weakly so a queued message does not keep it alive; if the Account has been
     * collected, the message is ignored.
     */
    protected static class AccountHandler extends Handler{
        WeakReference<Account> mObject;

        AccountHandler(Account object){
            mObject = new WeakReference<Account>(object);
        }

        @Override
        public void handleMessage(Message msg){
            if (mObject != null && mObject.get() != null){
                mObject.get().handleMessage(msg);
            }
        }
    };
}
