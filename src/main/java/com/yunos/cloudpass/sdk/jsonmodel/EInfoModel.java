/*
 * Holds the info part of a cloud card as plain fields: the logo and its two texts, strip and
 * thumbnail images, six lists of field rows by position on the card, three row counts held as
 * strings, and a map of extra string values.
 */
package com.yunos.cloudpass.sdk.jsonmodel;

import java.util.List;
import java.util.Map;

/**
 * The info part of a card: logo and its texts, strip and thumbnail images, the field rows by
 * position, and the row counts (hFieldSize, pFieldSize, sFieldSize) that expand a one-row
 * template into that many rows.
 */
public class EInfoModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String logo;
    private String logoText;
    private String secondLogoText;
    private String strip;
    private String thumbnail;
    /**
     * Each list holds the fields for one position on the card and is null until set.
     */
    private List<EInfoUnitModel> headFields;
    private List<EInfoUnitModel> primaryFields;
    private List<EInfoUnitModel> secondaryFields;
    private List<EInfoUnitModel> thirdFields;
    private List<EInfoUnitModel> auxiliaryFields;
    private List<EInfoUnitModel> backFields;
    /**
     * The head, primary and secondary row counts are kept as strings, so a reader must parse them.
     * A null or non-numeric value is not handled here.
     */
    private String hFieldSize;
    private String pFieldSize;
    private String sFieldSize;
    /**
     * Extra values here are strings only, unlike the Object maps of the field, service and style
     * models.
     */
    private Map<String, String> more;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoText() {
        return logoText;
    }

    public void setLogoText(String logoText) {
        this.logoText = logoText;
    }

    public String getSecondLogoText() {
        return secondLogoText;
    }

    public void setSecondLogoText(String secondLogoText) {
        this.secondLogoText = secondLogoText;
    }

    public String getStrip() {
        return strip;
    }

    public void setStrip(String strip) {
        this.strip = strip;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Returns the stored list itself, so any change the caller makes is seen by this model.
     */
    public List<EInfoUnitModel> getHeadFields() {
        return headFields;
    }

    /**
     * Stores the given list without copying it, so later changes to that list show here.
     */
    public void setHeadFields(List<EInfoUnitModel> headFields) {
        this.headFields = headFields;
    }

    public List<EInfoUnitModel> getPrimaryFields() {
        return primaryFields;
    }

    public void setPrimaryFields(List<EInfoUnitModel> primaryFields) {
        this.primaryFields = primaryFields;
    }

    public List<EInfoUnitModel> getSecondaryFields() {
        return secondaryFields;
    }

    public void setSecondaryFields(List<EInfoUnitModel> secondaryFields) {
        this.secondaryFields = secondaryFields;
    }

    public List<EInfoUnitModel> getThirdFields() {
        return thirdFields;
    }

    public void setThirdFields(List<EInfoUnitModel> thirdFields) {
        this.thirdFields = thirdFields;
    }

    public List<EInfoUnitModel> getAuxiliaryFields() {
        return auxiliaryFields;
    }

    public void setAuxiliaryFields(List<EInfoUnitModel> auxiliaryFields) {
        this.auxiliaryFields = auxiliaryFields;
    }

    public List<EInfoUnitModel> getBackFields() {
        return backFields;
    }

    public void setBackFields(List<EInfoUnitModel> backFields) {
        this.backFields = backFields;
    }

    public String gethFieldSize() {
        return hFieldSize;
    }

    public String getpFieldSize() {
        return pFieldSize;
    }

    public String getsFieldSize() {
        return sFieldSize;
    }

    public Map<String, String> getMore() {
        return more;
    }

    /**
     * The map is kept as given, not copied.
     */
    public void setMore(Map<String, String> more) {
        this.more = more;
    }
}
