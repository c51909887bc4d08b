package com.yunos.cloudpass.sdk.enums;

/**
 * Outcome of a cloud card service call.
 */
public enum Result {
    SUCCESS,
    FAIL
}
