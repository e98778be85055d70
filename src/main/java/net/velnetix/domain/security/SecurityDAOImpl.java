/*
 * Fetches, for one module, user, table and operation type, the stored condition fragments and
 * joins them with OR into one parenthesized clause. An empty result gives the empty string.
 */
package net.velnetix.domain.security;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velnetix.domain.spring.ibatis.BaseSqlMapClientDao;

/**
 * 数据权限查询类
 */
public class SecurityDAOImpl extends BaseSqlMapClientDao implements SecurityDAO {

	public String select(String moudleCode, String userID, String tableName,
			String operateType) {
		Map parameter = new HashMap();
		parameter.put("MCODE", moudleCode.trim());
		// The user ID is parsed as a number, so a non-numeric ID throws NumberFormatException.
		parameter.put("USERID", new Long(userID.trim()));
		parameter.put("TNAME", tableName.trim());
		parameter.put("TYPE", operateType.trim());

		List list = queryForList("sys_security.abatorgenerated_select",
				parameter, null);
		StringBuffer strBuf = new StringBuffer("");

		// Example: rows "a=1" and "b=2" give "(( a=1) or (b=2))".
		if (list.size() > 0) {
			strBuf.append("(");
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					strBuf.append(new StringBuffer("( ").append(
							(String) list.get(i)).append(")").toString());
				} else {
					strBuf.append(new StringBuffer(" or (").append(
							(String) list.get(i)).append(")").toString());
				}
			}
			strBuf.append(")");
		}
		return strBuf.toString();
	}

}
