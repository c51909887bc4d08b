/*
 * Holds one user card as the life service stores it: its ids, title, logo, public and private
 * content, location, status, times and business fields. Every field is a String. gmtCreate and
 * gmtModify have only getters, and bizId and bizExt have only setters.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * A card of the user as the life service stores it; times are milliseconds as text.
 */
public class UserCardModel implements Serializable {

    /**
     * Fixed so Java serialization still reads older streams after a compatible field change.
     */
    private static final long serialVersionUID = 1L;

    private String cardId;
    private String serviceId;
    private String typeId;
    private String tplId;
    private String ownerId;
    private String title;
    private String logoUrl;
    private String content;
    /**
     * privateContent sits beside content in the same object, so any code that serializes or copies
     * the card carries both.
     */
    private String privateContent;
    private String location;
    private String status;
    /**
     * occurTime, gmtExpire, gmtCreate and gmtModify hold millisecond counts as text, so parse
     * them, e.g. with Long.parseLong, before comparing; as strings, "999" sorts after "1000".
     */
    private String occurTime;
    /**
     * Long.parseLong throws NumberFormatException on a null or non-numeric gmtExpire, so code that
     * checks expiry must decide how to handle such a card.
     */
    private String gmtExpire;
    private String gmtCreate;
    private String gmtModify;
    /**
     * bizId and bizExt can be set but not read back through this class.
     */
    private String bizId;
    private String bizExt;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrivateContent() {
        return privateContent;
    }

    public void setPrivateContent(String privateContent) {
        this.privateContent = privateContent;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(String occurTime) {
        this.occurTime = occurTime;
    }

    public String getGmtExpire() {
        return gmtExpire;
    }

    public void setGmtExpire(String gmtExpire) {
        this.gmtExpire = gmtExpire;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtModify() {
        return gmtModify;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizExt(String bizExt) {
        this.bizExt = bizExt;
    }
}
