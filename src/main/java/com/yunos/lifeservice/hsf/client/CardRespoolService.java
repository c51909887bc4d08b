package com.yunos.lifeservice.hsf.client;

import com.yunos.lifeservice.hsf.model.PageInfo;
import com.yunos.lifeservice.hsf.model.ResourcePoolModel;
import com.yunos.lifeservice.hsf.model.RespoolCondition;

import java.util.List;

/**
 * The whole interface is deprecated, not just its methods. Its methods take no SecurityContext,
 * unlike the gateway clients in this package.
 */
@Deprecated
public interface CardRespoolService {

    /**
     * 根据条件获取对应的资源 (信息卡, 功德排行等)
     *
     * @deprecated
     * @param condition
     * @param pageInfo
     * @return
     */
    @Deprecated
    List<ResourcePoolModel> getResouceFromPool(RespoolCondition condition, PageInfo pageInfo);

    /**
     * 推送信息卡等实体资源的接口
     *
     * @deprecated
     * @param models
     * @return
     */
    @Deprecated
    boolean pushResModelToPool(List<ResourcePoolModel> models);
}
