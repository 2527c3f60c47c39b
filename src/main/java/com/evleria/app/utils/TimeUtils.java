/*
 * Static helpers for converting, comparing and describing times held as "yyyy-MM-dd HH:mm:ss"
 * strings, epoch milliseconds or counts of seconds. Apart from the overloads that take a caller's
 * formatter, each method builds its own SimpleDateFormat per call, so calls share no state. The
 * relative descriptions (getDaysBetweenMessage and the other getDaysBetween methods) read the
 * current clock and then hand off to formatDate, getDateType and isSameYear for the final text.
 * Methods that parse with SimpleDateFormat catch the failure and return a fixed fallback (false,
 * 0, 3, "" or the input) instead of throwing. The show and format duration methods work on plain
 * second or millisecond counts, and encrypt shifts letters by a key.
 */
package com.evleria.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 时间工具类
 *
 */
public class TimeUtils {

	/**
	 * Throwing here blocks instantiation even through reflection, so the class is only a holder of
	 * static methods.
	 */
	private TimeUtils() {
		throw new AssertionError();
	}

	/**
	 * Default date format
	 */
	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * getTime(long) and getCurrentTimeInString() use a new formatter with DEFAULT_DATE_FORMAT's
	 * pattern per call, as the other methods build their own formatter per call.
	 */
	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Local wall-clock time in the default time zone at whole-second precision;
	 * getDaysBetweenMessage parses this string back, so its "now" loses the milliseconds.
	 */
	public static String getCurrentdate() {
		// 当前时间
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return s.format(date);
	}

	/**
	 * 将时间转为毫秒方便计算
	 *
	 * @param time
	 * @return
	 */
	public static long dateStringtoLong(String time) {

		// Stays 0 when parsing fails, so callers get the epoch value rather than an exception for
		// a malformed string.
		long timestamp = 0;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = format.parse(time);
			timestamp = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timestamp;
	}

	/**
	 * Gives the same output as dateLongtoS; both format in the default time zone.
	 */
	public static String dateLongtoString(long time) {

		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = s.format(new Date(time)).toString();

		return date;
	}

	/**
	 * The pattern comes from the caller; SimpleDateFormat rejects an invalid pattern with
	 * IllegalArgumentException, which is not caught here.
	 */
	public static String dateLongToStringFormat(long time, String format) {

		SimpleDateFormat s = new SimpleDateFormat(format);

		String date = s.format(new Date(time)).toString();

		return date;
	}

	/**
	 * 将毫秒转为 MM-dd HH:mm 格式
	 *
	 * @param time
	 * @return
	 */
	public static String dateShortLongtoString(long time) {

		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm");
		String date = s.format(new Date(time)).toString();

		return date;
	}

	/**
	 * True means "stale": a blank stored time counts as stale, while an unparsable one returns
	 * false.
	 */
	public static boolean checkTimeSecond(String usql_time, int second) {
		if (StringUtils.isBlank(usql_time)) {
			return true;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long time = System.currentTimeMillis();
		try {
			Date date = format.parse(usql_time);
			long ts = date.getTime();
			// The L suffix makes the product long, so a large second value cannot overflow int;
			// the gap is checked in both directions, and a gap exactly equal to the limit gives
			// false.
			if (Math.abs(time - ts) > second * 1000L) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 是否到期
	 * @param current_time
	 * @param usql_time
	 * @return
     */
	public static boolean isExpireTime(String current_time, String usql_time) {
		// A blank stored time never expires, and a parse failure of either string also reports not
		// expired.
		if (StringUtils.isBlank(usql_time)) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format.parse(current_time);
			Date date2 = format.parse(usql_time);
			// The comparison is strict, so equal times are not yet expired.
			if (date.getTime() > date2.getTime()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 判断两个时间是否相差超过2分钟
	 *
	 * @param usql_time
	 * @return
	 */
	public static boolean checkTimeBetween(String time, String usql_time) {
		// Either string blank gives false, so only two parsable times can report a gap.
		if (StringUtils.isBlank(time)) {
			return false;
		}
		if (StringUtils.isBlank(usql_time)) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Long time1 = format.parse(time).getTime();
			Long time2 = format.parse(usql_time).getTime();
			// The limit is 120000 ms in either direction; a gap of exactly two minutes gives
			// false.
			if (Math.abs(time1 - time2) > 2 * 60 * 1000) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 计算年龄
	 *
	 * @param birthday
	 * @return
	 */
	public static int calcAge(String birthday) {
		// Expects the first ten characters as "yyyy-MM-dd"; a shorter or non-numeric value throws
		// from substring or parseInt, since nothing here catches it.
		if (birthday == null || birthday.equals("")) {
			return 0;
		}
		int year = Integer.parseInt(birthday.substring(0, 4));
		int month = Integer.parseInt(birthday.substring(5, 7));
		int day = Integer.parseInt(birthday.substring(8, 10));
		// Calendar months are zero-based, hence month - 1.
		Calendar calendarof = new GregorianCalendar(year, month - 1, day);
		Calendar cal = Calendar.getInstance();// 使用默认时区和语言环境获得一个日历
		int age = 0;
		// A birth year equal to or after the current year leaves age at 0.
		if (cal.get(Calendar.YEAR) > calendarof.get(Calendar.YEAR)) {
			age = cal.get(Calendar.YEAR) - calendarof.get(Calendar.YEAR) - 1;
			// One year is added back once the birthday has been reached this year; for example a
			// year gap of 24 with birth month 6, day 15 and current month 6, day 10 keeps age at
			// 23.
			if (cal.get(Calendar.MONTH) > calendarof.get(Calendar.MONTH)
					|| (cal.get(Calendar.MONTH) == calendarof
					.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) >= calendarof
					.get(Calendar.DAY_OF_MONTH))) {
				age++;
			}

		}
		return age;

	}

	/**
	 * dataTime1早于datatime2
	 * @param dataTime1
	 * @param dataTime2
	 * @return
	 */
	public static boolean getDateSort(String dataTime1, String dataTime2) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date datetime1 = format.parse(dataTime1);
			Date datetime2 = format.parse(dataTime2);
			// True only when the second time is strictly later; equal times or a parse failure
			// give false.
			if (datetime2.after(datetime1)) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 是否是今天
	 *
	 * @param current_time
	 * @param usql_time
	 * @return
	 */
	public static boolean isToday(String current_time, String usql_time) {
		// Both strings are placed in default-zone calendars, and year, month and day must all
		// match.
		if (StringUtils.isBlank(usql_time)) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format.parse(usql_time);
			Date date2 = format.parse(current_time);
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTime(date);
			cal2.setTime(date2);
			if (cal1.get(Calendar.DAY_OF_MONTH) == cal2
					.get(Calendar.DAY_OF_MONTH)
					&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
					&& cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * On success the same formatter is reused with the caller's pattern; when the input doesn't
	 * parse as "yyyy-MM-dd HH:mm:ss" the original string is returned unchanged, and a blank input
	 * or pattern gives "".
	 */
	public static String formatDate(String str_time, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		if (StringUtils.isBlank(str_time)) {
			return "";
		}
		if (StringUtils.isBlank(format)) {
			return "";
		}
		try {
			Date date = formatter.parse(str_time);
			formatter.applyPattern(format);
			return formatter.format(date);
		} catch (Exception e) {
		}
		if (str_time == null) {
			return "";
		}
		return str_time;
	}

	/**
	 * Works like formatDate but expects "yyyy-MM" input; for example "2020-03" with pattern "MM"
	 * gives "03".
	 */
	public static String formatYMDate(String str_time, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM");
		if (StringUtils.isBlank(str_time)) {
			return "";
		}
		if (StringUtils.isBlank(format)) {
			return "";
		}
		try {
			Date date = formatter.parse(str_time);
			formatter.applyPattern(format);
			return formatter.format(date);
		} catch (Exception e) {
		}
		if (str_time == null) {
			return "";
		}
		return str_time;
	}

	/**
	 * 得到日期距今的描述
	 *
	 * @return
	 */
	public static String getDaysBetweenMessage(String date_other) {

		if (StringUtils.isBlank(date_other)) {
			return "";
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date_now = getCurrentdate();
		try {
			Long time_now = format.parse(date_now).getTime();
			Long time_other = format.parse(date_other).getTime();
			// A time equal to or later than now takes the else branch and shows only "HH:mm".
			if (time_now - time_other > 0) {
				// Whole days are truncated, so anything under 72 hours old asks getDateType
				// whether it falls on today, yesterday or the day before; type 3 shows the date,
				// without the year when the year matches.
				if ((time_now - time_other) / 86400000 < 3) {
					int type = getDateType(date_now, date_other);
					switch (type) {
						case 0:
							return formatDate(date_other, "HH:mm");
						case 1:
							return "昨天";
						case 2:
							return "前天";
						case 3:
							if (isSameYear(date_now, date_other)) {
								return formatDate(date_other, "MM-dd");
							} else {
								return formatDate(date_other, "yyyy-MM-dd");
							}
					}
				} else {
					if (isSameYear(date_now, date_other)) {
						return formatDate(date_other, "MM-dd");
					} else {
						return formatDate(date_other, "yyyy-MM-dd");
					}
				}
			} else {
				return formatDate(date_other, "HH:mm");
			}
		} catch (ParseException e) {
			e.printStackTrace();

			return date_other;
		}
		// Reached only if getDateType returns a value other than 0 to 3.
		return date_other;
	}

	/**
	 * 得到日期距今的描述 动态
	 *
	 * @return
	 */
	public static String getDaysBetweenDynamic(String date_other) {
		if (StringUtils.isBlank(date_other)) {
			return "";
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Long time_now = System.currentTimeMillis();
			Long time_other = 0l;
			// Strings that StringUtils.isNumeric accepts are read as epoch milliseconds; any other
			// string is parsed as "yyyy-MM-dd HH:mm:ss".
			if (StringUtils.isNumeric(date_other)) {
				time_other = Long.parseLong(date_other);
			} else {
				time_other = format.parse(date_other).getTime();
			}

			// Example: a difference of 5400000 ms gives 0 whole days, passes the one-hour check
			// and yields 5400000 % 86400000 / 3600000 = 1, so "1小时前"; a difference of 1500000 ms
			// gives 25 minutes.
			if ((time_now - time_other) / 86400000 >= 1) {
				return (time_now - time_other) / 86400000 + "天前";
			} else {

				if (time_now - time_other >= 60 * 60 * 1000) {
					return (time_now - time_other) % 86400000 / (60 * 60 * 1000)
							+ "小时前";
				} else {
					Long value = (time_now - time_other) % 86400000
							% (60 * 60 * 1000) / (60 * 1000);
					if (value > 0) {
						return (time_now - time_other) % 86400000
								% (60 * 60 * 1000) / (60 * 1000) + "分钟前";
					} else {
						// Also reached for times in the future, because the negative difference
						// never passes the day, hour or minute checks.
						return "刚刚";
					}

				}

			}
		} catch (ParseException e) {

			e.printStackTrace();

			return date_other;
		}

	}

	/**
	 * 得到日期距今的描述 记录
	 *
	 * @return
	 */
	public static String getDaysBetweenDollRecord(String date_other) {
		// "0" is treated like a missing value and gives "".
		if (StringUtils.isBlank(date_other) || date_other.equals("0")) {
			return "";
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Long time_now = System.currentTimeMillis();
			Long time_other = 0l;
			if (StringUtils.isNumeric(date_other)) {
				time_other = Long.parseLong(date_other);
			} else {
				time_other = format.parse(date_other).getTime();
			}

			// Past one full day the absolute time is shown as "yyyy-MM-dd HH:mm", taking the same
			// numeric or string route that parsed it; shorter gaps use the same hour and minute
			// text as getDaysBetweenDynamic.
			if ((time_now - time_other) / 86400000 >= 1) {
				if (StringUtils.isNumeric(date_other)) {
					return dateLongtoStringFormat(date_other,"yyyy-MM-dd HH:mm");
				} else {
					return formatDate(date_other, "yyyy-MM-dd HH:mm");
				}
			} else {

				if (time_now - time_other >= 60 * 60 * 1000) {
					return (time_now - time_other) % 86400000 / (60 * 60 * 1000)
							+ "小时前";
				} else {
					Long value = (time_now - time_other) % 86400000
							% (60 * 60 * 1000) / (60 * 1000);
					if (value > 0) {
						return (time_now - time_other) % 86400000
								% (60 * 60 * 1000) / (60 * 1000) + "分钟前";
					} else {
						return "刚刚";
					}

				}

			}
		} catch (Exception e) {

			e.printStackTrace();
			System.out.println(CommTool.getErrorStack(e, -1));
			return date_other;
		}

	}

	/**
	 * 是否是同一年
	 *
	 * @param current_time
	 * @param usql_time
	 * @return
	 */
	public static boolean isSameYear(String current_time, String usql_time) {
		// Compares only the calendar year in the default zone; any parse failure gives false.
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = format.parse(usql_time);
			Date date2 = format.parse(current_time);
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTime(date);
			cal2.setTime(date2);
			if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @param current_time
	 * @param usql_time
	 * @return 0 今天 1昨天 2前天 3其他
	 */
	public static int getDateType(String current_time, String usql_time) {
		// Returns 0 for the same day, 1 for one day earlier, 2 for two days earlier and 3 for
		// anything else, including a parse failure; only month and day of month are compared, not
		// the year.
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = format.parse(usql_time);
			Date date2 = format.parse(current_time);
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTime(date);
			cal2.setTime(date2);
			int month = cal2.get(Calendar.MONTH);
			int month1 = cal1.get(Calendar.MONTH);
			int day = cal2.get(Calendar.DAY_OF_MONTH);
			int day1 = cal1.get(Calendar.DAY_OF_MONTH);
			if (month1 == month) {
				if (day1 == day) {
					return 0;
				} else if (day - day1 == 1) {
					return 1;
				} else if (day - day1 == 2) {
					return 2;
				} else {
					return 3;
				}
			} else {
				// Across a month boundary the days left in the earlier month are added to the
				// current day number.
				int gap = cal1.getActualMaximum(Calendar.DAY_OF_MONTH) - day1 + day;
				if (gap == 1) {
					return 1;
				} else if (gap == 2) {
					return 2;
				} else {
					return 3;
				}
			}
		} catch (Exception e) {
			return 3;
		}
	}

	/**
	 * 获取格式化好的时间
	 *
	 * @param time
	 * @param dateFormat
	 * @return
	 */
	public static String getTime(long time, SimpleDateFormat dateFormat) {
		// Formats with the given instance; getTime(long) passes a new formatter per call.
		return dateFormat.format(new Date(time));
	}

	/**
	 * 获取格式化好的时间(默认格式)
	 *
	 * @param time
	 * @return
	 */
	public static String getTime(long time) {
		// Uses a new formatter per call with the same pattern as DEFAULT_DATE_FORMAT.
		return getTime(time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * 获取当前时间(long)
	 *
	 * @return
	 */
	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	/**
	 * 获取当前时间(String)
	 *
	 * @return
	 */
	public static String getCurrentTimeInString() {
		return getTime(getCurrentTimeInLong());
	}

	/**
	 * 获当前取格式化好的时间(指定格式)
	 *
	 * @param dateFormat
	 * @return
	 */
	public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
		// SimpleDateFormat is not synchronized, so a formatter passed in here must not be used by
		// several threads at once.
		return getTime(getCurrentTimeInLong(), dateFormat);
	}

	public static String dateLongtoS(long time) {

		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = s.format(new Date(time)).toString();

		return date;
	}

	/**
	 * Non-numeric input gives "" instead of throwing; numeric input is taken as epoch
	 * milliseconds.
	 */
	public static String dateLongtoStringFormat(String time, String format) {

		SimpleDateFormat s = new SimpleDateFormat(format);
		if (StringUtils.isNumeric(time)) {
			Long timestamp = Long.parseLong(time);
			String date = s.format(new Date(timestamp)).toString();
			return date;
		}

		return "";
	}

	/**
	 * 判断两个时间是否相差超过2分钟
	 *
	 * @param usql_time
	 * @return
	 */
	public static boolean checkSendTime(String time, String usql_time) {
		// Same two-minute rule as checkTimeBetween: blank or unparsable input gives false, and
		// exactly 120000 ms apart gives false.
		if (StringUtils.isBlank(time)) {
			return false;
		}
		if (StringUtils.isBlank(usql_time)) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Long time1 = format.parse(time).getTime();
			Long time2 = format.parse(usql_time).getTime();
			if (Math.abs(time1 - time2) > 2 * 60 * 1000) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();

			return false;
		}

	}

	/**
	 * 得到日期距今的小时数描述
	 *
	 * @return
	 */
	public static String getDaysBetween(String date_other) {

		if (StringUtils.isBlank(date_other)) {
			return "";
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Long time_now = System.currentTimeMillis();
			Long time_other = format.parse(date_other).getTime();

			// Gaps under one hour, future times and parse failures all show "1小时前", and gaps over
			// 48 whole hours are capped at "48小时前".
			if (time_now - time_other >= 60 * 60 * 1000) {
				if ((time_now - time_other) / (60 * 60 * 1000) <= 48) {
					return (time_now - time_other) / (60 * 60 * 1000) + "小时前";
				} else {

					return "48小时前";

				}

			} else {
				return "1小时前";
			}
		} catch (ParseException e) {
			e.printStackTrace();

			return "1小时前";
		}

	}

	/**
	 * 计算 usql_time 晚于 time 的秒数
	 *
	 * @param usql_time
	 * @return
	 */
	public static int calculateTime(String time, String usql_time) {
		// Returns 0 for blank input, a parse failure, or when usql_time is not strictly later than
		// time.
		if (StringUtils.isBlank(time)) {
			return 0;
		}
		if (StringUtils.isBlank(usql_time)) {
			return 0;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Long time1 = format.parse(time).getTime();
			Long time2 = format.parse(usql_time).getTime();
			int second = 0;
			if (time2 > time1) {
				// Milliseconds are truncated to whole seconds before the cast to int.
				second = (int) ((time2 - time1) / (1000));

				return second;
			} else {
				return 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();

			return 0;
		}

	}

	/**
	 * 得到日期距今的描述 记录
	 *
	 * @return
	 */
	public static String getDaysBetweenRecord(String date_other) {

		if (StringUtils.isBlank(date_other)) {
			return "";
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Long time_now = System.currentTimeMillis();
			Long time_other = format.parse(date_other).getTime();

			// Up to 48 whole hours shows an hour count; beyond that the date is shown as
			// "yyyy-MM-dd" through formatDate.
			if (time_now - time_other >= 60 * 60 * 1000) {
				if ((time_now - time_other) / (60 * 60 * 1000) <= 48) {
					return (time_now - time_other) / (60 * 60 * 1000) + "小时前";
				} else {

					return formatDate(date_other, "yyyy-MM-dd");

				}

			} else {
				return "1小时前";
			}
		} catch (ParseException e) {
			e.printStackTrace();

			return "1小时前";
		}

	}

	/**
	 * Gives "" for 3600 seconds or more; for example 125 gives "02分05秒", with time / 60 as the
	 * minute part.
	 */
	public static String showMSTime(int time) {
		String recordTime = "";
		if (time < 60) {
			recordTime = "00分" + String.format("%02d", time) + "秒";
		} else if (time < 60 * 60) {
			int second = time % 60;
			int hour = time / 60;
			recordTime = String.format("%02d", hour) + "分" + String.format("%02d", second) + "秒";
		}
		return recordTime;
	}

	/**
	 * Hours are not zero-padded: 3725 gives "1:02:05", while 125 gives "02:05".
	 */
	public static String showTime(int time) {
		String recordTime = "";
		if (time < 60) {
			recordTime = "00:" + String.format("%02d", time);
		} else if (time < 60 * 60) {
			int second = time % 60;
			int hour = time / 60;
			recordTime = String.format("%02d", hour) + ":" + String.format("%02d", second);
		} else {
			int houritem = time / (60 * 60);
			int second = time % (60 * 60);
			int minitue = second / 60;
			int secondBtime = second % 60;
			recordTime = houritem + ":" + String.format("%02d", minitue) + ":" + String.format("%02d", secondBtime);
		}
		return recordTime;
	}

	/**
	 * Always shows three zero-padded fields: 45 gives "00:00:45" and 3725 gives "01:02:05".
	 */
	public static String showTimeGift(int seconds) {
		StringBuilder recordTime = new StringBuilder();
		if (seconds < 60) {
			recordTime.append("00:00:");
			recordTime.append(String.format("%02d", seconds));
		} else if (seconds < 60 * 60) {
			int second = seconds % 60;
			int hour = seconds / 60;
			recordTime.append("00:");
			recordTime.append(String.format("%02d", hour));
			recordTime.append(":");
			recordTime.append(String.format("%02d", second));
		} else {
			int houritem = seconds / (60 * 60);
			int second = seconds % (60 * 60);
			int minitue = second / 60;
			int secondBtime = second % 60;
			recordTime.append(String.format("%02d", houritem));
			recordTime.append(":");
			recordTime.append(String.format("%02d", minitue));
			recordTime.append(":");
			recordTime.append(String.format("%02d", secondBtime));
		}
		return recordTime.toString();
	}

	/**
	 * Same layout as showTimeGift except that zero or negative input is shown as "00:00:00".
	 */
	public static String showTime1(int time) {
		String recordTime = "";
		if (time<= 0) {
			recordTime = "00:00:00";
		} else if (time < 60) {
			recordTime = "00:00:" + String.format("%02d", time);
		} else if (time < 60 * 60) {
			int second = time % 60;
			int hour = time / 60;
			recordTime = "00:" + String.format("%02d", hour) + ":"
					+ String.format("%02d", second);
		} else {
			int houritem = time / (60 * 60);
			int second = time % (60 * 60);
			int minitue = second / 60;
			int secondBtime = second % 60;
			recordTime = String.format("%02d", houritem) + ":"
					+ String.format("%02d", minitue) + ":"
					+ String.format("%02d", secondBtime);
		}
		return recordTime;
	}



	/**
	 * Under a minute gives a plain count such as "45S"; from 60 up the minutes are not capped at
	 * 60, so 75 gives "01:15" and 6000 gives "100:00".
	 */
	public static String showTime2(int time) {
		String recordTime = "";
		if (time <= 0) {
			recordTime = "0S";
		} else if (time < 60) {
			recordTime = time + "S";
		} else {
			int second = time % 60;
			int hour = time / 60;
			recordTime = (hour < 10 ? "0" + hour : hour + "") + ":"
					+ String.format("%02d", second);
		}
		return recordTime;
	}

	/**
	 * 日时转换
	 *
	 * @param str
	 * @param time
	 * @return
	 */
	public static String dayToMonth(String str, int time) {
		int year = 0;
		int day = 0;
		int month = 0;
		// Uses 360-day years and 30-day months, appending to str: 400 gives "1年1个月10天", and a
		// remainder of 0 days adds nothing.
		year = time / 360;
		if (year > 0) {
			str = str + year + "年";
			time = time - year * 360;
		}
		month = time / 30;
		if (month > 0) {
			str = str + month + "个月";
			time = time - month * 30;
		}
		if (time != 0)
			str = str + time + "天";
		return str;
	}

	/**
	 * 月年转换
	 *
	 * @param str
	 * @param time
	 * @return
	 */
	public static String monthToyear(String str, int time) {
		int year = 0;
		int month = 0;
		// 14 gives "1年2个月"; the month part is always appended, so 12 gives "1年0个月".
		year = time / 12;
		if (year > 0) {
			str = str + year + "年";
			time = time - year * 12;
		}
		str = str + time + "个月";
		return str;
	}

	/***
	 * 将毫秒数转换成时分秒格式
	 * @param mss  毫秒数
	 */
	public static String  formatHMSDate(long mss){

		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat("HH:mm:ss");

		// GMT keeps the local zone offset out, so mss reads as a duration: 3725000 gives
		// "01:02:05", and it wraps after 24 hours, so 90000000 gives "01:00:00".
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

		try {
			return formatter.format(new Date(mss));
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * 将毫秒数转化成年月日
	 * @param mss
	 * @return
	 */
	public static String formatYMDDate(long mss) {

		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat("yyyy-MM-dd");

		// The calendar date is taken in GMT, which can differ by a day from the local date near
		// midnight.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

		try {
			return formatter.format(new Date(mss));
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Each character is passed to the char overload with the key negated, so letters shift back by
	 * key; other characters are copied as they are.
	 */
	public static String encrypt(String msg, int key) {
		StringBuilder in = new StringBuilder();

		char[] chs = msg.toCharArray();

		for (char ch : chs) {
			in.append(encrypt(ch, -key));// 按 -key 位移
		}

		return in.toString();
	}
	private static char encrypt(char ch, int key) {
		char c = (char) ch;// 强制转换

		if (c >= 'a' && c <= 'z') {// 判断是否为字母
			// key % 26 keeps the shift within one alphabet length, so a single wrap step is
			// enough.
			c = (char) (c + (key % 26));

			// Wraps below 'a' to the end of the alphabet: 'a' shifted by -3 reaches 94, and 'z' -
			// (97 - 94 - 1) gives 'x'.
			if (c < 'a') {// 判断是否越界 <'a'
				c = (char) ('z' - ('a' - c - 1));
			} else if (c > 'z') {// 判断是否越界 >'z'
				// Wraps past 'z' to the start, counting from 'a'; the uppercase branch below
				// applies the same rule to 'A' to 'Z'.
				c = (char) ('a' + (c - 'z' - 1));
			}

			return c;
		} else if (c >= 'A' && c <= 'Z') {// 判断是否为字母
			c = (char) (c + (key % 26));

			if (c < 'A') {
				c = (char) ('Z' - ('A' - c - 1));
			} else if (c > 'Z') {
				c = (char) ('A' + (c - 'Z' - 1));
			}

			return c;
		}

		return c;
	}

}
