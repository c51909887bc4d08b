/*
 * Reads string values by key from the security guard SDK's static data store, with optional
 * Base64-to-UTF-8 decoding. Inside the lifecard process, getExtraData first calls checkValid. That
 * call starts a synchronous initSecuritySDK when the shared state is not started or has failed, or
 * waits briefly on sStateLock while another thread initializes. The lookup proceeds only if the
 * state then reads succeeded. Outside that process the SDK is not touched, and the value is
 * fetched through LifeCardProvider's content URI instead. The process check and the auth code are
 * each cached in static fields after first use.
 */
package com.yunos.lifecard.track;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.cardmanager.CardManager;
import com.aliyun.poppy.apigateway.util.Base64;

import java.nio.charset.StandardCharsets;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.utils.Log;

public class WirelessSecurityGuard {
    private static final String TAG = WirelessSecurityGuard.class.getSimpleName();

    /**
     * Volatile so a state written by one thread is seen by threads reading it outside sStateLock,
     * as checkValid does.
     */
    private static volatile Integer mSecurityState = 0; // 0: init, -1: failed, 1: init in progress, 2: succeed
    private static final Object sStateLock = new Object();
    /**
     * Cached after the first non-null result; a null result leaves it null, so the next call asks
     * SignatureHelper again.
     */
    private static String mAuthCode = null;
    private static Boolean isLifeCard = null;

    public static String getExtraData(String key) {
        return getExtraData(key, false);
    }

    public static String getExtraData(String key, boolean decode) {
        return getExtraData(null, key, decode);
    }

    /**
     * All overloads end here. A null context is allowed: inside the lifecard process it is
     * replaced by getContext, and the remote path ignores it and uses CardManager's home context.
     */
    public static String getExtraData(Context context, String key, boolean decode) {
        Log.d(TAG, "getExtraData, key:" + key + ", context:" + context);
        if (!isInLifecard()) {
            return getRemoteExtraData(key, decode);
        }

        // in lifecard process
        if (context == null) {
            context = getContext();
        }
        // Returns null rather than throwing when the state is anything but 2 after the init
        // attempt or the wait.
        if (!checkValid(context)) {
            Log.e(TAG, "check valid got false, return null");
            return null;
        }

        try {
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
            if (sgMgr != null) {
                IStaticDataStoreComponent sdsComp = sgMgr.getStaticDataStoreComp();
                if (sdsComp != null) {
                    // The lookup needs the auth code, so the first successful call also computes
                    // and caches it from this context.
                    String ret = sdsComp.getExtraData(key, getAuthCode(context));
                    if (decode && ret != null) {
                        // Decoding is applied only to a non-null value; for example, a stored
                        // "aGk=" comes back as "hi".
                        ret = new String(Base64.decode(ret), StandardCharsets.UTF_8);
                    }
                    Log.d(TAG, "get extra data, key:" + key + " got");
                    return ret;
                }
            }
            Log.w(TAG, "sgMgr or sdsComp is null, sgMgr:" + sgMgr);
        } catch (SecException e) {
            Log.e(TAG, "get extra data got exception", e);
        }
        return null;
    }

    /**
     * Prefers the provider's static context and falls back to the application's; either may be
     * null, and that null is passed on to checkValid.
     */
    private static Context getContext() {
        Context context = LifeCardProvider.getStaticContext();
        Log.d(TAG, "get lifecardprovider context:" + context);
        if (context == null) {
            context = CardApplication.getStaticContext();
            Log.d(TAG, "get cardprovider context:" + context);
        }
        return context;
    }

    private static String getRemoteExtraData(String key, boolean decode) {
        Log.d(TAG, "not in lifecard getExtraData remote, key:" + key);
        Context context = CardManager.getInstance().getHomeContext();
        // The key becomes the last path segment of the provider URI, and the value is read from
        // the first column of the first row.
        Uri remoteUti = Uri.withAppendedPath(LifeCardProvider.CONTENT_URI_WLSGKEYS, key);
        Cursor cursor = null;
        String value = null;
        try {
            cursor = context.getContentResolver().query(remoteUti, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(0);
                Log.d(TAG, "get remote extra data got");
            }
        } catch (Exception e) {
            Log.e(TAG, "getRemoteExtraData got exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (decode && value != null) {
            value = new String(Base64.decode(value), StandardCharsets.UTF_8);
        }
        return value;
    }

    public static String getAuthCode(Context context) {
        if (mAuthCode == null) {
            mAuthCode = SignatureHelper.getAuthCode(context);
            Log.d(TAG, "getAuthCode got");
        }
        return mAuthCode;
    }

    /**
     * Returns true only when the state is 2. States 0 and -1 both run a synchronous init, so a
     * failed init is retried on the next call. State 1 means another thread is initializing; this
     * thread then waits at most 1000 ms for notifyState before reading the state again.
     */
    public static boolean checkValid(Context context) {
        boolean result;
        Log.d(TAG, "checkValid, mSecurityState:" + mSecurityState);
        if (mSecurityState <= 0) {
            initSecuritySDK(context, false);
        } else if (mSecurityState == 1) {
            synchronized (sStateLock) {
                try {
                    Log.d(TAG, "to wait init security sdk finish");
                    // Rechecked under the lock, so a notify sent between the outer read and taking
                    // the lock does not leave this thread waiting the full timeout.
                    if (mSecurityState == 1) {
                        sStateLock.wait(1000);
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "wait init security sdk finish got exception", e);
                } catch (IllegalMonitorStateException ie) {
                    Log.e(TAG, "illegal state exception", ie);
                }
            }
        }

        result = mSecurityState != 2 ? false : true;
        return result;
    }

    private static void notifyState() {
        Log.d(TAG, "notifyState");
        synchronized (sStateLock) {
            try {
                sStateLock.notifyAll();
            } catch (IllegalMonitorStateException ie) {
                Log.e(TAG, "illegal state exception when notifyAll", ie);
            }
        }
    }

    private static Boolean isInLifecard() {
        if (isLifeCard == null) {
            isLifeCard = ContextUtil.isInLifeCard();
        }
        return isLifeCard;
    }

    /**
     * Only the caller that moves the state from 0 or -1 to 1 under sStateLock goes on to
     * initialize; later callers return at once while the state is 1 or 2. In sync mode the state
     * is already 2 or -1 when notifyState runs. In async mode the listener sets the state and
     * notifies again when the SDK reports back.
     */
    public static void initSecuritySDK(Context context, boolean async) {
        Log.d(TAG, "init wireless security sdk, async:" + async);
        if (!isInLifecard()) {
            Log.d(TAG, "not in lifecard, return");
            return;
        }
        synchronized (sStateLock) {
            if (mSecurityState > 0) {
                Log.d(TAG, "init security sdk is doing or succeed, return");
                return;
            }
            mSecurityState = 1;
        }
        final IInitializeComponent init = SecurityGuardManager.getInitializer();
        if (async) {
            try {
                final IInitializeComponent.IInitFinishListener initListener = new IInitializeComponent.IInitFinishListener() {
                    @Override
                    public void onError() {
                        Log.e(TAG, "init security async sdk failed");
                        // The listener removes itself before recording the result, so it does not
                        // stay registered afterwards.
                        uninit();
                        mSecurityState = -1;
                        notifyState();
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "init security sdk async succeed");
                        uninit();
                        mSecurityState = 2;
                        notifyState();
                    }

                    private void uninit(){
                        try {
                            init.unregisterInitFinishListener(this);
                        } catch (SecException e) {
                            Log.e(TAG, "exception", e);
                        }
                    }
                };
                // Registered before initializeAsync, so a result reported during that call is not
                // missed. If the call throws, the listener is removed and the exception is
                // rethrown to the outer catch, which sets the state to -1.
                init.registerInitFinishListener(initListener);
                try {
                    init.initializeAsync(context);
                } catch (SecException e) {
                    init.unregisterInitFinishListener(initListener);
                    throw e;
                }
            } catch (SecException e) {
                Log.e(TAG, "exception", e);
                mSecurityState = -1;
            }
        } else {
            try {
                final int ret = init.initialize(context);
                // A return code of 0 counts as success; any other value marks the init as failed.
                if (ret == 0) {
                    Log.d(TAG, "init security sdk succeed");
                    mSecurityState = 2;
                } else {
                    Log.w(TAG, "init securit sdk failed, ret:" + ret);
                    mSecurityState = -1;
                }
            } catch (SecException e) {
                Log.e(TAG, "exception", e);
                mSecurityState = -1;
            } catch (java.lang.ClassCastException ce) {
                Log.e(TAG, "class cast exception", ce);
                mSecurityState = -1;
            }
        }
        notifyState();
    }
}
