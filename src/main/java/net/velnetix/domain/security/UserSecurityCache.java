/*
 * Caches the data-permission clause that SecurityDAO returns, keyed per user, module, table, alias
 * and operation type, after rewriting it for the caller. A cache miss queries the DAO and replaces
 * the ALIAS. marker with the table alias, or removes it. It then fills each @{path} placeholder
 * with an OGNL lookup on the session attributes before storing the result. The map is static, so
 * all instances share it until rest() clears it.
 */
package net.velnetix.domain.security;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.velnetix.domain.ConnSession;
import net.velnetix.domain.ibatis.SecurityCache;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserSecurityCache implements SecurityCache {
	private static Map userSecurityCache = Collections.synchronizedMap(new HashMap()); // 缓存不需要 可以
															// 设置成静态
	protected static final Log log = LogFactory
			.getLog(UserSecurityCache.class);

	// 缓存 用户 - 模块 - 表名 - 表别名 - 类型 - 结果
	public static void rest() {
		userSecurityCache.clear();
	}

	private SecurityDAO securityDao;

	public void setSecurityDao(SecurityDAO securityDao) {
		this.securityDao = securityDao;
	}

	public String selectUserSecurity(String moudleCode, String tableName,
			String tableAlias, String operateType, ConnSession session) {
		// This value is returned unchanged when there is no session or user ID, so such callers
		// get an empty clause and nothing is cached.
		String value = "";

		if (session != null && session.getUserId() != null) {
			// Key example: user 7, module M, table T, no alias and type Q give "7_M_T__Q".
			String key = new StringBuffer(String.valueOf(session.getUserId()))
					.append("_").append(moudleCode).append("_").append(
							tableName).append("_").append(
							tableAlias == null ? "" : tableAlias).append("_")
					.append(operateType).toString();
			if (userSecurityCache.containsKey(key))
				return (String) userSecurityCache.get(key);
			else {

				value = securityDao.select(moudleCode, session.getUserId().toString(),
						tableName, operateType);
				log.debug(new StringBuffer("--OracleDialect-----value--------")
						.append(value).toString());

				if ((value != null) && (value.trim().length() > 0)) {
					if (tableAlias != null) {
						value = value.replaceAll("ALIAS.", new StringBuffer(
								String.valueOf(tableAlias)).append(".")
								.toString());
					} else {
						value = value.replaceAll("ALIAS.", "");
					}
					int ind = -1;
					int ind1 = -1;
					String tmp1 = "";
					// 将 @{路径} 替换为通过 OGNL 取得的会话属性值
					while ((ind = value.indexOf("@{")) > 0) {
						String tmp2 = "";
						ind = value.indexOf("@{");
						ind1 = value.indexOf("}", ind);
						tmp1 = value.substring(ind + 2, ind1);
						log.debug(new StringBuffer("session path:").append(tmp1)
								.toString());
						Object sessionValue = null;
						try {
							sessionValue = Ognl.getValue(tmp1, session.getAttributes());
						} catch (OgnlException e) {
							e.printStackTrace();
						}
						log.debug(new StringBuffer("session value:").append(
								sessionValue).toString());
						// A missing session value returns null without caching, so the next call
						// queries the DAO again.
						if (sessionValue == null) {
							return null;
						} else {
							tmp2 = value.substring(0, ind);
							value = new StringBuffer(String.valueOf(tmp2))
									.append(sessionValue.toString()).append(
											value.substring(ind1 + 1))
									.toString();
						}
					}
				}
				// Empty clauses are cached too, so later calls for the same key skip the DAO.
				userSecurityCache.put(key, value);
				return value;

			}
		}

		else
			return value;

	}
}
