package com.aliyun.poppy.apigateway.util;

/**
 * Base64 without line breaks. decode also takes text whose trailing padding is missing.
 */
public class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        while (s.endsWith("=")) {
            s = s.substring(0, s.length() - 1);
        }
        return android.util.Base64.decode(s, android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
    }
}
