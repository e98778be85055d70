package net.velnetix.build.buildcodes;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取数据库表结构: a table's columns and primary key from the JDBC metadata of the database that
 * buildCode.properties names under jdbc.driver, jdbc.url, jdbc.username and jdbc.password, in the
 * connection's own schema.
 */
public class UtilModel {

	private static Connection getConnection() throws Exception {
		Class.forName(BuildBase.getConfig().getProperty("jdbc.driver"));
		return DriverManager.getConnection(BuildBase.getConfig().getProperty("jdbc.url"),
				BuildBase.getConfig().getProperty("jdbc.username", ""),
				BuildBase.getConfig().getProperty("jdbc.password", ""));
	}

	/**
	 * 取表的字段: Maps with "name" and "type", in column order.
	 */
	public static List getTableColumns(String table) throws Exception {
		List list = new ArrayList();
		Connection conn = getConnection();
		try {
			DatabaseMetaData meta = conn.getMetaData();
			ResultSet rs = meta.getColumns(null, conn.getSchema(), table.toUpperCase(), null);
			while (rs.next()) {
				Map map = new HashMap();
				map.put("name", rs.getString("COLUMN_NAME"));
				map.put("type", rs.getString("TYPE_NAME"));
				list.add(map);
			}
			rs.close();
		} finally {
			conn.close();
		}
		return list;
	}

	/**
	 * 取表的主键字段: Maps with "column_name"; none when the table has no primary key.
	 */
	public static List getPkColumn(String table) throws Exception {
		List list = new ArrayList();
		Connection conn = getConnection();
		try {
			ResultSet rs = conn.getMetaData().getPrimaryKeys(null, conn.getSchema(), table.toUpperCase());
			while (rs.next()) {
				Map map = new HashMap();
				map.put("column_name", rs.getString("COLUMN_NAME"));
				list.add(map);
			}
			rs.close();
		} finally {
			conn.close();
		}
		return list;
	}
}
