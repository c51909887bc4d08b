package com.yunos.alimobilesearch.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Encrypts a request's parameters for the search server: AES/ECB/PKCS5, Base64 without wraps. */
public final class ServiceAES {
    private ServiceAES() {
    }

    /** key: the 16-character key from RandomKey. */
    public static String AESEncrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
