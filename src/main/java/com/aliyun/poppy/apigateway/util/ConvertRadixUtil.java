/*
 * Converts between bytes and hexadecimal text. bytes2Hex writes each byte as two lower-case
 * digits, and hex2Bytes reads the pairs back in either case.
 */
package com.aliyun.poppy.apigateway.util;

/**
 * Hexadecimal text to bytes and back (two lower-case digits a byte).
 */
public class ConvertRadixUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private ConvertRadixUtil() {
    }

    public static String bytes2Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes sign extension: byte 0xA5 is -91, -91 >> 4 is -6, and -6 & 0xf is
            // 10, giving digit 'a'.
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /**
     * An odd length or a non-hex digit throws IllegalArgumentException.
     */
    public static byte[] hex2Bytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit accepts upper or lower case and returns -1 for any other character.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex.substring(2 * i, 2 * i + 2));
            }
            // Joins the two nibbles: "a5" gives (10 << 4) | 5 = 165, which the cast stores as -91.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
