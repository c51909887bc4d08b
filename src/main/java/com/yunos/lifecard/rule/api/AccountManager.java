/*
 * Exposes account credentials from TokenHelper as static, annotated entry points. Both token
 * methods fetch a token for the current context and app key. They turn it into a JSON string with
 * kp, token and aliyunId fields through tokenToJsonStr. The async one hands that string to the
 * CBCaller with a null first argument. getUserKP and getLoginId pass TokenHelper's strings
 * straight through.
 */
package com.yunos.lifecard.rule.api;

import com.yunos.lifecard.rule.CBCaller;
import com.yunos.lifecard.rule.Util;
import com.yunos.lifecard.rule.annotation.ApiMethod;
import com.yunos.lifecard.rule.annotation.ApiMethodCB;
import com.yunos.lifecard.rule.annotation.ApiModule;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

@ApiModule
public class AccountManager {
    private static final String TAG = AccountManager.class.getSimpleName();

    @ApiMethod
    public static String getAccountToken() {
        Log.d(TAG, "goto getAccountToken");
        TokenHelper.Token token = TokenHelper.getInstance().getAccountToken(Util.getContext(), ActionDefinition
                .getAppkey()
        );
        Log.d(TAG, "getAccountToken getted");
        return tokenToJsonStr(token);
    }

    @ApiMethodCB
    public static void getAccountTokenAsync(final CBCaller cbCaller) {
        TokenHelper.getInstance().getAccountTokenAsync(Util.getContext(), ActionDefinition.getAppkey(),
                new CallbackListener() {
                    @Override
                    public void onCallback(Object result) {
                        Log.d(TAG, "getAccountTokenAsync, has result:" + (result != null));
                        // The callback result is cast to Token, so a null result gives a null
                        // string, and a result of another type would throw ClassCastException
                        // here.
                        TokenHelper.Token token = (TokenHelper.Token) result;
                        cbCaller.call(null, tokenToJsonStr(token));
                    }

                    @Override
                    public void onError(String msg) {
                        Log.d(TAG, "getAccountTokenAsync, onError:" + msg);
                        // An error is reported the same way as a missing token: the caller
                        // receives a null string, and the message is only logged.
                        cbCaller.call(null, tokenToJsonStr(null));
                    }
                });
    }

    @ApiMethod
    public static String getUserKP() {
        return TokenHelper.getInstance().getUserKP(Util.getContext());
    }

    @ApiMethod
    public static String getLoginId() {
        return TokenHelper.getInstance().getLoginId(Util.getContext());
    }

    /**
     * Returns null for a null token and also when building the JSON fails, so callers cannot tell
     * those two cases apart.
     */
    private static String tokenToJsonStr(TokenHelper.Token token) {
        String jsonStr = null;
        if (token != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("kp", token.kp);
                jsonObject.put("token", token.token);
                jsonObject.put("aliyunId", token.aliyunId);
                jsonStr = jsonObject.toString();
            } catch (JSONException e) {
                Log.e(TAG, "exception", e);
            }
        }
        return jsonStr;
    }
}
