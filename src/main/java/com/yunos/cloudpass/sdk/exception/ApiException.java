package com.yunos.cloudpass.sdk.exception;

/**
 * Failure of a cloud-pass SDK call, such as compressing or decompressing data.
 */
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
