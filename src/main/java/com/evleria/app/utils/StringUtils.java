package com.evleria.app.utils;

import java.util.UUID;

public class StringUtils {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Blank, or the text "null".
	 */
	public static boolean isNull1(String str) {
		return isBlank(str) || "null".equals(str.trim());
	}

	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1 and 3-9.
	 */
	public static boolean isMobiPhoneNum(String str) {
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	/**
	 * One or more digits only.
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\d+");
	}

	/**
	 * A dot between the digits, e.g. 181 gives "1.8.1".
	 */
	public static String insertDot(int versionCode) {
		String code = String.valueOf(versionCode);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < code.length(); i++) {
			if (i > 0) {
				sb.append('.');
			}
			sb.append(code.charAt(i));
		}
		return sb.toString();
	}

	public static String getRanUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
