/*
 * Stand-in for the payment app's H5 web container (nebula.provider), which no registry serves. The container
 * is not rebuilt; see nebulacore.Nebula for what the stand-in does.
 */
package com.alipay.mobile.nebula.provider;

public interface H5UaProvider {
    String getUa(String currentUa);
}
