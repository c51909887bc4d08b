package com.yunos.lifecard.utils;

import android.content.Context;

import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.tools.CallbackListener;

/**
 * The account facade: hands each call to the ITokenHelper that fits the device. Meizu devices use
 * the Flyme account bridge, devices whose account app has the new API use TYID, all others the
 * account service.
 */
public class TokenHelper {
    private static final String TAG = TokenHelper.class.getSimpleName();

    /**
     * A token of the account system for one app key.
     */
    public static class Token {
        public String kp;
        public String token;
        public String aliyunId;
        public String appKey;

        @Override
        public String toString() {
            return "Token[kp=" + kp + ", aliyunId=" + aliyunId + ", appKey=" + appKey + "]";
        }
    }

    private static TokenHelper sInstance;

    private ITokenHelper mHelper;

    private TokenHelper() {
    }

    public static synchronized TokenHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TokenHelper();
        }
        return sInstance;
    }

    /**
     * Initializes the helper with the application's context.
     */
    public void initialize() {
        Context context = CardApplication.getStaticContext();
        if (context != null) {
            getHelper(context);
        } else {
            Log.w(TAG, "initialize: no application context yet");
        }
    }

    /**
     * Destroys the helper; the next call creates a new one.
     */
    public static synchronized void release(Context context) {
        if (sInstance != null && sInstance.mHelper != null) {
            sInstance.mHelper.destroy(context);
            sInstance.mHelper = null;
        }
    }

    public Token getAccountToken(Context context, String appkey) {
        return getHelper(context).getAccountToken(context, appkey);
    }

    public void getAccountTokenAsync(Context context, String appkey, CallbackListener listener) {
        getHelper(context).getAccountTokenAsync(context, appkey, listener);
    }

    public String getUserKP(Context context) {
        return getHelper(context).getUserKP(context);
    }

    public String getLoginId(Context context) {
        return getHelper(context).getLoginId(context);
    }

    public boolean isLocalLogin(Context context) {
        return getHelper(context).isLocalLogin(context);
    }

    private ITokenHelper getHelper(Context context) {
        synchronized (TokenHelper.class) {
            if (mHelper == null) {
                if (DevicePorting.isMeizu()) {
                    mHelper = new FlymeTokenHelperImpl();
                } else if (DevicePorting.isNeedToUseNewAccountAPI(context)) {
                    mHelper = new TyidTokenHelperImpl();
                } else {
                    mHelper = new AccountTokenHelperImpl();
                }
                Log.d(TAG, "account helper: " + mHelper.getClass().getSimpleName());
                mHelper.initialize(context);
            }
            return mHelper;
        }
    }
}
