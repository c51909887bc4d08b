package com.yunos.alimobilesearch.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Wraps a request's AES key for the search server: RSA/ECB/PKCS1 with the server's public key,
 * Base64 without wraps.
 */
public final class ServiceRSA {
    /** The search server's public key (X.509, Base64). */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGE3EaXA9dGCkScf5WoT5GJbEOZHrM2z0Nj2qZyIUGTvCU8E6kchQDW2sVAJUIA6CSIUI1wzaxQ0ND7hXxN9rkiWVfp73oQhIotMJh19FDYFeD2ynpgGY1bAyUcYHtDMKdpYnq/Z2MZ+Ojc1G3WCMKbkdFnojB8X0OiTd0mfbiQwIDAQAB";

    private ServiceRSA() {
    }

    public static String encrypt(String data) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
