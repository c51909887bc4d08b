/*
 * Builds TYID gateway clients and looks up typed RPC service proxies through them, plus small
 * helpers for logging gateway errors and turning results into strings or JSON. The getService
 * overloads forward to the matching acquireService overloads. The shorter acquireService forms
 * fill the missing flags with false before reaching the five-argument version, which does all the
 * work. Lookups and conversions catch their exceptions, log them through recordLog or Log, and
 * return null.
 */
package com.yunos.lifecard.http;

import android.content.Context;

import com.aliyun.poppy.apigateway.client.TYIDClient;
import com.aliyun.poppy.apigateway.client.YunOSIdentity;
import com.aliyun.poppy.apigateway.jsonrpc.GatewayException;
import com.yunos.quanyi.hsf.client.domain.Result;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;

import org.json.JSONObject;

/**
 * Http2HsfGW 与rpc网关对接
 */
public class Http2HsfGW {
    public static final String TAG = Http2HsfGW.class.getSimpleName();
    public static Context mContext = null;

    /**
     * TYID rpc静默网关Client
     */
    public static Object acquireService(Context context, String serviceInterface, Class<?> implClass) {
        return acquireService(context, false, serviceInterface, implClass);
    }

    /**
     * Passes needKp as false, so the client is built without an account identity.
     */
    public static Object acquireService(Context context, boolean extraData, String serviceInterface, Class<?> implClass) {
        return acquireService(context, false, extraData, serviceInterface, implClass);
    }

    /**
     * When needKp is set and a token is found, the account kp and token go into the identity;
     * otherwise identity stays null and the client is requested without one.
     */
    public static Object acquireService(Context context, boolean needKp, boolean extraData, String serviceInterface, Class<?> implClass) {
        Object rpcService = null;
        try {
            // Every client built here asks for HTTPS.
            boolean isHttps = true;
            YunOSIdentity identity = null;
            String appkey = ActionDefinition.getAppkey();
            if (needKp) {
                TokenHelper.Token token = TokenHelper.getInstance().getAccountToken(context, appkey);
                if (token != null) {
                    identity = new YunOSIdentity();
                    identity.setKp(token.kp);
                    identity.setToken(token.token);
                }
            }
            TYIDClient client = TYIDClient.getTYIDClient(context, appkey, identity, isHttps);
            // setNeedExtraData sits in its own catch of Throwable, so a failure there is ignored
            // and the service lookup below still runs.
            if (extraData) {
                try {
                    client.setNeedExtraData(extraData);
                } catch (Throwable t) {

                }
            }
            rpcService = client.getService(serviceInterface, implClass);
        } catch (Exception e) {
            recordLog(TAG, "acquireService", e);
        }

        // Null whenever any step above threw.
        return rpcService;
    }

    /**
     * Returns null and logs the input when str cannot be parsed as a JSON object.
     */
    public static JSONObject str2JSONObject(String TAG, String str) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
        } catch (Exception e) {
            Log.e(TAG, "str2JSONObject error - str:" + str);
        }
        return jsonObject;
    }

    public static Object getService(Context context, String serviceInterface, Class<?> implClass) {
        return acquireService(context, serviceInterface, implClass);
    }

    public static Object getService(Context context, boolean extraData, String serviceInterface, Class<?> implClass) {
        return acquireService(context, extraData, serviceInterface, implClass);
    }

    public static Object getService(Context context, boolean needKp, boolean extraData, String serviceInterface, Class<?> implClass) {
        return acquireService(context, needKp, extraData, serviceInterface, implClass);
    }

    /**
     * Gateway exceptions are logged with their error code; any other exception is logged only with
     * its message.
     */
    public static void recordLog(String TAG, String actionStr, Exception e) {
        if (e instanceof GatewayException) {
            GatewayException exception = (GatewayException) e;
            Log.e(TAG, "GatewayException:" + actionStr + ", ErrCode:" + exception.getErrCode() + ", Msg:" + exception.getMessage());
        } else {
            Log.e(TAG, "msg:" + actionStr + ", " + e.getMessage());
        }
    }

    public static String result2Str(String actionStr, Result<String> result) {
        String str = null;
        try {
            // A null result or a null model throws here and is logged, so the method returns null
            // in both cases.
            str = result.getModel().toString();
        } catch (Exception e) {
            recordLog(TAG, actionStr, e);
        }

        return str;
    }
}
