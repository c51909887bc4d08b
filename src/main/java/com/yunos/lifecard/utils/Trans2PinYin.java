/*
 * Converts text to toneless lower-case pinyin one character at a time with pinyin4j, copying any
 * character that has no reading unchanged.
 */
package com.yunos.lifecard.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The pinyin of Chinese text (station names on train cards), through pinyin4j.
 */
public class Trans2PinYin {
    private static final String TAG = Trans2PinYin.class.getSimpleName();

    /**
     * Lower case pinyin without tones, the syllables joined; other characters are kept. Null
     * gives "".
     */
    public static String trans2PinYin(String text) {
        if (text == null) {
            return "";
        }
        // The format is built again on each call; LOWERCASE with WITHOUT_TONE yields plain letters
        // with no tone digits.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // On a format error pinyin stays null, so the character is copied as it is below.
                Log.w(TAG, "pinyin format", e);
            }
            if (pinyin != null && pinyin.length > 0) {
                // Only the first of several readings is used, and syllables are appended with no
                // space between them.
                sb.append(pinyin[0]);
            } else {
                // pinyin4j returns null for characters that are not Chinese, such as digits or
                // Latin letters, so they are kept.
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
