/*
 * Mutable bean for one card message: it extends Msg, reports the fixed type string "lifecard.card"
 * through getType, and carries nineteen instance fields that callers fill through setters and read
 * back through getters. No method checks or derives a value, so each getter returns exactly what
 * its setter stored. Every instance field is a String or Long and starts as null. toString renders
 * all nineteen fields in the order they are declared, for logging.
 */
package com.yunos.lifeservice.hsf.model;

public class CardMsg extends Msg {
    /**
     * getType returns this constant for every instance, so the reported type never depends on
     * which fields are set.
     */
    public static final String MSG_TYPE = "lifecard.card";
    private static final long serialVersionUID = -1;

    private String dataId;
    private Long tplId;
    private String content;
    private String appId;
    private String show;
    private String src;
    private String act;
    private String cardtype;
    private String cv;
    private String dm;
    private String kp;
    /**
     * gmtCursor is a String while gInstGmt is a Long, and nothing in this class converts one into
     * the other.
     */
    private String gmtCursor;
    private String catId;
    /**
     * Long fields such as this one stay null until set, so a caller that unboxes one to a
     * primitive needs a null check first.
     */
    private Long gId;
    private Long rId;
    private String gInstId;
    private Long gInstGmt;
    private String relId;
    private Long rOrder;


    /**
     * Builds one line by concatenation. String fields are wrapped in single quotes and Long fields
     * are not, and a null prints as the word null: an unset dataId with tplId 7 starts
     * "CardMsg{dataId='null', tplId=7, ".
     */
    @Override
    public String toString() {
        return "CardMsg{" +
                "dataId='" + dataId + '\'' +
                ", tplId=" + tplId +
                ", content='" + content + '\'' +
                ", appId='" + appId + '\'' +
                ", show='" + show + '\'' +
                ", src='" + src + '\'' +
                ", act='" + act + '\'' +
                ", cardtype='" + cardtype + '\'' +
                ", cv='" + cv + '\'' +
                ", dm='" + dm + '\'' +
                ", kp='" + kp + '\'' +
                ", gmtCursor='" + gmtCursor + '\'' +
                ", catId='" + catId + '\'' +
                ", gId=" + gId +
                ", rId=" + rId +
                ", gInstId='" + gInstId + '\'' +
                ", gInstGmt=" + gInstGmt +
                ", relId='" + relId + '\'' +
                ", rOrder=" + rOrder +
                '}';
    }

    /**
     * Returns the MSG_TYPE constant rather than a field, so no setter can change the reported
     * type.
     */
    @Override
    public String getType() {
        return MSG_TYPE;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public Long getTplId() {
        return tplId;
    }

    public void setTplId(Long tplId) {
        this.tplId = tplId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public String getCv() {
        return cv;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public String getDm() {
        return dm;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    public String getKp() {
        return kp;
    }

    public void setKp(String kp) {
        this.kp = kp;
    }

    public String getGmtCursor() {
        return gmtCursor;
    }

    public void setGmtCursor(String gmtCursor) {
        this.gmtCursor = gmtCursor;
    }

    public Long getgId() {
        return gId;
    }

    public void setgId(Long gId) {
        this.gId = gId;
    }

    public Long getrId() {
        return rId;
    }

    public void setrId(Long rId) {
        this.rId = rId;
    }

    public String getgInstId() {
        return gInstId;
    }

    public void setgInstId(String gInstId) {
        this.gInstId = gInstId;
    }

    public Long getgInstGmt() {
        return gInstGmt;
    }

    public void setgInstGmt(Long gInstGmt) {
        this.gInstGmt = gInstGmt;
    }

    public String getRelId() {
        return relId;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public Long getrOrder() {
        return rOrder;
    }

    public void setrOrder(Long rOrder) {
        this.rOrder = rOrder;
    }

}
