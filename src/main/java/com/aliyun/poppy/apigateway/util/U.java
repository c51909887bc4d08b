package com.aliyun.poppy.apigateway.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;

/**
 * Small string, stream and encoding helpers of the gateway client.
 */
public class U {

    public static final Charset UTF8 = Charset.forName("UTF-8");

    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private U() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * UTF-8 form encoding; null stays null.
     */
    public static String encodeURL(String s) throws UnsupportedEncodingException {
        return s == null ? null : URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads the stream to its end. The stream is not closed.
     */
    public static byte[] getStreamBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * length random letters and digits; 32 of them make an AES-256 key.
     */
    public static String getRandomStr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Base64 of the UTF-8 bytes; null stays null.
     */
    public static String encodeBase64(String s) {
        return s == null ? null : Base64.encode(s.getBytes(UTF8));
    }
}
