/*
 * Writes one mapping XML file per namespace of a MapDesign. build first decides the file path from
 * pojos that have a non-empty dataset and isDefault "true". It then writes a fresh document or
 * re-closes an existing one. A fresh document holds the DOCTYPE header, a class element from
 * setClassMethods for the pojo whose id equals the namespace, and empty select stubs from
 * appendSqlMap. setMethods, setWhere and getKey build SQL-map fragments from a pojo's properties,
 * chosen by a method-kind string, and build does not call them. The log field is set only in
 * build, so the helpers that log a null property expect build to have run on the same instance.
 */
package net.velnetix.build.buildcodes;

import java.io.OutputStream;
import java.util.Iterator;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignDao;
import net.velnetix.build.mapping.MapDesignDaoMethod;
import net.velnetix.build.mapping.MapDesignPojo;
import net.velnetix.build.mapping.MapDesignPojoProperty;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

/**
 * 生成pojo.hbm.xml文件（暂时没有实现对方法的对应代码的生成）
 * 
 */
public class BuildHbm extends BuildBase implements IBuild {
	/**
	 * Assigned at the start of each build call and null before the first one.
	 */
	private Logger log;

	/**
	 * 生成pojo.hbm.xml文件
	 * 
	 * @param mapDesign
	 *            PATH配置文件的总体对象
	 * @param out
	 * @throws Exception
	 */
	public void build(MapDesign mapDesign, OutputStream out) throws Exception {
		log = Logger.getLogger(BuildHbm.class);
		// A null namespace ends the build after one log entry, and no file is read or written.
		String name = mapDesign.getNamespace();

		if (name == null) {
			log.info("命名空间找不到！");
		} else {
			String filename = "";

			// This first pass only decides filename; nothing is appended to the document here.
			Iterator it = mapDesign.getPojos().getPojos();
			while (it.hasNext()) {
				MapDesignPojo mdp = (MapDesignPojo) it.next();
				if (mdp == null) {
					continue;
				}
				// A null dataset counts as empty and a null isDefault as "false", so a pojo
				// selects a path only with a non-empty dataset and isDefault exactly "true",
				// compared case-sensitively.
				String dataset = mdp.getDataset() == null ? "" : mdp.getDataset();
				String isdefault = mdp.getIsDefault() == null ? "false" : mdp.getIsDefault();
				// 数据表名存在
				if (!"".equals(dataset)) {
					// 是默认的pojo
					if ("true".equals(isdefault)) {
						// The path depends only on the namespace and ormPath, never on the pojo,
						// so every qualifying pojo produces the same value; for namespace "User"
						// it is getIbatisPath("User") + ormPath + "User.hbm.xml".
						filename = getIbatisPath(name);
						filename += mapDesign.getOrmPath();
						// 设置生成文件名
						filename += name + ".hbm.xml";
					} else {
						log.info("pojos模块中的pojo标签的isdefault属性值为false，不能生成sqlmap文件");
					}
				} else {
					log.info("pojos模块中的pojo标签的dataset属性值为空，不能生成sqlmap文件");
				}
			}
			// 表名为空以及isdefault属性值全部为false
			if (!"".equals(filename)) {
				String contents = null;
				// 判断文件是否存在
				if (UtilFile.exists(filename)) {
					// 读取文件
					try {
						// A failed read prints the stack trace and leaves contents null, so the
						// code takes the fresh-document branch and writes the file from scratch.
						contents = UtilFile.readFileContents(filename, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				StringBuffer strBuf = new StringBuffer("");

				// 判断contents是否为null，如果存在追加新内容；不存在直接写入内容
				if (contents == null) {
					// The second pass emits output only for pojos whose id equals the namespace;
					// if several match, each appends its own complete document to strBuf.
					Iterator it2 = mapDesign.getPojos().getPojos();
					while (it2.hasNext()) {
						MapDesignPojo mdp = (MapDesignPojo) it2.next();
						// one document, the main pojo's: the one registered under the namespace
						if (mdp == null || !name.equals(mdp.getId())) {
							continue;
						}
						// Because name is non-null and equals the id, poclasspath is empty only
						// when the namespace itself is the empty string, which is the one way to
						// reach the log below.
						String poclasspath = mdp.getId() == null ? "" : mdp.getId();
						if (!"".equals(poclasspath)) {

							strBuf.append("").append(
									"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
							strBuf
									.append(
											"\r\n<!DOCTYPE hibernate-mapping PUBLIC \"-//Hibernate/Hibernate Mapping DTD 3.0//EN\"")
									.append(
											"\r\n \"http://hibernate.sourceforge.net/hibernate-mapping-3.0.dtd\">")
									.append("\r\n<hibernate-mapping>");

							// setClassMethods runs before appendSqlMap so that the class text is
							// already in the buffer that appendSqlMap searches for existing select
							// ids.
							strBuf.append("").append(setClassMethods(mdp, mapDesign).toString());
							// Passing the buffer built so far makes appendSqlMap skip method names
							// already written.
							strBuf.append("").append(
									"\r\n" + appendSqlMap(strBuf.toString(), mapDesign));
							strBuf.append("").append("\r\n</hibernate-mapping>");
						} else {
							log.info("pojos模块中的pojo标签的id为空！");
						}
					}
				}

				try {
					if (contents == null) {
						UtilFile.writeFile(strBuf.toString(), filename, false);
					} else {
						// When the file already exists, strBuf is still empty here, so this only
						// re-closes the existing file.
						int end = contents.lastIndexOf("</hibernate-mapping>");
						// The cut keeps everything before the last closing tag;
						// "<hibernate-mapping>X</hibernate-mapping>\r\n" becomes
						// "<hibernate-mapping>X". If the tag is missing, the whole text is kept.
						contents = contents.substring(0, end < 0 ? contents.length() : end);
						contents = contents + strBuf.toString() + "\r\n";
						// After the appended "\r\n" the text no longer ends with the closing tag,
						// so it is added back; the trim check stops a second tag when the cut left
						// one in place.
						if (!contents.trim().endsWith("</hibernate-mapping>")) {
							contents += "\r\n</hibernate-mapping>";
						}
						UtilFile.writeFile(contents, filename, true, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The stack trace is printed, then the same exception is rethrown so the
					// caller still sees the write failure.
					throw e;
				}
			} else {
				// Reached when no pojo had both a dataset and isDefault "true".
				log.info("pojos模块中的pojo标签的dateset为空以及isDefault属性值全部为false，不能生成sqlmap文件！");
			}
		}
	}

	/**
	 * 形成数据表对应的class映射
	 * 
	 * @param mdp
	 * @param mapDesign
	 * @return
	 * @throws Exception
	 */
	public StringBuffer setClassMethods(MapDesignPojo mdp, MapDesign mapDesign) throws Exception {
		StringBuffer strB = new StringBuffer("");

		// The class name and table come straight from cls and dataset; a null value is appended as
		// the text "null".
		strB
				.append(
						new StringBuffer("\r\n  <class name=\"").append(mdp.getCls()).append("\" table=\"")
								.append(mdp.getDataset()).append("\">").toString());

		mdp.getAttribute().values();

		// The id, many-to-one and property elements are fixed text, the same for every pojo, and
		// are not taken from its properties.
		strB.append("\r\n    <id name=\"id\" type=\"java.lang.Long\">");
		strB.append("\r\n      <column name=\"D_ID\" precision=\"22\" scale=\"0\" />");
		strB.append("\r\n      <generator class=\"assigned\" />");
		strB.append("\r\n    </id>");

		strB.append("\r\n    <many-to-one name=\"webWebs\" class=\"config.cms.hbm.WebWebs\" fetch=\"select\">");
		strB.append("\r\n      <column name=\"W_ID\" precision=\"22\" scale=\"0\" />");
		strB.append("\r\n    </many-to-one>");

		strB.append("\r\n    <property name=\"name\" type=\"java.lang.String\">");
		strB.append("\r\n      <column name=\"D_NAME\" length=\"50\" />");
		strB.append("\r\n    </property>");

		strB.append("\r\n  </class>");

		return strB;
	}

	/**
	 * 形成数据表对应的方法
	 * 
	 * @param mdp:数据表对象
	 * @param cz：方法类型名
	 * @return
	 */
	public StringBuffer setMethods(MapDesignPojo mdp, String cz) {
		// Each property adds a piece to strQ according to the kind cz, and isKey collects the
		// primary-key condition. The second block then finishes the statement with a from and/or
		// where clause.
		StringBuffer strQ = new StringBuffer("");

		String isKey = "";

		// 形成子集合的数据
		Iterator itpro = mdp.getProperties();
		while (itpro.hasNext()) {
			MapDesignPojoProperty mdpp = (MapDesignPojoProperty) itpro.next();
			if (mdpp == null) {
				log.info("setClassMethods方法中获取MapDesignPojoProperty对象为null！");
				continue;
			} else {
				if ("selectByPrimaryKey".equals(cz.trim())) {
					strQ.append(
							(mdpp.getColumn() == null ? "" : "A." + mdpp.getColumn()) + ", ");
					// If several properties are primary keys, isKey keeps the last one.
					if (mdpp.isPrimaryKey()) {
						isKey = (mdpp.getColumn() == null ? "" : "A." + mdpp.getColumn());
					}
				}
				if ("selectByPOJO".equals(cz.trim())) {
					strQ.append(
							(mdpp.getColumn() == null ? "" : "A." + mdpp.getColumn()) + ", ");
				}
				if ("selectByPOJO_Count".equals(cz.trim())) {
					strQ.append(
							(mdpp.getColumn() == null ? "" : "A." + mdpp.getColumn()) + ", ");
				}
				if ("deleteByPrimaryKey".equals(cz.trim())) {
					if (mdpp.isPrimaryKey()) {
						isKey = (mdpp.getColumn() == null ? "" : mdpp.getColumn());
					}
				}
				if ("updateByPrimaryKey".equals(cz.trim())) {
					if (mdpp.isPrimaryKey()) {
						// For column D_ID, name id and type NUMBER this gives "D_ID =
						// #id:NUMBER#".
						isKey = (mdpp.getColumn() == null ? "" : mdpp.getColumn()) + " = " + "#"
								+ (mdpp.getName() == null ? "" : mdpp.getName()) + ":"
								+ (mdpp.getColumnType() == null ? "" : mdpp.getColumnType()) + "#";
					} else {
						strQ.append(
								"\r\n    " + (mdpp.getColumn() == null ? "" : mdpp.getColumn())
										+ " = #" + (mdpp.getName() == null ? "" : mdpp.getName())
										+ ":"
										+ (mdpp.getColumnType() == null ? "" : mdpp.getColumnType())
										+ "#, ");
					}
				}
				if ("insert".equals(cz.trim())) {
					strQ.append("#" + (mdpp.getName() == null ? "" : mdpp.getName()) + ":"
							+ (mdpp.getColumnType() == null ? "" : mdpp.getColumnType()) + "#, ");
				}
				if ("updateByPrimaryKeySelective".equals(cz.trim())) {
					if (mdpp.isPrimaryKey()) {
						isKey = (mdpp.getColumn() == null ? "" : mdpp.getColumn()) + " = " + "#"
								+ (mdpp.getName() == null ? "" : mdpp.getName()) + ":"
								+ (mdpp.getColumnType() == null ? "" : mdpp.getColumnType()) + "#";
					}
				}
			}
		}

		// deleteByPrimaryKey and updateByPrimaryKeySelective never append inside the loop, so they
		// always land in the else branch. The other kinds return an empty buffer when there are no
		// properties.
		if (!"".equals(strQ.toString())) {
			if ("selectByPrimaryKey".equals(cz.trim())) {
				if (strQ.toString().trim().endsWith(",")) {
					// Cutting at the last comma drops both the comma and its trailing space;
					// "A.D_ID, A.D_NAME, " becomes "A.D_ID, A.D_NAME".
					strQ = new StringBuffer(strQ.toString().substring(0,
							strQ.toString().lastIndexOf(",")));
				}
				strQ.append("\r\n    from "+ mdp.getDataset().toUpperCase()+" A ");
				// With no primary-key property, isKey stays empty and the clause reads "where =
				// #value# ".
				strQ.append("\r\n    where " + isKey + "= #value# ");
			}
			if ("selectByPOJO".equals(cz.trim())) {
				if (strQ.toString().trim().endsWith(",")) {
					strQ = new StringBuffer(strQ.toString().substring(0,
							strQ.toString().lastIndexOf(",")));
				}
				strQ.append("\r\n    from " + mdp.getDataset().toUpperCase() + " A ");
				strQ.append(setWhere(mdp, "selectByPOJO"));
			}
			if ("selectByPOJO_Count".equals(cz.trim())) {
				if (strQ.toString().trim().endsWith(",")) {
					strQ = new StringBuffer(strQ.toString().substring(0,
							strQ.toString().lastIndexOf(",")));
				}
				strQ.append("\r\n    from " + mdp.getDataset().toUpperCase() + " A ");
				strQ.append(setWhere(mdp, "selectByPOJO_Count"));
			}
			if ("updateByPrimaryKey".equals(cz.trim())) {
				if (strQ.toString().trim().endsWith(",")) {
					strQ = new StringBuffer(strQ.toString().substring(0,
							strQ.toString().lastIndexOf(",")));
				}
				strQ.append("\r\n    where " + isKey);
			}
			if ("insert".equals(cz.trim())) {
				if (strQ.toString().trim().endsWith(",")) {
					strQ = new StringBuffer(strQ.toString().substring(0,
							strQ.toString().lastIndexOf(",")));
				}
			}
		} else {
			if ("deleteByPrimaryKey".equals(cz.trim())) {
				// Unlike the select kinds, delete uses the table without the A alias, and isKey
				// holds the bare column name.
				strQ.append("from " + mdp.getDataset().toUpperCase() + " ");
				strQ.append("\r\n    where " + isKey + "= #value# ");
			}
			if ("updateByPrimaryKeySelective".equals(cz.trim())) {
				// The dynamic set block from setWhere comes first and the primary-key condition
				// after it.
				strQ.append(setWhere(mdp, "updateByPrimaryKeySelective"));
				strQ.append("\r\n    where " + isKey);
			}
		}

		return strQ;
	}

	/**
	 * 获取动态条件语句内容
	 * 
	 * @param mdp:数据表对象
	 * @param cz：方法类型名
	 * @return
	 */
	public StringBuffer setWhere(MapDesignPojo mdp, String cz) {
		// The wrapper tag depends on cz: "where" for both select kinds, "set" for the selective
		// update, and none for insert.
		StringBuffer strWhere = new StringBuffer("");

		String isKey = "";

		if ("selectByPOJO".equals(cz.trim()) || "selectByPOJO_Count".equals(cz.trim())) {
			strWhere.append("\r\n    <dynamic prepend=\"where\">");
		}
		if ("updateByPrimaryKeySelective".equals(cz.trim())) {
			strWhere.append("<dynamic prepend=\"set\">");
		}

		// 形成子集合的数据
		Iterator itpro = mdp.getProperties();
		while (itpro.hasNext()) {
			MapDesignPojoProperty mdpp = (MapDesignPojoProperty) itpro.next();
			if (mdpp == null) {
				log.info("setWhere方法中获取MapDesignPojoProperty对象为null！");
				continue;
			} else {
				if ("selectByPOJO".equals(cz.trim())) {
					strWhere.append("\r\n      <isNotNull prepend=\"and\" property=\""
							+ (mdpp.getName() == null ? "" : mdpp.getName()) + "\">");
					// A property with a null or empty column type produces an isNotNull element
					// with an empty body.
					if (!"".equals(mdpp.getColumnType() == null ? "" : mdpp.getColumnType())) {
						// Only the exact type "VARCHAR2" gets a substring match, for example
						// "A.D_NAME like '%' || #name:VARCHAR2# || '%' "; every other type uses
						// equality.
						if ("VARCHAR2".equals(mdpp.getColumnType() == null ? "" : mdpp
								.getColumnType())) {
							strWhere.append("\r\n        "
									+ (mdpp.getColumn() == null ? "" : "A." + mdpp.getColumn())
									+ " like '%' || #"
									+ (mdpp.getName() == null ? "" : mdpp.getName())
									+ ":"
									+ (mdpp.getColumnType() == null ? "" : mdpp.getColumnType())
									+ "# || '%' ");
						} else {
							strWhere.append("\r\n        "
									+ (mdpp.getColumn() == null ? "" : "A." + mdpp.getColumn())
									+ " = #"
									+ (mdpp.getName() == null ? "" : mdpp.getName())
									+ ":"
									+ (mdpp.getColumnType() == null ? "" : mdpp.getColumnType())
									+ "#");
						}
					}
					strWhere.append("\r\n      </isNotNull>");
				}
				if ("selectByPOJO_Count".equals(cz.trim())) {
					strWhere.append("\r\n      <isNotNull prepend=\"and\" property=\""
							+ (mdpp.getName() == null ? "" : mdpp.getName()) + "\">");
					if (!"".equals(mdpp.getColumnType() == null ? "" : mdpp.getColumnType())) {
						if ("VARCHAR2".equals(mdpp.getColumnType() == null ? "" : mdpp
								.getColumnType())) {
							strWhere.append("\r\n        "
									+ (mdpp.getColumn() == null ? "" : "A." + mdpp.getColumn())
									+ " like '%' || #"
									+ (mdpp.getName() == null ? "" : mdpp.getName())
									+ ":"
									+ (mdpp.getColumnType() == null ? "" : mdpp.getColumnType())
									+ "# || '%' ");
						} else {
							strWhere.append("\r\n        "
									+ (mdpp.getColumn() == null ? "" : "A." + mdpp.getColumn())
									+ " = #"
									+ (mdpp.getName() == null ? "" : mdpp.getName())
									+ ":"
									+ (mdpp.getColumnType() == null ? "" : mdpp.getColumnType())
									+ "#");
						}
					}
					strWhere.append("\r\n      </isNotNull>");
				}
				if ("insert".equals(cz.trim())) {
					// For insert, only a comma-separated column list is built, with no tags.
					strWhere.append((mdpp.getColumn() == null ? "" : mdpp.getColumn()) + ", ");
				}
				if ("updateByPrimaryKeySelective".equals(cz.trim())) {
					strWhere.append("\r\n      <isNotNull prepend=\",\" property=\""
							+ (mdpp.getName() == null ? "" : mdpp.getName()) + "\">");
					if (!"".equals(mdpp.getColumnType() == null ? "" : mdpp.getColumnType())) {
						strWhere.append("\r\n        "
								+ (mdpp.getColumn() == null ? "" : mdpp.getColumn()) + " = #"
								+ (mdpp.getName() == null ? "" : mdpp.getName()) + ":"
								+ (mdpp.getColumnType() == null ? "" : mdpp.getColumnType()) + "#");
					}
					strWhere.append("\r\n      </isNotNull>");

					if (mdpp.isPrimaryKey()) {
						isKey = (mdpp.getColumn() == null ? "" : mdpp.getColumn()) + " " + "#"
								+ (mdpp.getName() == null ? "" : mdpp.getName()) + ":"
								+ (mdpp.getColumnType() == null ? "" : mdpp.getColumnType()) + "#";
					}
				}
			}
		}

		if ("selectByPOJO".equals(cz.trim())) {
			strWhere.append("\r\n    </dynamic>");
		}
		if ("selectByPOJO_Count".equals(cz.trim())) {
			// Only the count variant appends a closing parenthesis after the dynamic block.
			strWhere.append("\r\n    </dynamic>)");
		}
		if ("insert".equals(cz.trim())) {
			// This removes the final ", ". With no properties, lastIndexOf returns -1 and
			// substring throws StringIndexOutOfBoundsException.
			strWhere = new StringBuffer(strWhere.toString().substring(0,
					strWhere.toString().lastIndexOf(",")));
		}
		if ("updateByPrimaryKeySelective".equals(cz.trim())) {
			strWhere.append("\r\n    </dynamic>");
		}
		return strWhere;
	}

	/**
	 * 查询主键
	 * 
	 * @param mdp
	 * @param keyType
	 *            （"name"-属性名，其他-字段名）
	 * @return
	 */
	public String getKey(MapDesignPojo mdp, String keyType) {
		// Returns "" when no property is a primary key. When several are, the last one in
		// iteration order wins.
		String strKey = "";
		// 形成子集合的数据
		Iterator itpro = mdp.getProperties();
		while (itpro.hasNext()) {
			MapDesignPojoProperty mdpp = (MapDesignPojoProperty) itpro.next();
			if (mdpp == null) {
				log.info("getKey方法中获取MapDesignPojoProperty对象为null！");
				continue;
			} else {
				if (mdpp.isPrimaryKey()) {
					// Any keyType other than exactly "name", including null, selects the column
					// name.
					if ("name".equals(keyType)) {
						strKey = (mdpp.getName() == null ? "" : mdpp.getName());
					} else {
						strKey = (mdpp.getColumn() == null ? "" : mdpp.getColumn());
					}
				}
			}
		}
		return strKey;
	}

	/**
	 * 获取PATH配置里面所有方法
	 * 
	 * @param contents
	 * @param mapDesign
	 * @return
	 */
	public String appendSqlMap(String contents, MapDesign mapDesign) {
		// Each usable dao method adds a commented, empty select element to rtnStr, in dao and
		// method order.
		String rtnStr = "";
		// 遍历dao
		Iterator itdao = mapDesign.getDaos().getDaos();
		while (itdao.hasNext()) {
			MapDesignDao mdd = (MapDesignDao) itdao.next();
			if (mdd == null) {
				log.info("appendSqlMap方法中获取MapDesignBeanMethod对象的时候为null！");
			} else {
				// A dao with a null or empty id is skipped together with all its methods.
				String id = mdd.getId() == null ? "" : mdd.getId();
				if (!"".equals(id)) {
					Iterator itm = mdd.getMethods();
					while (itm.hasNext()) {
						MapDesignDaoMethod mddm = (MapDesignDaoMethod) itm.next();
						String method = mddm.getMethodName() == null ? "" : mddm.getMethodName();
						if ("".equals(method)) {
							continue;
						}
						// A name is skipped only if a select element with exactly this id is
						// already present in the text.
						int n = contents.indexOf("<select id=\"" + method + "\"");
						if (n >= 0) {
							continue;
						}
						StringBuffer temp = new StringBuffer("");
						// A null description still produces a comment element, with empty text.
						temp.append(""
								+ new StringBuffer("\r\n  <!-- ").append(
										mddm.getDescription() == null ? "" : mddm.getDescription())
										.append(" -->").toString());
						// Every stub uses the fixed resultClass "mapResultModel" and
						// parameterClass "mapModel" and has an empty body.
						temp
								.append(new StringBuffer("\r\n  <select id=\"").append(
										mddm.getMethodName()).append("\" resultClass="
										+ "\"mapResultModel\" parameterClass=\"mapModel\" >")
										.toString());
						temp.append("\r\n\r\n  </select>");
						// Names are checked only against contents and not against rtnStr, so the
						// same method name in two daos produces two select elements.
						rtnStr += temp.toString();
					}
				}

			}
		}
		return rtnStr;
	}
}
