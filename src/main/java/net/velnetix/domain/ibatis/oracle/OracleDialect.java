/*
 * Rewrites SQL for Oracle in two steps. trim replaces the first "@{...}" block with conditions
 * fetched from the SecurityCache. The offset/limit getLimitString then wraps the result in nested
 * ROWNUM selects for paging. With no SecurityCache set, trim returns the query untouched. An
 * exception inside trim is printed, and the query is returned as far as it had been rewritten.
 */
package net.velnetix.domain.ibatis.oracle;

import net.velnetix.domain.ConnSession;
import net.velnetix.domain.ibatis.Dialect;
import net.velnetix.domain.ibatis.ReflectUtil;
import net.velnetix.domain.ibatis.SecurityCache;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OracleDialect implements Dialect {
	protected static final String SQL_END_DELIMITER = ";";
	protected static final Log log = LogFactory.getLog(OracleDialect.class);
	private SecurityCache securityCache;
	
	public void setSecurityCache(SecurityCache securityCache) {
		this.securityCache = securityCache;
	}
	
	/**
	 * Ignores parameters and hasOffset; only the security rewrite is applied.
	 */
	public String getLimitString(String sql,Object[] parameters, ConnSession session, boolean hasOffset) {
		log.debug(new StringBuffer().append("-----------session------").append(session).toString());
		return trim(sql,session);
	}
	public String getLimitString(String sql,Object[] parameters, ConnSession session, int offset, int limit) {
		log.debug(new StringBuffer().append("-----------session------").append(session).toString());
		StringBuffer sqlBuf = new StringBuffer(sql.length() + 150);
		sqlBuf.append("SELECT Z.* FROM ");
		sqlBuf.append("(SELECT Y.* FROM ");
		sqlBuf.append("(SELECT X.*, ROWNUM ROWNO FROM ");
		
		String sql2 = trim(sql,session);
		// A trailing ";" is dropped because it cannot stand inside the parenthesized subquery.
		if (sql2.endsWith(SQL_END_DELIMITER)) {
			sql2 = sql2.substring(0, sql2.length() - SQL_END_DELIMITER.length());
		}
		sqlBuf.append(new StringBuffer().append("(").append(sql2).append(") ").toString());
		sqlBuf.append(" X ) Y ");
		
		// Both bounds are inclusive ROWNUM positions, and limit is the last row, not a count.
		// Offset 11 with limit 20 gives Y.ROWNO<=20 and Z.ROWNO>=11, which is rows 11 to 20. An
		// offset of 0 or less keeps every row up to limit.
		if (offset > 0) {
			sqlBuf.append(new StringBuffer().append("WHERE Y.ROWNO<=").append(limit).append(") Z ").toString());
			sqlBuf.append(new StringBuffer().append("WHERE Z.ROWNO>=").append(offset).append(" ").toString());
		} else {
			sqlBuf.append(new StringBuffer().append("WHERE Y.ROWNO<=").append(limit).append(") Z ").toString());
			sqlBuf.append("WHERE Z.ROWNO>=0");
		}
		log.debug(sqlBuf.toString());
		return sqlBuf.toString();
		
	}
	public boolean supportsLimit() {
		return true;
	}

	private String trim(String sql, ConnSession session){
		try{
			if(securityCache != null){
				sql = sql.trim();
				log.debug(new StringBuffer().append("----------trim begin-------").append(sql).toString());
				int index = sql.indexOf("@{");	
				// A block at position 0 of the trimmed query is ignored; ind is the first "}"
				// after the marker.
				if(index > 0){
					int ind = sql.indexOf("}", index);
					// Without a session or user id, the block becomes a single space and no
					// condition is added.
					if(session == null || session.getUserId() == null){
						sql = new StringBuffer().append(sql.substring(0,index)).append(" ").append(sql.substring(ind + 1)).toString();
						return sql;
					}
					String tmp = sql.substring(index + 2,ind);
					log.debug(new StringBuffer().append("--OracleDialect-----temp----------").append(tmp).toString());
					// Entries are separated by ";", each holding module, table, operation type and
					// an optional alias separated by commas. An entry with fewer than three fields
					// throws into the catch.
					String[] tmps = tmp.split(";");
					
					StringBuffer strBuf = new StringBuffer("");
					for(int i = 0;i < tmps.length;i++){
						String[] t = tmps[i].split(",");
						String moduleid = (String)session.getModuleId();
						log.debug(new StringBuffer().append("-moduleid----").append(moduleid).toString());
						// A module id on the session takes precedence over the entry's own.
						if(moduleid == null)
							moduleid = t[0].trim();
						String  tableid = t[1].trim();
						String type = t[2].trim();
						log.debug(new StringBuffer().append("------moduleid---tableid--type--------").append(moduleid).append("---").append(tableid).append("--").append(type).toString());
						type = ReflectUtil.getOperateType(type, "ORACLE");
						String tableAlias = null;
						if(t.length == 4){
							tableAlias = t[3].trim();
						}
						log.debug(new StringBuffer().append("--OracleDialect-----tableAlias--------").append(tableAlias).toString());
						String str = this.securityCache.selectUserSecurity(moduleid,tableid,tableAlias,type,session);
						log.debug(new StringBuffer().append("--dagtapriv--value--------").append(str).toString());
						if(str != null && str.trim().length() > 0){
							// The first condition joins with " and " when "where" appears anywhere
							// in the query, even after the block, and otherwise with " where ".
							// Later conditions always use " and ".
							if(sql.toLowerCase().indexOf("where") > 0 || strBuf.length() > 0){
								strBuf.append(new StringBuffer().append(" and ").append(str).append(" ").toString());
							}else{
								strBuf.append(new StringBuffer().append(" where ").append(str).append(" ").toString());
							}	
						}else{
							if(sql.toLowerCase().indexOf("where") > 0 || strBuf.length() > 0){
								// An empty or null condition adds 1=1 in its place.
								strBuf.append(" and 1=1 ");
							}else{
								strBuf.append(" where 1=1 ");
							}	
						}
						log.debug(new StringBuffer().append("--OracleDialect-----strBuf--------").append(strBuf.toString()).toString());
					}
					log.debug(new StringBuffer().append("--OracleDialect-----strBuf-end-------").append(strBuf.toString()).toString());
					// For example, "select * from t @{m1,t1,q}" with no session module id and a
					// cache answer of a=1 becomes "select * from t  where a=1 ".
					sql = new StringBuffer().append(sql.substring(0,index)).append(strBuf.toString()).append(sql.substring(ind + 1)).toString();
				}
			}
			log.debug(new StringBuffer().append("-2---------trim end-------").append(sql).toString());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return sql;
	}
	
}
