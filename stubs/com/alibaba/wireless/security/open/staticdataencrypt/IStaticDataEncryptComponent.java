/*
 * Stand-in for the security SDK's security store (com.alibaba.wireless.security.open): encryption
 * under a key that the store holds by name.
 */
package com.alibaba.wireless.security.open.staticdataencrypt;

import com.alibaba.wireless.security.open.SecException;

public interface IStaticDataEncryptComponent {

    String staticSafeEncrypt(int mode, String keyName, String data, String authCode) throws SecException;

    String staticSafeDecrypt(int mode, String keyName, String data, String authCode) throws SecException;
}
