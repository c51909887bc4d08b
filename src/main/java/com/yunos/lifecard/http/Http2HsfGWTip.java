/*
 * Wraps the remote Tip interface of lifev2service with the same steps as the Service wrapper. Each
 * public method looks up the Tip proxy and builds a SecurityContext from the Context. It then
 * makes one remote call inside a try and converts the Result<String> into a JSONObject through
 * Http2HsfGW. A failed lookup or a failed call never throws to the caller. The only state is the
 * lazily created shared object returned by instance().
 */
package com.yunos.lifecard.http;

import android.content.Context;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.quanyi.hsf.client.domain.Result;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.client.Tip;

import org.json.JSONObject;

public final class Http2HsfGWTip {

    /**
     * Lookup name for the Tip proxy. The text after the colon is the fully qualified name of the
     * imported Tip interface.
     */
    private static final String API_NAME = "lifev2service:com.yunos.lifeservice.hsf.client.Tip";

    public static final String TAG = Http2HsfGWTip.class.getSimpleName();

    private static Http2HsfGWTip service;

    private Http2HsfGWTip() {
        super();
    }

    /**
     * Creates the shared wrapper on first use and hands back the same object afterwards.
     */
    public static Http2HsfGWTip instance() {
        if (service == null) {
            service = new Http2HsfGWTip();
        }

        return service;
    }

    /**
     * 寄付业务－查询推荐信息ID
     * @param ctx
     * @param timestamp  timestamp
     * @param geo        坐标
     * @param address    地址
     * @param bizData
     * @param token
     * @return     result
     */
    public JSONObject queryTipIdList(Context ctx,
                                     String timestamp,
                                     String geo,
                                     String address,
                                     String bizData,
                                     String token) {

        // Logs timestamp, geo, address and bizData in full but masks the token.
        Log.d(TAG, "queryTipIdList-params[timestamp:" + timestamp + ", geo:" + geo
                + ", address:" + address + ", bizDara:" + bizData + ", token:***" + "]");

        Tip service = acquireService(ctx);

        String result = null;
        Result<String> data = null;

        if (service != null) {
            try {
                SecurityContext scx = HsfBase.buildSecurityContext(ctx);
                data = service.queryTipIdList(scx, timestamp, geo, address, bizData, token);
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "queryTipIdList data is null", e);
            }
            result = Http2HsfGW.result2Str("queryTipIdList", data);
        } else {
            Log.e(TAG, "queryTipIdList-service is null");
        }
        Log.d(TAG, "queryTipIdList-result:" + result);
        return Http2HsfGW.str2JSONObject(TAG, result);
    }

    /**
     * 寄付业务－查询推荐的详细信息
     * @param ctx
     * @param id         tip_id
     * @param timestamp  timestamp
     * @param geo        坐标
     * @param address    地址
     * @param bizData
     * @param token
     * @return     result
     */
    public JSONObject queryTipDetail(Context ctx, Long id,
                                     String timestamp,
                                     String geo,
                                     String address,
                                     String bizData,
                                     String token) {

        Log.d(TAG, "queryTipDetail-params[timestamp:" + timestamp + ", geo:" + geo
                + ", address:" + address + ", bizDara:" + bizData + ", token:***" + "]");

        Tip service = acquireService(ctx);

        String result = null;
        Result<String> data = null;

        if (service != null) {
            try {
                SecurityContext scx = HsfBase.buildSecurityContext(ctx);
                // The boxed id goes first after the security context. It is followed by the same
                // five fields that queryTipIdList sends, in the same order.
                data = service.queryTipDetail(scx, id, timestamp, geo, address, bizData, token);
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "queryTipDetail", e);
            }
            result = Http2HsfGW.result2Str("queryTipDetail", data);
        }
        Log.d(TAG, "queryTipDetail-result:" + result);
        return Http2HsfGW.str2JSONObject(TAG, result);
    }

    /**
     * Takes only bizData besides the Context and logs nothing before the call. Otherwise it uses
     * the same lookup, call and conversion steps as the other methods.
     */
    public JSONObject queryAllTipService(Context ctx, String bizData) {

        Tip service = acquireService(ctx);

        String result = null;
        Result<String> data = null;

        if (service != null) {
            try {
                SecurityContext scx = HsfBase.buildSecurityContext(ctx);
                data = service.queryAllTipService(scx, bizData);
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "queryAllTipService", e);
            }
            result = Http2HsfGW.result2Str("queryAllTipService", data);
        }
        Log.d(TAG, "queryAllTipService-result:" + result);
        return Http2HsfGW.str2JSONObject(TAG, result);
    }

    /**
     * Uses the getService overload that takes an extra true argument, unlike the Service wrapper,
     * and casts the returned proxy to Tip.
     */
    private Tip acquireService(Context ctx) {
        return (Tip) Http2HsfGW.getService(ctx, true, API_NAME, Tip.class);
    }
}
