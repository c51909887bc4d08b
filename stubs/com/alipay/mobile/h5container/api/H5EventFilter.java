/*
 * Stand-in for the payment app's H5 web container (h5container.api), which no registry serves. The container
 * is not rebuilt; see nebulacore.Nebula for what the stand-in does.
 */
package com.alipay.mobile.h5container.api;

import java.util.HashSet;
import java.util.Set;

public class H5EventFilter {
    private final Set<String> mActions = new HashSet<String>();

    public void addAction(String action) {
        mActions.add(action);
    }

    public boolean hasAction(String action) {
        return mActions.contains(action);
    }
}
