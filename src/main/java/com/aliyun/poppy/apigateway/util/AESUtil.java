/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, keyed by a string. Text
 * is turned into bytes as UTF-8 and then encrypted. The result is Base64 with one extra "="
 * appended, or hex in the V1 variant. Decryption reads that marker: input ending in "=" loses its
 * last character and is Base64-decoded, and any other input is read as hex. The marker only works
 * as a format switch because hex output never contains "=". getCipher builds a fresh Cipher for
 * every call, and the encode and decode helpers only run doFinal on it.
 */
package com.aliyun.poppy.apigateway.util;

import com.aliyun.poppy.apigateway.log.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private static final String AES = "AES";

    /**
     * 根据 Seed 解密
     *
     * @param seed
     * @param base64
     * @return
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */
    public static String decodeClientTextWithSeed(String seed, String base64)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // A cipher in decrypt mode is built from the same seed, so the key and IV match what
        // encodeClientTextWithSeed used.
        Cipher cipher = getCipher(seed, false);
        return decodeText(cipher, base64);
    }

    /**
     * 根据 Seed 加密
     *
     * @param seed
     * @param content
     * @return
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */
    public static String encodeClientTextWithSeed(String seed, String content)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        Cipher cipher = getCipher(seed, true);
        // The output is Base64 with one trailing "=" appended. decodeClientTextWithSeed needs that
        // marker to choose Base64 decoding.
        return encodeText(cipher, content);
    }

    public static String encodeClientTextWithSeedV1(String seed, String content)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        Cipher cipher = getCipher(seed, true);
        // The output is hex with no "=", so decodeText reads it back through hex2Bytes.
        return encodeTextV1(cipher, content, "UTF-8");
    }

    /**
     * 初始化Cipher
     *
     * @param key
     * @param isEncrypt 加密true，解密false
     * @return Cipher
     */
    public static Cipher getCipher(String key, boolean isEncrypt) {
        Cipher cipher = null;
        // IV长度必须是16
        byte[] ivarray = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                15, 16};
        // An empty key is logged and returns null instead of throwing, unlike the failure path
        // below.
        if (U.isEmpty(key)) {
            LoggerFactory.getILogger().e("happens error when getCipher,key is null");
            return cipher;
        }
        // A key of 16 or more characters supplies the IV from the bytes of its first 16
        // characters. For example, a 16-character ASCII key serves as both key and IV. Shorter
        // keys keep the fixed default array.
        if (key.length() >= 16) {
            ivarray = key.substring(0, 16).getBytes();
        }
        try {
            // getBytes uses the platform default charset. AES accepts only 16, 24 or 32-byte keys,
            // so any other length makes init throw, and that is rethrown below.
            SecretKeySpec key1 = new SecretKeySpec(key.getBytes(), AES);
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(ivarray);
            if (isEncrypt) {
                cipher.init(Cipher.ENCRYPT_MODE, key1, ivSpec);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key1, ivSpec);
            }
        } catch (Exception e) {
            LoggerFactory.getILogger().e("happens error when getCipher", e);
            // The exception is unchecked, unlike AESUtilByte.getCipher, which returns null on
            // failure.
            throw new IllegalArgumentException("happens error when getCipher", e);
        }

        return cipher;
    }

    /**
     * 解密
     *
     * @param cipher
     * @param strTmp
     * @return
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */
    public static String decodeText(Cipher cipher, String strTmp)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return decodeText(cipher, strTmp, "UTF-8");
    }

    /**
     * base64 解密
     *
     * @param cipher
     * @param strTmp
     * @param charset
     * @return String
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */
    private static String decodeText(Cipher cipher, String strTmp, String charset)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        String result = null;
        // Null input gives null and empty input gives "", and neither touches the cipher.
        if (strTmp == null) {
            return result;
        } else {
            if ("".equals(strTmp)) {
                return "";
            }
            byte[] buffer = null;
            // The trailing "=" is the marker added by encodeText. Exactly one character is removed
            // before Base64 decoding.
            if (strTmp.endsWith("=")) {
                strTmp = strTmp.substring(0, strTmp.length() - 1);

                buffer = Base64.decode(strTmp);
            } else {
                buffer = ConvertRadixUtil.hex2Bytes(strTmp);
            }
            // A wrong key or IV, or corrupted input, usually surfaces here as BadPaddingException.
            byte[] byteResult = cipher.doFinal(buffer);
            // An empty charset falls back to the platform default.
            if (U.isEmpty(charset)) {
                result = new String(byteResult);
            } else {
                result = new String(byteResult, charset);
            }

        }
        return result;
    }

    /**
     * 加密
     *
     * @param cipher
     * @param strTmp
     * @return String
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */
    public static String encodeText(Cipher cipher, String strTmp)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return encodeText(cipher, strTmp, "UTF-8");
    }

    /**
     * base64加密
     *
     * @param cipher
     * @param strTmp
     * @param charset
     * @return String
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */
    private static String encodeText(Cipher cipher, String strTmp, String charset)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        String result = null;
        if (strTmp == null) {
            return result;
        } else {
            if ("".equals(strTmp)) {
                // Empty text returns "" rather than a ciphertext. CBC with PKCS5 would otherwise
                // yield one full padding block.
                return "";
            }
            byte[] byteresult = null;
            if (U.isEmpty(charset)) {
                byteresult = strTmp.getBytes();
            } else {
                byteresult = strTmp.getBytes(charset);
            }

            byteresult = cipher.doFinal(byteresult);
            // The appended "=" tells decodeText to take the Base64 branch.
            result = Base64.encode(byteresult) + "=";
        }
        return result;
    }

    private static String encodeTextV1(Cipher cipher, String strTmp, String charset)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        String result = null;
        if (strTmp == null) {
            return null;
        } else {
            if ("".equals(strTmp)) {
                return "";
            }
            byte[] byteresult = null;
            if (U.isEmpty(charset)) {
                byteresult = strTmp.getBytes();
            } else {
                byteresult = strTmp.getBytes(charset);
            }

            byteresult = cipher.doFinal(byteresult);
            // Hex output is what V1 callers get, and decodeText reads it back through its non-"="
            // branch.
            result = ConvertRadixUtil.bytes2Hex(byteresult);
        }
        return result;
    }


}
