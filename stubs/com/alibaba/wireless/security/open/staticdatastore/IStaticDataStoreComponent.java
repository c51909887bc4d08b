/*
 * Stand-in for the security SDK's security store (com.alibaba.wireless.security.open): the static
 * data store, which hands out values kept outside the code.
 */
package com.alibaba.wireless.security.open.staticdatastore;

import com.alibaba.wireless.security.open.SecException;

public interface IStaticDataStoreComponent {

    /** The stored value of key, or null when the store holds none. */
    String getExtraData(String key, String authCode) throws SecException;
}
