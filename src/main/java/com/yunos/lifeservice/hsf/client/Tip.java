package com.yunos.lifeservice.hsf.client;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.quanyi.hsf.client.domain.Result;

/**
 * tip
 *
 *
 */
public interface Tip {

    /**
     * 查询可用的service-tip信息
     *
     * @param securityContext: 安全上下文
     * @param aliId:           淘宝id
     * @return 返回服务tip信息
     */
    Result<String> queryAllTipService(SecurityContext securityContext, String aliId);

    /**
     * 根据service id查询是否存在，存在就返回
     *
     * @param securityContext: 安全上下文
     * @param aliId:           淘宝id
     * @param tipStatus:       是否启用
     * @return 将service的id作为字符串传递
     */
    Result<String> queryTipIdList(SecurityContext securityContext, String aliId, String tipStatus, String clickTip, String extraInfo, String isDomain);


    /**
     * 查询单个service信息
     *
     * @param securityContext: 安全上下文
     * @param aliId:           用户id
     * @param tipServiceKpId:       tipId
     * @return 上述服务是否存在的结果
     */
    Result<String> queryTipDetail(SecurityContext securityContext, Long aliId, String tipServiceKpId, String tipStatus, String clickTip, String extraInfo, String isDomain);

    /**
     * 返回给定tips的详细Tip信息
     *
     * @param securityContext: 安全上下文
     * @param tipServiceId:    tipId
     * @return 将tip信息在返回
     */
    Result<String> queryTipDetailByServiceId(SecurityContext securityContext, String tipServiceId, String aliId, String tipStatus, String clickTip, String isSpace, String appType);

    /**
     * Takes the same tipStatus and clickTip flags as the detail queries, plus tipServiceId. All
     * flags are Strings, so any spelling compiles. aliId is a String here but a Long in
     * queryTipDetail.
     */
    Result<String> queryTipServiceList(SecurityContext securityContext, String aliId, String tipServiceId, String tipStatus, String clickTip, String extraInfo);

}
