package com.yunos.cloudpass.sdk.jsonmodel;

/**
 * One operation of a card: its format (see OperationFormatType), the text shown for it, and its
 * message. The message is read back as parsed JSON: a String for codes, urls and text areas, a Map
 * for app and img, a List for text.
 */
public class OperationModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String format;
    private String altText;
    private String messageEncoding;
    private Object message;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setMessageEncoding(String messageEncoding) {
        this.messageEncoding = messageEncoding;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
