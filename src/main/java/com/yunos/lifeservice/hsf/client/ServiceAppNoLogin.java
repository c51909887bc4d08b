package com.yunos.lifeservice.hsf.client;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.lifeservice.hsf.model.AppQryModel;
import com.yunos.lifeservice.hsf.model.OperModel;
import com.yunos.lifeservice.hsf.model.ResponseResult;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;
import com.yunos.lifeservice.hsf.model.StreamSearchModel;

import java.util.List;
import java.util.Map;

/**
 * Twin of ServiceAppByLogin without getFreeBoardToken. getCategoryList takes usId as a String
 * here, while the cloud-card interfaces take it as a long, so convert at the call site. operType
 * is a plain int, so its valid values are not checked by the type.
 */
public interface ServiceAppNoLogin {
    /**
     * 添加一个服务应用,汇总列表和分类列表都添加
     * @param cont
     * @param operType
     * @param obj
     * @param extra
     * @return
     */
    public ResponseResult<Map<String, String>> operServiceApp(SecurityContext cont, int operType,
            ServiceAppModel obj, Map<String, String> extra);

    /**
     * 消息操作
     * @param cont
     * @param model
     * @param extra
     * @return
     */
    public ResponseResult<String> operMsg(SecurityContext cont, OperModel model, Map<String, String> extra);

    /**
     * 添加多个服务应用,汇总列表和分类列表都添加
     * @param cont
     * @param operType
     * @param objs
     * @param extra
     * @return
     */
    public ResponseResult<Map<String, String>> operServiceAppBatch(SecurityContext cont, int operType,
            List<ServiceAppModel> objs, Map<String, String> extra);

    /**
     * 关键字搜索服务信息
     * @param cont
     * @param keywords
     * @param extra
     * @return
     */
    public ResponseResult<Map<String, String>> searchServiceAppList(SecurityContext cont, String keywords,
            Map<String, String> extra);

    /**
     * 获取分类列表
     * @param cont
     * @param usId
     * @param extra
     * @return
     */
    public ResponseResult<Map<String, String>> getCategoryList(SecurityContext cont, String usId, Map<String, String> extra);

    /**
     * 获取服务应用列表
     * @param cont
     * @param extra
     * @return
     */
    public ResponseResult<Map<String, String>> getServiceAppList(SecurityContext cont, Map<String, String> extra);

    /**
     * 获取云卡菜单,subTitle,contextInfo
     * @param cont
     * @param param
     * @param extra
     * @return
     */
    public ResponseResult<Map<String, String>> getServiceAppMenu(SecurityContext cont,final AppQryModel param,
            Map<String, String> extra);



    /**
     * 服务流查询
     * @param cont
     * @param param
     * @param extra
     * @return
     */
    public ResponseResult<Map<String, String>> getStreamMsg(SecurityContext cont, StreamSearchModel param,
            Map<String, String> extra);

    /**
     * 触发消息接口,直接触发刷新类服务（代发und）
     * @param cont
     * @param param
     * @param tokenInfo
     * @param extra
     * @return
     */
    public ResponseResult<Map<String, String>> triggerAppMsg(SecurityContext cont, long param, List<String> tokenInfo, Map<String, String> extra);

}
