/*
 * Top level of a cloud card's data: the voucher content and its colour style. Each is a nested
 * model that stays null until set.
 */
package com.yunos.cloudpass.sdk.jsonmodel;

/**
 * A cloud card: its voucher content and its colours.
 */
public class CloudCardModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private EVoucherInfoModel evoucherInfo;
    private StyleModel style;

    public EVoucherInfoModel getEvoucherInfo() {
        return evoucherInfo;
    }

    public void setEvoucherInfo(EVoucherInfoModel evoucherInfo) {
        this.evoucherInfo = evoucherInfo;
    }

    public StyleModel getStyle() {
        return style;
    }

    public void setStyle(StyleModel style) {
        this.style = style;
    }
}
