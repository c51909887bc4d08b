package com.yunos.cloudpass.sdk.enums;

import com.yunos.cloudpass.sdk.utils.StringUtil;

/**
 * The formats of a card operation, named as they appear in the card JSON.
 */
public enum OperationFormatType {
    app("app"),
    text("text"),
    qrcode("qrcode"),
    barcode("barcode"),
    img("img"),
    url("url"),
    textarea("textarea");

    private String typeName;

    private OperationFormatType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Exact match on typeName. A null, blank or unknown name returns null.
     */
    public static OperationFormatType get(String typeName) {
        if (StringUtil.isBlank(typeName))
            return null;
        for (OperationFormatType type : values()) {
            if (type.getTypeName().equals(typeName))
                return type;
        }
        return null;
    }
}
