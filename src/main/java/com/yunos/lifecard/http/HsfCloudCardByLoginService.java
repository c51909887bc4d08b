/*
 * Wraps a remote card service reached through a gateway. Each public method gets a
 * CloudCardByLoginService proxy from Http2HsfGW, builds a new SecurityContext from the Android
 * Context via HsfBase, forwards its arguments to the remote method of the same name, and unwraps
 * the ResponseResult. Callers reach it through the lazily created singleton returned by
 * instance(), and the class keeps no other state between calls. A missing proxy, an unsuccessful
 * result or an exception thrown during the remote call does not reach the caller: it becomes the
 * method's default return value (null, false or an empty string), usually after a log entry.
 */
package com.yunos.lifecard.http;

import android.content.Context;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.client.CloudCardByLoginService;
import com.yunos.lifeservice.hsf.model.OpenTokenQryCond;
import com.yunos.lifeservice.hsf.model.ResponseResult;
import com.yunos.lifeservice.hsf.model.UserCardModel;
import com.yunos.lifeservice.hsf.model.VendorAuthModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class HsfCloudCardByLoginService {
    /**
     * Public log tag used by every Log call and every recordLog entry in this class.
     */
    public final static String TAG = HsfCloudCardByLoginService.class.getSimpleName();
    /**
     * Passed verbatim as the API name to Http2HsfGW.getService in acquireService, together with
     * the CloudCardByLoginService class used to type the returned proxy.
     */
    private final static String API_NAME = "lifev2service:com.yunos.lifeservice.hsf.client.CloudCardByLoginService";

    /**
     * Holds the single instance; it stays null until the first instance() call creates it.
     */
    private static HsfCloudCardByLoginService service = null;

    private HsfCloudCardByLoginService() {

    }

    /**
     * Returns the shared instance, creating it on first use; the class has no other fields, so
     * every caller gets the same behaviour from it.
     */
    public static HsfCloudCardByLoginService instance() {
        if (service == null) {
            service = new HsfCloudCardByLoginService();
        }
        return service;
    }

    /**
     * cardTpl
     */
    public Map<String, String> getTplCardList(Context context, long gmtFlag, List<String> existTplList, Map<String, String> condMap) {
        Log.d(TAG, "getTplCardList, gmtFlag:" + gmtFlag + ", existTplList:" + existTplList + ", condMap:" + condMap);
        // No proxy is kept between calls. A null result makes the method log and return null
        // without contacting the server.
        CloudCardByLoginService service = acquireService(context);
        Map<String, String> mapData = null;

        if (null != service) {
            try {
                // The security context is rebuilt for each request and passed as the first
                // argument of every remote method in this class.
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                ResponseResult<Map<String, String>> data = service.getTplCardList(sc, gmtFlag, existTplList, condMap);
                // Only a successful result yields data. On failure the error code and message are
                // logged and null is returned, so callers cannot tell a server error from a
                // missing proxy or an exception.
                if (data.isSuccess()) {
                    mapData = data.getModel();
                } else {
                    Log.e(TAG, "response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                // Any exception from building the context or from the remote call, including a
                // null ResponseResult being dereferenced above, is handed to recordLog and the
                // method returns null.
                Http2HsfGW.recordLog(TAG, "getTplCardList data is null", e);
            }
        } else {
            Log.e(TAG, "getTplCardList, service is null");
        }

        return mapData;
    }

    /**
     * 从Hsf侧获取现有卡片列表
     * 
     * @param serviceId 服务ID
     * @param cardId 卡ID
     */
    public Map<String, String> getServiceRelList(Context context, String serviceId, String cardId, long gmtFlag, List<String> existTplList,
            Map<String, String> condMap) {
        Log.d(TAG, "getServiceRelList, serviceId:" + serviceId + ", cardId:" + cardId + ", gmtFlag:" + gmtFlag + ", existTplList:" + existTplList
                + ", condMap:" + condMap);
        CloudCardByLoginService service = acquireService(context);
        Map<String, String> mapData = null;

        if (null != service) {
            try {
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                // Same request pattern as getTplCardList, with serviceId and cardId forwarded
                // unchanged ahead of the shared gmtFlag, template list and condition map.
                ResponseResult<Map<String, String>> data = service.getServiceRelList(sc, serviceId, cardId, gmtFlag, existTplList, condMap);
                if (data.isSuccess()) {
                    mapData = data.getModel();
                } else {
                    Log.e(TAG, "response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "getServiceRelList data is null", e);
            }
        } else {
            Log.e(TAG, "getServiceRelList, service is null");
        }

        return mapData;
    }

    /**
     * 创建新卡
     * 
     * @return String
     */
    public String addNewCard(Context context, UserCardModel cardModel, Map<String, String> condMap) {
        Log.d(TAG, "addNewCard, cardModel:" + cardModel + ", condMap:" + condMap);
        CloudCardByLoginService service = acquireService(context);
        String cardId = null;

        if (null != service) {
            try {
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                ResponseResult<String> data = service.addNewCard(sc, cardModel, condMap);
                if (data.isSuccess()) {
                    // On success the model string is returned as the card ID; it stays null when
                    // the request fails or throws.
                    cardId = data.getModel();
                } else {
                    Log.e(TAG, "addNewCard response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "addNewCard data is null", e);
            }
        } else {
            Log.e(TAG, "addNewCard, service is null");
        }

        return cardId;
    }

    /**
     * 更新卡片
     */
    public String updateCard(Context context, UserCardModel cardModel, Map<String, String> condMap) {
        Log.d(TAG, "updateCard, cardModel:" + cardModel + ", condMap:" + condMap);
        CloudCardByLoginService service = acquireService(context);
        String cardId = null;

        if (null != service) {
            try {
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                ResponseResult<String> data = service.updateCard(sc, cardModel, condMap);
                if (data.isSuccess()) {
                    // Returns the server's model string, which is null when the update fails or
                    // throws; cardModel itself is not read locally.
                    cardId = data.getModel();
                } else {
                    Log.e(TAG, "updateCard response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "updateCard data is null", e);
            }
        } else {
            Log.e(TAG, "updateCard, service is null");
        }

        return cardId;
    }

    /**
     * 删除卡片
     */
    public boolean deleteCardList(Context context, List<String> cardId, Map<String, String> condMap) {
        Log.d(TAG, "deleteCardList, cardId:" + cardId + ", condMap:" + condMap);
        CloudCardByLoginService service = acquireService(context);
        boolean isSuc = false;

        if (null != service) {
            try {
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                ResponseResult<String> data = service.deleteCardList(sc, cardId, condMap);
                // The string model of the delete response is ignored and only isSuccess decides
                // the result, so false covers server rejection, a missing proxy and exceptions
                // alike.
                if (data.isSuccess()) {
                    isSuc = true;
                } else {
                    Log.e(TAG, "deleteCardList response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "deleteCardList data is null", e);
            }
        } else {
            Log.e(TAG, "deleteCardList, service is null");
        }

        return isSuc;
    }

    /**
     * 从Hsf侧获取现有场景卡列表
     */
    public Map<String, String> getSceneCardList(Context context, long gmtFlag, Map<String, String> condMap) {
        Log.d(TAG, "getSceneCardList, gmtFlag:" + gmtFlag + ", condMap:" + condMap);
        CloudCardByLoginService service = acquireService(context);
        Map<String, String> mapData = null;

        if (null != service) {
            try {
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                // Unlike the template and relation queries, this request sends no
                // existing-template list, only gmtFlag and condMap.
                ResponseResult<Map<String, String>> data = service.getSceneCardList(sc, gmtFlag, condMap);
                if (data.isSuccess()) {
                    mapData = data.getModel();
                } else {
                    Log.e(TAG, "response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "getSceneCardList data is null", e);
            }
        } else {
            Log.e(TAG, "getSceneCardList, service is null");
        }

        return mapData;
    }

    /**
     * 小卡片
     */
    public Map<String, String> getCardMsgList(Context context, long gmtFlag, LinkedList<String> cardMsgQryCondList, Map<String, String> condMap,
            String locStr) {
        Log.d(TAG, "getCardMsgList, gmtFlag:" + gmtFlag + " ,cardMsgQryCondList:" + cardMsgQryCondList + ", condMap:" + condMap);
        CloudCardByLoginService service = acquireService(context);
        Map<String, String> mapData = null;

        if (null != service) {
            try {
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                ResponseResult<Map<String, String>> data = service.getCardMsgList(sc, gmtFlag, cardMsgQryCondList, condMap);
                if (data.isSuccess()) {
                    mapData = data.getModel();
                } else {
                    Log.e(TAG, "response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "getCardMsgList data is null", e);
            }
        } else {
            Log.e(TAG, "getCardMsgList, service is null");
        }

        return mapData;
    }

    /**
     * 小卡片客户端报错请求
     * 
     * @param errors collects the error code "400004" when the server returns it
     */
    public String getTplList(Context context, List<String> tplIdList, List<String> errors) {
        Log.d(TAG, "getTplList, tplIdList:" + tplIdList);
        CloudCardByLoginService service = acquireService(context);
        String jsonData = null;

        if (null != service) {
            try {
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                ResponseResult<String> data = service.getTplList(sc, tplIdList);

                // The error code is checked before the success flag, so "400004" (also with
                // surrounding spaces, since it is trimmed) is added to errors whether or not the
                // response counts as successful. If errors is null, that add throws, the catch
                // below logs it and the method returns null.
                String code = data.getErrCode();
                if (null != code && code.trim().equals("400004")) {
                    errors.add(code);
                }

                // On success the raw string model is returned unparsed.
                if (data.isSuccess()) {
                    jsonData = data.getModel();
                } else {
                    Log.e(TAG, "getTplList response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "getTplList data is null", e);
            }
        } else {
            Log.e(TAG, "getTplList, service is null");
        }

        return jsonData;
    }

    public Map<String, String> getMenuList(Context context, long gmtFlag, List<String> catIdList, Map<String, String> condMap) {
        Log.d(TAG, "getMenuList, catIdList:" + catIdList);
        CloudCardByLoginService service = acquireService(context);
        Map<String, String> mapData = null;

        if (null != service) {
            try {
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                // The gmtFlag parameter is passed on as the timestamp argument of getMenuList.
                ResponseResult<Map<String, String>> data = service.getMenuList(sc, gmtFlag, catIdList, condMap);
                if (data.isSuccess()) {
                    mapData = data.getModel();
                } else {
                    Log.e(TAG, "getMenuList response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "getMenuList data is null", e);
            }
        } else {
            Log.e(TAG, "getMenuList, service is null");
        }

        return mapData;
    }

    /**
     * 小黄条拉即将过期卡片方法
     */
    public Map<String, String> getExpiredCardSummary(Context context, long expire_time, List<String> serviceList, Integer fetch_count,
            Map<String, String> condMap) {
        Log.d(TAG, "getExpiredCardSummary, expire_time:" + expire_time + ", serviceList:" + serviceList + ", fetch_count:" + fetch_count + ", condMap:"
                + condMap);
        CloudCardByLoginService service = acquireService(context);
        Map<String, String> mapData = null;
        if (null != service) {
            try {
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                // All four arguments are forwarded unchanged; fetch_count is a boxed Integer and
                // is passed on without a null check.
                ResponseResult<Map<String, String>> data = service.getExpiredCardSummary(sc, expire_time, serviceList, fetch_count, condMap);
                if (data.isSuccess()) {
                    mapData = data.getModel();
                } else {
                    Log.e(TAG, "getExpiredCardSummary response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "getExpiredCardSummary data is null", e);
            }
        } else {
            Log.e(TAG, "getExpiredCardSummary, service is null");
        }
        return mapData;
    }

    private CloudCardByLoginService acquireService(Context context) {

        // Casts the gateway's result to the service interface. The two true flags and API_NAME are
        // the same for every method in this class, so changing them alters all remote calls at
        // once.
        return (CloudCardByLoginService) Http2HsfGW.getService(context, true, true, API_NAME, CloudCardByLoginService.class);
    }

    public Map<String, String> getIdCatList(Context context) {
        Log.d(TAG, "getIdCatList");
        CloudCardByLoginService service = acquireService(context);
        Map<String, String> mapData = null;

        if (null != service) {
            try {
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                // This method takes no extra map from callers and passes null as the remote call's
                // second argument.
                ResponseResult<Map<String, String>> data = service.getIdCatList(sc, null);
                if (data.isSuccess()) {
                    mapData = data.getModel();
                } else {
                    Log.e(TAG, "getIdCatList response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "getIdCatList data is null", e);
            }
        } else {
            Log.e(TAG, "getIdCatList, service is null");
        }

        return mapData;
    }

    public boolean checkVendorAuth(Context context, VendorAuthModel model) {
        Log.d(TAG, "checkVendorAuth");
        CloudCardByLoginService service = acquireService(context);
        boolean result = false;

        if (null != service) {
            try {
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                // Passes null as the third argument; callers have no way to supply one.
                ResponseResult<Boolean> data = service.checkVendorAuth(sc, model, null);
                if (data.isSuccess()) {
                    // getModel returns a Boolean that is unboxed here. A successful response with
                    // a null model throws a NullPointerException, which the catch turns into a
                    // false result.
                    result = data.getModel();
                } else {
                    Log.e(TAG, "checkVendorAuth response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "checkVendorAuth data is null", e);
            }
        } else {
            Log.e(TAG, "checkVendorAuth, service is null");
        }

        return result;
    }

    public String triggerUpdateTime(Context context, String time, List<String> list, Map<String, String> map) {
        Log.d(TAG, "triggerUpdateTime");
        CloudCardByLoginService service = acquireService(context);
        // Starts as an empty string, not null, so failure paths return "", while a successful
        // response whose map lacks a gmtServer entry returns null.
        String gmtServer = "";

        if (null != service) {
            try {
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                // The caller's map is reused when one is given, so the sid entry below is written
                // into it and remains there after the call; a null map is replaced by a fresh
                // HashMap.
                if (null == map) {
                    map = new HashMap<String, String>();
                }
                // A new sid from Utils.newSid is set on every call, replacing any sid the caller
                // already put in the map.
                map.put("sid", Utils.newSid());
                // time must be a decimal long string; for example "1500" becomes 1500L. A null or
                // non-numeric value throws NumberFormatException, which is caught below and leaves
                // the result as "".
                ResponseResult<Map<String, String>> data = service.triggerUpdateTime(sc, Long.parseLong(time), list, map);
                if (data.isSuccess()) {
                    Map<String, String> m = data.getModel();
                    // Only the gmtServer entry of the returned map is used; a null model leaves
                    // the empty string in place.
                    if (m != null) {
                        gmtServer = m.get("gmtServer");
                    }
                } else {
                    Log.e(TAG, "triggerUpdateTime response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "triggerUpdateTime data is null", e);
            }
        } else {
            Log.e(TAG, "triggerUpdateTime, service is null");
        }

        return gmtServer;
    }

    /**
     * 配置规则接口
     */
    public Map<String, String> getRules(Context context, Map<String, String> condMap) {
        Log.d(TAG, "getRules -");
        CloudCardByLoginService service = acquireService(context);
        Map<String, String> mapData = null;

        if (null != service) {
            try {
                Log.d(TAG, "getRules --");
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                ResponseResult<Map<String, String>> data = service.getRules(sc, condMap);
                // The whole response is logged before its success flag is checked, so a null
                // response throws here and ends in the catch with null returned.
                Log.d(TAG, "data:" + data.toString());
                if (data.isSuccess()) {
                    mapData = data.getModel();
                } else {
                    Log.e(TAG, "getRules response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "getRules data is null", e);
            }
        } else {
            Log.e(TAG, "getRules, service is null");
        }

        return mapData;
    }

    public Map<String, String> getOpenToken(Context context, OpenTokenQryCond model, Map<String, String> map) {
        // The query model is serialised with GsonUtil only for this debug line. This happens
        // before the try block, so an exception from it is not caught by this method.
        Log.d(TAG, "getOpenToken, model:" + GsonUtil.toJson(model) + " map : " + map);
        CloudCardByLoginService service = acquireService(context);
        Map<String, String> result = null;

        // Unlike the other methods, a missing proxy is not logged here; the method simply returns
        // null.
        if (null != service) {
            try {
                SecurityContext sc = HsfBase.buildSecurityContext(context);
                ResponseResult<Map<String, String>> data = service.getOpenToken(sc, model, map);
                if (data.isSuccess()) {
                    result = data.getModel();
                } else {
                    Log.e(TAG, "response result failed," + "code:" + data.getErrCode() + ", msg:" + data.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "hsf exception:", e);
            }
        }

        // null means no proxy, an unsuccessful response or an exception during the call; a
        // successful response passes its model through unchanged.
        return result;
    }

}
