package com.evleria.app.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ThreadLocalDateUtil {

	private static final ThreadLocal<DateFormat> format = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.US);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			return df;
		}
	};

	/**
	 * "HH:mm:ss" in GMT, so a Date built from a duration shows that duration.
	 */
	public static String formatDate(Date date) {
		return format.get().format(date);
	}
}
