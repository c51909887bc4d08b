/*
 * Declares a gateway RPC interface of two calls, each bound by its OperationType value to a remote
 * operation name: one fetches a dynamic id and one queries an order's status.
 */
package com.alipay.livetradeprod.core.service.gw;

import com.alipay.livetradeprod.core.model.rpc.GetDynamicIdRes;
import com.alipay.livetradeprod.core.model.sdk.SdkGetDynamicIdReq;
import com.alipay.livetradeprod.core.model.sdk.SdkQueryOrderReq;
import com.alipay.livetradeprod.core.model.sdk.SdkQueryOrderRes;
import com.alipay.mobile.framework.service.annotation.OperationType;

public interface OnsitePayYunSdkRpcFacade {

    @OperationType("alipay.onsitePay.yunsdk.getDynamicId")
    public GetDynamicIdRes getDynamicId(SdkGetDynamicIdReq req);

    @OperationType("alipay.onsitePay.yunsdk.queryOrderStatus")
    public SdkQueryOrderRes queryOrderStatus(SdkQueryOrderReq req);

}
