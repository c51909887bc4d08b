package com.aliyun.poppy.apigateway.client;

import com.aliyun.poppy.apigateway.client.net.HttpConnection;
import com.aliyun.poppy.apigateway.jsonrpc.AuthBizException;
import com.aliyun.poppy.apigateway.jsonrpc.GatewayIOException;
import com.aliyun.poppy.apigateway.jsonrpc.Request;
import com.aliyun.poppy.apigateway.jsonrpc.Result;

/**
 * Authentication of an ApiSession: beforeInvoke signs (and may encrypt) a request, afterInvoke
 * turns the reply body into a Result.
 */
public interface AuthModule {

    void beforeInvoke(Request req) throws AuthBizException;

    Result afterInvoke(HttpConnection conn, Request req, byte[] data) throws AuthBizException, GatewayIOException;
}
