/*
 * Converts between date strings, Date objects and epoch milliseconds, and does date arithmetic
 * with Calendar. Most methods parse or format the "yyyy-MM-dd" pattern with the China locale and
 * build a new formatter on each call; parseTimeInMillis and getTimestampStrin instead share the
 * static formatters simpleTime and sdfMdHm. SimpleDateFormat is not thread-safe, so those two
 * shared formatters are shared state across callers. Parse failures are mostly caught and printed,
 * and the method returns a fallback value (0, -1, "", the current time, null or the input) instead
 * of throwing. Some methods set their Calendar to GMT+8 but format through a formatter that uses
 * the device's default zone.
 */
package io.dcloud.H594625D9.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * Returns true only when the first date is strictly later than the second, e.g. the 2nd versus
	 * the 1st of the same month. timer1 is assigned only after both parses succeed, so if either
	 * string fails to parse both values stay 0 and the result is false.
	 */
	public static boolean isErrorCompareTimer(String dateString1, String dateString2) {

		long timer1 = 0L;
		long timer2 = 0L;
		try {
			String pattern = "yyyy-MM-dd";
			SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
			Date date1 = formatter.parse(dateString1);
			Date date2 = formatter.parse(dateString2);

			timer1 = date1.getTime();

			timer2 = date2.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timer1 > timer2;
	}


	/**
	 * Unlike formateString2Date, which returns null, this falls back to the current time when
	 * parsing fails, so a caller cannot tell bad input from today.
	 */
	public static Date getStampDate(String dateString) {

		Date dateNew;

		String pattern = "yyyy-MM-dd";
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
		try {
			dateNew = formatter.parse(dateString);
			return dateNew;
		} catch (ParseException e) {
			e.printStackTrace();
			dateNew = new Date();
		}
		return dateNew;
	}

	public static long getCurrentTimeStamp() {
		return System.currentTimeMillis();
	}

	public static Date timeStamp2Date(long timestamp) {
		return new Date(timestamp);
	}

	public static String getCurrentDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return simpleDateFormat.format(new Date());
	}


	/**
	 * Calendar.MONTH is zero-based, hence the +1; months below 10 get a leading zero, so month
	 * index 2 in year Y gives "Y-03-01".
	 */
	public static String getCurMonthFirstDay() {
		String monthFirstDay;

		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		if (month < 10) {
			monthFirstDay = year + "-0" + month + "-01";
		} else {
			monthFirstDay = year + "-" + month + "-" + "01";
		}

		return monthFirstDay;

	}


	/**
	 * Subtracts one from the middle field and keeps the other two as they are, zero-padding when
	 * the result is below 10: "-05-" becomes "-04-" and "-01-" becomes "-00-". Input that does not
	 * split into exactly three parts returns "". A non-numeric middle part makes Integer.parseInt
	 * throw.
	 */
	public static String getRealTimeStr(String timeStr) {
		String sTime = "";
		String[] date = timeStr.split("-");
		if (date != null && date.length == 3) {
			if (Integer.parseInt(date[1]) - 1 < 10) {
				sTime = date[0] + "-" + 0 + (Integer.parseInt(date[1]) - 1) + "-" + date[2];
			} else {
				sTime = date[0] + "-" + (Integer.parseInt(date[1]) - 1) + "-" + date[2];
			}
		}
		return sTime;
	}

	public static String getLastYearToday() {
		String lastYearToday = "";

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		// Sets the same year, month and day the Calendar already holds, so the time of day is
		// kept. Calendar.add clamps an invalid day, so Feb 29 becomes Feb 28 of the previous year.
		c.set(year, month, day);

		c.add(Calendar.YEAR, -1);

		date = c.getTime();

		lastYearToday = df.format(date);
		return lastYearToday;
	}

	/**
	 * Goes back 30 years in a Calendar set to GMT+8, then formats the resulting instant in the
	 * formatter's default zone. getCommonEndTime goes forward by the same 30 years.
	 */
	public static String getCommonStartTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
		c.setTimeZone(tz);
		Date date = new Date();
		c.setTime(date);
		c.add(Calendar.YEAR, -30);

		date = c.getTime();

		return df.format(date);
	}

	public static String getCommonEndTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
		c.setTimeZone(tz);
		Date date = new Date();
		c.setTime(date);
		c.add(Calendar.YEAR, 30);

		date = c.getTime();

		return df.format(date);
	}

	/**
	 * Returns -1 when either string is empty or fails to parse. Otherwise it divides the
	 * millisecond gap by 86,400,000 and truncates toward zero: the 1st to the 3rd of a month gives
	 * 172,800,000 / 86,400,000 = 2. An end date one day before the start also yields -1.
	 */
	public static int getDayBetween(String startTime, String endTime) {
		int dayBetween = -1;
		// 字符串不为空
		if (StringUtil.isEmpty(startTime) || StringUtil.isEmpty(endTime)) {
			return dayBetween;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date startDate, endDate;
		try {
			startDate = sdf.parse(startTime);
			endDate = sdf.parse(endTime);
			if (startDate != null && endDate != null) {
				dayBetween = (int) ((endDate.getTime() - startDate.getTime()) / (1000 * 3600 * 24));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dayBetween;
	}

	/**
	 * Uses the same truncating division as the String overload but without empty or parse checks,
	 * so both arguments must be non-null.
	 */
	public static int getDayBetween(Date startDate, Date endDate) {
		return (int) ((endDate.getTime() - startDate.getTime()) / (1000 * 3600 * 24));
	}

	/**
	 * Adds interval days (a negative interval goes back) in a GMT+8 Calendar and formats the
	 * result as yyyy-MM-dd. Returns "" when nowTime fails to parse.
	 */
	public static String getTimeAfterSomeDay(String nowTime, int interval) {
		String dayAfter = "";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date date;
		try {
			date = sdf.parse(nowTime);
			Calendar c = Calendar.getInstance();
			TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
			c.setTimeZone(tz);

			c.setTime(date);
			c.add(Calendar.DAY_OF_MONTH, interval);

			date = c.getTime();
			dayAfter = sdf.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dayAfter;
	}

	public static String getLastMonth() {
		String lastMonth = "";

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		c.set(year, month, day);

		// Calendar.add clamps the day to the target month's length, so the 31st of March becomes
		// the last day of February.
		c.add(Calendar.MONTH, -1);

		date = c.getTime();

		lastMonth = df.format(date);

		return lastMonth;
	}



	//获取当前时间 月日时分
	public static String getCurrentDateMDHM() {
		String pattern = "MM月dd日 HH:mm";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
		return simpleDateFormat.format(new Date());
	}

	public static String getCurrentDateYMDHM() {
		String pattern = "yyyy年MM月dd日 HH:mm";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
		return simpleDateFormat.format(new Date());
	}

	public static String getCurrentDateYMDHMS() {
		String pattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
		return simpleDateFormat.format(new Date());
	}

	public static String getCurrentDateYMDHM2() {
		String pattern = "yyyy-MM-dd HH:mm";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
		return simpleDateFormat.format(new Date());
	}

	//年月日
	public static String getCurrentDate2() {
		String pattern = "yyyy年MM月dd日";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
		return simpleDateFormat.format(new Date());
	}

	/**
	 * Reformats yyyy-MM-dd as MM-dd and returns the input unchanged when parsing fails.
	 * DateFormat.parse(String) does not need to consume the whole text, so a value with trailing
	 * text such as a time still parses.
	 */
	public static String formateString2Date2(String dateStr) {
		try {
			Date date = null;
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd", Locale.CHINA);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			try {
				date = sdf.parse(dateStr);
				return sdf1.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateStr;
	}


	/**
	 * Shared by every caller and uses the default locale, unlike the per-call formatters that pass
	 * Locale.CHINA.
	 */
	public static final SimpleDateFormat simpleTime = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * 将毫秒时间格式化为 yyyy/MM/dd
	 */
	public static String parseTimeInMillis(long timeInMills) {
		// Building the Calendar from the milliseconds yields the same instant that new
		// Date(timeInMills) would.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(timeInMills);
		return simpleTime.format(mCalendar.getTime());

	}

	public static final SimpleDateFormat sdfMdHm = new SimpleDateFormat("MM-dd HH:mm");

	public static String getTimestampStrin(Date date) {
		return sdfMdHm.format(date);
	}


	//判断当前时间是否在过期
	public static boolean isExpired(String orderTime) {
		// The result becomes false only when ca1 compares later than ca2; if either parse fails,
		// that Calendar keeps the moment it was created by getInstance.
		boolean result = true;
		try {
			String pattern = "yyyy-MM-dd HH:mm";
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			Calendar ca1 = Calendar.getInstance();
			Calendar ca2 = Calendar.getInstance();
			try {
				ca1.setTime(format.parse(orderTime));
				ca2.setTime(format.parse(DateUtil.parseTimeInMillis(System.currentTimeMillis())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (ca1.compareTo(ca2) > 0) {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Splits b - e into days, hours, minutes and seconds, each taken as the remainder after the
	 * larger units. For example 90,061,000 ms gives "1天1小时1分1秒". The day part is left out when it
	 * is 0.
	 */
	public static String calculateTimeBetween(long e, long b) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

		long diff = b - e;

		long day = diff / (24 * 60 * 60 * 1000);
		long hour = (diff / (60 * 60 * 1000) - day * 24);
		long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		System.out.println(day + "天" + hour + "小时" + min + "分" + s + "秒");
		if (day > 0) {
			return day + "天" + hour + "小时" + min + "分" + s + "秒";
		} else {
			return hour + "小时" + min + "分" + s + "秒";
		}
	}


	/**
	 * Returns null when parsing fails; getNewDate passes this result straight into
	 * Calendar.setTime.
	 */
	public static Date formateString2Date(String dateStr) {
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			try {
				date = sdf.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
		return date;
	}


	/**
	 * Parses the 年月日 HH:mm form and returns 0 on failure, which is the same value as the epoch
	 * itself.
	 */
	public static long formateString2Long(String dateStr) {
		long timeMillions = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
			try {
				timeMillions = sdf.parse(dateStr).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
		return timeMillions;
	}

	/**
	 * Same as formateString2Long but also expects seconds.
	 */
	public static long formateString2Long2(String dateStr) {
		long timeMillions = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
			try {
				timeMillions = sdf.parse(dateStr).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (android.net.ParseException ignored) {
		}
		return timeMillions;
	}

	/**
	 * Same fallback to 0, for the dash-separated form with seconds.
	 */
	public static long formateString2Long3(String dateStr) {
		long timeMillions = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			try {
				timeMillions = sdf.parse(dateStr).getTime();

			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (android.net.ParseException ignored) {
		}
		return timeMillions;
	}


	public static int getAgeByBirthday(Date birthday) {
		int age = 0;
		if (birthday == null) {
			return 0;
		}
		Date now = new Date();
		SimpleDateFormat format_y = new SimpleDateFormat("yyyy", Locale.CHINA);
		SimpleDateFormat format_M = new SimpleDateFormat("MM", Locale.CHINA);
		SimpleDateFormat format_d = new SimpleDateFormat("dd", Locale.CHINA);

		// The year, month and day are compared as zero-padded two-digit strings, so comparing the
		// strings gives the same order as comparing the numbers.
		String birth_year = format_y.format(birthday);
		String this_year = format_y.format(now);

		String birth_month = format_M.format(birthday);
		String this_month = format_M.format(now);

		age = Integer.parseInt(this_year) - Integer.parseInt(birth_year);

		// The age drops by one when the current month is before the birth month, or when it is the
		// birth month but before the birth day. The result never goes below 0.
		if (this_month.compareTo(birth_month) < 0 || (this_month.equals(birth_month)
				&& format_d.format(now).compareTo(format_d.format(birthday)) < 0)) {
			age -= 1;
		}

		if (age < 0) {
			age = 0;
		}
		return age;
	}


	public static Date stringToDate(String dateString) {
		String pattern = "yyyy-MM-dd HH:mm:ss";
		ParsePosition position = new ParsePosition(0);
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
		// The ParsePosition overload returns null on failure instead of throwing.
		return dateFormat.parse(dateString, position);
	}

	private String handleDate(long time_b) {
		Date date = new Date(time_b);
		String bef_str;
		String aft_str;
		// Both the current time and time_b are shifted by the same 480000 ms and then divided into
		// whole day numbers k and m. A gap below 1, which includes future times, shows "HH:mm"; a
		// gap of exactly 1 adds the "昨天 " prefix; anything older shows yyyy/MM/dd.
		long k = (new Date().getTime() + 480000) / 86400000;
		long m = (time_b + 480000) / 86400000;
		if (k - m < 1) {

			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
			bef_str = sdf.format(date);
		} else if (k - m == 1) {
			bef_str = "昨天 ";
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
			aft_str = sdf.format(date);
			bef_str += aft_str;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
			bef_str = sdf.format(date);
		}

		return bef_str;
	}

	public static String getOldDate(int distanceDay) {

		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

		Date beginDate = new Date();

		Calendar date = Calendar.getInstance();
		date.setTime(beginDate);

		// Relies on the Calendar's lenient rollover: day 30 plus 5 in a 31-day month becomes the
		// 4th of the next month. Formatting and then parsing again drops the time of day.
		date.set(Calendar.DATE, date.get(Calendar.DATE) + distanceDay);
		Date endDate = null;
		try {
			endDate = dft.parse(dft.format(date.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dft.format(endDate);
	}


	/**
	 * Same day shift as getOldDate, starting from dateStr parsed by formateString2Date instead of
	 * from now.
	 */
	public static String getNewDate(String dateStr, int distanceDay) {

		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

		Date beginDate = formateString2Date(dateStr);

		Calendar date = Calendar.getInstance();
		date.setTime(beginDate);

		date.set(Calendar.DATE, date.get(Calendar.DATE) + distanceDay);
		Date endDate = null;
		try {
			endDate = dft.parse(dft.format(date.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dft.format(endDate);
	}

	/**
	 * Counts whole days from now to the given date at midnight, truncating toward zero. Tomorrow's
	 * date checked at noon today is about 12 hours away, which gives 0. Past dates give negative
	 * counts, and a parse failure gives 0.
	 */
	public static int getTwoDate(String afterDateString) {
		int days = 0;
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date date;
		try {
			date = myFormatter.parse(afterDateString);
			long afterDate = date.getTime();
			long expiryDate = new Date().getTime();
			long diff = (afterDate - expiryDate) / 1000;
			days = (int) (diff / 60 / 60 / 24);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return days;
	}


}
