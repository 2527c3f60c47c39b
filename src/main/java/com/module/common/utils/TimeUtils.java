/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, epoch milliseconds and display text such as
 * relative ages, countdown clocks and year/month/day counts, and also shifts letters in strings.
 * Every parsing method builds a fresh SimpleDateFormat per call, in the JVM default time zone
 * unless it sets one, instead of reusing the shared static formatters. Most methods swallow parse
 * failures and fall back to a fixed value such as 0, false, "" or the input itself. The
 * relative-time methods read the clock themselves. getDaysBetweenMessage chains getCurrentdate,
 * getDateType, isSameYear and formatDate, and getDaysBetweenDollRecord falls back to formatDate or
 * dateLongtoStringFormat.
 */
package com.module.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 时间相关类
 */
public class TimeUtils {

	/**
	 * 时间格式常量
	 */
	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Shared instance: SimpleDateFormat keeps mutable parsing state, so using it from several
	 * threads at once needs outside synchronisation.
	 */
	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");

	private TimeUtils() {
		// Throwing here stops any instance from being created, including through reflection.
		throw new AssertionError();
	}

	/**
	 * 获取当前日期
	 * 
	 */
	public static String getCurrentdate() {
		// Default time zone, second precision; getDaysBetweenMessage reparses this string as its
		// "now", so milliseconds are dropped there.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = simpleDateFormat.format(new java.util.Date(System.currentTimeMillis()));
		return date;
	}

	/**
	 * 将时间字符串转化为时间戳
	 * 
	 * @param time
	 *            yyyy-MM-dd HH:mm:ss 需要转换CreatedAt
	 */
	public static long dateStringtoLong(String time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Stays 0 when parsing fails, so a bad string returns 0.
		long times = 0;
		try {
			Date date2 = simpleDateFormat.parse(time);
			times = date2.getTime();
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return times;
	}

	/**
	 * 将时间戳转化为时间字符串
	 * 
	 * @param time
	 *            yyyy-MM-dd HH:mm:ss 需要转换CreatedAt
	 */
	public static String dateLongtoString(long time) {
		// Uses the default time zone, e.g. 0 on a UTC+8 device gives 1970-01-01 08:00:00.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(new java.util.Date(time)).toString();
	}

	/**
	 * 将时间戳转化为时间字符串
	 * 
	 * @param time
	 *            yyyy-MM-dd HH:mm:ss 需要转换CreatedAt
	 */
	public static String dateLongToStringFormat(long time, String format) {
		// format is any SimpleDateFormat pattern; an invalid pattern makes this constructor throw
		// IllegalArgumentException, which is not caught.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(new java.util.Date(time)).toString();
	}

	/**
	 * 将时间戳转化为时间字符串
	 * 
	 * @param time
	 *            MM-dd HH:mm 需要转换CreatedAt
	 * @return
	 */
	public static String dateShortLongtoString(long time) {
		// Drops year and seconds, e.g. 14:05:09 on the third of March becomes 03-03 14:05.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return simpleDateFormat.format(new java.util.Date(time)).toString();
	}

	/**
	 * 检查时间字符串是否超过多少秒。
	 * 
	 * @param time
	 *            yyyy-MM-dd HH:mm:ss 需要转换CreatedAt
	 * @return true超过秒数 false代表未超过秒数
	 */
	public static boolean checkTimeSecond(String time, int second) {
		// A time that StringUtils.isBlank accepts counts as already exceeded, while an unparsable
		// time counts as not exceeded.
		if (StringUtils.isBlank(time)) {
			return true;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long currentTime = System.currentTimeMillis();
		Long recordTime;
		try {
			Date date2 = simpleDateFormat.parse(time);
			// The absolute value makes a future time count too, once it is far enough away.
			recordTime = Math.abs(currentTime - date2.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		// 1000L forces long multiplication, so a large second value cannot overflow int; e.g.
		// second=120 with a record 150000 ms away gives true.
		return recordTime > second * 1000L;
	}


	/** 是否过期,current--当前时间 time--过期时间 */
	public static boolean isExpireTime(String current, String time) {
		// A blank expiry never expires; a parse failure of either string also ends in false
		// through the empty catch.
		if (StringUtils.isBlank(time)) {
			return false;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date dateTime = simpleDateFormat.parse(current);
			Date expireTime = simpleDateFormat.parse(time);
			long diff = dateTime.getTime() - expireTime.getTime();
			// Strictly later only, so a current time equal to the expiry is not expired.
			if (diff > 0) {
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 检查两个时间字符串是否超过120秒
	 * 
	 * @param time1
	 *            yyyy-MM-dd HH:mm:ss 需要转换CreatedAt
	 * @param time2
	 *            yyyy-MM-dd HH:mm:ss 需要转换CreatedAt
	 * @return true超过120秒 false代表未超过120秒
	 */
	public static boolean checkTimeBetween(String time1, String time2) {
		// Blank input or a parse failure gives false; e.g. 10:00:00 against 10:02:01 differ by
		// 121000 ms, which is more than 120000, so true; exactly two minutes gives false.
		if (StringUtils.isBlank(time1) || StringUtils.isBlank(time2)) {
			return false;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long currentTime;
		Long lastTime;
		Long betweenTime;

		try {
			currentTime = simpleDateFormat.parse(time1).getTime();
			lastTime = simpleDateFormat.parse(time2).getTime();
			betweenTime = Math.abs(currentTime - lastTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		return betweenTime > 2 * 60 * 1000;
	}

	/**
	 * 根据生日日期字符串(yyyy-MM-dd)获取年龄
	 */
	public static int calcAge(String birthday) {
		int age = 0;
		if (birthday == null || birthday.isEmpty()) {
			return age;
		}

		// Reads fixed positions, so the string needs digits at 0-3, 5-6 and 8-9; a shorter or
		// non-digit string throws, and nothing here catches it.
		int year = Integer.parseInt(birthday.substring(0, 4));
		int month = Integer.parseInt(birthday.substring(5, 7));
		int day = Integer.parseInt(birthday.substring(8, 10));

		Calendar birth = new GregorianCalendar(year, month - 1, day);
		Calendar now = Calendar.getInstance();
		// A birth year equal to or later than the current year leaves age at 0.
		if (now.get(Calendar.YEAR) > birth.get(Calendar.YEAR)) {
			// Starts one below the year difference and adds one back once this year's birthday is
			// reached, checking month first and then day; e.g. born on day 15 of month 6 of year
			// Y, on day 14 of month 6 of Y+24 gives 23, and on day 15 gives 24.
			age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR) - 1;
			if (now.get(Calendar.MONTH) > birth.get(Calendar.MONTH)) {
				age++;
			} else if (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)) {
				if (now.get(Calendar.DAY_OF_MONTH) >= birth.get(Calendar.DAY_OF_MONTH)) {
					age++;
				}
			}
		}
		return age;

	}

	/** 比较两个时间大小同yyyy-MM-dd HH:mm:ss格式的时间
	 * date1要比date2小
	 * **/
	public static boolean getDateSort(String date1, String date2) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1;
		Date d2;
		try {
			d1 = simpleDateFormat.parse(date1);
			d2 = simpleDateFormat.parse(date2);
			// True only when d2 is strictly after d1; equal instants or a parse failure give
			// false.
			boolean isFirstSmall = d2.after(d1);// 判断d1日期是否在d2之前
			if (isFirstSmall) {
				return true;
			} else {
				return false;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;

	}
	
	/** 是否是同一天 */
	public static boolean isToday(String current, String time) {
		// Compares calendar day, month and year in the default time zone and ignores time of day;
		// a blank time or any parse failure gives false.
		if (StringUtils.isBlank(time)) {
			return false;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date expireTime = simpleDateFormat.parse(time);
			Date dateTime = simpleDateFormat.parse(current);

			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTime(expireTime);
			cal2.setTime(dateTime);

			int year1 = cal1.get(Calendar.DAY_OF_MONTH);
			int year2 = cal2.get(Calendar.DAY_OF_MONTH);
			if (year1 == year2 && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
					&& cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
				return true;

			}

		} catch (Exception e) {
		}
		return false;
	}	

	/**
	 * 格式化time a
	 *
	 */
	public static String formatDate(String time, String formats) {
		// One formatter does both jobs: it parses with the input pattern, then applyPattern
		// switches it to the output pattern; e.g. "... 14:05:09" with "HH:mm" gives "14:05", and a
		// parse failure or bad output pattern returns the input unchanged.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (StringUtils.isBlank(time) || StringUtils.isBlank(formats)) {
			return "";
		}
		try {
			Date date = format.parse(time);
			format.applyPattern(formats);
			return format.format(date);
		} catch (Exception e) {
			return time == null ? "" : time;
		}
	}

	/**
	 * 格式化time a
	 *
	 */
	public static String formatYMDate(String time, String formats) {
		// Same flow as formatDate but the input is read as yyyy-MM; parse(String) only needs the
		// text to start with that pattern, so trailing text is ignored.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		if (StringUtils.isBlank(time) || StringUtils.isBlank(formats)) {
			return "";
		}
		try {
			Date date = format.parse(time);
			format.applyPattern(formats);
			return format.format(date);
		} catch (Exception e) {
			return time == null ? "" : time;
		}
	}
	
	
	/**
	 * 消息时间显示：当天显示时分，昨天、前天显示文字，其余显示日期
	 **/
	public static String getDaysBetweenMessage(String date_other) {
		if (StringUtils.isBlank(date_other)) {
			return "";
		}
		// yyyy-MM-dd HH:mm:ss
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Taking "now" as a string lets it go through the same parser and be passed to getDateType
		// and isSameYear, which take strings.
		String currentTime = getCurrentdate();
		Long currentTimeL;
		Long lastTimeL;
		try {
			currentTimeL = simpleDateFormat.parse(currentTime).getTime();
			lastTimeL = simpleDateFormat.parse(date_other).getTime();
			if (currentTimeL - lastTimeL > 0) // 早于当前时间
			{
				// Up to 72 hours back, the calendar-day distance decides: same day gives HH:mm,
				// one day 昨天, two days 前天, and anything else a date; e.g. a message 50 hours old
				// that falls two calendar days back gives 前天.
				if ((currentTimeL - lastTimeL) / 86400000L < 3) {
					int dateType = getDateType(currentTime, date_other);
					if (dateType == 0) {
						return formatDate(date_other, "HH:mm");
					}
					if (dateType == 1) {
						return "昨天";
					}
					if (dateType == 2) {
						return "前天";
					}

					// 判断是否是同一年
					if (isSameYear(currentTime, date_other)) {
						return formatDate(date_other, "MM-dd");
					} else {
						return formatDate(date_other, "yyyy-MM-dd");
					}
				} else {
					// 72 hours or more back shows MM-dd within the same year and yyyy-MM-dd
					// otherwise.
					return isSameYear(currentTime, date_other) ? formatDate(date_other, "MM-dd") : formatDate(date_other, "yyyy-MM-dd");
				}
			} else {
				// Times equal to or later than now show only HH:mm.
				return formatDate(date_other, "HH:mm");
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only after a parse failure, and returns the raw input.
		return date_other;
	}

	/**
	 * 获取六七天前的天数 n天前
	 **/
	public static String getDaysBetweenDynamic(String date_other) {
		if (StringUtils.isBlank(date_other)) {
			return "";
		}
		// yyyy-MM-dd HH:mm:ss
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long currentTimeL = System.currentTimeMillis();
		Long lastTimeL;
		try {
			// A numeric string is read as epoch milliseconds, and anything else as yyyy-MM-dd
			// HH:mm:ss.
			if (StringUtils.isNumeric(date_other)) {
				lastTimeL = Long.parseLong(date_other);
			} else {
				lastTimeL = simpleDateFormat.parse(date_other).getTime();
			}

			// Whole days are checked first, then hours, then minutes; e.g. a gap of 90061000 ms
			// gives 1天前, 7200000 gives 2小时前, and 59000 truncates to 0 minutes and gives 刚刚. Future
			// times also end in 刚刚, because min is then zero or negative.
			if ((currentTimeL - lastTimeL) / 86400000L >= 1) {
				return ((currentTimeL - lastTimeL) / 86400000L) + "天前";
			} else if (currentTimeL - lastTimeL >= 3600000L) {
				return ((currentTimeL - lastTimeL) % 86400000L / 3600000L) + "小时前";
			} else {
				long min = (currentTimeL - lastTimeL) % 86400000L % 3600000L / (1000 * 60);
				if (min <= 0) {
					return "刚刚";
				} else {
					return min + "分钟前";
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date_other;
	}

	/**
	 * 养成记录时间格式化,超过一天按 yyyy-MM-dd HH:mm格式输出，
	 *
	 */
	public static String getDaysBetweenDollRecord(String date_other) {
		// The string "0" is handled like blank input and gives an empty result.
		if (StringUtils.isBlank(date_other) || date_other.equals("0")) {
			return "";
		}
		// yyyy-MM-dd HH:mm:ss
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long currentTimeL = System.currentTimeMillis();
		Long lastTimeL;
		try {
			if (StringUtils.isNumeric(date_other)) {
				lastTimeL = Long.parseLong(date_other);
			} else {
				lastTimeL = simpleDateFormat.parse(date_other).getTime();
			}

			// A gap of at least one day shows the absolute time to the minute, formatted from
			// whichever input form was given.
			if ((currentTimeL - lastTimeL) / 86400000L >= 1) {
				if (StringUtils.isNumeric(date_other)) {
					return dateLongtoStringFormat(date_other, "yyyy-MM-dd HH:mm");
				} else {
					return formatDate(date_other, "yyyy-MM-dd HH:mm");
				}
			} else if (currentTimeL - lastTimeL >= 3600000L) {
				return ((currentTimeL - lastTimeL) % 86400000L / 3600000L) + "小时前";
			} else {
				long min = (currentTimeL - lastTimeL) % 86400000L % 3600000L / (1000 * 60);
				if (min <= 0) {
					return "刚刚";
				} else {
					return min + "分钟前";
				}
			}

		} catch (Exception e) {
			// This catch takes any Exception, unlike its sibling methods, so it prints the trace
			// plus CommTool.getErrorStack output and then returns the raw input.
			e.printStackTrace();
			System.out.println(CommTool.getErrorStack(e, -1));
		}
		return date_other;
	}

	/** 判断是否同一年 */
	public static boolean isSameYear(String current, String time) {
		// Compares calendar years in the default time zone; any failure gives false.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d1 = sdf.parse(time);
			Date d2 = sdf.parse(current);
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTime(d1);
			cal2.setTime(d2);
			// 获取年
			int year1 = cal1.get(Calendar.YEAR);
			int year2 = cal2.get(Calendar.YEAR);
			if (year1 == year2) {
				return true;

			}

		} catch (Exception e) {

		}
		return false;
	}

	
	/**
	 * 判断是否是昨天，前天
	 */
	public static int getDateType(String current, String time) {
		// Returns 0 for the same day, 1 or 2 for one or two days back, and 3 for anything else or
		// on any failure; getDaysBetweenMessage maps these codes to its labels.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d1 = sdf.parse(time);
			Date d2 = sdf.parse(current);
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTime(d1);
			cal2.setTime(d2);
			// 获取月
			int cMonth = cal2.get(Calendar.MONTH);
			int nMonth = cal1.get(Calendar.MONTH);
			// 获取天
			int cDay = cal2.get(Calendar.DAY_OF_MONTH);
			int nDay = cal1.get(Calendar.DAY_OF_MONTH);

			// Within the same month only the day difference counts and the year is not compared,
			// e.g. current day 12 against day 10 gives 2.
			if (nMonth == cMonth) // 同一月份
			{
				if (nDay == cDay) // 同一天
				{
					return 0;
				} else {
					int diff = cDay - nDay;
					if (diff == 1) {
						return 1;
					} else if (diff == 2) {
						return 2;
					} else {
						return 3;
					}
				}
			}

			// 不同月份
			if (cMonth == 0 && nMonth == 11) // 1月和12月
			{
				int diff = nDay - cDay;
				if (diff == 30) {
					return 1;
				} else if (diff == 29) {
					return 2;
				} else {
					return 3;
				}
			}
			// Month indices 0, 2, 4, 6, 7, 9 and 11 are the 31-day months, where the last day
			// minus day 1 of the next month is 30; e.g. time on day 31 of March with current on
			// day 1 of April gives 1.
			if (nMonth == 0 || nMonth == 2 || nMonth == 4 || nMonth == 6 || nMonth == 7 || nMonth == 9 || nMonth == 11) {
				int diff = nDay - cDay;
				if (diff == 30) {
					return 1;
				} else if (diff == 29) {
					return 2;
				} else {
					return 3;
				}
			} else {
				// For other months the real length of time's month is used, e.g. time on day 30 of
				// April with current on day 1 of May gives 30-30+1=1, so 1.
				int diff = cal1.getActualMaximum(Calendar.DAY_OF_MONTH) - nDay + cDay;
				if (diff == 1) {
					return 1;
				} else if (diff == 2) {
					return 2;
				} else {
					return 3;
				}
			}

		} catch (Exception e) {
		}
		return 3;
	}
	
	public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
		// Uses the caller's formatter as given, so a shared instance such as DEFAULT_DATE_FORMAT
		// is used directly.
		return dateFormat.format(new java.util.Date(timeInMillis));
	}

	/**
	 * <p>
	 * Function: getTime
	 * </p>
	 * <p>
	 * Description: format the time
	 * </p>
	 * 
	 * @param timeInMillis
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String getTime(long timeInMillis) {
		// Uses a new formatter per call with the same pattern as DEFAULT_DATE_FORMAT.
		return getTime(timeInMillis, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * <p>
	 * Function: getCurrentTimeInLong
	 * </p>
	 * <p>
	 * Description: get the current time in milliseconds
	 * </p>
	 * .
	 * 
	 * @return current time in milliseconds
	 */

	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	/**
	 * <p>
	 * Function: getCurrentTimeInString
	 * </p>
	 * <p>
	 * Description: get the current time in format
	 * </p>
	 * .
	 * 
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTimeInString() {
		return getTime(getCurrentTimeInLong());
	}

	/**
	 * <p>
	 * Function: getCurrentTimeInString
	 * </p>
	 * <p>
	 * Description: get the current time in the given format
	 * </p>
	 * .
	 * 
	 * @param dateFormat
	 * @return time formatted by dateFormat
	 */
	public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
		return getTime(getCurrentTimeInLong(), dateFormat);
	}

	/**
	 * 将时间戳转化为时间字符串
	 * 把long类型转化为String类型
	 * @param time
	 *            yyyy-MM-dd HH:mm:ss 需要转换CreatedAt
	 */
	public static String dateLongtoS(long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Produces the same output as dateLongtoString.
		return simpleDateFormat.format(new java.util.Date(time)).toString();
	}

	/**
	 * 将时间戳转化为时间字符串
	 * 把String类型转化为String类型
	 * @param time
	 *            时间戳字符串，非数字返回空串
	 */
	public static String dateLongtoStringFormat(String time, String format) {
		// The pattern is compiled before the numeric check, so an invalid pattern throws even for
		// input that StringUtils.isNumeric rejects.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		if (StringUtils.isNumeric(time)) {
			return simpleDateFormat.format(new java.util.Date(Long.parseLong(time))).toString();
		} else {
			return "";
		}
	}

	/**
	 * 检查两个时间字符串是否相差超过2分钟
	 * 
	 * @param time1
	 *            格式是yyyy-MM-dd HH:mm:ss
	 * @param time2
	 *            格式是yyyy-MM-dd HH:mm:ss
	 * @return true超过两分钟 false代表未超过两分钟
	 */
	public static boolean checkSendTime(String time1, String time2) {
		// Same computation as checkTimeBetween: true only when the two times are strictly more
		// than 120000 ms apart, in either order.
		if (StringUtils.isBlank(time1) || StringUtils.isBlank(time2)) {
			return false;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long currentTime;
		Long lastTime;
		Long betweenTime;

		try {
			currentTime = simpleDateFormat.parse(time1).getTime();
			lastTime = simpleDateFormat.parse(time2).getTime();
			betweenTime = Math.abs(currentTime - lastTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		return betweenTime > 2 * 60 * 1000;
	}

	/**
	 * 显示 n小时前，不足1小时显示1小时前，超过48小时显示48小时前
	 **/
	public static String getDaysBetween(String date_other) {
		if (StringUtils.isBlank(date_other)) {
			return "";
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long currentTimeL = System.currentTimeMillis();
		Long lastTimeL;
		try {
			lastTimeL = simpleDateFormat.parse(date_other).getTime();
			// Hours are truncated and capped, e.g. 90 minutes gives 1小时前 and 49 hours gives 48小时前;
			// under an hour, a future time or a parse failure all give 1小时前.
			if (currentTimeL - lastTimeL >= 3600000L) {
				if ((currentTimeL - lastTimeL) / 3600000L > 48) {
					return "48小时前";
				} else {
					return (currentTimeL - lastTimeL) / 3600000L + "小时前";
				}
			} else {
				return "1小时前";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "1小时前";
	}

	/**
	 * 计算时间差(秒)，lastTime不晚于startTime时返回0
	 *
	 */
	public static int calculateTime(String startTime, String lastTime) {
		if (StringUtils.isBlank(startTime) || StringUtils.isBlank(lastTime)) {
			return 0;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long startTimeMillis;
		long lastTimeMillis;
		try {
			startTimeMillis = simpleDateFormat.parse(startTime).getTime();
			lastTimeMillis = simpleDateFormat.parse(lastTime).getTime();
			// Returns whole seconds, e.g. a start of 10:00:00 and a last time of 10:01:30 give 90;
			// a parse failure gives 0.
			if (lastTimeMillis > startTimeMillis) {
				return (int) ((lastTimeMillis - startTimeMillis) / 1000);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 48小时内显示 n小时前，超过48小时显示 yyyy-MM-dd
	 **/
	public static String getDaysBetweenRecord(String date_other) {
		if (StringUtils.isBlank(date_other)) {
			return "";
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long currentTimeL = System.currentTimeMillis();
		Long lastTimeL;
		try {
			lastTimeL = simpleDateFormat.parse(date_other).getTime();
			if (currentTimeL - lastTimeL >= 3600000L) {

				// Same hour logic as getDaysBetween, but above 48 whole hours it shows the date;
				// exactly 48 hours still shows 48小时前.
				if ((currentTimeL - lastTimeL) / 3600000L > 48) {
					return formatDate(date_other, "yyyy-MM-dd");
				} else {
					return (currentTimeL - lastTimeL) / 3600000L + "小时前";
				}
			} else {
				return "1小时前";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "1小时前";
	}

	/**
	 * Turns seconds into "MM分SS秒", e.g. 125 gives 02分05秒; 3600 and above give an empty string.
	 */
	public static String showMSTime(int time) {
		String str = "";
		if (time < 60) {
			str = "00分" + String.format("%02d", time) + "秒";
		} else if (time < 60 * 60) {
			str = String.format("%02d", (time / 60)) + "分" + String.format("%02d", (time % 60)) + "秒";
		}

		return str;
	}

	/*
	 * 倒计时显示规则 1.小于1分钟：00:SS 2.大于1分钟，小于1小时：MM:SS 3.大于1小时：H:MM:SS
	 */
	public static String showTime(int time) {
		// For example, 59 gives 00:59, 125 gives 02:05, and 3725 gives 1:02:05 with the hours not
		// padded.
		String str = "";
		if (time < 60) {
			str = "00" + ":" + String.format("%02d", time);
		} else if (time < 60 * 60) {
			str = String.format("%02d", (time / 60)) + ":" + String.format("%02d", (time % 60));
		} else {
			str = (time / 3600) + ":" + String.format("%02d", ((time % 3600) / 60)) + ":" + String.format("%02d", (time % 3600) % 60);
		}

		return str;
	}

	/*
	 * 显示规则 1.小于1分钟：00:00:SS 2.大于1分钟，小于1小时：00:MM:SS 3.大于1小时：HH:MM:SS
	 */
	public static String showTimeGift(int time) {
		// Always three zero-padded fields, e.g. 3725 gives 01:02:05; hours of 100 or more simply
		// widen the first field.
		StringBuilder builder = new StringBuilder();
		if (time < 60) {
			builder.append("00:00:");
			builder.append(String.format("%02d", time));

		} else if (time < 60 * 60) {
			builder.append("00:");
			builder.append(String.format("%02d", (time / 60)));
			builder.append(":");
			builder.append(String.format("%02d", (time % 60)));

		} else {
			builder.append(String.format("%02d", (time / 3600)));
			builder.append(":");
			builder.append(String.format("%02d", ((time % 3600) / 60)));
			builder.append(":");
			builder.append(String.format("%02d", ((time % 3600) % 60)));
		}

		return builder.toString();
	}

	/*
	 * 倒计时显示规则 1.小于1秒的：00:00:00 2.小于1分钟：00:00:SS 3.小于1小时：00:MM:SS 4.大于1小时：HH:MM:SS
	 */
	public static String showTime1(int time) {
		String str = "";
		// Zero or negative input clamps to 00:00:00; otherwise the output matches showTimeGift.
		if (time <= 0) {
			str = "00:00:00";
		} else if (time < 60) {
			str = "00:00:" + String.format("%02d", time);
		} else if (time < 60 * 60) {
			str = "00:" + String.format("%02d", (time / 60)) + ":" + String.format("%02d", (time % 60));
		} else {
			str = String.format("%02d", (time / 3600)) + ":" + String.format("%02d", ((time % 3600) / 60)) + ":"
					+ String.format("%02d", (time % 3600) % 60);
		}

		return str;
	}

	/*
	 * 时间显示格式规则 1.小于1分钟：SS 2.大于1分钟：MM:SS
	 */
	public static String showTime2(int time) {
		// For example, 45 gives 45S and 125 gives 02:05; minutes are padded only below 10, so 6000
		// gives 100:00.
		String str = "";
		if (time <= 0) {
			str = "0S";
		} else if (time < 60) {
			str = time + "S";
		} else {
			int min = time / 60;
			int sec = time % 60;
			str = (min < 10 ? ("0" + min) : min + "") + ":" + String.format("%02d", sec);
		}
		return str;
	}

	// 天数转为多少年，多少个月，多少天（每年按360天、每月按30天计） 例如：396传出 1年1个月6天
	public static String dayToMonth(String str, int days_num) {
		// Appends to str; e.g. 360 appends only 1年, since zero months and zero days are skipped,
		// and 0 leaves str unchanged.
		int year_num = 360;
		int month_num = 30;
		int year = days_num / year_num;
		if (year > 0) {
			str += year + "年";
			days_num = days_num - year * year_num;
		}
		int month = days_num / month_num;
		if (month > 0) {
			str += month + "个月";
			days_num = days_num - month * month_num;
		}
		if (days_num != 0)
			str += days_num + "天";
		return str;
	}

	// 月数转为多少年，多少个月 例如：13传出 1年1个月
	public static String monthToyear(String str, int month_num) {
		// The month part is always appended, even when zero, e.g. 12 gives 1年0个月.
		int year_num = 12;
		int year = month_num / year_num;
		if (year > 0) {
			str += year + "年";
			month_num = month_num - year * year_num;
		}
		str += month_num + "个月";

		return str;
	}

	public static String formatHMSDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		// UTC makes a duration in milliseconds read as a clock, e.g. 3661000 gives 01:01:01; a day
		// or more wraps, so 86401000 gives 00:00:01.
		format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		try {
			return format.format(new Date(time));
		} catch (Exception e) {
			return "";
		}
	}

	public static String formatYMDDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Uses the UTC calendar date, unlike the default-zone methods, so 0 gives 1970-01-01 on
		// any device.
		format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		try {
			return format.format(new Date(time));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 根据指定位数加密字符串.
	 * 
	 * @param s
	 *            源字符串
	 * @param n
	 *            加密位数.
	 * @return 加密后字符串.
	 */
	public static String encrypt(String s, int n) {
		// Shifts each ASCII letter back by n within its own case and keeps all other characters;
		// e.g. ("Bca", 1) gives "Abz", and calling it with -n undoes the shift.
		StringBuilder result = new StringBuilder();
		for (char c : s.toCharArray()) {
			result.append(encrypt(c, -n));
		}
		return result.toString();
	}

	private static char encrypt(char c, int n) {
		if (c >= 'a' && c <= 'z') {
			// n % 26 keeps the step within -25..25, so a single ±26 correction brings the letter
			// back into its range.
			c += n % 26;
			if (c < 'a') {
				c += 26;
			} else if (c > 'z') {
				c -= 26;
			}
		} else if (c >= 'A' && c <= 'Z') {
			c += n % 26;
			if (c < 'A') {
				c += 26;
			} else if (c > 'Z') {
				c -= 26;
			}
		}
		return c;
	}
}
