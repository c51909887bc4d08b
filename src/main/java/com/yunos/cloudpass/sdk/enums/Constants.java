package com.yunos.cloudpass.sdk.enums;

/**
 * JSON keys of an operation's message: the typed names that card data may use, and the one name
 * OperationModel reads.
 */
public enum Constants {
    APPMESSAGE("\"appMessage\""),
    TEXTMESSAGE("\"textMessage\""),
    IMGMESSAGE("\"imgMessage\""),
    MESSAGE("\"message\"");

    private String value;

    private Constants(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
