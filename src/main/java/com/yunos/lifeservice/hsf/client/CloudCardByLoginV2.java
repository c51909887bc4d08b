package com.yunos.lifeservice.hsf.client;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.lifeservice.hsf.model.BrowseQueryModel;
import com.yunos.lifeservice.hsf.model.ResponseResult;

import java.util.List;
import java.util.Map;

/**
 * 第二版云卡接口
 *
 * 这一版接口作出以下约束：
 * （一）入参全部改为POJO，声明见CloudCardByLoginService接口注释；必要参数也在POJO中约定；
 * （二）必要的返回值改为POJO
 * （三）在非群聊、无识别与手机悬浮块版本存在之情况下，使用者应选用本接口，废弃老接口
 *
 */
public interface CloudCardByLoginV2 {
    /**
     * 获取用户某个卡片类型下面包含的最新应用
     *
     * @param context
     * @param param  卡片申请参数
     * @param gmtRemind
     * @param phonePrefix
     * @param extra  留用参数
     * @return      返回应用列表
     */
    ResponseResult<Map<String,String>> getBrowseAppMsg(SecurityContext context, BrowseQueryModel param, long gmtRemind, String phonePrefix, Map<String, String> extra);

    /**
     * 触发场景消息接口, 只能触发日程、航班、物流助手数字卡片
     *
     * @param context
     * @param usId      用户 id
     * @param sceneInfo 消息触发时间
     * @param tokenInfo
     * @return    操作是否成功
     */
    ResponseResult<Map<String,String>> triggerSceneMsg(SecurityContext context, long usId, String sceneInfo, Map<String, String> tokenInfo);

    /**
     * 获取云卡采集数据接口
     *
     * @param context
     * @param data    采集数据
     * @param extra   备用参数
     * @return    返回成功或失败
     */
    ResponseResult<Map<String,String>> dataFeedBack(SecurityContext context, String data, Map<String, String> extra);

    /**
     * 获取用户某个卡片类型下面包含的最新应用
     *
     * @param context
     * @param cardIds  云卡 ID
     * @param extra   备用参数
     * @return    返回对应类型的ID列表
     */
    ResponseResult<Map<String,String>> getNowCards(SecurityContext context, List<String> cardIds, Map<String, String> extra);

}
