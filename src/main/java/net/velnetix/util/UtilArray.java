package net.velnetix.util;

public class UtilArray extends UtilBase {
	/**
	 * 用分隔符连接字符串数组
	 * 
	 * @param str 要连接的字符串数组
	 * @param jstr 分隔符
	 * @return 连接后的字符串，数组为 null 或为空时返回 null
	 */
	public static String arrayToString(String[] str, String jstr) {
		if (str == null)
			return null;
		String retStr = null;
		// An empty array leaves retStr null; one element comes back unchanged, with no separator.
		for (int i = 0; i < str.length; i++) {
			if (retStr == null) {
				retStr = str[i];
			} else {
				retStr += jstr + str[i];
			}
		}
		return retStr;
	}

}
