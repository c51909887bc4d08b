/*
 * Stand-in for the device account service's client (com.aliyun.ams.tyid), which no registry
 * serves. There is no account service on this machine, so it reports what that service reports
 * when nobody is signed in: login state LOGIN_STATE_LOGGED_OUT (200 means signed in), no kp or
 * login id, and token requests that finish with code CODE_NOT_LOGGED_IN and no token.
 */
package com.aliyun.ams.tyid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.concurrent.TimeUnit;

public class TYIDManager {

    public static final int LOGIN_STATE_LOGGED_IN = 200;
    public static final int LOGIN_STATE_LOGGED_OUT = 201;
    public static final int CODE_NOT_LOGGED_IN = 201;

    private static TYIDManager sInstance;

    private TYIDManager() {
    }

    public static synchronized TYIDManager get(Context context) throws TYIDException {
        if (context == null) {
            throw new TYIDException("context is null");
        }
        if (sInstance == null) {
            sInstance = new TYIDManager();
        }
        return sInstance;
    }

    public int yunosGetLoginState() {
        return LOGIN_STATE_LOGGED_OUT;
    }

    public String yunosGetKP() {
        return null;
    }

    public String yunosGetLoginId() {
        return null;
    }

    public String yunosGetLoginSite() {
        return null;
    }

    /** The token cached for appKey: none while nobody is signed in, so an empty bundle. */
    public Bundle yunosPeekToken(String appKey) {
        return new Bundle();
    }

    public TYIDManagerFuture<Bundle> yunosGetToken(String appKey, TYIDManagerCallback<Bundle> cb, Handler handler) {
        return answer(notLoggedIn(), cb, handler);
    }

    public TYIDManagerFuture<Bundle> yunosGetUserInfo(TYIDManagerCallback<Bundle> cb, Handler handler) {
        return answer(notLoggedIn(), cb, handler);
    }

    public TYIDManagerFuture<Bundle> yunosApplyMtopToken(String site, String appKey, String sid, String extra,
            TYIDManagerCallback<Bundle> cb, Handler handler) {
        return answer(notLoggedIn(), cb, handler);
    }

    private static Bundle notLoggedIn() {
        Bundle b = new Bundle();
        b.putInt("code", CODE_NOT_LOGGED_IN);
        return b;
    }

    /** A finished future; the callback runs on handler, or at once on this thread without one. */
    private static TYIDManagerFuture<Bundle> answer(final Bundle result, final TYIDManagerCallback<Bundle> cb,
            Handler handler) {
        final TYIDManagerFuture<Bundle> future = new TYIDManagerFuture<Bundle>() {
            @Override
            public Bundle getResult() {
                return result;
            }

            @Override
            public Bundle getResult(long timeout, TimeUnit unit) {
                return result;
            }

            @Override
            public boolean isDone() {
                return true;
            }
        };
        if (cb != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    cb.run(future);
                }
            };
            if (handler != null) {
                handler.post(r);
            } else {
                r.run();
            }
        }
        return future;
    }
}
