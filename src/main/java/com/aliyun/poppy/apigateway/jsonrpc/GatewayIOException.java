/*
 * IOException subclass for retryable IO failures; ApiSession wraps it as code 609, which
 * RpcDelegater retries once.
 */
package com.aliyun.poppy.apigateway.jsonrpc;

import java.io.IOException;

/**
 * gateway中标准的IO异常，抛出该异常是可以进行reTry
 *
 */
public class GatewayIOException extends IOException {
    private static final long serialVersionUID = 1L;

    public GatewayIOException(String message, IOException e) {
        super(message, e);
    }

    public GatewayIOException(String message, Exception e) {
        super(message, e);
    }

}
