/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex. Null or empty
 * input gives null.
 */
package com.aliyun.poppy.apigateway.util;

import com.aliyun.poppy.apigateway.log.LoggerFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String MD5(String strTmp) {
        byte[] tmpBytes = null;

        if (strTmp == null || "".equals(strTmp)) {
            return null;
        }

        byte[] b = strTmp.getBytes(U.UTF8);

        tmpBytes = MD5Bytes(b);

        // bytesToHex pads each byte to two digits, so the 16-byte digest becomes 32 characters.
        return ToHexUtil.bytesToHex(tmpBytes);
    }

    private static byte[] MD5Bytes(byte[] bytes) {
        MessageDigest md;
        byte[] tmpBytes = null;

        try {
            md = MessageDigest.getInstance("MD5");
            tmpBytes = md.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the message is logged and null is returned.
            LoggerFactory.getILogger().e(e.getMessage());
        }

        return tmpBytes;
    }
}
