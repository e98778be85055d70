/*
 * Generates EJB session bean sources and Spring XML files from loaded design models. build runs
 * MigrateEjb on the entry design, then walks every registered design, writing a
 * "namespace,project" line to the output stream and calling buildMapDesign for designs that
 * declare services. buildMapDesign writes one bean class per service through buildEjbBean and the
 * buildEjbBeanMethod helpers, resolves a sub-project name, seeds missing Spring context files, and
 * writes the namespace Spring file plus the remote client contexts. The static exitFile and
 * localFileContent carry whether a bean file already exists, and its text, from buildEjbBean into
 * buildEjbBeanMethod, so the method builders must run inside a buildEjbBean call.
 */
package net.velnetix.build.buildcodes;

import java.io.File;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignParam;
import net.velnetix.build.mapping.MapDesignPojo;
import net.velnetix.build.mapping.MapDesignReturn;
import net.velnetix.build.mapping.MapDesignService;
import net.velnetix.build.mapping.MapDesignServiceMethod;
import net.velnetix.build.mapping.MapDesignServices;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.UtilBase;
import net.velnetix.util.UtilString;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

public class BuildEjb extends BuildBase {

	private Logger log = Logger.getLogger(BuildEjb.class);

	/**
	 * Shared flag that buildEjbBean sets when the bean source already exists and
	 * buildEjbBeanMethod reads to decide on merging; buildMapDesign also reassigns it for the
	 * namespace Spring file.
	 */
	private static boolean exitFile = false;

	/**
	 * Text of an existing bean source, reset and reloaded for each bean; methods missing from it
	 * are inserted into it, and it is then written back in place of freshly generated code.
	 */
	private static StringBuffer localFileContent = new StringBuffer();

	private static boolean needCreateCommon = true;

	
    /**
     * @param mapDesign
     * @param out
     * @throws Exception
     */
	public static void build(MapDesign mapDesign, OutputStream out) throws Exception {
		// Runs the migration for the entry design first and then generates code for all cached
		// designs, not only the entry one.
		System.out.println("start check EJB");
		MigrateEjb mejb = new MigrateEjb();
		// With a null entry design a message is printed and nothing is written or generated.
		if (mapDesign == null){
			System.out.println("指定入口的设计文件不存在！！");
			return;
		}
		
		mejb.build(mapDesign, out);
		// The return value is ignored; the loop below reads the design registry through
		// MapDesigns.
		CacheDesigns.getMapDesigns();
		Set s = MapDesigns.getDesigns().keySet();
		Object[] arr = s.toArray();
		for (int i = 0; i < arr.length; i++) {
			MapDesign tempDes = MapDesigns.getDesign(arr[i].toString());
			// Every design gets this line, including designs without services, which are skipped
			// for generation.
			out.write((tempDes.getNamespace() + "," + getProjectName() + "\n").getBytes());
			if (tempDes.getServices() != null) {
				buildMapDesign(tempDes, out);
			}
		}

		System.out.println("end check EJB");
	}
	
	/**
	 * Encodes with the platform default charset.
	 */
	public static byte[] string2Byte(String content) throws Exception{
		return content.getBytes();
	}

	/**
	 * Emits bean classes for every service, then derives the sub-project name from the last
	 * service class seen and writes the Spring files under that name's config folder.
	 */
	public static void buildMapDesign(MapDesign mapDesign, OutputStream out) throws Exception {
		String nameSpace = mapDesign.getNamespace();
		String rootPath = getRootPath(nameSpace);
		String projectName = getProjectName();
		String ejbRootPath = getEjbRootPath(nameSpace);
		String webRootPath = getWebRootPath();
		
		MapDesignServices services = mapDesign.getServices();
		Iterator servicesIterator = services.getServices();
		String rproname = "";
		while (servicesIterator.hasNext()) {
			MapDesignService service = (MapDesignService) servicesIterator.next();
			// The class name is written with no separator or newline, so consecutive names run
			// together in the output.
			out.write(string2Byte(service.getAttribute().get("class").toString()));
			rproname = service.getAttribute().get("class").toString();
			buildEjbBean(service, mapDesign.getNamespace(), rootPath, ejbRootPath,projectName,out);
		}
		if (rproname==null) return;
		
		// The third dotted segment of the service class names the sub-project, e.g.
		// "net.velnetix.foo.services.XService" gives "foo". With one segment the third part of the
		// action path is used ("/x/proj/do" gives "proj"), or the project name if that path is
		// shorter; with exactly two segments nothing is generated.
		String[] arr = rproname.split("\\.");
		if (arr.length < 3){
			if (arr.length ==1){
				// With one segment and no action, rproname keeps the bare class name, e.g.
				// "XService" is used as the folder name.
				if (mapDesign.getAction() != null){
					arr = mapDesign.getAction().getPath().split("/");
					if (arr.length < 3){
						rproname = projectName;
					}else{
						rproname = arr[2];
					}
				}
			}else{
				out.write(string2Byte("Spring 配置未生成" + "@"+nameSpace));
				System.out.println("Spring 配置未生成 使用Action中的path属性查找项目名称" + "@"+nameSpace);
				return;
			}
		}else{
			rproname = arr[2];
		}
		
		// For sub-project "foo", namespace "ns" and Spring path "p" this gives ejbRootPath +
		// "/src/config/foo/spring/p/spring-ns.xml".
		String absoluteFileName = ejbRootPath + "/src/config/" + rproname
				+ "/spring/" + mapDesign.getSpringPath() + "/spring-"
				+ nameSpace + ".xml";
		String destEjbSpringFileName = ejbRootPath + "/src/config/" + rproname+ "/spring/applicationEjbContext.xml";
		// The EJB application context is seeded from the source project's POJO context only when
		// absent, so an existing EJB context is never overwritten.
		if (!UtilFile.exists(destEjbSpringFileName)){
			String sourceEjbSpringFileName = rootPath + "/src/config/" + rproname+ "/spring/applicationPojoContext.xml";
			MigrateEjb.copyFile(new File(sourceEjbSpringFileName), new File(destEjbSpringFileName));
		}
		// 目标工程中没有spring_config.properties时从原工程复制
		String destSpringPropertyFile = ejbRootPath + "/src/config/" + rproname + "/spring/spring_config.properties";
		if (!UtilFile.exists(destSpringPropertyFile)){
			String sourceSpringPropertyFile = rootPath + "/src/config/" + rproname + "/spring/spring_config.properties";
			MigrateEjb.copyFile(new File(sourceSpringPropertyFile), new File(destSpringPropertyFile));
		}
		
		
		// When the namespace Spring file already exists, everything below is skipped, including
		// the client context update.
		exitFile = UtilFile.exists(absoluteFileName);
		
		if(exitFile == false) {

			// The source file is looked up under the project name rather than the derived
			// sub-project name, joined with the platform separator.
			String sourceFile = getRootPath(nameSpace)
					+ File.separator + "src" + File.separator + "config"
					+ File.separator + getProjectName() + File.separator
					+ "spring" + File.separator + mapDesign.getSpringPath()
					+ File.separator + "spring-" + nameSpace + ".xml";
	
			if (!UtilFile.exists(sourceFile)) {
				out.write(string2Byte("Spring File 不存在" + "@"+nameSpace));
				System.out.print("Spring File 不存在" + "@"+nameSpace);
				return;
			}
			
			
			String tempContent = UtilFile.readFileContents(sourceFile, "utf8");
			String beanString = "";
			// Only the text from the begin marker up to, but not including, the end marker is
			// copied; a missing marker stops generation with a console message and nothing
			// written.
			if (tempContent.indexOf("<!-- service begin -->") == -1) {
				System.out.println("缺少<!-- service begin -->" + "@"+mapDesign.getNamespace());
				return;
			} else {
				if (tempContent.indexOf("<!-- service end -->") == -1) {
					System.out.println("缺少<!-- service end -->" + "@"+mapDesign.getNamespace());
					return;
				} else {
					beanString += "\r\n  "
							+ tempContent.substring(tempContent.indexOf("<!-- service begin -->"), tempContent.indexOf("<!-- service end -->"));
					
				}
			}
			// Each POJO of the design is appended after the copied service block as a prototype
			// bean.
			beanString += "\r\n  " + getEjbDefString(mapDesign);

			StringBuffer springTopStr = new StringBuffer();
			
			StringBuffer str = new StringBuffer("");
			// The header declares the beans and jee namespaces; the jee namespace is needed by the
			// remote-slsb entries in the client file.
			springTopStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
			springTopStr.append("<beans xmlns=\"http://www.springframework.org/schema/beans\"\r\n");
			springTopStr.append("  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n");
			springTopStr.append("  xmlns:jee=\"http://www.springframework.org/schema/jee\"\r\n");
			springTopStr.append("  xsi:schemaLocation=\"http://www.springframework.org/schema/beans\r\n");
			springTopStr.append("  http://www.springframework.org/schema/beans/spring-beans-2.0.xsd\r\n");
			springTopStr.append("  http://www.springframework.org/schema/jee http://www.springframework.org/schema/jee/spring-jee-2.0.xsd\">\r\n");
			//写入服务配置(Service)
			
			springTopStr.append("\r\n  " + beanString);
			
			springTopStr.append("\r\n</beans>");
			
			
			
			
			UtilCode.saveFile(springTopStr, absoluteFileName);
			beanString = null;
			springTopStr = null;
			String destEjbClientSpringFileName = ejbRootPath + "/src/config/" + rproname+ "/spring/applicationEjbContext_client.xml";
			String destWebClientSpringFileName = webRootPath + "/src/config/" + rproname+ "/spring/applicationEjbContext_client.xml";
			// A missing client context is created with a property configurer for the sub-project
			// and empty service markers, so the end marker is always present for the step below.
			if (!UtilFile.exists(destEjbClientSpringFileName)){
				StringBuffer springTopStr2 = new StringBuffer();
				springTopStr2.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
				springTopStr2.append("<beans xmlns=\"http://www.springframework.org/schema/beans\"\r\n");
				springTopStr2.append("  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n");
				springTopStr2.append("  xmlns:jee=\"http://www.springframework.org/schema/jee\"\r\n");
				springTopStr2.append("  xsi:schemaLocation=\"http://www.springframework.org/schema/beans\r\n");
				springTopStr2.append("  http://www.springframework.org/schema/beans/spring-beans-2.0.xsd\r\n");
				springTopStr2.append("  http://www.springframework.org/schema/jee http://www.springframework.org/schema/jee/spring-jee-2.0.xsd\">\r\n");
				springTopStr2.append("\r\n  " + "<bean id=\"propertyConfigurer_"+rproname+"\" class=\"net.velnetix.domain.BaseSpringPropertyConfigurer\">\n" 
						+"<property name=\"locations\">\n" +
						"<list>\n" +
						"<value>classpath:config/"+rproname+"/spring/spring_config.properties</value>\n" +
						"</list>\n" +
						"</property>\n" +
						"</bean>\n");
				springTopStr2.append("\r\n  <!-- service begin -->\r\n  <!-- service end -->");
				springTopStr2.append("\r\n</beans>");
				UtilCode.saveFile(springTopStr2, destEjbClientSpringFileName);
				tempContent = springTopStr2.toString();
				springTopStr2 = null;
			}else{
				tempContent =  UtilFile.readFileContents(destEjbClientSpringFileName, "utf8");
			}
			
			//保留 service end 之前的内容，再追加远程ejb定义
			str.append(tempContent.substring(0,tempContent.indexOf("<!-- service end -->"))) ;
			tempContent = null;
			
			// A fresh iterator is needed because the first service loop consumed the earlier one.
			servicesIterator = services.getServices();
			while (servicesIterator.hasNext()) {
				MapDesignService service = (MapDesignService) servicesIterator.next();
				String ejbInterfaceName = getClassName(getServicePackagePath(nameSpace), service.getCls());
				// Replaces every case-sensitive occurrence, e.g. "net.velnetix.a.services.FooService"
				// becomes "net.velnetix.a.ejbs.FooService".
				ejbInterfaceName = ejbInterfaceName.replaceAll("services", "ejbs");
				String jndiName = packageToPath(ejbInterfaceName);
				// The bean id is the simple interface name with its first letter lowered, e.g.
				// "FooService" gives "fooService".
				str.append("\r\n  <jee:remote-slsb id=\"" +UtilBase.firstToLower(getClsName(ejbInterfaceName)) + 
						"\" jndi-name=\""+jndiName+"\"");
				str.append("\r\n    business-interface=\"" +ejbInterfaceName + "\" cache-home=\"true\"");
				str.append("\r\n    lookup-home-on-startup=\"false\" resource-ref=\"false\"");
				str.append("\r\n    home-interface=\"" +ejbInterfaceName + "Home\"");
				str.append("\r\n    refresh-home-on-connect-failure=\"true\">");
				str.append("\r\n    <jee:environment>");
				str.append("\r\n      java.naming.factory.initial=${factory_initial}");
				str.append("\r\n      java.naming.provider.url=${provider_url}");
				str.append("\r\n    </jee:environment>");
				str.append("\r\n  </jee:remote-slsb>\r\n");
			}
			
			str.append("\r\n  <!-- service end -->\r\n</beans>");
			
			// The same text goes to both the EJB and web client files, so the web copy is
			// overwritten even if it existed.
			UtilCode.saveFile(str, destEjbClientSpringFileName);
			UtilCode.saveFile(str, destWebClientSpringFileName);
			
			str = null;
			
			return;
		}
	}

	/**
	 * 生成pojo的bean定义
	 * @param mapDesign
	 * @return
	 */
	public static String getEjbDefString(MapDesign mapDesign){
		
		String retStr ="";
		String pojoStr = "";
		
		// Without POJOs a single newline is returned, so the caller still appends a line break.
		if (mapDesign.getPojos() == null){
			return  "\n";
		}
		Iterator pojoIterator = mapDesign.getPojos().getPojos();
		while (pojoIterator.hasNext()) {

			MapDesignPojo pojo = (MapDesignPojo) pojoIterator.next();

			// For id "a" and class "x.A" this adds "<bean id=\"a\" class=\"x.A\"
			// scope=\"prototype\">" followed by a closing tag.
			pojoStr += "\n<bean id=\""
					+ pojo.getAttribute().get("id").toString() + "\" class=\""
					+ pojo.getAttribute().get("class").toString() + "\"";
			pojoStr += " scope=\"prototype\">\n</bean>";
		}
		retStr += pojoStr;
		return retStr;
	}
	/**
	 * Dots in the Spring path become slashes before the prefix, name and "-service." suffix are
	 * added, e.g. "cfg.x", "/", "Foo", "xml" gives "cfg/x/Foo-service.xml".
	 */
	private static String getAbsoluteFileName(String nameSpace,
			String prix, String fileName, String fileType) {
		String absoluteFileName = "";
		absoluteFileName = BuildBase.getSpringPath(nameSpace)
				.replace('.', '/');
		absoluteFileName += prix;
		absoluteFileName += fileName;
		absoluteFileName += "-service." + fileType;
		return absoluteFileName;
	}
	
	/**
	 * Same as the overload above without the "-service" suffix, e.g. "cfg/x/Foo.xml".
	 */
	private static String getAbsoluteFileName2(String nameSpace,
			String prix, String fileName, String fileType) {
		String absoluteFileName = "";
		absoluteFileName = BuildBase.getSpringPath(nameSpace)
				.replace('.', '/');
		absoluteFileName += prix;
		absoluteFileName += fileName;
		absoluteFileName += "." + fileType;
		return absoluteFileName;
	}
	//生成Bean文件
	private static void buildEjbBean(MapDesignService service,
			String nameSpace, String rootPath,String ejbRootPath,String projectName,OutputStream out) throws Exception {
		// 从Service中检索接口名，转换为Bean名
		String ejbInterfaceName = getClassName(getServicePackagePath(nameSpace),service.getCls());
		// Builds one session bean per service: the interface name has "services" swapped for
		// "ejbs", and the bean class is that name plus "Bean".
		ejbInterfaceName = ejbInterfaceName.replaceAll("services", "ejbs");
		
		String ejbBeanName = ejbInterfaceName + "Bean";
		// getPkgCls yields the package at index 0, used in the package line, and the simple name
		// at index 1, used in the class declaration.
		String[] ejbBeanPkgCls = UtilCode.getPkgCls(ejbBeanName);
		String[] ejbInterfacePkgCls = UtilCode.getPkgCls(ejbInterfaceName);
		String description = service.getDescription();
		//jndi
		String jndiName = packageToPath(ejbInterfaceName);
		String absoluteFilePath = getAbsoluteFileName(nameSpace, ejbBeanName, "java");
		//ejb Beans
		absoluteFilePath = absoluteFilePath.replaceAll(rootPath, ejbRootPath);
		StringBuffer ejbBeanStr = new StringBuffer();
		// Must stay set until the methods below are built, since buildEjbBeanMethod reads it.
		exitFile = UtilFile.exists(absoluteFilePath);
		if(exitFile) {
			localFileContent.setLength(0);
			localFileContent.append(UtilCode.readFileContents(absoluteFilePath, "utf8"));
		}
		// The full source is always assembled, but it is saved only when no bean file existed.
		ejbBeanStr.append("package ").append(ejbBeanPkgCls[0]).append(";\r\n\r\n");
		ejbBeanStr.append("\r\n\r\nimport java.util.*;");
		ejbBeanStr.append("\r\n\r\nimport javax.ejb.CreateException;");
		ejbBeanStr.append("\r\n\r\nimport javax.ejb.EJBException;");
		ejbBeanStr.append("\r\n\r\nimport javax.ejb.SessionBean;");
		ejbBeanStr.append("\r\n\r\nimport javax.ejb.SessionContext;");
		ejbBeanStr.append("\r\n\r\nimport net.velnetix.exception.*;");
		ejbBeanStr.append("\r\n\r\nimport net.velnetix.domain.ConnSession;");
		ejbBeanStr.append("\r\n\r\nimport net.velnetix.util.xml.BeanFactory;");
		ejbBeanStr.append("\r\n\r\nimport net.velnetix.domain.PaginatedList;");
				
		ejbBeanStr.append(getEjbBeanClassComment(ejbInterfacePkgCls[1],description,jndiName));
		String serviceName = getClassName(getServicePackagePath(nameSpace),service.getCls());
		// The bean implements the original service interface, not the "ejbs" name, together with
		// SessionBean.
		ejbBeanStr.append("public class ").append(ejbBeanPkgCls[1])
					.append(" implements ").append(serviceName).append(",SessionBean{\r\n");

		buildEjbBeanMethods(ejbBeanStr,service.getMethods(),serviceName);
		// For an existing file only the merged text is saved: its header and common members are
		// kept, and only new methods are added.
		if(exitFile){
			UtilCode.saveFile(localFileContent, absoluteFilePath);
		}else{
			appendCommon(ejbBeanStr,serviceName,rootPath,ejbRootPath,projectName);
			ejbBeanStr.append("}");
			UtilCode.saveFile(ejbBeanStr, absoluteFilePath);
		}
	}
	
	private static void buildPojoImport(Iterator methods)throws Exception {
		while (methods.hasNext()) {
			MapDesignServiceMethod method = (MapDesignServiceMethod) methods
					.next();
			
			Iterator pi = method.getParameters();
			while (pi.hasNext()) {
			}
		}
	}

	//生成 bean中所有的Method
	private static void buildEjbBeanMethods(StringBuffer ejbBeanStr,Iterator methods,String serviceName) throws Exception{
		// Each design method becomes one delegating bean method, in iterator order.
		while (methods.hasNext()) {
			MapDesignServiceMethod method = (MapDesignServiceMethod) methods.next();
			buildEjbBeanMethod(ejbBeanStr,method,serviceName);
		}
	}
	//生成  bean中的一个Method
	private static void buildEjbBeanMethod(StringBuffer ejbBeanStr,MapDesignServiceMethod method,String serviceName) throws Exception{
		// Generates a remote method that forwards its arguments plus a ConnSession to the service
		// field and wraps any exception in EjbException.
		String methodName = method.getMethodName();
		String []servicePkgCls = UtilCode.getPkgCls(serviceName);
		StringBuffer methodCommontStr = new StringBuffer();
		methodCommontStr.append("  /**\r\n");
		methodCommontStr.append("   * Description: ").append(method.getDescription()).append("\r\n");
		methodCommontStr.append("   * @ejb.interface-method view-type = \"remote\"\r\n");
		methodCommontStr.append("   * @throws EjbException Thrown if method fails due to system-level error.\r\n");
		methodCommontStr.append("   *           (non-Javadoc)\r\n");
		StringBuffer methodContentStr = new StringBuffer();
		methodContentStr.append("    try{\r\n");
		// The call is prefixed with "return " only when the design method declares a return.
		methodContentStr.append(method.hasReturn() ? "      return " : "      ").append(UtilString.firstToLower(servicePkgCls[1])).append(".").append(methodName).append("(");
		StringBuffer methodReturnStr = new StringBuffer();
		StringBuffer methodTopStr = new StringBuffer();
		buildMethodReturn(method,methodCommontStr,methodReturnStr);
		// The signature is collected separately because its text is the key for detecting a method
		// already present in an existing file.
		methodTopStr.append("  public ").append(methodReturnStr).append(" ").append(methodName).append("(");
		buildMethodParam(method,methodCommontStr,methodContentStr,methodTopStr);
		methodTopStr.append(") throws EJBException{\r\n");
		
		if(!method.hasParameters()){
			methodContentStr.append("session");
		}
        methodContentStr.append(");\r\n"); 
		methodContentStr.append("    }catch(Exception ex){\r\n");
		methodContentStr.append("      throw new EjbException(ex);\r\n");
		methodContentStr.append("    }\r\n");
		methodCommontStr.append("   */\r\n");
		StringBuffer methodStr = new StringBuffer();
		
		methodStr.append(methodCommontStr).append(methodTopStr).append(methodContentStr);
		methodStr.append("  }\r\n");
		
		if(exitFile){
			// Detection matches the signature text, so a method whose signature changed is added
			// again as a new method.
			boolean isHas = UtilCode.checkContentExit(localFileContent.toString(),methodTopStr.toString());
			if (!isHas){
				// UtilCode.appendStr is given "}" as the anchor text, so new methods go into the
				// existing class body.
				UtilCode.appendStr(localFileContent, methodStr.toString(),"}",true);
			}
		}
		
		// The method is also added to the fresh source, which is used only when no file existed.
		ejbBeanStr.append(methodStr);
	}
	/**
	 * 获取方法体参数
	 * @param method
	 * @param methodCommontStr
	 * @param methodContentStr
	 * @param methodTopStr
	 */
	private static void buildMethodParam(MapDesignServiceMethod method,StringBuffer methodCommontStr,StringBuffer methodContentStr,StringBuffer methodTopStr){
		// Parameters (String id, int n) give the call arguments "id,n, session" and the signature
		// "String id,int n, ConnSession session"; the trailing comma is dropped by cutting one
		// character.
		if(method.hasParameters()){
			StringBuffer tmpContent = new StringBuffer();
			StringBuffer tmpTop = new StringBuffer();
			Iterator paramters = method.getParameters();
			while(paramters.hasNext()){
				MapDesignParam param = (MapDesignParam)paramters.next();
				String paramName = param.getName();
				String paramType = param.getType();
				String paramDescription = param.getDescription();
				// The generated @param tag uses the parameter type and description, not its name.
				methodCommontStr.append("   * @param ").append(paramType).append(" ").append(paramDescription).append("\r\n");
				tmpContent.append(paramName).append(",");
				tmpTop.append(paramType).append(" ").append(paramName).append(",");
			}
			methodContentStr.append(tmpContent.substring(0,tmpContent.length()-1)).append(", session");
			methodTopStr.append(tmpTop.substring(0,tmpTop.length()-1)).append(", ConnSession session");
		}else{
			methodContentStr.append("session");
			methodTopStr.append("ConnSession session");
		}
	}

	public static void buildMethodReturn(MapDesignServiceMethod method,StringBuffer methodCommontStr,StringBuffer methodReturnStr){
		if(method.hasReturn()){
			MapDesignReturn methodReturn = method.getReturn();
			String paramType = methodReturn.getType();
			String paramDescription = methodReturn.getDescription();
			methodReturnStr.append(paramType);
			methodCommontStr.append("   * @return ").append(paramType).append(" ").append(paramDescription).append("\r\n");
		}else{
			methodReturnStr.append("void");
		}
	}
	/**
	 * Adds the session context field, a static BeanFactory, the service field and the lifecycle
	 * methods, which ejbCreate uses to fetch the service from Spring.
	 */
	private static void appendCommon(StringBuffer ejbBeanStr,String serviceName,String rootPath,String ejbRootPath,String projectName) throws Exception{
		String []servicePkgCls = UtilCode.getPkgCls(serviceName);
		ejbBeanStr.append("\r\n");
		ejbBeanStr.append("  private SessionContext context;\r\n");
		
		String[] arr = serviceName.split("\\.");
		// Everything up to and including the first "src/" is cut only when that text is past
		// position 0, then the project name is replaced with the service's third dotted segment,
		// e.g. "/w/proj/src/config/proj/spring/" with "foo" gives "config/foo/spring/".
		String aa = BuildBase.getSpringPath("s-s");
		if (aa.indexOf("src/") >0){
			aa = aa.substring(aa.indexOf("src/")+4);
		}
		aa = aa.replaceAll(projectName, arr[2]);
		// The generated factory loads applicationEjbContext.xml from that classpath folder, the
		// file buildMapDesign seeds.
		ejbBeanStr.append("  private static BeanFactory beanFactory = BeanFactory.loadFile(\"classpath:"+aa+"applicationEjbContext.xml\");\r\n");

		ejbBeanStr.append("  private ").append(serviceName).append(" ").append(UtilString.firstToLower(servicePkgCls[1])).append(" = null;\r\n");
		ejbBeanStr.append("\r\n");
			
		ejbBeanStr.append("  public void ejbCreate() throws CreateException{\r\n");
		// The service is looked up by its simple name with a lowered first letter, which must
		// match a bean id in the loaded context.
		ejbBeanStr.append("    ") .append(UtilString.firstToLower(servicePkgCls[1])).append(" = ");
		ejbBeanStr.append("(").append(serviceName).append(") beanFactory.getBean(\"")
				.append(UtilString.firstToLower(servicePkgCls[1])).append("\");\r\n");
		ejbBeanStr.append("  }\r\n");
		ejbBeanStr.append("\r\n");
		
		ejbBeanStr.append("  public void setSessionContext(SessionContext sessionContext) throws EJBException{\r\n");
		ejbBeanStr.append("    context = sessionContext;\r\n");
		ejbBeanStr.append("  }\r\n");
		ejbBeanStr.append("\r\n");
		
		ejbBeanStr.append("  public void ejbRemove() throws EJBException{\r\n");
		ejbBeanStr.append("    \r\n");
		ejbBeanStr.append("  }\r\n");
		ejbBeanStr.append("\r\n");
		
		ejbBeanStr.append("  public void ejbActivate() throws EJBException{\r\n");
		ejbBeanStr.append("    \r\n");
		ejbBeanStr.append("  }\r");
		ejbBeanStr.append("\r\n");
		
		ejbBeanStr.append("  public void ejbPassivate() throws EJBException{\r\n");
		ejbBeanStr.append("    \r\n");
		ejbBeanStr.append("  }\r\n");
	}
	
	/**
	 * Every dot in the class path and file name becomes a slash before the extension, e.g. "src."
	 * and "net.v.ejbs.FooBean" give "src/net/v/ejbs/FooBean.java".
	 */
	private static String getAbsoluteFileName(String nameSpace,
			String fileName, String fileType) {
		String absoluteFileName = "";
		absoluteFileName = (BuildBase.getClassPath(nameSpace) + fileName)
				.replace('.', '/');
		absoluteFileName += "." + fileType;
		return absoluteFileName;
	}
	
	/**
	 * Produces the XDoclet header for a stateless remote bean named after the simple interface
	 * name, with fixed pool sizes of 300 and 10.
	 */
	public static StringBuffer getEjbBeanClassComment(String ejbInterfaceName,String description,String jndiName){
		StringBuffer classComment = new StringBuffer();
		classComment.append("/**\r\n");
		classComment.append(" * XDoclet-based session bean. The class must be declared public according to\r\n");
		classComment.append(" * the EJB specification. To generate the EJB related files to this EJB: - Add\r\n");
		classComment.append(" * Standard EJB module to XDoclet project properties - Customize XDoclet\r\n");
		classComment.append(" * configuration for your appserver - Run XDoclet Below are the xdoclet-related\r\n");
		classComment.append(" * tags needed for this EJB.\r\n");
		classComment.append(" * \r\n");
		classComment.append(" * @ejb.bean name=\"").append(ejbInterfaceName).append("\" display-name=\"").append(ejbInterfaceName).append("\"\r\n");
		classComment.append(" *       description=\"").append(description).append("\"\r\n");
		classComment.append(" *       jndi-name=\"").append(jndiName).append("\" type=\"Stateless\"\r\n");
		classComment.append(" *       view-type=\"remote\"\r\n");
		classComment.append(" * @weblogic.pool max-beans-in-free-pool=\"300\" initial-beans-in-free-pool=\"10\"\r\n");
		classComment.append(" */\r\n");
		return classComment;
	}
	
}
