package com.yunos.lifecard.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * String helpers. A null separator means DEFAULT_SEPARATOR, so join and split with null agree.
 */
public class StringUtils {

    public static final String DEFAULT_SEPARATOR = ",";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        return join(Arrays.asList(array), separator);
    }

    public static String join(Collection<?> items, String separator) {
        if (items == null) {
            return null;
        }
        String sep = separator == null ? DEFAULT_SEPARATOR : separator;
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(sep);
            }
            first = false;
            if (item != null) {
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * Joins the values with the default separator.
     */
    public static String join(Object... values) {
        return join(values, null);
    }

    /**
     * A null string gives an empty array. Empty fields are kept.
     */
    public static String[] split(String str, String separator) {
        if (str == null) {
            return new String[0];
        }
        String sep = separator == null ? DEFAULT_SEPARATOR : separator;
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int pos;
        while ((pos = str.indexOf(sep, start)) >= 0) {
            parts.add(str.substring(start, pos));
            start = pos + sep.length();
        }
        parts.add(str.substring(start));
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like split, without empty fields and duplicates; the order is kept.
     */
    public static Set<String> splitToSet(String str, String separator) {
        Set<String> set = new LinkedHashSet<String>();
        for (String s : split(str, separator)) {
            if (!isEmpty(s)) {
                set.add(s);
            }
        }
        return set;
    }

    /**
     * Like split, without empty fields.
     */
    public static List<String> splitToList(String str, String separator) {
        List<String> list = new ArrayList<String>();
        for (String s : split(str, separator)) {
            if (!isEmpty(s)) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * A null string gives "".
     */
    public static String urlencode(String str, String charset) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, charset);
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static String convertObjectToString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 0 when both are equal (two nulls are equal), else the sign of the comparison; null sorts
     * first.
     */
    public static int compareTwo(String first, String second) {
        if (first == null) {
            return second == null ? 0 : -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    /**
     * Hides the middle of an account name: the first and the last character stay, the rest become
     * '*'. Names of two characters or less keep only the first.
     */
    public static String removeImportantInfo(String info) {
        if (isEmpty(info)) {
            return info;
        }
        int n = info.length();
        StringBuilder sb = new StringBuilder();
        sb.append(info.charAt(0));
        if (n <= 2) {
            for (int i = 1; i < n; i++) {
                sb.append('*');
            }
            return sb.toString();
        }
        for (int i = 1; i < n - 1; i++) {
            sb.append('*');
        }
        sb.append(info.charAt(n - 1));
        return sb.toString();
    }
}
