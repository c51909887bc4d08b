package com.yunos.lifeservice.hsf.client;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.quanyi.hsf.client.domain.Result;

/**
 * 服务
 *
 *
 */
public interface Service {

    /**
     * 根据userId同步service信息
     *
     * @param securityContext: 安全上下文
     * @param userId:          用户id
     * @param pageNo:          第几页，从0开始，不传就是全量查，建议不要全量查，数据量过大
     * @param pageSize:        每页数量
     * @return 返回service信息
     */
    Result<String> syncByModifyTime(SecurityContext securityContext, Long userId, int pageNo, int pageSize);

    /**
     * 根据userId查询登录用户所欲kp信息
     *
     * @param securityContext: 安全上下文
     * @param usId:            用户id
     * @param timeAndCmp:      更新的该卡片的时间，现在实现缓存，可扩充功能将此0-9数字更改为时间，然后传参回来，自己处理，是全量查询还是增量查询，目前先传入时间最大值：9223372036854775807
     * @param keyList:         当前没有使用，初始化参数传空字段，以后根据这个字段处理也行
     * @return 上述服务是否存在的结果
     */
    Result<String> queryAllGroupRel(SecurityContext securityContext, String usId, String timeAndCmp, String keyList);

    /**
     * 在可视化数字卡片显示中，获取包含服务数字卡片的服务ID
     *
     * @param securityContext: 安全上下文
     * @return 将该服务ID直接返回
     */
    Result<String> queryServiceAllGroupRel(SecurityContext securityContext);

    /**
     * 下架服务
     *
     * @deprecated
     * @param securityContext: 安全上下文
     * @param usId:            用户id
     * @param tplId:           服务ID
     * @return 此卡片的卡片ID
     */
    @Deprecated
    Result<String> disableShow(SecurityContext securityContext, String usId, String tplId);

    /**
     * 上架服务
     *
     * @deprecated
     * @param securityContext: 安全上下文
     * @param usId:            用户id
     * @param tplId:           服务ID
     * @return 此卡片的卡片ID
     */
    @Deprecated
    Result<String> enableShow(SecurityContext securityContext, String usId, String tplId);

    /**
     * 查询给定service的卡片ID进行返回
     *
     * @deprecated
     * @param securityContext:   安全上下文
     * @param userId:            用户ID
     * @param serviceInfoString: service信息
     * @return 查询到的所有服务
     */
    @Deprecated
    Result<String> queryServiceIdList(SecurityContext securityContext, String userId, String serviceInfoString);



}
