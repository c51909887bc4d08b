/*
 * Checked error that RpcDelegater wraps as GatewayException code 608.
 */
package com.aliyun.poppy.apigateway.jsonrpc;

public class AuthBizException extends Exception {
    private static final long serialVersionUID = 1L;

    public AuthBizException(String message) {
        super(message);
    }

}
