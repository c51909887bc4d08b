package com.yunos.lifeservice.hsf.client;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.lifeservice.hsf.model.CloudCardContext;
import com.yunos.lifeservice.hsf.model.OpenTokenQryCond;
import com.yunos.lifeservice.hsf.model.ResponseResult;
import com.yunos.lifeservice.hsf.model.ServiceTipModel;
import com.yunos.lifeservice.hsf.model.UserCardModel;
import com.yunos.lifeservice.hsf.model.VendorAuthModel;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 云卡需登录接口
 *
 */
public interface CloudCardByLoginService {

    /**
     * 获取待申请云卡类型列表
     *
     * @param context
     * @param extraInfo
     * @return
     */
    ResponseResult<Map<String, String>> getIdCatList(SecurityContext context, Map<String, String> extraInfo);

    /**
     * 查询小二后台设置的卡片推荐类型
     *
     * @param extraInfo
     * @return
     */
    ResponseResult<Map<String, String>> getRules(SecurityContext context, Map<String, String> extraInfo);

    /**
     * 申请一张新卡
     *
     * @param context
     * @param cardModel  卡片相关信息
     * @param extraInfo
     * @return   返回发送状态
     */
    ResponseResult<String> addNewCard(SecurityContext context, UserCardModel cardModel, Map<String, String> extraInfo);

    /**
     * 删除卡片
     *
     * @param context
     * @param cardIds    卡片 Id
     * @param extraInfo
     * @return  返回发送状态
     */
    ResponseResult<String> deleteCardList(SecurityContext context, List<String> cardIds, Map<String, String> extraInfo);

    /**
     * 查询某个用户某张卡片的信息
     *
     * @param context
     * @param usId         用户 id
     * @param cardIds      卡片 id 列表
     * @param extraInfo
     * @return  返回卡片对应信息列表
     */
    ResponseResult<Map<String, String>> getCardMsgList(SecurityContext context, long usId, LinkedList<String> cardIds, Map<String, String> extraInfo);

    /**
     * 升级卡片优先级
     *
     * @param context
     * @param usId      用户 Id
     * @param updateCardIdTitleList   需要升级的卡片的 id, 标题, 优先级列表
     * @param extraInfo
     * @return  升级信息
     */
    ResponseResult<Map<String, String>> upIdCatList(SecurityContext context, long usId, LinkedList<String> updateCardIdTitleList, Map<String, String> extraInfo);

    /**
     * 获取某个用户的所有卡片 id 与对应的更新时间
     *
     * @param context
     * @param usId   用户 ID
     * @param extraInfo 备用信息
     * @return
     */
    ResponseResult<Map<String, String>> getMenuList(SecurityContext context, long usId, List<String> lastCardIds, Map<String, String> extraInfo);

    /**
     * 获得用户所有的卡片信息
     *
     * @param context
     * @param usId   用户 id
     * @param cardIds  卡片 id 列表
     * @param extraInfo
     * @return
     */
    ResponseResult<Map<String, String>> getTplCardList(SecurityContext context, long usId, List<String> cardIds, Map<String, String> extraInfo);

    /**
     * 获得用户所有卡片的 tplList[云卡]
     *
     * @param context
     * @param cardIds  卡片 id 列表
     * @return
     */
    ResponseResult<String> getTplList(SecurityContext context, List<String> cardIds);

    /**
     * 获取用户已申请的卡片的 serviceId
     *
     * @param context
     * @param usId  用户 id
     * @param cardIds  卡片 id 列表
     * @param extraInfo
     * @return
     */
    ResponseResult<Map<String, String>> getServiceRelList(SecurityContext context, String tokenInfo, String tplInfo, long usId, List<String> cardIds, Map<String, String> extraInfo);

    /**
     * 获取开放平台接入并开启 openToken 的应用的 opentoken
     *
     * @param queryCond  请参考 OpenTokenQryCond
     * @param extraInfo
     * @return
     */
    ResponseResult<Map<String, String>> getOpenToken(SecurityContext context, OpenTokenQryCond queryCond, Map<String, String> extraInfo);

    /**
     * 得到已经过期的卡片的概要信息
     *
     * @param context
     * @param usId   用户 Id
     * @param lastTplId  客户端本地最后一张卡片对应的 card-tpl-id
     * @param warnLimit  最近的待过期卡片的告警天数 (10 天表示最近 10 天即将失效的 sf 基础卡片)
     * @param extraInfo  备用信息, 可接收属性 "exposeRankLimit" -> 需要暴露的排名(仅指 local 排名), 默认为 0
     * @return
     */
    ResponseResult<Map<String, String>> getExpiredCardSummary(SecurityContext context, long usId, List<String> lastTplId, Integer warnLimit, Map<String, String> extraInfo);

    /**
     * 获取所有场景卡片信息
     *
     * @deprecated
     * @param context
     * @param usId   用户 id
     * @param extraInfo
     * @return  返回用户所有场景卡片信息列表
     */
    @Deprecated
    ResponseResult<Map<String, String>> getSceneCardList(SecurityContext context, long usId, Map<String, String> extraInfo);

    /**
     * 更新卡片的sortTime
     *
     * @param context
     * @param usId      用户id
     * @param cardIdList  要更新时间的卡片 id 列表
     * @param extraInfo   返回是否成功
     * @return
     */
    ResponseResult<Map<String, String>> triggerUpdateTime(SecurityContext context, long usId, List<String> cardIdList, Map<String, String> extraInfo);

    /**
     * 云卡一次刚启动时候尝试检查供应商资质并且缓存
     *
     * @param context
     * @param vendorAuthModel   供应商 id
     * @param extraInfo
     * @return
     */
    ResponseResult<Boolean> checkVendorAuth(SecurityContext context, VendorAuthModel vendorAuthModel, Map<String, String> extraInfo);

    /**
     * 查询tips列表
     *
     * @param context
     * @param cloudCardContext   场景ID
     * @return
     */
    @Deprecated
    ResponseResult<List<ServiceTipModel>> getTipList(SecurityContext context, CloudCardContext cloudCardContext, Map<String, String> extraInfo);

    /**
     * 更新卡片
     *
     * @param context
     * @param cardModel  卡片相关信息
     * @param tokenInfo
     * @return   返回成功或失败
     */
    ResponseResult<String> updateCard(SecurityContext context, UserCardModel cardModel, Map<String, String> tokenInfo);

}
