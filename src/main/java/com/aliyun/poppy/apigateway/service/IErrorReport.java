package com.aliyun.poppy.apigateway.service;

/**
 * Gateway service that collects client-side gateway errors.
 */
public interface IErrorReport {

    void reportError(int type, int code, String message);
}
