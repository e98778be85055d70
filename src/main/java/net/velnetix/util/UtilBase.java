package net.velnetix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import ognl.Ognl;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 * Static helpers shared by the interceptors, results, charts and generators.
 */
public class UtilBase {

	private static Logger log = Logger.getLogger(UtilBase.class);

	/**
	 * 字符集转换: the bytes of s in fromCharset are read again as toCharset. A null string or
	 * charset gives s unchanged.
	 */
	public static String convert(String s, String fromCharset, String toCharset) throws UnsupportedEncodingException {
		if (s == null || fromCharset == null || toCharset == null || fromCharset.equalsIgnoreCase(toCharset))
			return s;
		return new String(s.getBytes(fromCharset), toCharset);
	}

	/**
	 * 转义字符串，使其可放入JSON字符串常量中
	 */
	public static String jsonFilter(String s) {
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					String hex = Integer.toHexString(c);
					sb.append("\\u").append("0000".substring(hex.length())).append(hex);
				} else
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 异常堆栈转为字符串
	 */
	public static String exToString(Throwable t) {
		if (t == null)
			return "";
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * 复制对象: a Serializable object is copied in depth, any other as a bean.
	 */
	public static Object clone(Object obj) {
		if (obj == null)
			return null;
		try {
			if (obj instanceof Serializable) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(obj);
				oos.close();
				ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
				return ois.readObject();
			}
			return BeanUtils.cloneBean(obj);
		} catch (Exception e) {
			log.error("clone " + obj.getClass().getName() + " failed", e);
			return null;
		}
	}

	/**
	 * 按表达式取对象的值 (a property of a bean or a key of a Map); null when it can't be read.
	 */
	public static Object getValue(String expr, Object row) {
		if (expr == null || row == null)
			return null;
		try {
			return Ognl.getValue(expr, row);
		} catch (Exception e) {
			log.debug("getValue " + expr + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * 按格式输出数字; a String is read as a decimal number first. Without a format the number's
	 * own text is returned.
	 */
	public static String numberToString(Object number, String format) {
		if (number == null)
			return "";
		if (format == null || format.trim().length() == 0)
			return number.toString();
		Object value = number;
		if (!(number instanceof Number)) {
			String str = number.toString().trim();
			if (str.length() == 0)
				return "";
			value = new BigDecimal(str);
		}
		return new DecimalFormat(format).format(value);
	}

	/**
	 * URL编码(UTF-8)
	 */
	public static String URLEncoder(String s) {
		if (s == null)
			return "";
		try {
			return java.net.URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * 首字母小写
	 */
	public static String firstToLower(String s) {
		return UtilString.firstToLower(s);
	}

	/**
	 * 替换全部字符串 (literal text, no regular expression)
	 */
	public static String replaceAll(String src, String from, String to) {
		if (src == null || from == null || from.length() == 0)
			return src;
		StringBuffer sb = new StringBuffer();
		int start = 0, idx;
		while ((idx = src.indexOf(from, start)) >= 0) {
			sb.append(src.substring(start, idx)).append(to);
			start = idx + from.length();
		}
		return sb.append(src.substring(start)).toString();
	}
}
