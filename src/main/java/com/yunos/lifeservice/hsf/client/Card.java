package com.yunos.lifeservice.hsf.client;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.quanyi.hsf.client.domain.Result;

import java.util.List;

/**
 *卡片接口
 *
 */
public interface Card {
    /**
     * 根据过期时间同步卡片是否过期，以及下次过期时间
     *
     * @param securityContext: 安全上下文
     * @param userId:          用户id
     * @param gmtNextExpire:   下次到期时间
     * @param notUsePage:      清除buffer
     * @param nextTime:        自定义时间
     * @param pageSize:        每页数据条数
     * @param fragment:        查询类型
     * @return 将固化的json串直接回传
     */
    Result<String> syncByExpireTime(SecurityContext securityContext, Long userId, String gmtNextExpire, int notUsePage, int nextTime, int pageSize, String fragment);


    /**
     * 获取logistics saoma信息
     *
     * @param securityContext:     操作的安全上下文
     * @param mailNo:              转运号
     * @return Result<String> 返回物流轨迹信息
     */
    Result<String> getLogisticsSaoma(SecurityContext securityContext, String mailNo);

    /**
     * 更新卡片信息
     *
     * @param securityContext:    操作的安全上下文
     * @param cardId:             卡片id
     * @param cardScheme:         卡片跳转URL
     * @param cardPic:            卡片图片地址
     * @param isPreview:          是否为预览
     * @param priority:           卡片service优先级, 0 <= priority <=9
     * @param cheTime:            缓存时间
     * @param startTime:          卡片开始时间
     * @param endTime:            卡片截止时间
     * @param param:              升级参数
     * @param cardLocalTag:       卡片本地信息
     * @param coverPic:           卡片背景图
     * @param height:             高度
     * @param width:              宽度
     * @return 将接口返回的卡片id给返回
     */
    Result<String> updateCard(SecurityContext securityContext, String cardId, String cardScheme, String cardPic, String isPreview, Integer priority, Long cheTime, Long startTime, Long endTime, String param, String cardLocalTag, String coverPic, String height, String width);


    /**
     * 根据用户id同步所有卡片信息
     *
     * @param securityContext: 安全上下文
     * @param userId:          用户id
     * @param localTime:       当前端上所有卡片更新时间拼接起来的字符串，传参格式是"cardid@更新时间@；cardid@更新时间@；cardid@更新时间@"
     * @param isFull:          是否全量更新：1全量，0 增量，不传默认为一次获取500条
     * @param cardId:          传入cardId，首次更新不用传,然后传上次返回的cardId，获取下一页数据，直到取回最后一页为止。
     * @param isPreview:       是否为预览
     * @param limit:           每页获取卡片数，默认是500
     */
    Result<String> syncByModifyTime(SecurityContext securityContext, Long userId, String localTime, int isFull, int cardId, int isPreview, String limit);


    /**
     * 删除卡片-逻辑删除
     *
     * @param securityContext: 安全上下文
     * @param usId:            用户id
     * @param cardId:          卡片Id
     * @return 返回cardId
     */
    Result<String> deleteCard(SecurityContext securityContext, String usId, String cardId);


    /**
     * 根据userId和CardIdList查询卡片信息
     *
     * @param securityContext: 安全上下文
     * @param userId:          用户id
     * @param cardIdList:      卡片id，需要查询的卡片
     * @return 当前用户的所有卡片信息
     */
    Result<String> getCardByIdList(SecurityContext securityContext, String userId, List<String> cardIdList);


    /**
     * 添加卡片
     *
     * @param securityContext: 安全上下文
     * @param usId:            用户id
     */
    Result<String> addCard(SecurityContext securityContext, String usId, String cardId, String currentTime, String prop, Integer priority, Integer cardType, String param, Long cheTime, Long startTime, Long endTime, Long gmtCreate, String cardLocalTag, String coverPic, String height, String width, String extraInfo);

    /**
     * 获取过期卡片汇总信息
     *
     * @param securityContext: 安全上下文
     * @param userId:          用户id
     * @param cardId:          cardId，通过syncByExpireTime返回获取
     * @param limit:           每页获取卡片数，默认是500
     * @param extraInfo:       留用参数
     */
    Result<String> getExpiredCardSummary(SecurityContext securityContext, Long userId, List<String> cardId, Integer limit, String extraInfo);
}
