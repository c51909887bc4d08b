/*
 * Plain mutable bean describing one service: its identity, display, launch, template and platform
 * settings, almost all held as strings, plus a free-form map for extra keys. Each getter returns
 * what its setter stored, and no method parses, checks or converts a value. The documented codes,
 * such as the "0|1" flags, are therefore only conventions that callers must follow. Unlike
 * CardMsgModel and ServiceMsgModel, this class does not implement Serializable.
 */
package com.yunos.lifeservice.hsf.model;

import java.util.Map;

public class ServiceModel {
	/**
	 * 服务id
	 */
	private String serviceId;
	private String vendor;
	private String typeId;
	private String name;
	/**
	 * The three fields ending in Json hold raw text, and nothing in this class reads them as JSON,
	 * so any parsing is left to callers.
	 */
	private String logoJson;
	private String imgUrl;
	private String launchJson;
	private String dataProviderJson;
	private String labels;
	private String description;
	/**
	 * orderWeight is text, so comparing it directly compares characters: "10" sorts before "9"
	 * unless both are parsed to numbers first.
	 */
	private String orderWeight;
	/**
	 * 是否默认加载：0|1<br/>
	 * 1 表示默认加载
	 */	
	private String defaultSubscribe;
	/**
	 * 业务种类
	 * API_MONITOR("001")<br/>
	 * PASSIVE_INVOKE("002")<br/>
	 * ACTIVE_INVOKE("003")<br/>
	 */	
	private String bizType;
	/**
	 * 是否显示:0|1<br/>
	 * 0表示不显示
	 */	
	private String isShow;
	/**
	 * s01 手机APP <br/>
	 * s02 天际YunOS <br/>
	 * s03 硬件
	 */	
	private String deviceType;
	/**
	 * 卡片显示样式<br/>
	 * id103,,ip101<br/>
	 * id100,,ip100<br/>
	 * id101,ip101,rp100<br/>
	 * id101,ip102,rp100<br/>
	 * id102,ip103,rp100<br/>
	 * id103,,ip101<br/>
	 */	
	private String showType;
	/**
	 * 服务的公钥<br/>
RSA加密
	 */	
	private String publicKey;
	/**
	 * merge<br/>
     * replace
	 */	
	private String clientOper;
	private String actionType;
	/**
	 * gmtCreate and gmtModify are plain strings that this class neither parses nor formats, so
	 * their format is whatever the setter received.
	 */
	private String gmtCreate;
	private String gmtModify;
	private String icon;
	/**
	 * WEB/APP
	 */	
	private String serviceType;
	/**
	 * url and bakUrl are independent fields, and no method here falls back from one to the other.
	 */
	private String url;
	/**
	 * Url 的备份
	 */	
	private String bakUrl;
	
	/**
	 * 客户端Id
	 */
	private String appId;
	/**
	 * The Android fields and appPackage are stored separately from appId and topAppkey, and no
	 * method keeps these values consistent with each other.
	 */
	private String androidDownload;
	private String detailTpl;
	private String androidAppid;
	private String appPackage;
	private String androidLaunch;
	/**
	 * serviceTpl and detailTpl each pair with a separate field ending in Css; setting a template
	 * leaves its Css field untouched.
	 */
	private String serviceTpl;
	private String topAppkey;
	private String serviceTplCss;
	/**
	 * 标记类型<br/>
	 * 无标记 ：NONE<br/>
	 * 红色新标签 ： RED-N
	 */
	private String markType;
	private String detailTplCss;
	/**
	 * 不确定项
	 */
	private Map<String, String> more;
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogoJson() {
		return logoJson;
	}
	public void setLogoJson(String logoJson) {
		this.logoJson = logoJson;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getLaunchJson() {
		return launchJson;
	}
	public void setLaunchJson(String launchJson) {
		this.launchJson = launchJson;
	}
	public String getDataProviderJson() {
		return dataProviderJson;
	}
	public void setDataProviderJson(String dataProviderJson) {
		this.dataProviderJson = dataProviderJson;
	}
	public String getLabels() {
		return labels;
	}
	public void setLabels(String labels) {
		this.labels = labels;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getOrderWeight() {
		return orderWeight;
	}
	public void setOrderWeight(String orderWeight) {
		this.orderWeight = orderWeight;
	}
	public String getDefaultSubscribe() {
		return defaultSubscribe;
	}
	public void setDefaultSubscribe(String defaultSubscribe) {
		this.defaultSubscribe = defaultSubscribe;
	}
	public String getServiceTpl() {
		return serviceTpl;
	}
	public void setServiceTpl(String serviceTpl) {
		this.serviceTpl = serviceTpl;
	}
	public String getDetailTpl() {
		return detailTpl;
	}
	public void setDetailTpl(String detailTpl) {
		this.detailTpl = detailTpl;
	}
	public String getServiceTplCss() {
		return serviceTplCss;
	}
	public void setServiceTplCss(String serviceTplCss) {
		this.serviceTplCss = serviceTplCss;
	}
	public String getDetailTplCss() {
		return detailTplCss;
	}
	public void setDetailTplCss(String detailTplCss) {
		this.detailTplCss = detailTplCss;
	}
	public String getGmtCreate() {
		return gmtCreate;
	}
	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	public String getGmtModify() {
		return gmtModify;
	}
	public void setGmtModify(String gmtModify) {
		this.gmtModify = gmtModify;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	/**
	 * isShow and defaultSubscribe are text flags, so a check must compare strings, for example
	 * "0".equals(getIsShow()), rather than an int or a boolean.
	 */
	public String getIsShow() {
		return isShow;
	}
	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
	/**
	 * Returns the stored map itself, so changes made through it show up in this model; it stays
	 * null until setMore is called.
	 */
	public Map<String, String> getMore() {
		return more;
	}
	public void setMore(Map<String, String> more) {
		this.more = more;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getBakUrl() {
		return bakUrl;
	}
	public void setBakUrl(String bakUrl) {
		this.bakUrl = bakUrl;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getAppPackage() {
		return appPackage;
	}
	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}
	/**
	 * bizType holds the code string itself, such as "001", rather than an enum, so the setter
	 * accepts any value.
	 */
	public String getBizType() {
		return bizType;
	}
	public void setBizType(String bizType) {
		this.bizType = bizType;
	}
	public String getTopAppkey() {
		return topAppkey;
	}
	public void setTopAppkey(String topAppkey) {
		this.topAppkey = topAppkey;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAndroidAppid() {
		return androidAppid;
	}
	public void setAndroidAppid(String androidAppid) {
		this.androidAppid = androidAppid;
	}
	public String getAndroidLaunch() {
		return androidLaunch;
	}
	public void setAndroidLaunch(String androidLaunch) {
		this.androidLaunch = androidLaunch;
	}
	public String getAndroidDownload() {
		return androidDownload;
	}
	public void setAndroidDownload(String androidDownload) {
		this.androidDownload = androidDownload;
	}
	public String getMarkType() {
		return markType;
	}
	public void setMarkType(String markType) {
		this.markType = markType;
	}
	/**
	 * showType is one string whose documented forms contain comma-separated parts, and splitting
	 * it is left to callers.
	 */
	public String getShowType() {
		return showType;
	}
	public void setShowType(String showType) {
		this.showType = showType;
	}
	/**
	 * publicKey is kept exactly as the string given to the setter; this class does no decoding or
	 * key handling.
	 */
	public String getPublicKey() {
		return publicKey;
	}
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	/**
	 * clientOper is free text here, whereas ServiceMsgModel starts its own clientOper at
	 * "replace", taken from its enum.
	 */
	public String getClientOper() {
		return clientOper;
	}
	public void setClientOper(String clientOper) {
		this.clientOper = clientOper;
	}
	
}
