/*
 * Holds one card message as the client sees it: a CardMsg from the service plus local fields for
 * the template, the validity window, scene text, read state and list placement. The copy
 * constructor copies only the base CardMsg fields from a received message, so every added field
 * starts at its Java default (0, null or false) until a setter fills it. ListViewCard reads
 * gmt_start, gmt_end and isNow() to decide whether a card is still shown. Equality depends on
 * dataId alone.
 */
package com.yunos.lifecard.objects;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.lifeservice.hsf.model.CardMsg;

public class LifeMsgModel extends CardMsg {
    private static final long serialVersionUID = 1L;

    String sceneEventId;
    String service_id;// 业务服务id
    String tpl_content;// 模板内容
    int status;
    String tpl_type;// 模板类型
    String slot_id;
    String has_count;
    /**
     * Start of the validity window. ListViewCard.checkValid treats a card as valid only while the
     * current time is between gmt_start and gmt_end, both ends included.
     */
    long gmt_start;
    /**
     * A value of -1 means the card never expires, and checkValid then skips the window check. Any
     * other value is an inclusive upper bound.
     */
    long gmt_end;
    long gmt_create;
    long gmt_modify;
    String belongToAppId;// 那个应用
    long localModifyDate;
    CloudCardModel passTpl; // 云卡模板
    String localNowCreateTime;
    /**
     * Defaults to false, so a copied message counts as not subscribed until setSubscibed(true) is
     * called.
     */
    boolean subscibed = false;
    int clientVersion;
    long priority;//优先级
    /**
     * When set, ListViewCard.checkValid schedules the card's own deletion once the validity window
     * has passed; cards with this false are only reported invalid.
     */
    boolean now;
    String sceneDesc;//场景描述
    String color;
    long expirationTime;//场景过期时间

    String sceneDescExpiration;//场景过期描述
    /**
     * 阅读状态
     */
    int read_status;
    String bizId;//业务id
    int location;
    boolean addFirst;


    public LifeMsgModel() {
        super();
    }

    /**
     * Copies the seventeen base fields listed below; msg must not be null, since the first getter
     * call would throw. Nothing is copied into the added fields, so gmt_end is 0 here, and
     * checkValid then treats the card as expired unless gmt_end is set, for example to -1.
     */
    public LifeMsgModel(CardMsg msg) {
        setSid(msg.getSid());
        setDataId(msg.getDataId());
        setTplId(msg.getTplId());
        setCardtype(msg.getCardtype());
        setAppId(msg.getAppId());
        setCv(msg.getCv());
        setDm(msg.getDm());
        setSrc(msg.getSrc());
        setShow(msg.getShow());
        setGmtNew(msg.getGmtNew());
        setContent(msg.getContent());
        setgId(msg.getgId());
        setgInstId(msg.getgInstId());
        setgInstGmt(msg.getgInstGmt());
        setCatId(msg.getCatId());
        setGmtCursor(msg.getGmtCursor());
        setrId(msg.getrId());

    }

    /**
     * 比较内容是否相等，只比较dataId
     */
    @Override
    public boolean equals(Object o) {
        // Same instance is always equal, with no dataId lookup.
        if (this == o) {
            return true;
        }
        // Any subclass of LifeMsgModel also passes this check and is compared by dataId.
        if (o != null && o instanceof LifeMsgModel) {
            LifeMsgModel msg = (LifeMsgModel) o;
            // Only dataId decides the result: two models with dataId "d1" but different status,
            // content or priority compare equal, so list lookups such as contains or remove match
            // any entry with the same dataId.
            return StringUtil.equals(getDataId(), msg.getDataId());
        } else {
            return false;
        }
    }

    public String getSceneEventId() {
        return sceneEventId;
    }

    public void setSceneEventId(String mSceneEventId) {
        this.sceneEventId = mSceneEventId;
    }

    public String getTpl_content() {
        return tpl_content;
    }

    public void setTpl_content(String tpl_content) {
        this.tpl_content = tpl_content;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReadStatus(int read_status) {
        this.read_status = read_status;
    }

    public int getReadStatus() {
        return read_status;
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

    /**
     * Pass -1 to keep the card valid at any time; any other value is checked against the current
     * time in milliseconds by checkValid.
     */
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

    public String getBelongToAppId() {
        return belongToAppId;
    }

    public void setBelongToAppId(String belongToAppId) {
        this.belongToAppId = belongToAppId;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public boolean isNow() {
        return now;
    }

    public void setNow(boolean now) {
        this.now = now;
    }

    public String getSceneDesc() {
        return sceneDesc;
    }

    public void setSceneDesc(String sceneDesc) {
        this.sceneDesc = sceneDesc;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getSceneDescExpiration() {
        return sceneDescExpiration;
    }

    public void setSceneDescExpiration(String sceneDescExpiration) {
        this.sceneDescExpiration = sceneDescExpiration;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public boolean isAddFirst() {
        return addFirst;
    }

    public void setAddFirst(boolean addFirst) {
        this.addFirst = addFirst;
    }
}
