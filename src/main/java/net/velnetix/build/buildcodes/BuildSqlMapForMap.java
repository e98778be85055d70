/*
 * For every DAO in the design that build receives, generates an iBATIS SQL map XML holding an LRU
 * cache model and get, insert, update and delete statements for the DAO's dataset table. build
 * hands each DAO to buildSqlMapOnMap. That method reads the dataset name, loads the table's
 * columns into the shared ddlList through fillDllArrayList, and builds the primary key condition.
 * It then appends the XML text to one StringBuffer and passes it to saveFile. ddlList is instance
 * state refilled per DAO, so it must be filled before any statement loop reads it.
 */
package net.velnetix.build.buildcodes;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignDao;
import net.velnetix.build.mapping.MapDesignDaos;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

/**
 * 生成SqlMap
 */
public class BuildSqlMapForMap extends BuildBase implements IBuild {
	/**
	 * 日志对象
	 */
	private static Logger log = Logger.getLogger(BuildSqlMapForMap.class);

	/**
	 * Column entries for the table being generated. It is created on first use and cleared for
	 * each later DAO, so it holds only the columns of the most recent fillDllArrayList call.
	 */
	private List ddlList;

	/**
	 * 生成sqlMap文件
	 * 
	 * @param mapDesign
	 * @param out
	 */
	public void build(MapDesign mapDesign, OutputStream out) throws Exception {
		// 逐个Dao生成SqlMap
		MapDesignDaos daos = mapDesign.getDaos();
		// The out stream is never written; each dao is written through saveFile, to a file named
		// after its dataset, which is also the namespace of its sqlMap.
		Iterator daoIterator = daos.getDaos();
		while (daoIterator.hasNext()) {
			MapDesignDao dao = (MapDesignDao) daoIterator.next();
			dao.getId();
			// The directory comes from the design's namespace, while the file name and the SQL
			// names come from each DAO's own dataset.
			buildSqlMapOnMap(dao, mapDesign.getNamespace());
		}
	}

	/**
	 * 生成SqlMap
	 * 
	 * @param dao
	 *            Dao设计
	 * @param nameSpace
	 *            命名空间
	 */
	private void buildSqlMapOnMap(MapDesignDao dao, String nameSpace) throws Exception {
		StringBuffer sb = null;
		String str = null;
		// An empty string when the dao has no dataset, which then becomes the file name, the
		// namespace, the table name and the statement id suffix.
		String dataSet = this.getDataset(dao);
		// Has to run before the select, insert and update loops below, which all read ddlList.
		this.fillDllArrayList(dataSet);// 填充ddl对象数组
		String pkStr = "";
		// Each key row is a map whose "column_name" entry is used for both the column and the
		// #parameter# name.
		List pkList = UtilModel.getPkColumn(dataSet);
		// Joins one COL=#COL# comparison per primary key column with " and ", e.g. ID and CODE give
		// " and ID=#ID# and CODE=#CODE#", and the leading " and " is removed below; no key columns
		// leave pkStr empty.
		for (int i = 0; i < pkList.size(); i++) {
			Map map = (HashMap) pkList.get(i);
			String pkCol = (String) map.get("column_name");
			pkStr += " and " + pkCol + "=#" + pkCol + "#";
		}
		if (pkStr.startsWith(" and ")) {
			pkStr = pkStr.substring(5);
		}
		sb = new StringBuffer("");
		// 创建头部
		str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE sqlMap\n"
				+ "        PUBLIC \"-//iBATIS.com//DTD SQL Map 2.0//EN\"\n"
				+ "        \"http://www.ibatis.com/dtd/sql-map-2.dtd\">\n";
		sb.append(str);
		// The sqlMap namespace equals the dataset, which is why the flushOnExecute entries below
		// name statements as dataset.insertDATASET and so on.
		sb.append("\t<sqlMap namespace=\"" + dataSet + "\">\n");
		// 创建cache
		sb.append("    <cacheModel id=\"cache" + dataSet.toUpperCase() + "\" type=\"LRU\">\n"
				+ "        <flushInterval hours=\"24\"/>\n"
				+ "        <flushOnExecute statement=\"" + dataSet + ".insert" + dataSet.toUpperCase() + "\"/>\n"
				+ "        <flushOnExecute statement=\"" + dataSet + ".update" + dataSet.toUpperCase() + "\"/>\n"
				+ "        <flushOnExecute statement=\"" + dataSet + ".del" + dataSet.toUpperCase() + "\"/>\n"
				+ "        <property name=\"size\" value=\"1000\"/>\n" + "    </cacheModel>\n");
		
		
		log.debug("生成查找SQL...");
		// 查找SQL
		sb.append("\t<select id=\"get" + dataSet.toUpperCase()
				+ "\" parameterClass=\"java.util.Map\" resultClass=\"java.util.HashMap\" cacheModel=\"cache"
				+ dataSet.toUpperCase() + "\">\n");
		sb.append("\t\tselect ");

		// Every fifth column, starting at index 0, is followed by ",\n\t\t\t" and the rest by ",".
		// For columns A to F this gives "A,\n\t\t\tB,C,D,E,F,\n\t\t\t".
		for (int i = 0; i < ddlList.size(); i++) {
			DDL ddl = (DDL) ddlList.get(i);
			if (i % 5 == 0) {
				sb.append( ddl.fieldName + ",\n\t\t\t");
			} else {
				sb.append(ddl.fieldName + ",");
			}
		}
		// Removes the last comma even when whitespace follows it, so in the A to F example the
		// text ends "F\n\t\t\t". This relies on the loop having written at least one column.
		sb.deleteCharAt(sb.lastIndexOf(","));
		sb.append("\n");
		sb.append("\t\t from " + dataSet.toUpperCase() + '\n');
		// The key condition reads its values from the parameter map, e.g. "ID=#ID#".
		sb.append("\twhere " + pkStr + "\n");
		sb.append("\t</select>\n");

		// 添加
		log.debug("生成添加SQL....");
		// The SQL is wrapped in CDATA so the insert text is not parsed as XML.
		sb.append("\t<insert id=\"insert" + dataSet.toUpperCase()
				+ "\" parameterClass=\"java.util.HashMap\">\n" + "        <![CDATA[\n"
				+ "        insert into " + dataSet.toUpperCase() + "(");
		for (int i = 0; i < ddlList.size(); i++) {
			DDL ddl = (DDL) ddlList.get(i);
			if (i % 5 == 0) {
				sb.append( ddl.fieldName).append(",\n\t\t\t");
			} else {
				sb.append( ddl.fieldName).append(',');
			}
		}
		sb.deleteCharAt(sb.lastIndexOf(","));

		sb.append(")\n        values(");
		for (int i = 0; i < ddlList.size(); i++) {
			DDL ddl = (DDL) ddlList.get(i);
			if (i % 5 == 0) {
				// Each value is an inline parameter "#COL:TYPE#", where TYPE is the column's type
				// read into javaAtrriber; e.g. NAME of type VARCHAR2 gives "#NAME:VARCHAR2#".
				sb.append('#' + ddl.fieldName + (":" + ddl.javaAtrriber)).append("#,\n\t\t\t");
			} else {
				sb.append('#' + ddl.fieldName + (":" + ddl.javaAtrriber)).append("#,");
			}
		}
		sb.deleteCharAt(sb.lastIndexOf(","));
		sb.append(")\n        ]]>\n    </insert>\n");

		log.debug("生成更新SQL...");
		// 修改
		sb.append("\t<update id=\"update" + dataSet.toUpperCase()
				+ "\" parameterClass=\"java.util.HashMap\">\n" + "        update "
				+ dataSet.toUpperCase() + "\n\t\t set ");
		for (int i = 0; i < ddlList.size(); i++) {
			DDL ddl = (DDL) ddlList.get(i);
			if (i % 5 == 0) {

				// Each assignment has the form COL=#COL:TYPE#. Here every fifth entry is followed
				// only by a newline, with no indent.
				sb.append( ddl.fieldName).append('=').append('#')
						.append(ddl.fieldName + (":" + ddl.javaAtrriber)).append("#,\n");
			} else {
				sb.append( ddl.fieldName).append('=').append('#')
						.append(ddl.fieldName + (":" + ddl.javaAtrriber)).append("#,");
			}
		}
		sb.deleteCharAt(sb.lastIndexOf(","));
		sb.append("\n\t\twhere " );
		sb.append(pkStr + "\n");
		sb.append("\t</update>\n");

		log.debug("开始生成删除SQL...");
		// 删除
		sb
				.append("\t<delete id=\"del" + dataSet.toUpperCase()
						+ "\" parameterClass=\"java.util.HashMap\">\n");
		// The delete statement uses the same key condition as the select and update statements.
		sb.append("\t\tdelete " + dataSet.toUpperCase());
		sb.append(" where ");
		sb.append(pkStr + "\n");
		sb.append("\t</delete>\n");

		sb.append("</sqlMap>\n");
		log.debug(sb.toString());
		// 保存文件
		this.saveFile(sb, nameSpace, dataSet);
		log.debug(dao.getCls());
		log.debug("生成成功");
	}

	/**
	 * 表字段对像
	 */
	class DDL {
		/**
		 * 数据库字段
		 */
		String fieldName;
		/**
		 * 数据库类型
		 */
		String fieldSqlType;
		/**
		 * java实体类属性
		 */
		String javaAtrriber;
		/**
		 * java实体类属性类型
		 */
		String javaType;
		/**
		 * ibatis属性类型
		 */
		String sqlMapType;
		/**
		 * ibatis属性Java类型
		 */
		String sqlMapJavaType;
	}

	/**
	 * 填充ddl字段对象
	 * 
	 * @param tableName
	 * @throws Exception
	 */
	private void fillDllArrayList(String tableName) throws Exception {
		// The list is reused, so clearing it keeps the previous DAO's columns out of this table's
		// statements.
		if (ddlList == null) {
			ddlList = new ArrayList();
		} else {
			ddlList.clear();
		}
		// Each row is a map with "name" and "type" entries.
		List tabColList = UtilModel.getTableColumns(tableName);
		for (int i = 0; i < tabColList.size(); i++) {
			Map map = (HashMap) tabColList.get(i);
			String colName = (String) map.get("name");
			String colType = (String) map.get("type");
			DDL ddl = new DDL();
			ddl.fieldName = colName;
			// The column type is kept in javaAtrriber because the statement loops read it as the
			// type part of each inline parameter.
			ddl.javaAtrriber = colType;
			// 字段类型
			ddl.fieldSqlType = ddl.fieldName;// 先这样
			// A value matching none of the three checks leaves javaType, sqlMapType and
			// sqlMapJavaType null.
			if (ddl.fieldSqlType.equals("CHAR") || ddl.fieldSqlType.equals("VARCHAR2")) {
				ddl.javaType = "String";
				ddl.sqlMapType = "VARCHAR";
				ddl.sqlMapJavaType = "string";
			}
			if (ddl.fieldSqlType.equals("DATE")) {
				ddl.javaType = "Date";
				ddl.sqlMapType = "DATE";
				ddl.sqlMapJavaType = "date";
			}
			if (ddl.fieldSqlType.equals("NUMBER")) {
				ddl.javaType = "String";
				ddl.sqlMapType = "NUMERIC";
				ddl.sqlMapJavaType = "string";
			}
			ddlList.add(ddl);
		}
	}

	/**
	 * 得到数据集名称，没有数据集时返回空串
	 * 
	 * @param dao
	 * @return
	 * @throws Exception
	 */
	private String getDataset(MapDesignDao dao) throws Exception {
		String retStr = "";
		boolean hashDataset = dao.hasDataset();
		if (hashDataset) {
			retStr = dao.getDataset();
		}
		return retStr;
	}

	/**
	 * A write failure is logged and rethrown to the caller.
	 */
	private void saveFile(StringBuffer daoStr, String nameSpace, String dataSet) throws Exception {
		try {
			// For example, dataset USER gives getIbatisPath(nameSpace) + "sqlmap-USER.xml".
			String fileName = getIbatisPath(nameSpace) + "sqlmap-" + dataSet + ".xml";
			UtilFile.writeFile(daoStr.toString(), fileName, true, false);
		} catch (Exception e) {
			log.error(e, e);
			throw e;
		}
	}


}
