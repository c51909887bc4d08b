package com.yunos.lifeservice.hsf.client;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.lifeservice.hsf.model.ResponseResult;
import com.yunos.lifeservice.hsf.model.ZnDeviceQueryModel;
import com.yunos.lifeservice.hsf.model.ZnUserDevModel;
import com.yunos.lifeservice.hsf.model.ZnUserDevQueryModel;
import com.yunos.lifeservice.hsf.model.ZnUserModel;

import java.util.List;
import java.util.Map;

/**
 * 有需要登录
 *
 *
 */
public interface BizCardByLogin {

    /**
     * 获取快递100物流轨迹信息
     *
     * 目前return_code取值：
     * 0成功； 1参数不合法； 2当前城市数据未开放； 3此城市未授权； 4此公司未授权；5 此appkey未授权； 9运单信息错误；
     * 所有在回传的时候return_code都是9  return_message都是运单信息错误；
     * 在该接口上没有代码返回1、2
     * 为了方便按照接口文档来做，给客户端回传增加了return_code原始值descripe字段；
     * 4、“探测中”及快递100后台暂时不能识别该快递公司，以后会陆续新加、不需要阿里云做任何调整，快递100更新接口的时候阿里云会自动新增显示；己签收的单也会回传5；
     *
     * @param securityContext: 安全上下文
     * @param trackingNumber:  单号
     * @param extraInfo:       端传进来的参数 {'phone', '手机号', 'from', 'fromPlace', 'to', 'toPlace', 'token'}
     * @return 返回快递物流轨迹跟踪信息结构
     */
    ResponseResult<Map<String, String>> getTrafficInfo(SecurityContext securityContext, String trackingNumber, Map<String, String> extraInfo);

    /**
     * 云卡身份识别接口，这个接口只用于内部测试
     *
     * 支持初始化和更新。
     *
     * @param securityContext: 安全上下文
     * @param kp:              该身份的key
     * @return getIntelliUserByKp，返回查询结果
     */
    ResponseResult<Map<String, String>> getIntelliUserByKp(SecurityContext securityContext, String kp);

    /**
     * 云卡用户设备信息上报接口,对应data.intelli.userDev
     *
     * kp如果为新的就插入，如果已经存在就更新其他信息。
     *
     * @param securityContext: 安全上下文
     * @param znUserDevModel:  用户设备信息
     * @return 返回注册是否成功
     */
    ResponseResult<Boolean> registerIntelliUserDev(SecurityContext securityContext, ZnUserDevModel znUserDevModel);

    /**
     * 云卡用户设备注销接口，对应data.intelli.userDel
     *
     * 此接口存在的意思：当用户和设备解绑定时，用户和设备的关系应该释放出来
     *
     * @param securityContext:   安全上下文
     * @param userDevQueryModel: 用户设备查询条件
     * @return 返回注销是否成功
     */
    ResponseResult<Boolean> releaseIntelliUserDev(SecurityContext securityContext, ZnUserDevQueryModel userDevQueryModel);

    /**
     * 业务侧云卡生成规则配置接口,对应data.cardRule.config
     *
     * 将云卡的生成规则配置信息(choreographer字段)进行编码，下发给端。
     *
     * @param securityContext: 安全上下文
     * @param cmd:             命令
     * @return 返回编码后的字段信息
     */
    ResponseResult<String> uploadUserConfig(SecurityContext securityContext, String cmd);

    /**
     * 查询设备信息接口
     *
     * @param securityContext
     * @param userDevQueryModel
     * @return
     */
    ResponseResult<Map<String, String>> getIntelliUserDev(SecurityContext securityContext, ZnUserDevQueryModel userDevQueryModel);

    /**
     * 更新卡片内容
     *
     * @param securityContext
     * @param uniqueId
     * @param bizCode
     * @param param
     * @return
     */
    ResponseResult<String> updateCardImmediate(SecurityContext securityContext, String uniqueId, String bizCode, Map<String, String> param);

    /**
     *
     * 查询设备信息
     *
     * @param securityContext
     * @param deviceQueryModel
     * @return
     */
    ResponseResult<Map<String, String>> getIntelliDevice(SecurityContext securityContext, ZnDeviceQueryModel deviceQueryModel);

    /**
     * 注册device用户
     *
     * @param securityContext
     * @param userModel
     * @return
     */
    ResponseResult<Boolean> saveIntelliUser(SecurityContext securityContext, ZnUserModel userModel);

    /**
     * 查询userDev
     *
     * @param securityContext
     * @param kp
     * @return
     */
    ResponseResult<List<Map<String, String>>> getIntelliUserDevByKp(SecurityContext securityContext, String kp);

}
