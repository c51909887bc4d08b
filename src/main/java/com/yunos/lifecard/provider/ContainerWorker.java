/*
 * Answers container API calls by name with a string map of token data. It returns null when the
 * name is unknown or no token could be got. "getAccountToken" returns the account token that
 * TokenHelper holds for the app key. "getOpenToken" requests an open token for the domain and
 * appkey in the uri's query. It goes through the logged-in service when an account token exists
 * and through the no-login service otherwise.
 */
package com.yunos.lifecard.provider;

import android.content.Context;
import android.net.Uri;

import com.yunos.lifecard.http.HsfCloudCardByLoginService;
import com.yunos.lifecard.http.HsfCloudCardNoLoginService;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifeservice.hsf.model.OpenTokenQryCond;

import java.util.HashMap;
import java.util.Map;

public class ContainerWorker {

    private static final String TAG = ContainerWorker.class.getSimpleName();

    public static Map<String, String> getResult(Context context, String api, Uri uri) {
    	Log.d(TAG, "getResult, api:" + api +  ", uri:" + uri);
        Map<String, String> result = null;
        if (api.equals("getOpenToken")) {
            result = getOpenId(context, uri);
            
        } else if (api.equals("getAccountToken")) {
            result = getAccountToken(context);
            
         }else {
         	Log.e(TAG, "un supported api:" + api);
         }
        
        return result;
    }

    /**
     * Returns kp, aliyunId and token under those key names, or null when TokenHelper gives no
     * token for the app key.
     */
    private static Map<String, String> getAccountToken(Context context) {
        TokenHelper.Token token = TokenHelper.getInstance().getAccountToken(context, ActionDefinition.getAppkey());
        Map<String, String> map = null;
        if (token != null) {
            map = new HashMap<String, String>();
            map.put("kp", token.kp);
            map.put("aliyunId", token.aliyunId);
            map.put("token", token.token);
        }
        return map;
    }
    
    /**
     * Both query parameters are required; if either is missing, no request is made and null is
     * returned. The map is returned as the service gave it, without checking that it holds only
     * strings.
     */
    private static Map<String, String> getOpenId(Context context, Uri uri) {
        Map openResult = null;
    	String domain = uri.getQueryParameter("domain");
        String appkey = uri.getQueryParameter("appkey");
        Log.d(TAG, "getOpenToken, domain:" + domain + ", appkey:" + appkey);
        if (domain != null && appkey != null) {
            OpenTokenQryCond qryCond = new OpenTokenQryCond();
            qryCond.setDomain(domain);
            qryCond.setAppKey(appkey);
            // Only tested for null here, to choose between the logged-in and no-login service.
            TokenHelper.Token token = TokenHelper.getInstance().getAccountToken(context,
    				ActionDefinition.getAppkey());
            
            if(token != null) {
            	openResult = HsfCloudCardByLoginService.instance().getOpenToken(context, qryCond, null);
            	
            }else {
            	openResult = HsfCloudCardNoLoginService.instance().getOpenToken(context, qryCond, null);
            }
            
            Log.d(TAG, "hsf getOpenToken return openResult:" + openResult);
            
        } else {
        	Log.e(TAG, "domain or appkey is null, getOpenToken return");
        }
        
        return openResult;
    }
}
