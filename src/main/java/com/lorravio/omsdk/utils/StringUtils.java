/*
 * Null-safe string checks; every check returns false for null except isEmpty, which treats null as
 * empty.
 */
package com.lorravio.omsdk.utils;

import java.util.regex.Pattern;

public class StringUtils {
    /** Characters not allowed in names; '-', ':', '_' and spaces stay allowed (default movie names use them). */
    private static final Pattern SPECIAL = Pattern.compile("[`~!@#$%^&*()+=|{}'\";,\\\\\\[\\].<>/?！￥…（）【】‘’“”；：，。、？]");
    /**
     * Eleven digits starting with 1 and then 3 to 9: 13812345678 passes and 12345678901 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否含有特殊字符
     */
    public static boolean regEx(String str) {
        // Uses find, not matches, so one forbidden character anywhere is enough: a.b gives true
        // and my_movie-1 gives false.
        return str != null && SPECIAL.matcher(str).find();
    }

    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}
