/*
 * Content of a cloud card: title, pass type, start and end dates, the info block, the list of
 * operations, related services, locations and reminders. Each is stored exactly as given.
 */
package com.yunos.cloudpass.sdk.jsonmodel;

import com.yunos.cloudpass.sdk.enums.PassType;
import java.util.List;

/**
 * The content of a cloud card: title, type, validity, info fields, operations (codes, links),
 * related services, locations and reminders.
 */
public class EVoucherInfoModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String title;
    private PassType type;
    /**
     * Dates are kept as raw strings; nothing here parses or orders them.
     */
    private String startDate;
    private String endDate;
    private EInfoModel einfo;
    /**
     * One entry per operation of the card, in the order given; null until set.
     */
    private List<OperationModel> operation;
    private RelInfoModel relInfo;
    private List<LocationModel> locations;
    private RemindInfoModel remindInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PassType getType() {
        return type;
    }

    public void setType(PassType type) {
        this.type = type;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public EInfoModel getEinfo() {
        return einfo;
    }

    public void setEinfo(EInfoModel einfo) {
        this.einfo = einfo;
    }

    /**
     * Returns the stored list itself, so edits the caller makes change this card.
     */
    public List<OperationModel> getOperation() {
        return operation;
    }

    public void setOperation(List<OperationModel> operation) {
        this.operation = operation;
    }

    public RelInfoModel getRelInfo() {
        return relInfo;
    }

    public void setLocations(List<LocationModel> locations) {
        this.locations = locations;
    }

    public void setRemindInfo(RemindInfoModel remindInfo) {
        this.remindInfo = remindInfo;
    }
}
