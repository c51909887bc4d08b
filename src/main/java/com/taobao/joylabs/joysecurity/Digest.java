/*
 * Computes the MD5 hash of a string's bytes in the given charset and returns it as uppercase
 * hexadecimal, or null if encoding or hashing throws.
 */
package com.taobao.joylabs.joysecurity;

import java.security.MessageDigest;
import java.util.Locale;

public class Digest {

    // digest with md5 algorithm
    public static String digestMD5(String input) {
        return digestMD5(input, "utf-8");
    }

    public static String digestMD5(String input, String decode) {
        try {
            MessageDigest alga = MessageDigest.getInstance("md5");
            alga.update(input.getBytes(decode));
            byte[] digestResult = alga.digest();
            StringBuffer hexString = new StringBuffer();
            for (byte subDigest : digestResult) {
                // Masks the byte to 0..255 and ORs in 0xFFFFFF00 so the hex text is always eight
                // characters; for byte 0x0A this gives "ffffff0a", and substring(6) keeps the
                // padded "0a".
                hexString.append(Integer.toHexString(0xFF & subDigest | 0xFFFFFF00).substring(6));
            }
            return hexString.toString().toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
