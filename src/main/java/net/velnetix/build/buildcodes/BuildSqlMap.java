/*
 * Writes an iBATIS SQL map XML file for a design's namespace. `build` first decides whether a file
 * is due, which needs a pojo with a non-empty dataset and isDefault "true", and derives its path
 * from the namespace. If the file does not exist it assembles the whole document: header, cache
 * model, CRUD statements from `setClassMethods`, placeholder selects from `appendSqlMap` and a
 * report select. `setClassMethods` calls `setMethods` once per statement, and `setMethods` and
 * `setClassMethods` call `setWhere` for the dynamic clauses and column lists. The `log` field is
 * assigned only in `build`, so the helper methods expect `build` to have run on the same instance
 * before they log.
 */
package net.velnetix.build.buildcodes;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignDao;
import net.velnetix.build.mapping.MapDesignDaoMethod;
import net.velnetix.build.mapping.MapDesignPojo;
import net.velnetix.build.mapping.MapDesignPojoProperty;
import net.velnetix.util.UtilBase;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

/**
 * @Description: 创建sqlmap配置文件
 */
public class BuildSqlMap extends BuildBase implements IBuild {

	/**
	 * Shared logger, assigned on every `build` call; `setMethods`, `setWhere`, `getKey` and
	 * `appendSqlMap` log through it when they meet a null element.
	 */
	private Logger log;

	/**
	 * 创建sqlmap配置文件
	 * @param mapDesign 对应mapDesign配置文件
	 * @param out
	 * @return void
	 * @throws Exception
	 */
	public void build(MapDesign mapDesign, OutputStream out)
			throws java.lang.Exception {
		log = Logger.getLogger(BuildSqlMap.class);
		//获取命名空间值
		String namespace = mapDesign.getNamespace();
		// A null namespace stops all work; nothing is written and only the message at the matching
		// else is logged.
		if (namespace != null) {
			//获取待创建文件名称
			String sqlmapFileName = "";
			//pojos模块中pojo标签
			Iterator it = mapDesign.getPojos().getPojos();
			// Every pojo is scanned and the file name is rebuilt for each one that qualifies, so
			// the last qualifying pojo sets it. The name depends only on namespace and ormPath, so
			// any qualifying pojo yields the same path, for example ibatis path + ormPath +
			// "sqlmap-user.xml" for namespace "user".
			while (it.hasNext()) {
				MapDesignPojo mdp = (MapDesignPojo) it.next();
				if (mdp != null) {
					//dataset属性
					String datasetStr = mdp.getDataset() == null ? ""
							: mdp.getDataset();
					//isDefault属性
					String isdefaultStr = mdp.getIsDefault() == null ? "false"
							: mdp.getIsDefault();
					//如果dataset属性值不为空且isdefault属性值为true，则进行文件生成
					if (!"".equals(datasetStr)) {
						// The comparison is exact and case-sensitive; a missing isDefault was
						// mapped to "false" above, and "TRUE" also fails.
						if ("true".equals(isdefaultStr)) {
							//获取ibatis文件夹
							sqlmapFileName = getIbatisPath(namespace);
							//获取sqlmap文件名称
							sqlmapFileName = sqlmapFileName + mapDesign.getOrmPath(); 
							sqlmapFileName = sqlmapFileName+"sqlmap-"+namespace+".xml";
						} else {
							log.info("pojos模块中的pojo标签的isdefault属性值为false，不能生成sqlmap文件");
						}
					} else {
						log.info("pojos模块中的pojo标签的dataset属性值为空，不能生成sqlmap文件");
					}
				}
			}
			//判断是否可以创建sqlmap.xml文件
			if (!"".equals(sqlmapFileName)) {
				//文件内容
				String contents = null;
				// An existing file is read so its content can be kept; if reading throws, contents
				// stays null and the file is regenerated as though it were absent.
				if (UtilFile.exists(sqlmapFileName)) {
					try {
						contents = UtilFile.readFileContents(sqlmapFileName,
								"UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//字符串缓存对象
				StringBuffer strBuf = new StringBuffer("");
				//如果文件内容为空，则需要写文件头部内容
				if (contents == null) {
					//只保留没有isSlavery属性的字段
					Iterator pojoIt = mapDesign.getPojos().getPojos();
					// One complete block, from XML declaration to </sqlMap>, is written for the
					// main pojo, the one registered under the namespace.
					while (pojoIt.hasNext()) {
						MapDesignPojo mdp = (MapDesignPojo)pojoIt.next();
						// Only the pojo whose id equals the namespace produces output; if none
						// matches, strBuf stays empty and an empty file is written.
						if (!namespace.equals(mdp.getId()))
							continue;
						// A fresh pojo collects only the properties without an isSlavery
						// attribute, so slave columns are left out of every generated statement.
						MapDesignPojo tempmdp = new MapDesignPojo();
						Iterator propIt = mdp.getProperties();
						while(propIt.hasNext()){
							MapDesignPojoProperty property = (MapDesignPojoProperty)propIt.next();
							Map map = property.getAttribute();
							if(map.get("isSlavery") == null){
								tempmdp.addProperty(property);
							}
						}
						// The four identifying attributes are copied from the original so the
						// filtered copy carries the same id, dataset, class and isDefault values.
						tempmdp.setAttribute("id",mdp.getId());
						tempmdp.setAttribute("dataset",mdp.getDataset());
						tempmdp.setAttribute("class",mdp.getCls());
						tempmdp.setAttribute("isDefault",mdp.getIsDefault());
						mdp = tempmdp;
						// mdp was just assigned a newly constructed object, so this check always
						// passes.
						if (mdp != null) {
							//表名称
							String id = (mdp.getId() == null ? ""
									: mdp.getId());
							if (!"".equals(id)) {
								strBuf
										.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
								strBuf
										.append("\r\n<!DOCTYPE sqlMap PUBLIC \"-//ibatis.apache.org//DTD SQL Map 2.0//EN\" \"http://ibatis.apache.org/dtd/sql-map-2.dtd\" >");
								strBuf.append("\r\n<sqlMap namespace=\""
										+ namespace + "\" >");
								strBuf
										.append("\r\n  <typeAlias alias=\"mapModel\" type=\"net.velnetix.models.MapModel\" />");
								strBuf
										.append("\r\n  <typeAlias alias=\"mapResultModel\" type=\"net.velnetix.models.MapResultModel\" />");
								// The cache id is the pojo id plus "-cache", the same id that the
								// select statements in `setClassMethods` reference. It is flushed
								// by the insert, both update and the delete statement ids
								// generated there.
								strBuf.append("\r\n  <cacheModel id=\""
										+ mdp.getId()
										+ "-cache\" type=\"LRU\">");
								strBuf
										.append("\r\n    <flushInterval hours=\"24\"/>");
								strBuf
										.append("\r\n    <flushOnExecute statement=\""
												+ namespace
												+ ".insert\"/>");
								strBuf
										.append("\r\n    <flushOnExecute statement=\""
												+ namespace
												+ ".updateByPrimaryKey\"/>");
								strBuf
										.append("\r\n    <flushOnExecute statement=\""
												+ namespace
												+ ".updateByPrimaryKeySelective\"/>");
								strBuf
										.append("\r\n    <flushOnExecute statement=\""
												+ namespace
												+ ".deleteByPrimaryKey\"/>");
								strBuf
										.append("\r\n    <property name=\"size\" value=\"1000\"/>");
								strBuf.append("\r\n  </cacheModel>");
								strBuf.append(setClassMethods(mdp, mapDesign)
										.toString());
								//追加DAO的方法到sqlmap文件中
								strBuf.append("\r\n"
									+ appendSqlMap(strBuf.toString(), mapDesign));	
								//获取birt配置文件内容
								String baobiao = "\r\n<!--sqlmap-->\r\n";
								//获取实体类的全路径
								String className = getClassName(
										getPojoPackagePath(mapDesign.getNamespace()), mdp
												.getCls());
								// The last dotted segment is the simple class name, e.g.
								// "net.velnetix.pojo.User" gives the id "selectUserBirt".
								String[] nameParts = className.split("\\.");
								baobiao += "<select id=\"select"+nameParts[nameParts.length-1]+"Birt\" resultClass=\"mapModel\" parameterClass=\"mapModel\">\r\n";
								// The dataset for the report select comes from the pojo registered
								// under the namespace, looked up again rather than taken from the
								// filtered copy.
								MapDesignPojo mp = mapDesign.getPojos().getPojo(namespace);
								baobiao += "select * from "+mp.getDataset()+"\r\n";
								baobiao += "</select>\r\n";
								//追加birt配置文件内容到sqlmap文件
								strBuf.append(baobiao);
								
								// The closing tag must come last, because the existing-file branch
								// below splices at the last occurrence of it.
								strBuf.append("\r\n</sqlMap>");
							} else {
									log.info("pojos模块中的pojo标签的id为空！");
							}							
						}
					}
				}
				// Both write paths run inside one try block so that registration with the base
				// iBATIS config happens only after a successful write.
				try {
					//判断是否为空，空为false
					if (contents == null) {
						UtilFile.writeFile(strBuf.toString(), sqlmapFileName,
								false);
					} else {
						//不为空，则移去文件内容的最底部结束标签</sqlMap>
						contents = contents.substring(0, contents.lastIndexOf("</sqlMap>"))
								+ strBuf.toString() + "\r\n";
						if (!contents.trim().endsWith("</sqlMap>")) {
							contents += "\r\n</sqlMap>";
						}
						UtilFile.writeFile(contents, sqlmapFileName, true,
								false);
					}
					//将sqlmap的路径加入到ibatis配置中
					addToBaseIbatis(sqlmapFileName);
				} catch (Exception e) {
					e.printStackTrace();
					// Rethrown after printing so the caller still sees the failure.
					throw e;
				}
			} else {
				log.info("pojos模块中的pojo标签的dateset为空以及isDefault属性值全部为false，不能生成sqlmap文件！");
			}
		} else {
			log.info("命名空间找不到！");
		}
	}
	/**
	 * 创建方法
	 * @param MapDesignPojo md
	 * @param MapDesign mapDesign
	 * @return StringBuffer 
	 */
	public StringBuffer setClassMethods(MapDesignPojo mdp, MapDesign mapDesign)
			throws Exception {
		//创建sql语句的参数类名称
		String paramClass = "mapModel"; 
		// Statements are appended in a fixed order, each delegating its body to `setMethods` with
		// an operation name that must match one of the literals tested there.
		StringBuffer strB = new StringBuffer("");
		// Without a class the parameter class stays "mapModel", and no alias is declared.
		if (mdp.getCls() != null) {
			// 获取指定路径字符串按照字符串分割符分割后的最后一个字符串以及首字母转换为小写后的字符串，是.java文件的类名以及sql的类别名
			String paramAlias = UtilBase.firstToLower(getLastByString(mdp
					.getCls()));
			// 创建sql语句的类别名
			strB.append("\r\n  <typeAlias alias=\"" + paramAlias + "\" type=\""
					+ getClassName(getPojoPackagePath(mapDesign.getNamespace()),  mdp
							.getCls()) + "\" />");
			// Statements that take the whole object use the alias declared just above, while the
			// primary-key select and delete take a plain java.lang.Object bound as #value#.
			paramClass = paramAlias;
		}
		//根据主键查询
		strB.append("\r\n\r\n  <!-- 根据主键查询 -->");
		strB.append("\r\n  <select id=\"selectByPrimaryKey\" resultClass=\"mapResultModel\" parameterClass=\"java.lang.Object\" cacheModel=\""+mdp.getId()+"-cache\">");
		strB.append("\r\n    select ");
		strB.append(setMethods(mdp, "selectByPrimaryKey"));	
		strB.append("\r\n  </select>");
		//多条件查询
		strB.append("\r\n\r\n  <!-- 多条件查询 -->");
		strB.append("\r\n  <select id=\"selectByPOJO\" resultClass=\"mapResultModel\" parameterClass=\"" + paramClass + "\" cacheModel=\""+mdp.getId()+"-cache\">");
		strB.append("\r\n    select ");
		strB.append(setMethods(mdp, "selectByPOJO"));
		strB.append("\r\n  </select>");
		// The count statement opens "from (select" here; `setWhere` closes the parenthesis after
		// its dynamic block for selectByPOJO_Count.
		strB.append("\r\n  <select id=\"selectByPOJO_Count\" resultClass=\"java.lang.Integer\" parameterClass=\"" + paramClass + "\" cacheModel=\""+mdp.getId()+"-cache\">");
		strB.append("\r\n    select count(1) from (select ");
		strB.append(setMethods(mdp, "selectByPOJO_Count"));
		strB.append("\r\n  </select>");
		//根据主键进行数据删除
		strB.append("\r\n\r\n  <!-- 根据主键进行数据删除 -->");
		strB.append("\r\n  <delete id=\"deleteByPrimaryKey\" parameterClass=\"java.lang.Object\" >");
		strB.append("\r\n    delete ");
		strB.append(setMethods(mdp, "deleteByPrimaryKey"));
		strB.append("\r\n  </delete> ");
		//根据主键进行数据更新
		strB.append("\r\n\r\n  <!-- 根据主键进行数据更新 -->");
		strB.append("\r\n  <update id=\"updateByPrimaryKey\" parameterClass=\"" + paramClass + "\" >");
		// The "set" keyword is written here; `setMethods` supplies the assignment lines and the
		// trailing where on the key.
		strB.append("\r\n    update " + mdp.getDataset().toUpperCase()+" set");
		strB.append(setMethods(mdp, "updateByPrimaryKey"));
		strB.append("\r\n  </update>");
		//添加数据操作
		strB.append("\r\n\r\n  <!-- 添加数据操作 -->");
		strB.append("\r\n  <insert id=\"insert\" parameterClass=\"" + paramClass + "\" >");
		// The selectKey block is emitted inside an XML comment, so it takes no effect in the
		// generated map; it names the primary key property and a sequence built from the project
		// name.
		strB.append("\r\n    <!--<selectKey resultClass=\"java.lang.Double\" keyProperty=\"" + getKey(mdp,"name") + "\" >");
		strB.append("\r\n      select "+getProjectName()+"_seq.nextval as "+getKey(mdp,"name")+" from dual");
		strB.append("\r\n    </selectKey>-->");		
		// The column list from `setWhere` and the value list from `setMethods` both walk the same
		// property iterator order, so column and value positions line up.
		strB.append("\r\n    insert into "+mdp.getDataset().toUpperCase()+" ("+setWhere(mdp,"insert")+")");
		strB.append("\r\n    values ("+setMethods(mdp, "insert")+")");
		strB.append("\r\n  </insert>");
		//动态字段更新数据
		strB.append("\r\n\r\n  <!-- 动态字段更新数据 -->");
		strB.append("\r\n  <update id=\"updateByPrimaryKeySelective\" parameterClass=\""+paramClass+"\" >");
		strB.append("\r\n    update "+mdp.getDataset().toUpperCase()+" ");
		strB.append("\r\n    "+setMethods(mdp, "updateByPrimaryKeySelective"));
		strB.append("\r\n  </update>");
		//作为外键查询
		strB.append("\r\n\r\n  <!-- 作为外键查询 -->");
		strB.append("\r\n  <select id=\"selectAsFK\" resultClass=\"mapResultModel\" parameterClass=\"" + paramClass + "\" >");
		strB.append("\r\n    select ");
		strB.append(setMethods(mdp, "selectAsFK"));
		strB.append("\r\n  </select>");
		//作为外键查询
		strB.append("\r\n\r\n  <!-- 作为外键查询 -->");
		// This statement reuses the selectAsFK body, so the two selects differ only in their id.
		strB.append("\r\n  <select id=\"selectByFK\" resultClass=\"mapResultModel\" parameterClass=\"" + paramClass + "\" >");
		strB.append("\r\n    select ");
		strB.append(setMethods(mdp, "selectAsFK"));
		strB.append("\r\n  </select>");
		return strB;
	}
	/**
	 * 创建语句
	 * @param MapDesignPojo mdp
	 * @param String operation 操作名称
	 * @return StringBuffer 
	 */
	public StringBuffer setMethods(MapDesignPojo mdp, String operation) {
		//sql语句
		StringBuffer strQ = new StringBuffer("");
		// Holds the primary-key expression for the where clause; if several properties are primary
		// keys the last one wins, and with none the clause reads "where = #value#".
		String isKey = "";
		Iterator itpro = mdp.getProperties();
		while (itpro.hasNext()) {
			MapDesignPojoProperty mdpp = (MapDesignPojoProperty) itpro.next();
			if (mdpp != null) {
				// One pass over the properties appends per-column fragments for the requested
				// operation. Tails such as from, where and trailing-comma removal are added after
				// the loop.
				if ("selectByPrimaryKey".equals(operation.trim())) {
					// A null column still appends ", ", leaving an empty slot in the column list.
					strQ.append((mdpp.getColumn() == null ? ""
							: "A." + mdpp.getColumn())
							+ ", ");
					if (mdpp.isPrimaryKey()) {
						isKey = (mdpp.getColumn() == null ? "" : "A."
								+ mdpp.getColumn());
					}
				}
				if ("selectByPOJO".equals(operation.trim())) {
					strQ.append((mdpp.getColumn() == null ? ""
							: "A." + mdpp.getColumn())
							+ ", ");
				}
				if ("selectAsFK".equals(operation.trim())) {
					// Date-typed properties are formatted as yyyy-mm-dd text and aliased back to
					// their column name, for example "to_char(A.BIRTH,'yyyy-mm-dd') as BIRTH, ".
					if ("Date".equals(mdpp.getType())) {
						strQ.append((mdpp.getColumn() == null ? ""
								: "to_char(A." + mdpp.getColumn() + ",'yyyy-mm-dd') as "
										+ mdpp.getColumn())
								+ ", ");
					} else {
						strQ.append((mdpp.getColumn() == null ? ""
								: "A." + mdpp.getColumn())
								+ ", ");
					}
				}
				if ("selectByFK".equals(operation.trim())) {
					if ("Date".equals(mdpp.getType())) {
						strQ.append((mdpp.getColumn() == null ? ""
								: "to_char(A." + mdpp.getColumn() + ",'yyyy-mm-dd') as "
										+ mdpp.getColumn())
								+ ", ");
					} else {
						strQ.append((mdpp.getColumn() == null ? ""
								: "A." + mdpp.getColumn())
								+ ", ");
					}
				}
				if ("selectByPOJO_Count".equals(operation.trim())) {
					strQ.append((mdpp.getColumn() == null ? ""
							: "A." + mdpp.getColumn())
							+ ", ");
				}
				if ("deleteByPrimaryKey".equals(operation.trim())) {
					if (mdpp.isPrimaryKey()) {
						isKey = (mdpp.getColumn() == null ? "" : mdpp
								.getColumn());
					}
				}
				// The key property becomes the where condition and every other property becomes a
				// set line. For example, column NAME, property name and type VARCHAR gives "NAME =
				// #name:VARCHAR#, ".
				if ("updateByPrimaryKey".equals(operation.trim())) {
					if (mdpp.isPrimaryKey()) {
						isKey = (mdpp.getColumn() == null ? "" : mdpp
								.getColumn())
								+ " = "
								+ "#"
								+ (mdpp.getName() == null ? "" : mdpp.getName())
								+ ":"
								+ (mdpp.getColumnType() == null ? "" : mdpp
										.getColumnType()) + "#";
					}else{
						strQ.append("\r\n    "+(mdpp.getColumn() == null ? "" : mdpp
								.getColumn())
								+ " = "
								+ "#"
								+ (mdpp.getName() == null ? "" : mdpp.getName())
								+ ":"
								+ (mdpp.getColumnType() == null ? "" : mdpp
										.getColumnType()) + "#" + ", ");
					}
				}
				// Values are written as typed inline parameters, "#name:TYPE#", with the same
				// null-to-empty substitutions as the column list in `setWhere`.
				if ("insert".equals(operation.trim())) {
					strQ.append("#"
							+ (mdpp.getName() == null ? "" : mdpp.getName())
							+ ":"
							+ (mdpp.getColumnType() == null ? "" : mdpp
									.getColumnType()) + "#" + ", ");
				}
				if ("updateByPrimaryKeySelective".equals(operation.trim())) {
					if (mdpp.isPrimaryKey()) {
						isKey = (mdpp.getColumn() == null ? "" : mdpp
								.getColumn())
								+ " = "
								+ "#"
								+ (mdpp.getName() == null ? "" : mdpp
										.getName())
								+ ":"
								+ (mdpp.getColumnType() == null ? "" : mdpp
										.getColumnType()) + "#";
					}
				}
			} else {
				log.info("setClassMethods方法中获取MapDesignPojoProperty对象为null！");
			}
		}
		// Delete and selective update append nothing inside the loop, so they are finished in the
		// else branch. Any other operation on a pojo with no properties returns an empty buffer.
		if (!"".equals(strQ.toString())) {
			if ("selectByPrimaryKey".equals(operation.trim())) {
				//获取末尾的逗号
				String quSheng = strQ.toString().trim();
				//如果存在逗号，逗号在sql语句中需要移去
				if (quSheng.endsWith(",")) {
					//移去sql语句中的逗号
					strQ = new StringBuffer(strQ.toString().substring(0,
							strQ.toString().lastIndexOf(",")));
				}
				strQ.append("\r\n    from "+mdp.getDataset().toUpperCase()+" A ");
				// With key A.ID this yields "where A.ID= #value# ", binding the single parameter
				// of selectByPrimaryKey.
				strQ.append("\r\n    where "+isKey+"= #value# ");
			}
			if ("selectByPOJO".equals(operation.trim())) {
				//获取末尾的逗号
				String quSheng = strQ.toString().trim();
				//如果存在逗号，逗号在sql语句中需要移去
				if (quSheng.endsWith(",")) {
					//移去sql语句中的逗号
					strQ = new StringBuffer(strQ.toString().substring(0,
							strQ.toString().lastIndexOf(",")));
				}
				strQ.append("\r\n    from "+mdp.getDataset().toUpperCase()+" A ");
				strQ.append(setWhere(mdp,"selectByPOJO"));
			}
			if ("selectAsFK".equals(operation.trim())) {
				//获取末尾的逗号
				String quSheng = strQ.toString().trim();
				//如果存在逗号，逗号在sql语句中需要移去
				if (quSheng.endsWith(",")) {
					//移去sql语句中的逗号
					strQ = new StringBuffer(strQ.toString().substring(0,
							strQ.toString().lastIndexOf(",")));
				}
				strQ.append("\r\n    from "+mdp.getDataset().toUpperCase()+" A ");
				// The foreign-key selects reuse the selectByPOJO dynamic where, so they filter on
				// every non-null property just like selectByPOJO.
				strQ.append(setWhere(mdp,"selectByPOJO"));
			}
			if ("selectByFK".equals(operation.trim())) {
				//获取末尾的逗号
				String quSheng = strQ.toString().trim();
				//如果存在逗号，逗号在sql语句中需要移去
				if (quSheng.endsWith(",")) {
					//移去sql语句中的逗号
					strQ = new StringBuffer(strQ.toString().substring(0,
							strQ.toString().lastIndexOf(",")));
				}
				strQ.append("\r\n    from "+mdp.getDataset().toUpperCase()+" A ");
				strQ.append(setWhere(mdp,"selectByPOJO"));
			}
			if ("selectByPOJO_Count".equals(operation.trim())) {
				//获取末尾的逗号
				String quSheng = strQ.toString().trim();
				//如果存在逗号，逗号在sql语句中需要移去
				if (quSheng.endsWith(",")) {
					//移去sql语句中的逗号
					strQ = new StringBuffer(strQ.toString().substring(0,
							strQ.toString().lastIndexOf(",")));
				}
				strQ.append("\r\n    from "+mdp.getDataset().toUpperCase()+" A ");
				// The count variant of `setWhere` ends with ")" to close the subquery opened in
				// `setClassMethods`.
				strQ.append(setWhere(mdp,"selectByPOJO_Count"));
			}
			if ("updateByPrimaryKey".equals(operation.trim())) {
				//获取末尾的逗号
				String quSheng = strQ.toString().trim();
				//如果存在逗号，逗号在sql语句中需要移去
				if (quSheng.endsWith(",")) {
					//移去sql语句中的逗号
					strQ = new StringBuffer(strQ.toString().substring(0,
							strQ.toString().lastIndexOf(",")));
				}
				// Produces, for example, "where ID = #id:NUMERIC#" after the set lines.
				strQ.append("\r\n    where "+isKey);
			}
			if ("insert".equals(operation.trim())) {
				//获取末尾的逗号
				String quSheng = strQ.toString().trim();
				//如果存在逗号，逗号在sql语句中需要移去
				if (quSheng.endsWith(",")) {
					//移去sql语句中的逗号
					strQ = new StringBuffer(strQ.toString().substring(0,
							strQ.toString().lastIndexOf(",")));
				}
				
			}
		}else{
			// Together with the "delete " written by the caller this gives "delete from TABLE
			// where ID= #value# ".
			if ("deleteByPrimaryKey".equals(operation.trim())) {
				strQ.append("from " + mdp.getDataset().toUpperCase() + " ");
				strQ.append("\r\n    where " + isKey + "= #value# ");
			}
			if ("updateByPrimaryKeySelective".equals(operation.trim())) {
				// The set clause comes from `setWhere`, while the key condition comes from this
				// method's own loop.
				strQ.append(setWhere(mdp,"updateByPrimaryKeySelective"));
				strQ.append("\r\n    where " + isKey);
			}
		}
		return strQ;
	}
	/**
	 * 创建语句，与setMethods()紧密关联
	 * @param MapDesignPojo mdp
	 * @param String operation 操作名称
	 * @return StringBuffer 
	 */
	public StringBuffer setWhere(MapDesignPojo mdp, String operation) {
		//sql语句
		StringBuffer strWhere = new StringBuffer("");
		String isKey = "";
		// Both query variants wrap their conditions in a dynamic where, so only properties that
		// are not null at run time add a condition.
		if ("selectByPOJO".equals(operation.trim()) || "selectByPOJO_Count".equals(operation.trim())) {
			strWhere.append("\r\n    <dynamic prepend=\"where\">");
		}
		if ("updateByPrimaryKeySelective".equals(operation.trim())) {
			strWhere.append("<dynamic prepend=\"set\">");
		}
		Iterator itpro = mdp.getProperties();
		while (itpro.hasNext()) {
			MapDesignPojoProperty mdpp = (MapDesignPojoProperty) itpro.next();
			if (mdpp != null) {
				if ("selectByPOJO".equals(operation.trim())) {
					strWhere.append("\r\n      <isNotNull prepend=\"and\" property=\"" + (mdpp.getName() == null ? "" : mdpp.getName()) + "\">");
					// A property with no columnType produces an empty isNotNull element. VARCHAR
					// columns match with a like wrapped in '%' on both sides, and other types use
					// equality with a typed parameter, such as "A.AGE = #age:NUMERIC#".
					if (!"".equals(mdpp.getColumnType() == null ? "": mdpp.getColumnType())) {
						if(!"VARCHAR".equals(mdpp.getColumnType() == null ? "": mdpp.getColumnType())){
							strWhere.append("\r\n        " + (mdpp.getColumn() == null ? "": "A." + mdpp.getColumn()) + " = #"+ (mdpp.getName() == null ? "" : mdpp.getName()) + ":"+ (mdpp.getColumnType() == null ? "" : mdpp.getColumnType()) + "#");
						}else{
							strWhere.append("\r\n        " + (mdpp.getColumn() == null ? "": "A." + mdpp.getColumn()) + " like '%' || #"+ (mdpp.getName() == null ? "" : mdpp.getName()) + "# || '%' ");
						}
					}
					strWhere.append("\r\n      </isNotNull>");
				}
				if ("selectByPOJO_Count".equals(operation.trim())) {
					strWhere.append("\r\n      <isNotNull prepend=\"and\" property=\"" + (mdpp.getName() == null ? "" : mdpp.getName()) + "\">");
					if (!"".equals(mdpp.getColumnType() == null ? "": mdpp.getColumnType())) {
						if(!"VARCHAR".equals(mdpp.getColumnType() == null ? "": mdpp.getColumnType())){
							strWhere.append("\r\n        " + (mdpp.getColumn() == null ? "": "A." + mdpp.getColumn()) + " = #"+ (mdpp.getName() == null ? "" : mdpp.getName()) + ":"+ (mdpp.getColumnType() == null ? "" : mdpp.getColumnType()) + "#");
						}else{
							strWhere.append("\r\n        " + (mdpp.getColumn() == null ? "": "A." + mdpp.getColumn()) + " like '%' || #"+ (mdpp.getName() == null ? "" : mdpp.getName()) + "# || '%' ");
						}
					}
					strWhere.append("\r\n      </isNotNull>");
				}
				if ("insert".equals(operation.trim())) {
					strWhere.append((mdpp.getColumn() == null ? "": mdpp.getColumn())+ ", ");
				}
				if ("updateByPrimaryKeySelective".equals(operation.trim())) {
					// Every property, including the primary key, gets a comma-prepended isNotNull
					// element; the dynamic set prepend removes the first comma at run time.
					strWhere.append("\r\n      <isNotNull prepend=\",\" property=\"" + (mdpp.getName() == null ? "" : mdpp.getName()) + "\">");
					if (!"".equals(mdpp.getColumnType() == null ? "": mdpp.getColumnType())) {						
						strWhere.append("\r\n        " + (mdpp.getColumn() == null ? "": mdpp.getColumn()) + " = #"+ (mdpp.getName() == null ? "" : mdpp.getName()) + ":"+ (mdpp.getColumnType() == null ? "" : mdpp.getColumnType()) + "#");
					}
					strWhere.append("\r\n      </isNotNull>");
					if (mdpp.isPrimaryKey()) {
						isKey = (mdpp.getColumn() == null ? "" : mdpp
								.getColumn())
								+ " "
								+ "#"
								+ (mdpp.getName() == null ? "" : mdpp.getName())
								+ ":"
								+ (mdpp.getColumnType() == null ? "" : mdpp
										.getColumnType()) + "#";
					}
				}
			} else {
				log.info("setWhere方法中获取MapDesignPojoProperty对象为null！");
			}
		}
		if ("selectByPOJO".equals(operation.trim())) {
			strWhere.append("\r\n    </dynamic>");
		}
		if ("selectByPOJO_Count".equals(operation.trim())) {
			strWhere.append("\r\n    </dynamic>)");
		}
		// Only the insert column list has a trailing comma to remove; the dynamic variants need
		// none.
		if ("insert".equals(operation.trim())) {
			//获取末尾的逗号
			String quSheng = strWhere.toString().trim();
			//如果存在逗号，逗号在sql语句中需要移去
			if (quSheng.endsWith(",")) {
				//移去sql语句中的逗号
				strWhere = new StringBuffer(strWhere.toString().substring(0,
						strWhere.toString().lastIndexOf(",")));
			}
		}
		if ("updateByPrimaryKeySelective".equals(operation.trim())) {
			strWhere.append("\r\n    </dynamic>");
		}
		return strWhere;
	}
	/**
	 * 获取主键
	 * @param MapDesignPojo mdp
	 * @param String keyKind 查找的主键类型名称
	 * @return String 
	 */
	public String getKey(MapDesignPojo mdp, String keyKind) {
		// The last primary-key property wins. keyKind "name" returns its property name and any
		// other value returns its column; the result is empty when there is no key.
		String strKey = "";
		Iterator itpro = mdp.getProperties();
		while (itpro.hasNext()) {
			MapDesignPojoProperty mdpp = (MapDesignPojoProperty) itpro.next();
			if (mdpp != null) {
				if (mdpp.isPrimaryKey()) {
					if ("name".equals(keyKind)) {
						strKey = mdpp.getName() == null ? "" : mdpp.getName();
					} else {
						strKey = mdpp.getColumn() == null ? "" : mdpp.getColumn();
					}
				}
			} else {
				log.info("getKey方法中获取MapDesignPojoProperty对象为null！");
			}
		}
		return strKey;
	}
	/**
	 * 为sqlmap文件中没有的dao方法生成空的select语句
	 * @param String contents 已生成的sqlmap内容
	 * @param MapDesign mapDesign
	 * @return String rtnStr
	 */
	public String appendSqlMap(String contents,MapDesign mapDesign) {
		// Collects placeholder selects for DAO methods that are not yet present as an id in the
		// given text; DAOs with an empty id are skipped.
		String rtnStr = "";
		//dao
		Iterator itdao = mapDesign.getDaos().getDaos();
		while(itdao.hasNext()){
			MapDesignDao mdd = (MapDesignDao)itdao.next();
			if(mdd != null){
				String daoId = mdd.getId() == null?"":mdd.getId();
				if(!"".equals(daoId)){
					//方法
					Iterator itm = mdd.getMethods();
					while(itm.hasNext()){
						MapDesignDaoMethod mddm = (MapDesignDaoMethod)itm.next();
						String methodName = mddm.getMethodName() == null?"":mddm.getMethodName();
						if(!"".equals(methodName)){
							// The name counts as present only if a statement with that id already
							// appears in the text.
							if(contents.indexOf("id=\"" + methodName + "\"") < 0){
								StringBuffer temp = new StringBuffer("");
								temp.append("\r\n  <!-- "+(mddm.getDescription() == null?"":mddm.getDescription())+" -->");
								// A method "findActive" with no existing id gets its description
								// in a comment and an empty select with id "findActive", to be
								// filled in by hand.
								temp.append("\r\n  <select id=\""+mddm.getMethodName()+"\" resultClass=\"mapResultModel\" parameterClass=\"mapModel\" >");
								temp.append("\r\n\r\n  </select>");
								rtnStr += temp.toString();
							}
						}
					}
				}
			}else{
				log.info("appendSqlMap方法中获取MapDesignBeanMethod对象的时候为null！");
			}
		}
		return rtnStr;
	}
}
