package com.yunos.cloudpass.sdk.jsonmodel;

/**
 * An element of a card's Remind list; the app reads none of its values.
 */
public class RemindModel extends BaseModel {
    private static final long serialVersionUID = 1L;
}
