/*
 * Static helpers that format dates as text, shift a date by years, months or days, test leap
 * years, count the days in a month and measure the gap between two instants. Formatting goes
 * either through a SimpleDateFormat pattern or through a numbered layout built field by field from
 * a GregorianCalendar in the default time zone. getDayCount relies on checkLeapYear for February,
 * and the numbered layouts rely on UtilString.addString for the month, day and time fields.
 */
package net.velnetix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UtilDate extends UtilBase
{

	/**
	 * 将date类型格式化为需要的字符串
	 * 
	 * @param date
	 *            Date类
	 * @param format
	 *            日期格式
	 */
	public static String dateToString(java.util.Date date, String format)
	{
		if (date == null) {
			return null;
		}
		// A new formatter is built on every call, so no SimpleDateFormat instance, which is not
		// synchronized, is shared between callers; an invalid pattern makes its constructor throw
		// IllegalArgumentException.
		SimpleDateFormat bartDateFormat = new SimpleDateFormat(format);
		return bartDateFormat.format(date);
	}

	/**
	 * 获取当前系统时间字符串表示
	 * 
	 * @param format
	 *            日期格式
	 */
	public static String getCurrentDate(String format)
	{
		// Formats the current instant in the JVM's default time zone and locale.
		SimpleDateFormat bartDateFormat = new SimpleDateFormat(format);
		java.util.Date date = new java.util.Date();
		return bartDateFormat.format(date);
	}

	/**
	 * 将需要转换的字符串按照format转换成日期
	 */
	public static Date stringToDate(String strDate, String format)
	{
		return UtilString.stringToDate(strDate, format);
	}

	/**
	 * 把Date转换为需要的字符串
	 * 
	 * @param date
	 *            java.util.Date对象
	 * @param type
	 *            需要转换成的日期格式 <br>
	 *            1 - > 缺省(2000-01-01) <br>
	 *            2 - > 全(2000-01-01 13:54:23) <br>
	 *            3 - > 8位 (20000101) <br>
	 *            4 - > 月日 (0101) <br>
	 *            5 - > 月日时分秒 (0101135423) <br>
	 *            6 - > 综合 (20000101135423) <br>
	 *            11 - > 年 <br>
	 *            12 - > 月 <br>
	 *            13 - > 日 <br>
	 */
	public static String dateToString(java.util.Date date, int type)
	{
		String str = null;
		if (date == null) {
			// A null date gives an empty string here, whereas the pattern-based overload returns
			// null.
			return "";
		}
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		int y = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added: January becomes 1.
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DATE);
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int mi = cal.get(Calendar.MINUTE);
		int s = cal.get(Calendar.SECOND);
		// Every field except the year goes through UtilString.addString with "0" and width 2; per
		// the Javadoc examples, 13:54:23 on 1 January 2000 gives 20000101135423 for type 6. A type
		// with no case leaves str null, so the method returns null.
		switch (type) {
		case 1:
			str = new StringBuffer(String.valueOf(y)).append("-").append(UtilString.addString(String.valueOf(m), "0", 2, true))
					.append("-").append(UtilString.addString(String.valueOf(d), "0", 2, true)).toString();
			break;
		case 2:
			str = new StringBuffer(String.valueOf(y)).append("-").append(UtilString.addString(String.valueOf(m), "0", 2, true))
					.append("-").append(UtilString.addString(String.valueOf(d), "0", 2, true)).append(" ")
					.append(UtilString.addString(String.valueOf(h), "0", 2, true)).append(":")
					.append(UtilString.addString(String.valueOf(mi), "0", 2, true)).append(":")
					.append(UtilString.addString(String.valueOf(s), "0", 2, true)).toString();
			break;
		case 3:
			str = new StringBuffer(String.valueOf(y)).append(UtilString.addString(String.valueOf(m), "0", 2, true))
					.append(UtilString.addString(String.valueOf(d), "0", 2, true)).toString();
			break;
		case 4:
			str = new StringBuffer(UtilString.addString(String.valueOf(m), "0", 2, true)).append(
					UtilString.addString(String.valueOf(d), "0", 2, true)).toString();
			break;
		case 5:
			str = new StringBuffer(UtilString.addString(String.valueOf(m), "0", 2, true)).append(
					UtilString.addString(String.valueOf(d), "0", 2, true)).append(
					UtilString.addString(String.valueOf(h), "0", 2, true)).append(
					UtilString.addString(String.valueOf(mi), "0", 2, true)).append(
					UtilString.addString(String.valueOf(s), "0", 2, true)).toString();
			break;
		case 6:
			str = new StringBuffer(String.valueOf(y)).append(UtilString.addString(String.valueOf(m), "0", 2, true)).append(
					UtilString.addString(String.valueOf(d), "0", 2, true)).append(
					UtilString.addString(String.valueOf(h), "0", 2, true)).append(
					UtilString.addString(String.valueOf(mi), "0", 2, true)).append(
					UtilString.addString(String.valueOf(s), "0", 2, true)).toString();
			break;
		case 11:
			// The year is not padded, so year 800 gives "800".
			str = String.valueOf(y);
			break;
		case 12:
			str = UtilString.addString(String.valueOf(m), "0", 2, true);
			break;
		case 13:
			str = UtilString.addString(String.valueOf(d), "0", 2, true);
			break;

		}
		return str;

	}

	/**
	 * 把Date转换为需要的字符串
	 * 
	 * @param date
	 *            java.sql.Date对象 返回值规则见dateToString(java.util.Date date, int type)的说明(仅支持1-6)
	 */
	public static String dateToString(java.sql.Date date, int type)
	{
		String str = null;
		if (date == null) {
			return "";
		}
		GregorianCalendar cal = new GregorianCalendar();
		// java.sql.Date is a java.util.Date, so the calendar reads whatever time of day the value
		// carries; for a value set to midnight, types 2, 5 and 6 show midnight.
		cal.setTime(date);
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DATE);
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int mi = cal.get(Calendar.MINUTE);
		int s = cal.get(Calendar.SECOND);
		// Only types 1 to 6 are handled; 11, 12, 13 and any other value return null.
		switch (type) {
		case 1:
			str = new StringBuffer(String.valueOf(y)).append("-").append(UtilString.addString(String.valueOf(m), "0", 2, true))
					.append("-").append(UtilString.addString(String.valueOf(d), "0", 2, true)).toString();
			break;
		case 2:
			str = new StringBuffer(String.valueOf(y)).append("-").append(UtilString.addString(String.valueOf(m), "0", 2, true))
					.append("-").append(UtilString.addString(String.valueOf(d), "0", 2, true)).append(" ")
					.append(UtilString.addString(String.valueOf(h), "0", 2, true)).append(":")
					.append(UtilString.addString(String.valueOf(mi), "0", 2, true)).append(":")
					.append(UtilString.addString(String.valueOf(s), "0", 2, true)).toString();
			break;
		case 3:
			str = new StringBuffer(String.valueOf(y)).append(UtilString.addString(String.valueOf(m), "0", 2, true))
					.append(UtilString.addString(String.valueOf(d), "0", 2, true)).toString();
			break;
		case 4:
			str = new StringBuffer(UtilString.addString(String.valueOf(m), "0", 2, true)).append(
					UtilString.addString(String.valueOf(d), "0", 2, true)).toString();
			break;
		case 5:
			str = new StringBuffer(UtilString.addString(String.valueOf(m), "0", 2, true)).append(
					UtilString.addString(String.valueOf(d), "0", 2, true)).append(
					UtilString.addString(String.valueOf(h), "0", 2, true)).append(
					UtilString.addString(String.valueOf(mi), "0", 2, true)).append(
					UtilString.addString(String.valueOf(s), "0", 2, true)).toString();
			break;
		case 6:
			str = new StringBuffer(String.valueOf(y)).append(UtilString.addString(String.valueOf(m), "0", 2, true)).append(
					UtilString.addString(String.valueOf(d), "0", 2, true)).append(
					UtilString.addString(String.valueOf(h), "0", 2, true)).append(
					UtilString.addString(String.valueOf(mi), "0", 2, true)).append(
					UtilString.addString(String.valueOf(s), "0", 2, true)).toString();
			break;

		}
		return str;
	}

	/**
	 * 
	 * @param date
	 * @param format
	 *            例: format="yyyy.MM.dd"
	 * @return
	 */
	public static String dateToString(java.sql.Date date, String format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * 按yyyy-MM-dd解析字符串日期后加年、月、日
	 */
	public static java.util.Date addDay(String strDate, String yearOrMonthOrDate, int rd)
	{
		if (strDate == null) {
			return null;
		}
		try {
			// Parsing is lenient by default, so an out-of-range value such as 2008-13-01 rolls
			// over to 2009-01-01 instead of failing, and text after a valid date is ignored.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			java.util.Date date = formatter.parse(strDate);
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// The unit name is matched without regard to case; an unknown name leaves the date
			// unchanged, and a null name throws NullPointerException, which the ParseException
			// handler does not catch. Calendar.add clamps the day: 2008-01-31 plus one "month"
			// gives 2008-02-29.
			if (yearOrMonthOrDate.toLowerCase().equals("year"))
				calendar.add(Calendar.YEAR, rd);
			else if (yearOrMonthOrDate.toLowerCase().equals("month"))
				calendar.add(Calendar.MONTH, rd);
			else if (yearOrMonthOrDate.toLowerCase().equals("date"))
				calendar.add(Calendar.DAY_OF_MONTH, rd);
			java.util.Date newD = calendar.getTime();
			return newD;
		} catch (ParseException ex) {
			// Text that does not start with a yyyy-MM-dd date returns null.
			return null;
		}
	}

	/**
	 * 根据传入日期加年、月、日
	 * 
	 * @param date
	 * @param yearOrMonthOrDate
	 * @param rd
	 * @return
	 */
	public static java.util.Date addDay(java.util.Date date, String yearOrMonthOrDate, int rd)
	{
		if (date == null) {
			return null;
		}
		try {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// Same unit rules as the String overload, but because every Exception is caught, a
			// null unit name returns null instead of throwing; a negative rd moves the date
			// backwards.
			if (yearOrMonthOrDate.toLowerCase().equals("year"))
				calendar.add(Calendar.YEAR, rd);
			else if (yearOrMonthOrDate.toLowerCase().equals("month"))
				calendar.add(Calendar.MONTH, rd);
			else if (yearOrMonthOrDate.toLowerCase().equals("date"))
				calendar.add(Calendar.DAY_OF_MONTH, rd);
			date = calendar.getTime();
			return date;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 判断是否闰年
	 * 
	 * @param year1
	 *            如"2008"
	 */
	public static boolean checkLeapYear(String year1)
	{
		if (year1 == null)
			return false;
		// A non-numeric year throws NumberFormatException. Gregorian rule: 2008 and 2000 are leap
		// years, 1900 is not because it divides by 100 but not by 400.
		int year = Integer.parseInt(year1);
		return ((year % 4 == 0 && year % 100 != 0 ? true : false) || (year % 400 == 0 ? true : false));
	}

	/**
	 * 根据传入的年月获取该月天数
	 * 
	 * @param year
	 *            "2008"
	 * @param month
	 *            "12"
	 * @return 该月天数，当该月为2月时，自动判断是否闰年
	 */
	public static int getDayCount(String year, String month)
	{
		int dayCount = 0;
		/* 设定月份数组 */
		int month1 = Integer.parseInt(month);
		// Indexed by month minus one, so month must be "1" to "12"; "0" or "13" throws
		// ArrayIndexOutOfBoundsException. Year "2008" with month "2" gives 29; a null year counts
		// as not leap.
		int[] dayOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		/* 闰年判断 */
		if (UtilDate.checkLeapYear(year) && month1 == 2) {
			dayCount = 29;
		} else {
			dayCount = dayOfMonth[month1 - 1];
		}
		return dayCount;
	}

	/**
	 * @param date1
	 *            日期1
	 * @param date2
	 *            日期2
	 * @return 天数
	 */
	public static long getDayBetween(java.util.Date date1, java.util.Date date2)
	{
		// Either date being null yields 0, the same result as two instants less than a day apart.
		if (date1 == null || date2 == null) {
			return 0;
		}
		// Positive when date1 is later. Integer division truncates toward zero, so 36 hours apart
		// gives 1, minus 36 hours gives -1, and a 23-hour daylight-saving day gives 0.
		long days = (date1.getTime() - date2.getTime()) / 1000 / 60 / 60 / 24;
		return days;
	}

	/**
	 * @param date1
	 *            日期1
	 * @param date2
	 *            日期2
	 * @param type
	 *            0按小时计算，其他按天计算
	 * @return 小时数或天数
	 */
	public static long getDayBetween(java.util.Date date1, java.util.Date date2, int type)
	{
		if (date1 == null || date2 == null) {
			return 0;
		}
		// Type 0 returns whole hours, so 90 minutes gives 1; every other type, not only 1, returns
		// whole days truncated toward zero as in the two-argument overload.
		long days = 0;
		//按小时
		if (type == 0)
			days = (date1.getTime() - date2.getTime()) / 1000 / 60 / 60;
		//按天
		else if (type == 1)
			days = (date1.getTime() - date2.getTime()) / 1000 / 60 / 60 / 24;
		//按天
		else
			days = (date1.getTime() - date2.getTime()) / 1000 / 60 / 60 / 24;

		return days;
	}

}
