/*
 * A mutable data holder for one card. It keeps the template content and its parsed CloudCardModel,
 * the service, template and plugin versions, status, scheduling times and subscription state.
 * Every accessor is a plain get or set with no checks and no derived values. The fields are
 * package-private, so other classes in this package can read and write them directly without the
 * accessors.
 */
package com.yunos.common.plugin;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;

/**
 * 卡片数据模型
 *
 */
public class LifeMsgModel {
    /**
     * Read and written through getServiceId and setServiceId. The accessor names differ from the
     * field names, here and for mTplVersion and tpl_content.
     */
    String mServiceId;
    String mTplVersion;
    int mPluginVersion;

    /**
     * 应用场景事件id
     */
    String sceneEventId;
    /**
     * Raw template text. This class never keeps it in sync with passTpl; a caller that changes one
     * has to update the other.
     */
    String tpl_content;
    /**
     * No range is enforced; any int is stored as given.
     */
    int status;
    long localModifyDate;
    /**
     * Parsed form of the template, stored by reference.
     */
    CloudCardModel passTpl;
    /**
     * 模板类型
     */
    String tpl_type;
    String relId;
    String slot_id;
    /**
     * 生效次数
     */
    String has_count;
    /**
     * 结束时间
     */
    long gmt_end;
    /**
     * 开始时间
     */
    long gmt_start;
    /**
     * 创建时间
     */
    long gmt_create;
    long gmt_modify;
    /**
     * Kept as a String, unlike the other times, which are longs.
     */
    String localNowCreateTime;
    /**
     * Defaults to false until setSubscibed is called. The same spelling is used in the accessors.
     */
    boolean subscibed = false;
    /**
     * A string type. It is separate from PluginCard's int mCardType and is not linked to it.
     */
    String cardtype;

    public String getSceneEventId() {
        return sceneEventId;
    }

    public void setSceneEventId(String sceneEventId) {
        this.sceneEventId = sceneEventId;
    }

    public String getTplContent() {
        return tpl_content;
    }

    public void setTplContent(String tpl_content) {
        this.tpl_content = tpl_content;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public void setServiceId(String service_id) {
        this.mServiceId = service_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLocalModifyDate() {
        return localModifyDate;
    }

    public void setLocalModifyDate(long localModifyDate) {
        this.localModifyDate = localModifyDate;
    }

    public CloudCardModel getPassTpl() {
        return passTpl;
    }

    public void setPassTpl(CloudCardModel passTpl) {
        this.passTpl = passTpl;
    }

    public String getTpl_type() {
        return tpl_type;
    }

    public void setTpl_type(String tpl_type) {
        this.tpl_type = tpl_type;
    }

    public String getRelId() {
        return relId;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public String getSlot_id() {
        return slot_id;
    }

    public void setSlot_id(String slot_id) {
        this.slot_id = slot_id;
    }

    public String getHas_count() {
        return has_count;
    }

    public void setHas_count(String has_count) {
        this.has_count = has_count;
    }

    public long getGmt_end() {
        return gmt_end;
    }

    public void setGmt_end(long gmt_end) {
        this.gmt_end = gmt_end;
    }

    public long getGmt_start() {
        return gmt_start;
    }

    public void setGmt_start(long gmt_start) {
        this.gmt_start = gmt_start;
    }

    public long getGmt_create() {
        return gmt_create;
    }

    public void setGmt_create(long gmt_create) {
        this.gmt_create = gmt_create;
    }

    public void setGmt_modify(long gmt_modify) {
        this.gmt_modify = gmt_modify;
    }

    public long getGmt_modify() {
        return gmt_modify;
    }

    public String getLocalNowCreateTime() {
        return localNowCreateTime;
    }

    public void setLocalNowCreateTime(String localNowCreateTime) {
        this.localNowCreateTime = localNowCreateTime;
    }

    public boolean isSubscibed() {
        return subscibed;
    }

    public void setSubscibed(boolean subscibed) {
        this.subscibed = subscibed;
    }

    public String getTplVersion() {
        return mTplVersion;
    }

    public void setTplVersion(String tplVersion) {
        this.mTplVersion = tplVersion;
    }

    public int getPluginVersion() {
        return mPluginVersion;
    }

    public void setPluginVersion(int pluginVersion) {
        this.mPluginVersion = pluginVersion;
    }

    public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}
}
