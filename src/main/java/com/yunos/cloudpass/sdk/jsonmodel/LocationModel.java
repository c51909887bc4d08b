package com.yunos.cloudpass.sdk.jsonmodel;

/**
 * An element of a card's Location list; the app reads none of its values.
 */
public class LocationModel extends BaseModel {
    private static final long serialVersionUID = 1L;
}
