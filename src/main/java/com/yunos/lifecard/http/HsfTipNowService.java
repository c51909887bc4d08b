/*
 * Fetches the list of service tips for a cloud card through the RPC gateway, choosing between the
 * login and no-login gateway service by whether a local login exists. getTipsList picks the
 * service name and flags, acquireService obtains the typed client from Http2HsfGW, and the call is
 * signed with a security context from HsfBase. Any failure is logged and reported to the caller as
 * a null list.
 */
package com.yunos.lifecard.http;

import android.content.Context;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifeservice.hsf.client.CloudCardByLoginService;
import com.yunos.lifeservice.hsf.model.CloudCardContext;
import com.yunos.lifeservice.hsf.model.ServiceTipModel;

import java.util.HashMap;
import java.util.List;

public final class HsfTipNowService {

    public static final String TAG = HsfTipNowService.class.getSimpleName();

    /**
     * Created lazily by the first getInstance call and reused on later calls.
     */
    private static HsfTipNowService service;

    private static final String API_NAME_BY_LOGIN = "lifev2service:com.yunos.lifeservice.hsf.client.CloudCardByLoginService";

    private static final String API_NAME_NO_LOGIN = "lifev2service:com.yunos.lifeservice.hsf.client.CloudCardNoLoginService";

    public static HsfTipNowService getInstance() {
        if (null == service) {
            service = new HsfTipNowService();
        }

        return service;
    }

    private HsfTipNowService() {

    }

    public List<ServiceTipModel> getTipsList(Context context, CloudCardContext cloudCardContext,
                                             HashMap<String, String> extras) {
        Log.d(TAG, "getTipsList params:" + extras + ", CloudCardContext:" + cloudCardContext);

        try {
            // Logged-in users go through the login service with kp and extra data
            String api = API_NAME_NO_LOGIN;
            boolean isUseKp = false;
            boolean isNeedExtra = false;
            // The three values change together: with a login, the client carries the account kp
            // and token and asks for extra data; without a login, both flags stay false.
            if (TokenHelper.getInstance().isLocalLogin(context)) {
                api = API_NAME_BY_LOGIN;
                isUseKp = true;
                isNeedExtra = true;
            }
            CloudCardByLoginService client = acquireService(context, api, isUseKp, isNeedExtra);
            SecurityContext securityContext = HsfBase.buildSecurityContext(context);
            // If the lookup returned a null client, the exception from this call is caught below
            // as well.
            return client.getTipList(securityContext, cloudCardContext, extras).getModel();
        } catch (Exception e) {
            Log.e(TAG, "getTipsList", e);
        }

        // Reached only after a caught exception, so the caller cannot tell this failure apart from
        // a null model returned by the call above.
        return null;
    }


    /**
     * Both service names are requested as CloudCardByLoginService; Http2HsfGW returns null instead
     * of throwing when the lookup fails.
     */
    private CloudCardByLoginService acquireService(Context context, String api, boolean isUseKp, boolean isNeedExtra) {
        return (CloudCardByLoginService) Http2HsfGW.getService(context,
                isUseKp, isNeedExtra, api, CloudCardByLoginService.class);
    }
}
