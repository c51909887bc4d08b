/*
 * Carries one resource record: its ids, times, card type, status, template id and typed content.
 * The time fields mix boxed and primitive types, so some read as null when absent and one reads as
 * 0.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * One resource (card content) of a subscription as the server sends it.
 */
public class ResourceModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String dataId;
    private String relId;
    /**
     * gmtCreate, gmtStart and gmtEnd are boxed and may be null. gmtModify is a primitive long with
     * no setter, so an unset value reads as 0.
     */
    private Long gmtCreate;
    private long gmtModify;
    private Long gmtStart;
    private Long gmtEnd;
    /**
     * Held as a string. CardType.valueOf maps it to the enum below, but throws
     * IllegalArgumentException for any other name and NullPointerException for null.
     */
    private String cardType;
    /**
     * A primitive int, so a status that is never set reads as 0.
     */
    private int status;
    private Long tplId;
    private String contentType;
    private String content;
    private Long yyNo;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getRelId() {
        return relId;
    }

    public Long getGmtCreate() {
        return gmtCreate;
    }

    public long getGmtModify() {
        return gmtModify;
    }

    public Long getGmtStart() {
        return gmtStart;
    }

    public void setGmtStart(Long gmtStart) {
        this.gmtStart = gmtStart;
    }

    public Long getGmtEnd() {
        return gmtEnd;
    }

    public void setGmtEnd(Long gmtEnd) {
        this.gmtEnd = gmtEnd;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getTplId() {
        return tplId;
    }

    public void setTplId(Long tplId) {
        this.tplId = tplId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getYyNo() {
        return yyNo;
    }

    /** The kinds of resources, by which subscription data is turned into cards. */
    public enum CardType {
        /**
         * Enum constant names are case-sensitive, so a cardType string must match one of these
         * exactly, e.g. "TipsCard", not "tipsCard", for valueOf to map it.
         */
        MastCard, TipsCard, DailySentence, RemindCard
    }
}
