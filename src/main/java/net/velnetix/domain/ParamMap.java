package net.velnetix.domain;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;

/**
 * 
 * 参数Map解析基类.</br>
 * 
 */
public abstract class ParamMap extends LinkedHashMap implements Serializable {
	/**
	 * String keys are stored lower-cased through put, so get and the typed getters, which also
	 * lower-case, match regardless of case.
	 */
	private static final long serialVersionUID = 3636531213951087378L;
	/**
	 * Each map owns its formatters. SimpleDateFormat keeps parse state, so one map should be
	 * parsed by only one thread at a time.
	 */
	DateFormat dfhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 功能描述:按数据类型转换后设置参数值，空值不设置.</p>
	 * 
	 * @param key
	 *            String 参数键
	 * @param value
	 *            String 参数值
	 * @param datatype
	 *            String 数据类型
	 * @throws ParseException
	 *             日期解析异常
	 */
	public void putValue(String key, String value, String datatype)
			throws ParseException {
		// Null or blank values are skipped, and any earlier value for the key stays in place.
		if (value == null || value.trim().length() <= 0)
			return;
		if (key != null)
			key = key.toLowerCase();
		if (datatype == null) {
			super.put(key, value);
		} else if (datatype.equalsIgnoreCase("int")) {
			// int, long and double use the wrapper's string constructor, so malformed text throws
			// NumberFormatException to the caller.
			super.put(key, new Integer(value));
		} else if (datatype.equalsIgnoreCase("long")) {
			super.put(key, new Long(value));
		} else if (datatype.equalsIgnoreCase("double")) {
			super.put(key, new Double(value));
		} else if (datatype.equalsIgnoreCase("date")) {
			// Only 10 characters (yyyy-MM-dd) or 19 characters (with HH:mm:ss) are parsed. Any
			// other length stores nothing.
			if (value.length() == 10) {
				super.put(key, df.parse(value));
			} else if (value.length() == 19) {
				super.put(key, dfhms.parse(value));
			}
		} else {
			super.put(key, value);
		}
	}

	/**
	 * 
	 * 功能描述:搜索参数值.</p>
	 * 
	 * @param key
	 *            Object 参数键.
	 * @return Object 参数值
	 */
	public Object get(Object key) {
		// A non-String key throws ClassCastException here, outside the try.
		key = ((String) key).toLowerCase();
		Object value = super.get(key);
		try {
			if (value == null) { // 如果查不到参数，返回空值
				return null;
			} else if (value.getClass().isArray() || !(value instanceof String)) {
				return value;
			} else {
				// Any other value is a String here.
				String tvalue = ((String) value).trim();
				if (tvalue.length() <= 0) {
					return null;
				}
				// The key prefix picks the type: d_ gives a Date, n_ gives a Double, and anything
				// else gives the trimmed string.
				if (((String) key).toLowerCase().startsWith("d_")) {
					if (tvalue.length() == 4) {
						// A 4-character value is taken as a year and read as January 1 of that
						// year.
						return df.parse(tvalue + "-01-01");
					} else if (tvalue.length() == 10) {
						return df.parse(tvalue);
					} else if (tvalue.length() == 19) {
						return dfhms.parse(tvalue);
					} else {
						return null;// 如果日期格式不正确，返回空值
					}

				} else if (((String) key).toLowerCase().startsWith("n_")) {
					return new Double(tvalue);
				} else {
					return tvalue;
				}
			}
		} catch (Exception ex) {
			// Parse failures are printed and returned as null, so a bad value looks the same as a
			// missing key.
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 
	 * 功能描述:设置参数键和值.</p>
	 * 
	 * @param key
	 *            Object 参数键
	 * @param value
	 *            Object 参数值
	 * @return Object 设置成功之前已使用的参数值
	 */
	public Object put(Object key, Object value) {
		if (key instanceof String) {
			return super.put(((String) key).toLowerCase(), value);
		} else {
			return super.put(key, value);
		}
	}

	/**
	 * 
	 * 功能描述:获取String格式的参数值.</p>
	 * 
	 * @param key
	 *            String 参数键
	 * @return String String格式的参数值
	 */
	public String getString(String key) {
		// A missing key gives "". Unlike get, there is no trimming and no prefix-based conversion.
		return super.get(key.toLowerCase()) == null ? "" : super.get(
				key.toLowerCase()).toString();
	}

	/**
	 * 
	 * 功能描述:获取String[]格式的参数值.</p>
	 * 
	 * @param key
	 *            String 参数键
	 * @return String[] String[]格式的参数值
	 */
	public String[] getStrings(String key) {
		// A missing key gives an empty array. An array value must really be a String[].
		Object obj = super.get(key.toLowerCase());
		if (obj == null)
			return new String[] {};
		if (obj.getClass().isArray()) {
			return (String[]) obj;
		} else {
			return new String[] { obj.toString() };
		}
	}

	/**
	 * 
	 * 功能描述:获取int格式的参数值.</p>
	 * 
	 * @param key
	 *            String 参数键
	 * @return int int格式的参数值
	 */
	public int getInt(String key) {
		// A missing key reads as 0. Other values must be base-10 text, or NumberFormatException is
		// thrown. The same holds for the getters below.
		return Integer.parseInt(super.get(key.toLowerCase()) == null ? "0"
				: super.get(key.toLowerCase()).toString(), 10);
	}

	/**
	 * 
	 * 功能描述:获取Integer格式的参数值.</p>
	 * 
	 * @param key
	 *            String 参数键
	 * @return Integer Integer格式的参数值
	 */
	public Integer getInteger(String key) {
		return Integer.valueOf(super.get(key.toLowerCase()) == null ? "0"
				: super.get(key.toLowerCase()).toString(), 10);
	}

	/**
	 * 
	 * 功能描述:获取long格式的参数值.</p>
	 * 
	 * @param key
	 *            String 参数键
	 * @return long long格式的参数值
	 */
	public long getLong(String key) {
		return Long.parseLong(super.get(key.toLowerCase()) == null ? "0"
				: super.get(key.toLowerCase()).toString());
	}

	/**
	 * 
	 * 功能描述:获取short格式的参数值.</p>
	 * 
	 * @param key
	 *            String 参数键
	 * @return short short格式的参数值
	 */
	public short getShort(String key) {
		return Short.parseShort(super.get(key.toLowerCase()) == null ? "0"
				: super.get(key.toLowerCase()).toString());
	}

	/**
	 * 
	 * 功能描述:获取byte格式的参数值.</p>
	 * 
	 * @param key
	 *            String 参数键
	 * @return byte byte格式的参数值
	 */
	public byte getByte(String key) {
		return Byte.parseByte(super.get(key.toLowerCase()) == null ? "0" : super
				.get(key.toLowerCase()).toString());
	}

	/**
	 * 
	 * 功能描述:获取float格式的参数值.</p>
	 * 
	 * @param key
	 *            String 参数键
	 * @return float float格式的参数值
	 */
	public float getFloat(String key) {
		return Float.parseFloat(super.get(key.toLowerCase()) == null ? "0"
				: super.get(key.toLowerCase()).toString());
	}

	/**
	 * 
	 * 功能描述:获取double格式的参数值.</p>
	 * 
	 * @param key
	 *            String 参数键
	 * @return double double格式的参数值
	 */
	public double getDouble(String key) {
		return Double.parseDouble(super.get(key.toLowerCase()) == null ? "0"
				: super.get(key.toLowerCase()).toString());
	}

	/**
	 * 
	 * 功能描述:获取char格式的参数值.</p>
	 * 
	 * @param key
	 *            String 参数键
	 * @return char char格式的参数值
	 */
	public char getChar(String key) {
		// There is no default here. A missing key or an empty string throws.
		char[] newchar = ((String) super.get(key.toLowerCase())).toCharArray();
		return newchar[0];
	}
}
