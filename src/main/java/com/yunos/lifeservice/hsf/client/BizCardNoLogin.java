package com.yunos.lifeservice.hsf.client;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.lifeservice.hsf.model.ResponseResult;

import java.util.Map;

/**
 * Counterpart of BizCardByLogin for calls that need no login. uploadUserConfig has the same
 * signature and documented meaning in both interfaces, so change them together. Most calls take a
 * free-form Map<String, String> whose keys depend on the action, so the key set is part of the
 * contract even though the types don't show it.
 */
public interface BizCardNoLogin {
    /**
     * 此接口用于一些业务上的上报
     *
     * @param securityContext
     * @param action 不同的action做不同的事情
     * @param content 不同的action对应不同的格式，暂时定义见下文
     * @return 返回结果如下：
     *         {"flag":"true"}
     *
     *         当action值为“sendSms”时：
     * 端传参格式：action=sendSms&content=手机号,短信内容;手机号,短信内容;手机号,短信内容;手机号,短信
     * 内容;手机号,短信内容 其中上述五组手机号，短信内容对要求全填，后面参数可以不填
     * 短信内容记得urlencode一次
     * 服务端获取参数后解析出每组信息，将一组数据打包为json格式，再调用
     * 阿里短信接口
     */
    ResponseResult<String> syncErrorLog(SecurityContext securityContext, String action, Map<String, String> content);

    /**
     * 根据文件名获取URL
     * @param securityContext
     * @param filesName 文件名
     * @param params 留用参数
     * @return 返回文件对应的URL信息
     */
    ResponseResult<Map<String, String>> getURLByFileName(SecurityContext securityContext, String filesName, Map<String, String> params);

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
     * 查询航班接口
     */
    ResponseResult<String> queryFlightInfoByNo(SecurityContext securityContext,String flightNo,String uid, Map<String, String> params);

    /**
     * 获取短链接
     *
     * @param securityContext
     * @param completeUrl
     * @param params
     * @return
     */
    ResponseResult<String> getShortUrl(SecurityContext securityContext,String completeUrl, Map<String, String> params);
}
