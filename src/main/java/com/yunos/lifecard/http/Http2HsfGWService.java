/*
 * Wraps the remote calls of the lifev2service Service interface. Each public method follows the
 * same steps. It logs its inputs with the token masked, looks up the Service proxy through
 * Http2HsfGW.getService, and builds a fresh SecurityContext from the Context. It then makes one
 * remote call and turns the returned Result<String> into a JSONObject through
 * Http2HsfGW.result2Str and str2JSONObject. Callers reach the wrapper through the shared object
 * from instance(). No other state is kept, so the methods stand alone and can be called in any
 * order.
 */
package com.yunos.lifecard.http;

import android.content.Context;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.quanyi.hsf.client.domain.Result;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.client.Service;

import org.json.JSONObject;

public final class Http2HsfGWService {

    /**
     * Name passed to Http2HsfGW.getService to find the proxy. The text after the colon is the
     * fully qualified name of the Service interface imported above.
     */
    private static final String API_NAME = "lifev2service:com.yunos.lifeservice.hsf.client.Service";

    public static final String TAG = Http2HsfGWService.class.getSimpleName();

    /**
     * Created lazily by instance() and reused afterwards. It is the only state this class holds.
     */
    private static Http2HsfGWService service;

    private Http2HsfGWService() {
        super();
    }

    /**
     * Creates the wrapper on the first call and returns that same object on every later call.
     */
    public static Http2HsfGWService instance() {
        if (service == null) {
            service = new Http2HsfGWService();
        }

        return service;
    }

    /**
     * @param ctx
     * @param appkey       appkey
     * @param timestamp    timestamp
     * @param token        token
     * @param service_ids  service_ids
     * @return             result
     */
    public JSONObject enableShow(Context ctx,
                                 String appkey,
                                 String timestamp,
                                 String token,
                                 String service_ids) {

        // The token is written as *** so its value never reaches the log. The other parameters are
        // logged as given.
        Log.d(TAG, "enableShow-params[appkey:" + appkey + ", timestamp:" + timestamp + ", token:***" + ", service_ids:" + service_ids + "]");

        // The proxy is looked up again on every call. When the lookup yields null, the remote call
        // and the conversion are skipped and result stays null.
        Service service = acquireService(ctx);

        String result = null;
        Result<String> data = null;

        if (service != null) {
            try {
                // The security context is built inside the try, so a failure while building it is
                // recorded the same way as a failure of the remote call.
                SecurityContext scx = HsfBase.buildSecurityContext(ctx);
                data = service.enableShow(scx, service_ids, token);
            } catch (Exception e) {
                // After an exception, data keeps its null value and that null still goes to
                // result2Str below. The caller gets whatever the converters make of it instead of
                // an exception.
                Http2HsfGW.recordLog(TAG, "enableShow", e);
            }
            // Runs only when a proxy was found. The method name passed here labels the conversion.
            result = Http2HsfGW.result2Str("enableShow", data);
        }
        Log.d(TAG, "enableShow-result:" + result);
        // Reached on every path. When no proxy was found, result is still null at this point.
        return Http2HsfGW.str2JSONObject(TAG, result);
    }

    /**
     * @param ctx
     * @param appkey       appkey
     * @param timestamp    timestamp
     * @param token        token
     * @param service_ids  service_ids
     * @return             result
     */
    public JSONObject disableShow(Context ctx,
                                  String appkey,
                                  String timestamp,
                                  String token,
                                  String service_ids) {

        // Same lookup, call and conversion steps as enableShow, but the remote call is disableShow
        // with the service ids and the token.
        Log.d(TAG, "disableShow-params[appkey:" + appkey + ", timestamp:" + timestamp + ", token:***" + ", service_ids:" + service_ids + "]");

        Service service = acquireService(ctx);

        String result = null;
        Result<String> data = null;

        if (service != null) {
            try {
                SecurityContext scx = HsfBase.buildSecurityContext(ctx);
                data = service.disableShow(scx, service_ids, token);
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "disableShow", e);
            }
            result = Http2HsfGW.result2Str("disableShow", data);
        }
        Log.d(TAG, "disableShow-result:" + result);
        return Http2HsfGW.str2JSONObject(TAG, result);
    }



    /**
     * 查询关联服务
     * @param ctx
     * @param appkey       appkey
     * @param timestamp    timestamp
     * @param service_ids  service_ids
     * @param token        token
     * @return             result
     */
    public JSONObject queryServiceIdList(Context ctx,
                                         String appkey,
                                         String timestamp,
                                         String service_ids,
                                         String token) {

        Log.d(TAG, "queryServiceIdList-params[appkey:" + appkey + ", timestamp:" + timestamp + ", token:***" + ", service_ids:" + service_ids + "]");

        Service service = acquireService(ctx);

        String result = null;
        Result<String> data = null;

        if (service != null) {
            try {
                SecurityContext scx = HsfBase.buildSecurityContext(ctx);
                // In this signature service_ids comes before token, unlike enableShow. The remote
                // call still takes the ids first and then the token.
                data = service.queryServiceIdList(scx, service_ids, token);
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "queryServiceIdList", e);
            }
            result = Http2HsfGW.result2Str("queryServiceIdList", data);
        }
        Log.d(TAG, "queryServiceIdList-result:" + result);
        return Http2HsfGW.str2JSONObject(TAG, result);
    }


    /**
     * 查询关联服务
     * @param ctx
     * @param appKey       appkey
     * @param timestamp    timestamp
     * @param token        token
     * @param service_ids  service_ids
     * @return             result
     */
    public JSONObject queryAllServiceGroupRel(Context ctx,
                                              String appKey,
                                              String timestamp,
                                              String token,
                                              String service_ids) {

        Log.d(TAG, "queryAllServiceGroupRel-params[appkey:" + appKey + ", timestamp:" + timestamp + ", token:***" + ", service_ids:" + service_ids + "]");


        Service service = acquireService(ctx);

        String result = null;
        Result<String> data = null;

        if (service != null) {
            try {
                SecurityContext scx = HsfBase.buildSecurityContext(ctx);
                // This remote call takes only the security context and no caller-supplied fields.
                data = service.queryServiceAllGroupRel(scx);
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "queryAllServiceGroupRel", e);
            }
            result = Http2HsfGW.result2Str("queryAllServiceGroupRel", data);
        }
        Log.d(TAG, "queryAllServiceGroupRel-result:" + result);
        return Http2HsfGW.str2JSONObject(TAG, result);
    }

    /**
     * 按修改时间同步
     * @param ctx
     * @param appkey     appkey
     * @param timestamp  timestamp
     * @param ckpt_time  ckpt_time
     * @param offset     offset
     * @param count      count
     * @return           result
     */
    public JSONObject syncByModifyTime(Context ctx,
                                       String appkey,
                                       String timestamp,
                                       Long ckpt_time,
                                       int offset,
                                       int count) {

        Log.d(TAG, "queryAllServiceGroupRel-params[appkey:" + appkey + ", timestamp:" + timestamp + ", ckpt_time:" + ckpt_time + ", offset:" + offset + ", count:" + count + "]");


        Service service = acquireService(ctx);

        String result = null;
        Result<String> data = null;

        if (service != null) {
            try {
                SecurityContext scx = HsfBase.buildSecurityContext(ctx);
                // ckpt_time is a boxed Long and is forwarded unchanged along with offset and
                // count. Nothing in this method checks their ranges or nulls before the call.
                data = service.syncByModifyTime(scx, ckpt_time, offset, count);
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "syncByModifyTime", e);
            }
            result = Http2HsfGW.result2Str("syncByModifyTime", data);
        }
        Log.d(TAG, "syncByModifyTime-result:" + result);
        return Http2HsfGW.str2JSONObject(TAG, result);
    }

    /**
     * 查询服务组列表
     * @param ctx
     * @param token      token
     * @param bizData    参数 (timeStamp, location, service_ids)
     * @param timestamp  timestamp
     * @return           result (timeStamp, location, group_ids)
     */
    public JSONObject queryAllGroupRel(Context ctx,
                                       String token,
                                       String bizData,
                                       String timestamp) {
        // The token is masked here, but bizData and timestamp are printed in full.
        Log.d(TAG, "queryAllGroupRel-params[token:***" + ", bizData:" + bizData + ", timestamp:" + timestamp);

        Service service = acquireService(ctx);

        String result = null;
        Result<String> data = null;

        if (service != null) {
            try {
                SecurityContext scx = HsfBase.buildSecurityContext(ctx);
                // The token, the raw bizData string and the timestamp are forwarded in that order,
                // which differs from the order of this method's own parameters.
                data = service.queryAllGroupRel(scx, token, bizData, timestamp);
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "queryAllGroupRel", e);
            }
            result = Http2HsfGW.result2Str("queryAllGroupRel", data);
        }
        Log.d(TAG, "queryAllGroupRel-result:" + result);
        return Http2HsfGW.str2JSONObject(TAG, result);
    }

    /**
     * Looks up the proxy by API_NAME and casts it to Service. Every public method calls this fresh
     * instead of caching the result.
     */
    private Service acquireService(Context ctx) {
        return (Service) Http2HsfGW.getService(ctx, API_NAME, Service.class);
    }
}
