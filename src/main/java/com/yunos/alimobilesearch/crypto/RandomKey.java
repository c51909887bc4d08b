package com.yunos.alimobilesearch.crypto;

import java.security.SecureRandom;

/** A fresh AES key for one request: 16 random letters and digits (128 bits as UTF-8 bytes). */
public final class RandomKey {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomKey() {
    }

    public static String getKey() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
