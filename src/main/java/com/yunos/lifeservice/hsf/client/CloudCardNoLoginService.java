package com.yunos.lifeservice.hsf.client;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.lifeservice.hsf.model.CloudCardContext;
import com.yunos.lifeservice.hsf.model.OpenTokenQryCond;
import com.yunos.lifeservice.hsf.model.ResponseResult;
import com.yunos.lifeservice.hsf.model.ServiceTipModel;
import com.yunos.lifeservice.hsf.model.VendorAuthModel;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 云卡无需登录接口
 *
 */
public interface CloudCardNoLoginService {

    /**
     * These are the keys for the extraInfo maps taken by the methods below. Constant fields in an
     * interface are implicitly public static final, so every implementer and caller shares them.
     * Many methods here have the same names and signatures as in CloudCardByLoginService:
     * getIdCatList, getRules, getCardMsgList, upIdCatList, getMenuList, getOpenToken,
     * triggerUpdateTime, checkVendorAuth and getTipList. A change to one side usually needs the
     * matching change on the other. getTplList is the only method here without a SecurityContext
     * parameter. Every usId is a primitive long, so it can never be null. Other extraInfo keys
     * appear only in the method docs ("needHot", "displayAd", "needAutoPop", "needList",
     * "queryServiceIds"), so any new key should be added here as a constant or documented on its
     * method.
     */
    String KEY_QUERY_ACTION = "queryAction";

    /**
     * KEY_TPL_VERSION and KEY_SERVICE_ID are the two values named by
     * KEY_QUERY_BY_SERVICE_AND_TPL_VERSION. Keep all three in step if any of their strings change.
     */
    String KEY_TPL_VERSION = "tplVersion";
    /**
     * Callers compare these values as raw map keys, so letter case matters. "serviceId" and
     * "ServiceId" would be different keys.
     */
    String KEY_SERVICE_ID = "serviceId";
    /**
     * 此 service 用来与小二进行配置
     */
    String KEY_QUERY_BY_SERVICE_AND_TPL_VERSION = "queryByServiceAndTplVersion";

    /**
     * 获取云卡引导页推荐列表
     *
     * @param context
     * @param extraInfo   留用参数
     * @return      返回引导页卡片列表
     */
    ResponseResult<Map<String, String>> getIdCatList(SecurityContext context, Map<String, String> extraInfo);

    /**
     * 查询小二后台对于云卡的配置
     *
     * @param context
     * @param extraInfo  备用参数
     * @return  云卡 adInfo 配置信息
     */
    ResponseResult<Map<String, String>> getRules(SecurityContext context, Map<String, String> extraInfo);

    /**
     * 得到调用云卡申请卡片所需要的信息
     *
     * @param tplIdList  卡片模板 id 列表
     * @return   根据卡片信息返回的服务卡片所需要的对应的配置文件信息
     */
    ResponseResult<String> getTplList(List<String> tplIdList);

    /**
     * 获取卡片最新的信息
     *
     * @param tplList 卡片列表
     * @param extraInfo  备用信息, 可接受参数 "needHot" -> 是否需要 Tpl 的热区
     * @return    返回云卡一级详情
     */
    ResponseResult<String> getExTplList(SecurityContext context, List<String> tplList, Map<String, String> extraInfo);

    /**
     * 查询某个用户某张卡片的信息
     *
     * @param context
     * @param usId      用户 id
     * @param cardIds   卡片 id 列表
     * @param extraInfo 备用信息 {"displayAd":0}
     * @return   返回具体的卡片信息
     */
    ResponseResult<Map<String, String>> getCardMsgList(SecurityContext context, long usId, LinkedList<String> cardIds, Map<String, String> extraInfo);

    /**
     * 升级卡片优先级
     *
     * @param context
     * @param usId         用户 id
     * @param updateCardIdList  需要升级的卡片列表
     * @param extraInfo  备用信息
     * @return  返回成功或失败
     */
    ResponseResult<Map<String, String>> upIdCatList(SecurityContext context, long usId, LinkedList<String> updateCardIdList, Map<String, String> extraInfo);

    /**
     * 获取跳转云卡应用菜单
     *
     * @param context
     * @param usId  用户 id
     * @param extraInfo  备用信息
     *                   {"needAutoPop":1//是否需要自动提醒类云卡，不传使用默认的（0），平台之前使用云卡接口时自动传1
     *                     "needList":[xxxtplid1,xxx,"tplid3"],//声明需要返回的可视卡片,用以处理没有优先级的服务-比如实时航班
     *                    "needSubTitle":["tplId1",”tplI2“,"tplId3"],//动态设置卡片subtitle（实时航班卡片）
                         "needContext":["tplId1",”tplI2“,"tplId3"]//动态设置卡片context（实时航班）
     *                   }
     * @return      卡片优先级列表
     */
    ResponseResult<Map<String, String>> getMenuList(SecurityContext context, long usId, List<String> lastCardIds, Map<String, String> extraInfo);

    /**
     * 获取开放平台接入并开启 openToken 的应用的 opentoken
     *
     * @param context
     * @param param  参考 OpenTokenQryCond
     * @param extra
     * @return
     */
    ResponseResult<Map<String, String>> getOpenToken(SecurityContext context, OpenTokenQryCond param, Map<String, String> extra);

    /**
     * 获取场景卡片列表
     *
     * @deprecated
     * @param context
     * @param usId  用户 id
     * @param extraInfo
     * @return
     */
    @Deprecated
    ResponseResult<Map<String, String>> getSceneCardList(SecurityContext context, long usId, Map<String, String> extraInfo);

    /**
     * 更新用户所有卡片的更新时间
     *
     * @param context
     * @param usId  用户 id
     * @param cardIds  卡片 id 列表
     * @param extraInfo
     * @return   返回所有卡片的更新时间
     */
    ResponseResult<Map<String, String>> triggerUpdateTime(SecurityContext context, long usId, List<String> cardIds, Map<String, String> extraInfo);

    /**
     * 云卡一次刚启动时候尝试检查供应商资质并且缓存
     *
     * @param context
     * @param vendorAuthModel  供应商 id
     * @param extraInfo  备用信息
     * @return   返回真假
     */
    ResponseResult<Boolean> checkVendorAuth(SecurityContext context, VendorAuthModel vendorAuthModel, Map<String, String> extraInfo);

    /**
     * 获得用户所有卡片的 tplList[云卡]、TplServiceList[尽量不使用]、TplServiceAndGroupList
     *
     * tplList和TplServiceList，为了能够直接不用查询各个服务对应的TPLServiceList；扩展了一个TplServiceAndGroupList
     *
     * @param context
     * @param usId  用户 id
     * @param cardIds  卡片 id 列表
     * @param extraInfo   备用字段
     *                {"getServiceName":true,"getServiceIcon":true,"getSubConfig":true,"getSubStatus":true,"queryServiceIds":[xxxx,xxxx],"queryServiceAbbr":["abbrqqq"]}//按服务缩写查询的,设计约束目前只有NP动态构建
     * @return   返回用户所有卡片的 tplList 列表
     */
    ResponseResult<Map<String, String>> getTplServiceAndGroupList(SecurityContext context, long usId, List<String> cardIds, Map<String, String> extraInfo);

    /**
     * 手机点悬浮块提示信息
     *
     * @param context
     * @param extra   备用字段
     * @return     返回提示信息
     */
    ResponseResult<Map<String, String>> getDefaultCategoryByDevice(SecurityContext context, Map<String, String> extra);

    /**
     * 获取云卡图片地址
     *
     * @param context
     * @param tplId
     * @param picKey
     * @param extra   备用字段
     * @return     返回图片地址信息
     */
    ResponseResult<Map<String, String>> getCloudCardPicUrl(SecurityContext context, String tplId, String picKey, Map<String, String> extra);

    /**
     * 服务卡片的上线
     *
     * @param context
     * @param usId
     * @param extra
     * @return
     */
    ResponseResult<Map<String, String>> getSearchService(SecurityContext context, long usId, String serviceName, Map<String, String> extra);

    /**
     * 查询tips列表
     *
     * @deprecated  see {@link CloudCardByLoginService#getTipList(SecurityContext, CloudCardContext, Map)}()
     * @param context
     * @param cloudCardContext
     * @return
     */
    @Deprecated
    ResponseResult<List<ServiceTipModel>> getTipList(SecurityContext context, CloudCardContext cloudCardContext, Map<String, String> extraInfo);

    /**
     * 添加新卡片的场景灰度
     *
     * @deprecated
     * @param context
     * @param usId  用户 id
     * @param extra
     * @return
     */
    @Deprecated
    ResponseResult<Map<String, String>> getTplServiceList(SecurityContext context, long usId, List<String> cardIds, Map<String, String> extra);
}
