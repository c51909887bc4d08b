/*
 * Calls the account RPC service through the gateway to get a single-login URL and a payment by
 * token, returning each answer as a JSON object. Both methods fetch the Account proxy via
 * acquireService and sign the call with a security context from HsfBase. They pass the string
 * result through Http2HsfGW.result2Str before parsing it. Errors are logged and yield null.
 */
package com.yunos.lifecard.http;

import android.content.Context;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.quanyi.hsf.client.domain.Result;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.client.Account;

import org.json.JSONObject;

public final class Http2HsfGWAccount {
    public static final String TAG = Http2HsfGWAccount.class.getSimpleName();

    private static Http2HsfGWAccount service;

    public static Http2HsfGWAccount instance() {
        if (null == service) {
            service = new Http2HsfGWAccount();
        }

        return service;
    }

    private Http2HsfGWAccount() {

    }

    public JSONObject singleLogin(Context context, String token, String redirectUrl) {
        Account account = acquireService(context);
        SecurityContext securityContext;
        Result<String> result = null;
        JSONObject obj = null;

        Log.d(TAG, "singleLogin-params" + "[" + "redirectUrl:" + redirectUrl + "]");

        // With no service, the remote call is skipped and result stays null, so result2Str below
        // logs and returns null.
        if (null != account) {
            try {
                securityContext = HsfBase.buildSecurityContext(context);
                result = account.getSingleLoginURL(securityContext, token, redirectUrl);
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "singleLogin", e);
                // A failed remote call returns null at once, without the parse step.
                return obj;
            }
        }

        try {
            obj = new JSONObject(Http2HsfGW.result2Str("singleLogin", result));
        } catch (Exception e) {
            Http2HsfGW.recordLog(TAG, "singleLogin", e);
        }

        Log.d(TAG, "singleLogin-result:" + obj);

        return obj;
    }

    public JSONObject getPaymentByToken(Context context, String token, String timestamp, String bizData) {
        Account account = acquireService(context);
        SecurityContext securityContext;
        Result<String> result = null;
        JSONObject obj = null;
        Log.d(TAG, "getPaymentByToken-params" + "[" + "timestamp:" + timestamp + ", bizData:" + bizData + "]");
        // Unlike singleLogin, a missing service ends the method here, before any parsing.
        if (null == account) {
            Log.e(TAG, "getPaymentByToken no service!");
            return obj;
        }

        try {
            securityContext = HsfBase.buildSecurityContext(context);
            result = account.getPaymentByToken(securityContext, token, timestamp, bizData);
            // The call and the parse share one catch, so a failure in either leaves obj null.
            obj = new JSONObject(Http2HsfGW.result2Str("getPaymentByToken", result));
            Log.d(TAG, "getPaymentByToken-result:" + obj);
        } catch (Exception e) {
            Http2HsfGW.recordLog(TAG, "getPaymentByToken", e);
        }

        return obj;
    }

    /**
     * Uses the three-argument lookup, so the client carries no account kp and requests no extra
     * data.
     */
    private Account acquireService(Context context) {
        return (Account) Http2HsfGW.getService(context,
                "lifev2service:com.yunos.lifeservice.hsf.client.Account",
                Account.class);
    }
}
