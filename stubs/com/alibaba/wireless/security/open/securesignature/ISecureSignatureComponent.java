/*
 * Stand-in for the security SDK's security store (com.alibaba.wireless.security.open): request
 * signing under a key that the store holds by name.
 */
package com.alibaba.wireless.security.open.securesignature;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;

public interface ISecureSignatureComponent {

    String signRequest(SecurityGuardParamContext context, String authCode) throws SecException;
}
