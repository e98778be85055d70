/*
 * Static conversions from loosely typed values to Number, BigDecimal or int, a tolerance-based
 * double comparison, and a routine that spells a decimal string out digit by digit with unit
 * characters. The converters differ on null and unsupported types: some return null or zero,
 * others throw. numberToChinese works on the text of its input, using the parsed float only to
 * validate it and read its sign.
 */
package net.velnetix.util;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

public class UtilMath
{

	/** 把对象转换为Number类型 */
	public static Number getNumber(Object obj)
	{
		if (obj == null) {
			return null;
		}
		if (obj instanceof Number) return (Number) obj;
		if (obj instanceof String) {
			String str = (String) obj;
			if (StringUtils.isBlank(obj.toString())) return null;
			str = str.trim();
			// Without a dot, strings shorter than five characters become Integer and longer ones
			// Long; the sign counts, so "-1234" gives a Long, and "1e3" becomes Integer 1000.
			if (str.indexOf(".") == -1) {
				if (str.length() < 5) {

					return new Integer(new StringBuffer(String.valueOf(
							new BigDecimal(str).intValue())).toString());
				} else {

					return new Long(new StringBuffer(String.valueOf(new BigDecimal(str)
							.longValue())).toString());
				}
			} else {

				return new Double(new StringBuffer(String.valueOf(
						new BigDecimal(str).doubleValue())).toString());
			}
		}
		// Any type other than Number or String yields Integer 0, not null.
		Integer i = new Integer("0");
		return i;
	}

	/** 把对象转换为BigDecimal类型 */
	public static BigDecimal getBigDecimal(Object obj)
	{
		if (obj == null) {
			return null;
		}
		if (obj instanceof BigDecimal) {
			return (BigDecimal) obj;
		} else if (obj instanceof String) {
			String str = (String) obj;
			return (new BigDecimal(str.trim()));
		}
		if (obj instanceof Number) {
			// Going through toString keeps the decimal text, so Double 0.1 becomes exactly 0.1.
			return (new BigDecimal(obj.toString()));
		}
		throw new IllegalArgumentException("\u975e\u6cd5\u7684\u6570\u5b57\u7c7b\u578b");
	}

	/** 对象转换为int */
	public static int getInt(Object obj)
	{
		if (obj == null) {
			return 0;
		}
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		if (obj instanceof String) {
			// The string is not trimmed, so " 5" or "3.5" throws NumberFormatException; Number
			// values are truncated, 3.9 giving 3.
			return Integer.parseInt((String) obj);
		}
		return 0;
	}

	/** 把Object转换成BigDecimal，如果为null，则为0*/
	public static BigDecimal toBigDecimal(Object obj)
	{
		if (obj == null) {
			return new BigDecimal(0D);
		} else {
			if (obj instanceof BigDecimal) {
				return (BigDecimal) obj;
			} else {


				return new BigDecimal(obj.toString());
			}
		}
	}

	/**
	 * Double比较精度计较，与= <> 的用法相同，如果我们平台默认精度误差范围为0.0000001
	 * */
	public static int compare(double d1, double d2)
	{
		double d = 1e-7;
		// Equal when the gap is strictly under 1e-7: 1.0 and 1.00000005 give 0, 1.0 and 1.0000002
		// give -1. A NaN argument fails both tests and returns 1.
		if (((d1 + d) > d2) && ((d1 - d) < d2)) {
			return 0;
		} else {
			return ((d1 <= d2) ? -1 : 1);
		}
	}

	/**
	 * 数字转换为中文
	 * 
	 * @param input
	 *            需要转换的数字字符串,只能包括（0~9），小数点只能两位，最大只能到仟亿
	 * @return 转化的中文数字（大写）
	 */
	public static String numberToChinese(String input)
	{
		// s1 maps a digit value to its character by index; s4 maps (len - i) + 2 to a unit, so
		// indexes 0 and 1 serve the two decimal places and 3 the ones digit.
		String s1 = "\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396";
		String s4 = "\u5206\u89d2\u6574\u5143\u62fe\u4f70\u4edf\u4e07\u62fe\u4f70\u4edf\u4ebf\u62fe\u4f70\u4edf";
		String temp = "";
		String result = "";
		String rtn = "";

		if (input == null) {
			return "\u8f93\u5165\u5b57\u4e32\u4e0d\u662f\u6570\u5b57\u4e32\u53ea\u80fd\u5305\u62ec\u4ee5\u4e0b\u5b57\u7b26\uff08?0?\uff5e?9?\uff0c?.?)\uff0c\u8f93\u5165\u5b57\u4e32\u6700\u5927\u53ea\u80fd\u7cbe\u786e\u5230\u4edf\u4ebf\uff0c\u5c0f\u6570\u70b9\u53ea\u80fd\u4e24\u4f4d\uff01";
		}

		temp = input.trim();
		float f;
		try {
			f = Float.parseFloat(temp);
			// f is read again at the end to add the sign prefix. The leading minus sign is dropped
			// from the text, so "-5" becomes "5".
			if (f < 0)
				temp = temp.substring(1);

		} catch (Exception e) {
			return "\u8f93\u5165\u5b57\u4e32\u4e0d\u662f\u6570\u5b57\u4e32\u53ea\u80fd\u5305\u62ec\u4ee5\u4e0b\u5b57\u7b26\uff08?0?\uff5e?9?\uff0c?.?)\uff0c\u8f93\u5165\u5b57\u4e32\u6700\u5927\u53ea\u80fd\u7cbe\u786e\u5230\u4edf\u4ebf\uff0c\u5c0f\u6570\u70b9\u53ea\u80fd\u4e24\u4f4d\uff01";
		}

		int len = 0;
		if (temp.indexOf(".") == -1)
			len = temp.length();
		else
			len = temp.indexOf(".");

		// s4 has fifteen characters, so at most twelve integer digits are accepted.
		if (len > (s4.length() - 3))
			return "\u8f93\u5165\u5b57\u4e32\u6700\u5927\u53ea\u80fd\u7cbe\u786e\u5230\u4edf\u4ebf\uff0c\u5c0f\u6570\u70b9\u53ea\u80fd\u4e24\u4f4d\uff01";

		int n1 = 0;
		int n2 = 0;
		String num = "";
		String unit = "";

		int flag = 999;

		// At most two decimals are read; further ones are dropped, not rounded. A non-digit
		// character such as a plus sign or exponent makes Integer.parseInt throw. For "105" the
		// units come from indexes 5, 4 and 3.
		for (int i = 0; i < temp.length() && i <= len + 2; i++) {

			if (i != len) {
				n1 = Integer.parseInt(String.valueOf(temp.charAt(i)));
				num = s1.substring(n1, n1 + 1);
				n1 = (len - i) + 2;
				unit = s4.substring(n1, n1 + 1);
				result = result.concat(num).concat(unit);
			}
		}

		// Order matters: a zero digit first absorbs the unit after it for s4 indexes 4 to 6, 8 to
		// 10 and 12 to 14, then runs of zeros collapse to one, then a zero before the index-7 or
		// index-3 unit is dropped and a zero decimal place vanishes with its unit.
		if (result.indexOf("\u96f6\u62fe") != -1)
			result = result.replaceAll("\u96f6\u62fe", "\u96f6");
		if (result.indexOf("\u96f6\u4f70") != -1)
			result = result.replaceAll("\u96f6\u4f70", "\u96f6");
		if (result.indexOf("\u96f6\u4edf") != -1)
			result = result.replaceAll("\u96f6\u4edf", "\u96f6");
		if (result.indexOf("\u96f6\u96f6\u96f6") != -1)
			result = result.replaceAll("\u96f6\u96f6\u96f6", "\u96f6");
		if (result.indexOf("\u96f6\u96f6") != -1)
			result = result.replaceAll("\u96f6\u96f6", "\u96f6");
		if (result.indexOf("\u96f6\u4e07") != -1)
			result = result.replaceAll("\u96f6\u4e07", "\u4e07");
		if (result.indexOf("\u96f6\u5143") != -1)
			result = result.replaceAll("\u96f6\u5143", "\u5143");
		if (result.indexOf("\u96f6\u5206") != -1)
			result = result.replaceAll("\u96f6\u5206", "");
		if (result.indexOf("\u96f6\u89d2") != -1)
			result = result.replaceAll("\u96f6\u89d2", "");

		// With no fractional part or only zeros after the point, s4's index-2 unit, which the loop
		// never emits, is appended.
		if (len == temp.length() || temp.substring(len).matches("\\.0+"))
			result = result.concat("\u6574");
		// A single non-zero decimal digit gets the digit-0 character and the index-0 unit
		// appended, filling the second place.
		if (temp.indexOf(".0") == -1 && (temp.length() - 2) == len)
			result = result.concat("\u96f6\u5206");
		if (f < 0) {
			rtn = new StringBuffer("\u8d1f").append(result).toString();
		} else {
			rtn = result;
		}

		return rtn;
	}

}
