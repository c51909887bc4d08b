package com.yunos.cloudpass.sdk.utils;

/**
 * Base64 text for ZipUtils, without line breaks.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** Throws IllegalArgumentException for text that is not Base64. */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
