package net.velnetix.build.mapping;

import java.io.UnsupportedEncodingException;

import net.velnetix.util.UtilBase;

/**
 * @class	MapDesignCharset
 * @brief	设计文件的charset节点: from is the database's charset, to the page's; its attributes
 *        are set as properties by CacheDesigns. The last design read sets them for all.
 */
public class MapDesignCharset {

	private static String dbFrom;

	private static String dbTo;

	private String contentType;

	public String getFrom() {
		return dbFrom;
	}

	public void setFrom(String from) {
		dbFrom = from;
	}

	public void setTo(String to) {
		dbTo = to;
	}

	public static String getDbFrom() {
		return dbFrom;
	}

	public static String getDbTo() {
		return dbTo;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * 数据库字符集转为页面字符集
	 */
	public static String convert(String s) {
		try {
			return UtilBase.convert(s, dbFrom, dbTo);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * 数据库字符集转为页面字符集
	 */
	public String dbConvert(String s) {
		return convert(s);
	}
}
