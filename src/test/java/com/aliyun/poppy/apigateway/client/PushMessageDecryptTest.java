package com.aliyun.poppy.apigateway.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.aliyun.poppy.apigateway.util.AESUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An encrypted push message (seed under the gateway key in "v", text under the seed) is
 * decrypted through TYIDProxyFactory and AESUtil, as MsgDispatcher does.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageDecryptTest {

    @Test
    public void pushMessageDecryptsToItsJson() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String json = "{\"type\":\"lifecard.card\",\"sid\":\"s1\"}";
        String seed = "0123456789abcdef";
        String v = SecurityGuardManager.getInstance(ctx).getStaticDataEncryptComp()
                .staticSafeEncrypt(16, "gatewaykey", seed, null);
        String msg = AESUtil.encodeClientTextWithSeed(seed, json);

        TYIDProxy first = TYIDProxyFactory.get(ctx);
        String decryptedSeed = first.decrypt(v);
        assertEquals(json, AESUtil.decodeClientTextWithSeed(decryptedSeed, msg));

        // An auth code set later reaches the proxy that later calls get.
        TYIDProxyFactory.setSafePicAuthCode("code");
        assertNotSame(first, TYIDProxyFactory.get(ctx));
    }
}
