/*
 * Picks a representative character from a contact name, either the last CJK ideograph or the first
 * character outside the CJK blocks, and maps a character to one of four contact icon drawables.
 * Both pickers return NULL_CHAR for an empty name or when no character qualifies.
 */
package com.yunos.lifecard.utils;

import android.text.TextUtils;

import com.yunos.lifecard.R;

import java.util.ArrayList;

/**
 * 通讯录一些相关的工具类
 * 
 */

public class ContactsTextUtils {

    public static final char NULL_CHAR = 0;
    private static ArrayList<Integer> mBgColorList;

    /**
     * 判断一个char类型字符是否为中文
     * 
     * @return true:是中文 false:不是中文
     */
    public static boolean isChineseChar(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Only these three blocks count, so CJK punctuation and kana are treated as non-Chinese.
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
            return true;
        }

        return false;
    }

    /**
     * 返回姓名中最后一个中文字,如果姓名中没有中文字，则返回'\0'的字符
     */
    public static char getChineseChar(CharSequence strName) {
        if (TextUtils.isEmpty(strName)) {
            return NULL_CHAR;
        }

        // Scans backwards, so when a name has several ideographs the last one wins.
        for (int i = strName.length() - 1; i >= 0; i--) {
            char cSingle = strName.charAt(i);
            if (isChineseChar(cSingle)) {
                return cSingle;
            }
        }

        return NULL_CHAR;
    }

    /**
     * 返回姓名中第一个非中文的字符，如果姓名全是中文字，则返回'\0'的字符
     */
    public static char getEnglishChar(CharSequence strName) {
        if (TextUtils.isEmpty(strName)) {
            return NULL_CHAR;
        }

        int len = strName.length();
        for (int i = 0; i < len; i++) {
            char cSingle = strName.charAt(i);
            // Any non-ideograph counts, including digits, spaces and punctuation, so the result is
            // not always a letter.
            if (!isChineseChar(cSingle)) {
                return cSingle;
            }
        }

        return NULL_CHAR;
    }

    public static int getBgColor(char nameChar) {
        // The drawable list is built on first use and reused afterwards.
        if (mBgColorList == null) {
            initBgColorList();
        }
        int hash = (int)nameChar;
        // A char is never negative, so idx stays in 0..3; for example 'A' (65) % 4 = 1 picks the
        // second icon, and NULL_CHAR picks the first.
        int idx = hash % mBgColorList.size();
        return mBgColorList.get(idx);
    }

    private static void initBgColorList() {
        mBgColorList = new ArrayList<Integer>();
        mBgColorList.add(R.drawable.recent_contact_icon1);
        mBgColorList.add(R.drawable.recent_contact_icon2);
        mBgColorList.add(R.drawable.recent_contact_icon3);
        mBgColorList.add(R.drawable.recent_contact_icon4);
    }
}
