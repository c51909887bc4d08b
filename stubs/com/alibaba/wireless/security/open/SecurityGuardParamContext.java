/*
 * Stand-in for the security SDK's security store (com.alibaba.wireless.security.open): the
 * parameters of a signing request.
 */
package com.alibaba.wireless.security.open;

import java.util.Map;

public class SecurityGuardParamContext {
    /** Name of the signing key in the store. */
    public String appKey;
    public int requestType;
    /** "INPUT" holds the content to sign. */
    public Map<String, String> paramMap;
}
