/*
 * Builds 20-character identifiers from the digits and uppercase letters. The first eight
 * characters encode the milliseconds elapsed since a fixed epoch, and the last twelve come from a
 * random UUID.
 */
package com.yunos.cloudpass.sdk.utils;

import java.util.UUID;

/**
 * @ClassName UUIDUtils
 * @Description UUID通用唯一识别码工具类(可直接填入数据库)
 */
public class UUIDUtils {
    /** 筛选因子 */
    private static char[] x36s = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    /** ID字符串长度 */
    private static short len = 20;

    /**
     * 获取ID
     *
     * @return
     */
    public static String newId() {
        char[] chs = new char[len];

        // 1999-09-08 00:00:00.000 UTC
        long v = System.currentTimeMillis() - 936748800000l;
        // Halving the elapsed time lets the eight characters cover twice the span.
        v >>= 1;//减少一位，增加使用年限
        // Positions 7 down to 1 receive base-36 digits, lowest first, which leaves n at 0 for the
        // leading letter, picked by v % 26 + 10.
        int n = 7;
        while (n > 0) {
            chs[n--] = x36s[(int) (v % 36)];
            v /= 36;
        }

        // first not digit
        chs[n] = x36s[(int) (v % 26) + 10];

        UUID u = UUID.randomUUID();
        // The two halves of the UUID are XORed into one 64-bit value, which is then made
        // non-negative so that v % 36 indexes the table.
        v = u.getLeastSignificantBits() ^ u.getMostSignificantBits();
        if (v < 0) {
            v = -v;
        }
        // 随机数 64bit > 6bit * 12位
        n = 8;
        while (n < len) {
            chs[n++] = x36s[(int) (v % 36)];
            v /= 36;
        }

        return new String(chs);
    }
}
