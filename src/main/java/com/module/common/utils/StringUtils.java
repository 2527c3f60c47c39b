/*
 * String checks plus a formatter that puts dots between the digits of a version number.
 */
package com.module.common.utils;

public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否全为数字
     */
    public static boolean isNumeric(String str) {
        // Null and empty give false. Character.isDigit also accepts digits from other scripts, not
        // only 0 to 9.
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 版本号加点，如 181 -> 1.8.1
     */
    public static String insertDot(int number) {
        String str = String.valueOf(number);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0) {
                builder.append('.');
            }
            builder.append(str.charAt(i));
        }
        return builder.toString();
    }
}
