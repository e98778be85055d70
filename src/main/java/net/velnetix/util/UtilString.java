package net.velnetix.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static string helpers.
 */
public class UtilString {

	/**
	 * 首字母大写
	 */
	public static String firstToUpper(String s) {
		if (s == null || s.length() == 0)
			return s;
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/**
	 * 首字母小写
	 */
	public static String firstToLower(String s) {
		if (s == null || s.length() == 0)
			return s;
		return s.substring(0, 1).toLowerCase() + s.substring(1);
	}

	/**
	 * 用pad补足字符串到len长度; left pads on the left. A string already len long or longer is
	 * returned unchanged.
	 */
	public static String addString(String src, String pad, int len, boolean left) {
		if (src == null)
			src = "";
		if (pad == null || pad.length() == 0)
			return src;
		StringBuffer sb = new StringBuffer(src);
		while (sb.length() < len) {
			if (left)
				sb.insert(0, pad);
			else
				sb.append(pad);
		}
		return sb.toString();
	}

	/**
	 * 按格式把字符串转换为日期; a blank string gives null.
	 */
	public static Date stringToDate(String str, String format) {
		if (str == null || str.trim().length() == 0)
			return null;
		try {
			return new SimpleDateFormat(format).parse(str.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException("'" + str + "' is not a date in " + format);
		}
	}

	/**
	 * 按格式把字符串转换为数字; without a format the text is read as a decimal number.
	 */
	public static Object stringToNumber(String str, String format) throws ParseException {
		if (str == null || str.trim().length() == 0)
			return null;
		if (format == null || format.trim().length() == 0)
			return new BigDecimal(str.trim());
		return new DecimalFormat(format).parse(str.trim());
	}
}
