/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, with optional gzip.
 * Encoding compresses first and then encrypts, because ciphertext does not compress. Decoding
 * reverses the order: decrypt, then uncompress. getCipher builds a fresh Cipher per call, with the
 * IV taken from the key's first 16 bytes when the key is long enough. Failures to build a cipher
 * yield null here rather than an exception.
 */
package com.aliyun.poppy.apigateway.util;

import com.aliyun.poppy.apigateway.log.LoggerFactory;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtilByte {

    private static final String AES = "AES";

    /**
     * byte方式解密
     *
     * @param key
     * @param encode
     * @param needZip
     * @return
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static byte[] decode(byte[] key, byte[] encode, boolean needZip)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        byte[] result = null;

        // A null or empty key, or null data, gives null. Empty data is returned unchanged, without
        // encryption.
        if ((null == key || key.length == 0) || null == encode) {
            return null;
        }
        if (encode.length == 0) {
            return encode;
        }

        Cipher cipher = getCipher(key, false);
        if (cipher == null) {
            return result;
        }

        result = cipher.doFinal(encode);
        if (needZip) {
            // GzipUtil.uncompress returns null if the decrypted bytes are not valid gzip, so the
            // caller can receive null.
            result = GzipUtil.uncompress(result);
        }
        return result;
    }

    /**
     * byte方式加密
     *
     * @param key
     * @param encode
     * @param needZip
     * @return
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static byte[] encode(byte[] key, byte[] encode, boolean needZip)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        if ((null == key || key.length == 0) || null == encode) {
            return null;
        }
        if (encode.length == 0) {
            return encode;
        }

        byte[] byteresult = null;
        Cipher cipher = getCipher(key, true);
        if (cipher == null) {
            return byteresult;
        }

        if (needZip) {
            // Compression happens before encryption so that decode can decrypt first and then
            // gunzip.
            byteresult = GzipUtil.compress(encode);
            if (byteresult == null) {
                return null;
            }
            byteresult = cipher.doFinal(byteresult);
        } else {
            byteresult = cipher.doFinal(encode);
        }

        return byteresult;
    }

    /**
     * 初始化Cipher
     *
     * @param key
     * @param isEncrypt 加密true，解密false
     * @return Cipher
     */
    public static Cipher getCipher(byte[] key, boolean isEncrypt) {
        Cipher cipher = null;
        byte[] ivarray = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08,
                0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10};
        if (key == null || key.length == 0) {
            LoggerFactory.getILogger().e("happens error when getCipher,key is null");
            return cipher;
        }
        if (key.length >= 16) {
            // A key of 16 or more bytes overwrites the default IV with its first 16 bytes. A
            // 16-byte key is its own IV, and a 32-byte key gives its first half. Shorter keys keep
            // the default.
            System.arraycopy(key, 0, ivarray, 0, 16);
        }
        try {
            SecretKeySpec key1 = new SecretKeySpec(key, AES);
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(ivarray);
            if (isEncrypt) {
                cipher.init(Cipher.ENCRYPT_MODE, key1, ivSpec);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key1, ivSpec);
            }
        } catch (Exception e) {
            LoggerFactory.getILogger().e("happens error when getCipher", e);
            // Any failure, such as a key length other than 16, 24 or 32 bytes, is logged and
            // turned into null.
            cipher = null;
        }

        return cipher;
    }

}
