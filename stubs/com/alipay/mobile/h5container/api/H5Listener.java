/*
 * Stand-in for the payment app's H5 web container (h5container.api), which no registry serves. The container
 * is not rebuilt; see nebulacore.Nebula for what the stand-in does.
 */
package com.alipay.mobile.h5container.api;

public interface H5Listener {
    void onPageCreated(H5Page page);

    void onPageDestroyed(H5Page page);

    void onSessionCreated(H5Session session);

    void onSessionDestroyed(H5Session session);
}
