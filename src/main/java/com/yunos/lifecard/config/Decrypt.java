package com.yunos.lifecard.config;

import com.aliyun.poppy.apigateway.client.TYIDProxyFactory;
import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.utils.Log;

/**
 * Decrypts a value of the remote config (such as a plugin's signature, which holds its MD5) with
 * the security store's static key, as the gateway client does.
 */
public class Decrypt {
    private static final String TAG = Decrypt.class.getSimpleName();

    /**
     * Null when the store cannot decrypt the value.
     */
    public static String decrypt(String value) {
        try {
            return TYIDProxyFactory.get(CardApplication.getStaticContext()).decrypt(value);
        } catch (Exception e) {
            Log.e(TAG, "decrypt", e);
            return null;
        }
    }
}
