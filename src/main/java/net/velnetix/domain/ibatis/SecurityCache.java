/*
 * Supplies the SQL condition OracleDialect adds to a query for a table and operation.
 */
package net.velnetix.domain.ibatis;

import net.velnetix.domain.ConnSession;

public interface SecurityCache {
	
	public String selectUserSecurity(String moduleid,String tableid,String tableAlias,String operateType, ConnSession session);
	
}
