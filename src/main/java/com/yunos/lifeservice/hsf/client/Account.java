/*
 * Declares two account calls that each take a SecurityContext and a token and return a Result
 * wrapping a String.
 */
package com.yunos.lifeservice.hsf.client;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.quanyi.hsf.client.domain.Result;

public interface Account {
	Result<String> getPaymentByToken(SecurityContext securityContext, String token, String bizCode, String extra);
	Result<String> getSingleLoginURL(SecurityContext securityContext, String token, String ref);
}
