/*
 * Date helpers for portfolio, news and moments screens, working on "yyyy-MM-dd" and "yyyy-MM-dd
 * HH:mm:ss" strings in the device's default time zone. Most methods go through parse(), which
 * picks the format by length and returns null on bad input. Day counts compare calendar days, not
 * raw 24-hour spans. The trading-day search skips weekends and the holiday list cached by
 * CombineUtil. Each call makes its own SimpleDateFormat, so threads never share a formatter.
 */
package com.yf.yfstock.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。服务器与本地的时间都是 "yyyy-MM-dd HH:mm:ss"，日期是 "yyyy-MM-dd"
 */
public class DateUtil {
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** 解析 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"，无法解析返回 null */
	private static Date parse(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		try {
			// A full timestamp is 19 characters and a date alone is 10, so anything longer than 10
			// is parsed with the time part.
			if (time.length() > 10) {
				return new SimpleDateFormat(TIME_FORMAT).parse(time);
			}
			return new SimpleDateFormat(DATE_FORMAT).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 取某天 0 点 */
	private static long dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** 两个日期相差的天数 end - start（按自然日） */
	private static int days(Date start, Date end) {
		// Both ends are moved to midnight first, so late evening to the next morning counts as 1
		// day. Rounding absorbs the hour gained or lost when a daylight-saving change falls
		// between them.
		return (int) Math.round((dayStart(end) - dayStart(start)) / (double) DAY);
	}

	private static String addDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(DATE_FORMAT).format(c.getTime());
	}

	/** 今天 yyyy-MM-dd */
	public static String getCurDate() {
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	/** date 加 days 天起（含当天）第一个交易日：不是周末，也不在休市日列表里 */
	private static String tradeDate(Date date, int days) {
		String holiday = CombineUtil.getHoliday();
		String day = addDays(date, days);
		// Steps forward one day at a time until it reaches a weekday not found in the holiday
		// string. A target landing on a Saturday moves to Monday, or further if Monday is listed.
		// contains() searches the raw string, so the check depends on the entries being yyyyMMdd.
		while (isWeekDate(day) || holiday.contains(formatHoliday(day))) {
			// The formatted day is parsed back into a Date, because addDays returns text.
			day = addDays(parse(day), 1);
		}
		return day;
	}

	/** 三天后起的第一个交易日（默认启动日期） */
	public static String getThreeDate() {
		return tradeDate(new Date(), 3);
	}

	/** 七天后起的第一个交易日（默认结束日期） */
	public static String getSevenDate() {
		return tradeDate(new Date(), 7);
	}

	/** 启动日期之后的第一个交易日（结束日期与启动日期相同或重选启动日期时用） */
	public static String getDatePosToCur(String date) {
		Date d = parse(date);
		// An unparseable date falls back to today.
		return tradeDate(d == null ? new Date() : d, 1);
	}

	/** 取日期的年(0)、月(1，从 1 起)、日(2)，给 DatePickerDialog 用；日期为空时取今天 */
	public static int getDatePosToCur(String date, int pos) {
		Date d = parse(date);
		Calendar c = Calendar.getInstance();
		if (d != null) {
			c.setTime(d);
		}
		if (pos == 0) {
			return c.get(Calendar.YEAR);
		} else if (pos == 1) {
			// Calendar months start at 0, so 1 is added and January comes back as 1.
			return c.get(Calendar.MONTH) + 1;
		}
		// Any pos other than 0 or 1 returns the day of the month.
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/** 前一天 */
	public static String getLastDate(String time) {
		return addDays(parse(time), -1);
	}

	/** 时间只留日期 yyyy-MM-dd */
	public static String format(String time) {
		Date d = parse(time);
		// Unparseable input comes back unchanged rather than as null.
		return d == null ? time : new SimpleDateFormat(DATE_FORMAT).format(d);
	}

	/** 时间只留日期 yyyy-MM-dd */
	public static String formatDate(String time) {
		return format(time);
	}

	/** 转成休市日列表里的格式 yyyyMMdd */
	public static String formatHoliday(String date) {
		// Only the dashes are removed; any clock part would stay.
		return date.replace("-", "");
	}

	/** 买入日期转成 K 线接口的日期 yyyyMMdd */
	public static String stockFormatTime(String date) {
		return date.replace("-", "");
	}

	/** 是否周末 */
	public static boolean isWeekDate(String date) {
		Calendar c = Calendar.getInstance();
		c.setTime(parse(date));
		int week = c.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7.
		return week == Calendar.SATURDAY || week == Calendar.SUNDAY;
	}

	/** 星期几 */
	public static String getCurWeek(String date) {
		Calendar c = Calendar.getInstance();
		c.setTime(parse(date));
		// Subtracting 1 maps SUNDAY (1) to index 0, matching the order of WEEKS.
		return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 今天到 date 的天数 */
	public static int getCurToStart(String date) {
		// Positive when date is in the future, 0 for today, negative once it has passed.
		return days(new Date(), parse(date));
	}

	/** start 到 end 的天数 */
	public static int getRunBetween(String start, String end) {
		return days(parse(start), parse(end));
	}

	/** 从 time 起已运行的天数 */
	public static int getRunTime(String time) {
		Date d = parse(time);
		return d == null ? 0 : days(d, new Date());
	}

	/** 从 time 到今天的天数 */
	public static String getDateBetween(String time) {
		return String.valueOf(getRunTime(time));
	}

	/** start 到 end 的天数 */
	public static String getDateBetween(String start, String end) {
		return String.valueOf(getRunBetween(start, end));
	}

	/** 从 date 到现在的天数 */
	public static int daysBetween(Date date) {
		return days(date, new Date());
	}

	/** 是否三天内到期 */
	public static boolean daysBetweenIsExprie(Date date) {
		int days = days(new Date(), date);
		// True from today (0) through three calendar days ahead; past dates give negative counts
		// and so false.
		return days >= 0 && days <= 3;
	}

	/** 时间进度：end 早于 start 为 0，否则为 1 */
	public static int getProgress(String start, String end) {
		Date s = parse(start);
		Date e = parse(end);
		if (s == null || e == null) {
			// If either side is unparseable the result is 1.
			return 1;
		}
		return e.before(s) ? 0 : 1;
	}

	/** 现在还在 time 之前为 0，已到或已过为 1 */
	public static int getProgress(String time) {
		Date d = parse(time);
		return d != null && new Date().before(d) ? 0 : 1;
	}

	/** 现在到 time 的倒计时，如 "2天3小时5分"；已到返回 "0" */
	public static String getCurToEnd(String time) {
		Date d = parse(time);
		// An unparseable time counts as already reached.
		long left = d == null ? 0 : d.getTime() - System.currentTimeMillis();
		if (left <= 0) {
			return "0";
		}
		// Each unit is taken from the total minutes. For 1,565 minutes: 1,565 / 1,440 = 1 day,
		// 1,565 % 1,440 = 125 and 125 / 60 = 2 hours, and 1,565 % 60 = 5 minutes, giving
		// "1天2小时5分". Days and hours appear only once the total reaches them; minutes always
		// appear.
		long minutes = left / 60000;
		StringBuilder sb = new StringBuilder();
		if (minutes >= 24 * 60) {
			sb.append(minutes / (24 * 60)).append("天");
		}
		if (minutes >= 60) {
			sb.append(minutes % (24 * 60) / 60).append("小时");
		}
		sb.append(minutes % 60).append("分");
		return sb.toString();
	}

	/** 到期时间是否还在以后（未过期） */
	public static boolean compareTime(String expireTime) {
		Date d = parse(expireTime);
		return d != null && d.after(new Date());
	}

	/** 个股资讯缓存时间是否已超过 30 分钟（需要更新） */
	public static boolean comparisonStockTime(String time) {
		Date d = parse(time);
		// An unparseable time also counts as stale.
		return d == null || System.currentTimeMillis() - d.getTime() > 30 * 60 * 1000L;
	}

	/** 资讯列表缓存时间是否已超过 30 分钟（需要更新） */
	public static boolean comparisonTime(String time) {
		return comparisonStockTime(time);
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss（评论时间、缓存时间） */
	public static String getFormatCommentTime() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	/** 动态发布时间：刚刚、x分钟前、x小时前、昨天 HH:mm、MM-dd HH:mm、yyyy-MM-dd */
	public static String getMomentsPublishTime(String time) {
		Date d = parse(time);
		if (d == null) {
			return time;
		}
		long diff = System.currentTimeMillis() - d.getTime();
		// A calendar-day count, used together with the raw elapsed time diff. Under a minute gives
		// "刚刚", under an hour gives minutes, then the same day gives hours, and then yesterday. A
		// post 2 hours ago but before midnight shows "昨天 HH:mm", not "2小时前".
		int days = days(d, new Date());
		// A future time gives a negative diff and so also shows "刚刚".
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			return diff / 60000 + "分钟前";
		} else if (days == 0) {
			return diff / 3600000 + "小时前";
		} else if (days == 1) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(d);
		}
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// For anything older than yesterday, a date in the current year shows month, day and time;
		// otherwise the full date.
		if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(d);
		}
		return new SimpleDateFormat(DATE_FORMAT).format(d);
	}

	private static Date toDate(Object time) {
		if (time instanceof Number) {
			// A number is read as epoch milliseconds.
			return new Date(((Number) time).longValue());
		}
		return time == null ? null : parse(time.toString());
	}

	/** 资讯评论时间（时间戳或时间文字），同动态发布时间 */
	public static String formatTime(Object time) {
		Date d = toDate(time);
		// Formats the Date to text and hands it to getMomentsPublishTime, so milliseconds are
		// dropped before the relative label is chosen. Input that cannot be read is echoed as
		// text, and null becomes "null".
		return d == null ? String.valueOf(time)
				: getMomentsPublishTime(new SimpleDateFormat(TIME_FORMAT).format(d));
	}

	/** 资讯详情时间 yyyy-MM-dd HH:mm */
	public static String newsDetailFormatTime(Object time) {
		Date d = toDate(time);
		return d == null ? String.valueOf(time) : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
	}
}
