/*
 * Generates Java source files for the beans of a mapping design. Each bean becomes a class
 * extending BaseBean, or, if its file already exists, gets only its missing methods spliced in
 * before the final closing brace. build picks the import targets from the services and pojos,
 * resolves each bean's file path through BuildBase helpers and decides between a new file and an
 * append. setClassMethods writes each method's Javadoc and hands the body to setMethods, drawing
 * signature parts from getMethodParam and getMethodRtn. The logger is set only inside build, so
 * the helpers' logging branches rely on build having run first.
 */
package net.velnetix.build.buildcodes;

import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignBean;
import net.velnetix.build.mapping.MapDesignBeanMethod;
import net.velnetix.build.mapping.MapDesignException;
import net.velnetix.build.mapping.MapDesignParam;
import net.velnetix.build.mapping.MapDesignPojo;
import net.velnetix.build.mapping.MapDesignReturn;
import net.velnetix.build.mapping.MapDesignService;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.UtilDate;
import net.velnetix.util.UtilString;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

/**
 * 根据映射设计生成Bean类的Java源文件，文件已存在时只追加缺少的方法
 */
public class BuildBean extends BuildBase implements IBuild
{
	/**
	 * Assigned at the start of build rather than here; the helper methods use it when they meet
	 * null design elements.
	 */
	private Logger log;

	public BuildBean()
	{
	}

	public void build(MapDesign mapDesign, OutputStream out) throws Exception
	{
		log = Logger.getLogger(BuildBean.class);

		String namespace = mapDesign.getNamespace();

		// Only the class of the last service survives this loop, and that one class is what a new
		// bean file imports.
		Iterator iterService = mapDesign.getServices().getServices();
		MapDesignService mapServiceDesign = null;
		String strService = "";
		while (iterService.hasNext())
		{
			mapServiceDesign = (MapDesignService) iterService.next();
			strService = mapServiceDesign.getCls();
		}

		// The last pojo marked isDefault "true" wins; if none is marked, the import target stays
		// the empty string.
		Iterator iterPojo = mapDesign.getPojos().getPojos();
		MapDesignPojo mapPojoDesign = null;
		String strPojo = "";
		while (iterPojo.hasNext())
		{
			mapPojoDesign = (MapDesignPojo) iterPojo.next();
			if ("true".equals(mapPojoDesign.getIsDefault()))
			{
				strPojo = mapPojoDesign.getCls();
			}
		}

		// Without a namespace no paths can be resolved, so the method only logs and writes
		// nothing.
		if (namespace != null)
		{
			Iterator iterBean = mapDesign.getBeans().getBeans();
			while (iterBean.hasNext())
			{
				String clsStr = "";
				String strFileFullName = "";
				StringBuffer strBuf = new StringBuffer("");
				String strFileContants = null;

				MapDesignBean mapDesignBean = (MapDesignBean) iterBean.next();
				if (mapDesignBean != null)
				{
					clsStr = "";
					// A null class attribute is treated like an empty one; either way the bean is
					// skipped with a log entry and the loop goes on to the next bean.
					if (!"".equals(mapDesignBean.getCls() == null ? "" : mapDesignBean.getCls()))
					{
						clsStr = mapDesignBean.getCls();
					}
					else
					{
						log.info("ID为" + mapDesignBean.getId() + "的bean标签中，class属性值为空！");
						continue;
					}

					// clsStr is resolved against the bean package of the namespace, then turned
					// into a path under the class directory, ending in ".java".
					clsStr = this.getClassName(getBeanPackagePath(namespace), clsStr);
					strFileFullName = getClassPath(namespace) + packageToPath(clsStr) + ".java";

					String strPackage = getPackageName(clsStr); // package名
					clsStr = getClsName(clsStr); // 类名
					strFileContants = null;

					// A read failure stops the build instead of writing a new class over the
					// existing file.
					if (UtilFile.exists(strFileFullName))
					{
						try
						{
							strFileContants = UtilFile.readFileContents(strFileFullName, "UTF-8");
						}
						catch (Exception eFile)
						{
							eFile.printStackTrace();
							throw eFile;
						}
					}

					if (strFileContants != null)
					{ // 文件存在
						// Drops the class's closing brace and everything after it, so the missing
						// methods can be appended inside the class body.
						strFileContants = strFileContants.substring(0, strFileContants.lastIndexOf("}"));

						Iterator interMethod = mapDesignBean.getMethods();
						MapDesignBeanMethod mapDesignBeanMethod = null;
						while (interMethod.hasNext())
						{
							mapDesignBeanMethod = (MapDesignBeanMethod) interMethod.next();
							if (mapDesignBeanMethod != null)
							{
								String strMethodHead = getMethodHead(mapDesignBeanMethod);
								if (!"".equals(strMethodHead))
								{
									// The head is "name(Type arg,...)" without modifiers, so a
									// method already in the file is detected whatever its return
									// type or throws clause; a match at index 0 counts as absent.
									if (strFileContants.indexOf(strMethodHead) <= 0) // 判断该方法没在文件中才添加
									{
										String strMethodType = getMethodRtn(mapDesignBeanMethod, "type");
										// The head passed here is built the same way
										// setClassMethods builds strMH, so only the one matching
										// method is emitted rather than every method of the bean.
										strFileContants = strFileContants + setClassMethods(mapDesignBean, mapDesign, "public " + ("".equals(strMethodType) ? "void" : getLastByString(strMethodType)) + " " + strMethodHead).toString();
									}
								}
								else
									log.info("build方法中获取方法头的时候为空！");
							}
							else
								log.info("build方法中获取MapDesignBeanMethod对象的时候为null！");
						}

						// Stands in for the brace cut off before the write below, so braces stay
						// balanced.
						strBuf.append("\r\n     }");
					}
					else
					{ // 文件不存在
						// A new file imports the last service class and the default pojo chosen
						// above, plus fixed framework imports.
						strBuf.append("package " + strPackage + ";");
						strBuf.append("\r\n\r\nimport net.velnetix.beans.BaseBean;");
						strBuf.append("\r\n\r\nimport " + strService + ";");
						strBuf.append("\r\n\r\nimport " + strPojo + ";");
						strBuf.append("\r\n\r\nimport net.velnetix.domain.PaginatedList;");
						strBuf.append("\r\n\r\nimport java.util.*;");
						strBuf.append("\r\n\r\nimport net.velnetix.exception.*;");
						strBuf.append("\r\n");
						strBuf.append("\r\n/**");
						strBuf.append("\r\n * " + (mapDesignBean.getDescription() == null ? "" : mapDesignBean.getDescription()));
						strBuf.append("\r\n * @date " + UtilDate.dateToString(new Date(), "yyyy-MM-dd"));
						strBuf.append("\r\n */");
						strBuf.append("\r\n\r\npublic class " + clsStr + " extends BaseBean");
						strBuf.append("\r\n{");
						// "NO METHOD" makes setClassMethods emit every method of the bean instead
						// of one matching head.
						strBuf.append(this.setClassMethods(mapDesignBean, mapDesign, "NO METHOD").toString());
						strBuf.append("\r\n}");
					}

					try
					{
						if (strFileContants == null) // 文件不存在
						{
							UtilFile.writeFile(strBuf.toString(), strFileFullName, false);
						}
						else
						{
							// The second cut removes the last remaining "}", which is the closing
							// brace of the last appended method, or of the last existing member if
							// none was added. strBuf puts that brace back and "\r\n}" closes the
							// class. For example, "...m(){\r\n  }\r\n\r\n" becomes "...m(){\r\n"
							// plus "\r\n     }" plus "\r\n}".
							strFileContants = strFileContants.substring(0, strFileContants.lastIndexOf("}")) + strBuf.toString() + "\r\n}";
							UtilFile.writeFile(strFileContants, strFileFullName, true, false);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw e;
					}
				}
				else
				{
					continue;
				}
			}
		}
		else
		{
			log.info("命名空间找不到！");
		}
	}

	/**
	 * 设置类的方法
	 * 
	 * @param mapDesignBean
	 * @param mapDesign
	 * @param strMethodHead
	 */
	public StringBuffer setClassMethods(MapDesignBean mapDesignBean, MapDesign mapDesign, String strMethodHead)
	{
		StringBuffer strB = new StringBuffer("");
		// Every method of the bean is walked, but with a concrete head only the one whose built
		// signature matches is appended.
		Iterator iterMethod = mapDesignBean.getMethods();
		while (iterMethod.hasNext())
		{

			String strParam = ""; // 方法中的参数
			String strReturn = ""; // 方法返回值对象
			String strReturnZS = ""; // 方法返回值，注释用
			String strException = ""; // 方法抛出异常(可能有多个)
			String strMethodZs = ""; // 方法注释
			MapDesignBeanMethod mapDesignBeanMethod = (MapDesignBeanMethod) iterMethod.next();
			if (mapDesignBeanMethod != null)
			{
				strMethodZs += "\r\n  /**";

				strMethodZs += "\r\n   * " + (mapDesignBeanMethod.getDescription() == null ? "" : mapDesignBeanMethod.getDescription());

				// The map carries the comma-joined parameter list under "rtnParam" and the @param
				// comment lines under "sbZs".
				Map mapMethod = this.getMethodParam(mapDesignBeanMethod);
				strParam = (String) mapMethod.get("rtnParam");
				strMethodZs += ((StringBuffer) mapMethod.get("sbZs")).toString();

				strReturn = this.getMethodRtn(mapDesignBeanMethod, "type");
				strReturnZS = this.getMethodRtn(mapDesignBeanMethod, "description");
				strMethodZs += "\r\n   * @return " + this.getLastByString(strReturn) + " " + strReturnZS;

				Iterator iterMethodException = mapDesignBeanMethod.getExceptions();
				MapDesignException mapDesignException = null;
				while (iterMethodException.hasNext())
				{
					mapDesignException = (MapDesignException) iterMethodException.next();
					if (mapDesignException != null)
					{
						strException += this.getLastByString(mapDesignException.getType() == null ? "" : mapDesignException.getType()) + ",";
						strMethodZs += "\r\n   * @throw " + this.getLastByString(mapDesignException.getType() == null ? "" : mapDesignException.getType()) + " " + (mapDesignException.getDescription() == null ? "" : mapDesignException.getDescription());
					}
					else
					{
						log.info("setClassMethods方法中获取MapDesignException对象为null！");
					}
				}

				strMethodZs += "\r\n   */";

				// Removes the separator left by the loop, e.g. "AException,BException," becomes
				// "AException,BException".
				if (!"".equals(strException) && strException.endsWith(","))
				{
					strException = strException.substring(0, strException.lastIndexOf(","));
				}

				// strMH is built with the same pieces as the head build passes in, so for the same
				// method the trimmed strings are equal.
				String strMH = "public " + ("".equals(strReturn) ? "void" : getLastByString(strReturn)) + " " + (mapDesignBeanMethod.getMethodName() == null ? "" : mapDesignBeanMethod.getMethodName()) + "(" + strParam + ")";

				if ("NO METHOD".equals(strMethodHead))
				{
					strB.append(strMethodZs);
					// strB already holds the earlier methods, so setMethods can skip a signature
					// generated twice. The Javadoc is appended before that check, so a duplicate
					// still leaves its comment.
					strB.append(this.setMethods(strB, strMH, strReturn, mapDesignBeanMethod, strParam, strException, mapDesign));
					continue;
				}

				if (strMH.trim().equals(strMethodHead.trim()))
				{
					strB.append(strMethodZs);
					strMH = strMethodHead;
					strB.append(this.setMethods(strB, strMH, strReturn, mapDesignBeanMethod, strParam, strException, mapDesign));
					continue;
				}
			}
			else
				log.info("setClassMethods方法中获取MapDesignBeanMethod对象为null！");
		}

		return strB;
	}

	/**
	 * 设置方法里的内容，包括异常弹出，具体业务逻辑
	 * 
	 * @param strMethod
	 * @param strMethodHead
	 * @param strReturn
	 * @param mapDesignBeanMethod
	 * @param strParam
	 * @param strException
	 * @param mapDesign
	 */
	public StringBuffer setMethods(StringBuffer strMethod, String strMethodHead, String strReturn, MapDesignBeanMethod mapDesignBeanMethod, String strParam, String strException, MapDesign mapDesign)
	{
		StringBuffer strMethodBuffer = new StringBuffer("");

		// This is the duplicate check; the emitted header starts with the same "public Type
		// name(params)" text, so a later method with an identical signature yields an empty
		// buffer.
		if (strMethod.toString().trim().indexOf(strMethodHead.trim()) <= 0) // 判断该方法未生成过才添加
		{
			strMethodBuffer.append("\r\n  public " + ("".equals(strReturn) ? "void" : getLastByString(strReturn)) + " " + (mapDesignBeanMethod.getMethodName() == null ? "" : mapDesignBeanMethod.getMethodName()) + "(" + strParam + ") " + ("".equals(strException) ? " " : "throws " + strException));
			strMethodBuffer.append("\r\n  {");

			// The local obj variable is declared only when a return type is given: 0 for int and
			// null for every other type.
			if (!"".equals(strReturn))
			{
				if ("int".equals(this.getLastByString(strReturn)))
				{
					strMethodBuffer.append("\r\n    " + this.getLastByString(strReturn) + " obj = 0;");
				}
				else
				{
					strMethodBuffer.append("\r\n    " + this.getLastByString(strReturn) + " obj = null;");
				}
			}

			strMethodBuffer.append("\r\n    try");
			strMethodBuffer.append("\r\n    {");

			String strRef = mapDesignBeanMethod.getRef() == null ? "" : mapDesignBeanMethod.getRef();
			String strJKbm = "";
			String strJKff = "";

			if (strRef != null && !"".equals(strRef))
			{
				// ref holds comma-separated "serviceBean.method" entries, and each entry produces
				// one lookup and one call inside the same try block.
				String[] strRefInfo = strRef.split(",");
				if (strRefInfo.length > 0)
				{
					for (int i = 0; i < strRefInfo.length; i++)
					{
						// Splits at the last dot: "userSvc.find" gives bean name "userSvc" and
						// method key "find".
						strJKbm = strRefInfo[i].substring(0, strRefInfo[i].lastIndexOf("."));
						strJKff = strRefInfo[i].substring(strRefInfo[i].lastIndexOf(".") + 1, strRefInfo[i].length());
						MapDesignService mapDesignService = MapDesigns.getService(mapDesign, strRefInfo[i]);
						if (mapDesignService != null)
						{
							// Declares a local named by lowering the first letter of the service's
							// short class name, cast from getBean with the bean name taken from
							// the ref.
							strMethodBuffer.append("\r\n      " + this.getLastByString(mapDesignService.getCls() == null ? "" : mapDesignService.getCls()) + " " + UtilString.firstToLower(this.getLastByString(mapDesignService.getCls() == null ? "" : mapDesignService.getCls())) + " = " + "(" + this.getLastByString(mapDesignService.getCls() == null ? "" : mapDesignService.getCls()) + ")this.getBean(\"" + strJKbm + "\");");

							Iterator iterMSMethodParam = mapDesignService.getMethod(strJKff).getParameters();
							MapDesignParam mapDesignParamService = null;
							String strMSMethodParamValue = "";
							while (iterMSMethodParam.hasNext())
							{
								mapDesignParamService = (MapDesignParam) iterMSMethodParam.next();
								if (mapDesignParamService != null)
								{
									strMSMethodParamValue += " " + (mapDesignParamService.getName() == null ? "" : mapDesignParamService.getName()) + ",";
								}
								else
									log.info("setMethods方法中获取MapDesignParam对象为null！");
							}

							// " a, b," becomes " a, b" and then "a, b", so the call reads
							// "svc.find(a, b,getConnSession())". With no parameters only
							// getConnSession() is passed.
							if (strMSMethodParamValue.endsWith(","))
							{
								strMSMethodParamValue = strMSMethodParamValue.substring(0, strMSMethodParamValue.lastIndexOf(","));
							}

							if (strMSMethodParamValue.startsWith(" "))
							{
								strMSMethodParamValue = strMSMethodParamValue.substring(1, strMSMethodParamValue.length());
							}

							// Each referenced call overwrites obj, so with several refs the method
							// returns the result of the last one.
							strMethodBuffer.append("\r\n      obj = " + UtilString.firstToLower(this.getLastByString(mapDesignService.getCls() == null ? "" : mapDesignService.getCls())) + "." + (mapDesignService.getMethod(strJKff).getMethodName() == null ? "" : mapDesignService.getMethod(strJKff).getMethodName()) + "(" + ("".equals(strMSMethodParamValue) ? "" : strMSMethodParamValue + ",") + "getConnSession());");
							strMethodBuffer.append("\r\n      /**insert business method to here**/");
						}
						else
							log.info("setMethods方法中获取MapDesignService对象为null！");
					}
				}
			}

			String[] strExceptionD = (String[]) null;
			strMethodBuffer.append("\r\n    }catch(Exception ex)");
			strMethodBuffer.append("\r\n    {");
			// Any exception in the body is wrapped in the first declared exception type with code
			// "90099". With no throws clause, BeanException is used.
			if (strException != null && !"".equals(strException))
			{
				strExceptionD = strException.split(",");
				strMethodBuffer.append("\r\n      throw new " + strExceptionD[0] + "(\"90099\",ex);");
			}
			else
			{
				strMethodBuffer.append("\r\n      throw new BeanException(\"90099\",ex);");
			}

			strMethodBuffer.append("\r\n    }");
			// getLastByString of an empty return type gives an empty string here, which leaves a
			// void method without a return statement.
			strMethodBuffer.append("\r\n    " + ("".equals(this.getLastByString(strReturn)) ? "" : "return obj;"));
			strMethodBuffer.append("\r\n  }");
			strMethodBuffer.append("\r\n\r\n");
		}

		return strMethodBuffer;
	}

	public Map getMethodParam(MapDesignBeanMethod mapDesignBeanMethod)
	{
		Map map = new HashMap();
		String rtnParam = "";
		StringBuffer sbZs = new StringBuffer("");
		Iterator iteParam = mapDesignBeanMethod.getParameters();
		MapDesignParam mapDesignParam = null;

		while (iteParam.hasNext())
		{
			mapDesignParam = (MapDesignParam) iteParam.next();
			if (mapDesignParam != null)
			{
				rtnParam += this.getLastByString(mapDesignParam.getType() == null ? "" : mapDesignParam.getType()) + " " + (mapDesignParam.getName() == null ? "" : mapDesignParam.getName()) + ",";
				sbZs.append("\r\n   * @param " + (mapDesignParam.getName() == null ? "" : mapDesignParam.getName()) + " " + (mapDesignParam.getDescription() == null ? "" : mapDesignParam.getDescription()));
			}
			else
				log.info("getMethodParam方法中获取MapDesignParam对象为null！");
		}

		// An empty parameter list yields "" so callers produce "name()". Otherwise the trailing
		// comma is cut, e.g. "String id,int n".
		if (rtnParam == null || rtnParam.trim().length() == 0)
		{
			rtnParam = "";
		}
		else
		{
			if (rtnParam.endsWith(","))
			{
				rtnParam = rtnParam.substring(0, rtnParam.lastIndexOf(","));
			}
		}

		map.put("rtnParam", rtnParam);
		map.put("sbZs", sbZs);

		return map;
	}

	/**
	 * strMethod "type" selects the return type and any other value selects its description. A
	 * method without a return element yields "" and a log entry.
	 */
	public String getMethodRtn(MapDesignBeanMethod mapDesignBeanMethod, String strMethod)
	{
		String strRtn = "";
		MapDesignReturn mapDesignReturn = mapDesignBeanMethod.getReturn() == null ? null : mapDesignBeanMethod.getReturn();
		if (mapDesignReturn != null)
		{
			if ("type".equals(strMethod))
			{
				strRtn = mapDesignReturn.getType() == null ? "" : mapDesignReturn.getType();
			}
			else
			{
				strRtn = mapDesignReturn.getDescription() == null ? "" : mapDesignReturn.getDescription();
			}
		}
		else
			log.info("getMethodRtn方法中获取MapDesignReturn对象为null！");
		return strRtn;
	}

	/**
	 * Builds "name(Type arg,...)" from the same parameter list as setClassMethods. The text always
	 * contains the parentheses, so it is never empty.
	 */
	public String getMethodHead(MapDesignBeanMethod mapDesignBeanMethod)
	{
		String strMetHead = "";

		String strMethodParam = "";
		Map mapMethod = this.getMethodParam(mapDesignBeanMethod);
		strMethodParam = (String) mapMethod.get("rtnParam");

		strMetHead = mapDesignBeanMethod.getMethodName() + "(" + strMethodParam + ")";

		return strMetHead;
	}

}
