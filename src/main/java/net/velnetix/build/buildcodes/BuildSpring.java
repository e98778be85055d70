/*
 * Writes the Spring beans XML file of a map design. In order, it emits the action as a prototype
 * bean, plain beans as singletons, pojos as prototype beans with refs for dotted property types,
 * services as "Impl" singletons wired to their daos, and daos as "Impl" singletons with a
 * configured parent. A new file is built in springBeanStr with "bean begin" and "service begin"
 * comment markers. If the file already exists, its text is loaded into localFileContent, and each
 * bean is inserted near those markers only when its opening tag is not found. exitFile and
 * localFileContent must be set before any append helper runs, since every helper switches on them.
 * The saved file is then passed to addToBaseSpring.
 */
package net.velnetix.build.buildcodes;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignBean;
import net.velnetix.build.mapping.MapDesignBeans;
import net.velnetix.build.mapping.MapDesignDao;
import net.velnetix.build.mapping.MapDesignDaos;
import net.velnetix.build.mapping.MapDesignPojo;
import net.velnetix.build.mapping.MapDesignPojoProperty;
import net.velnetix.build.mapping.MapDesignPojos;
import net.velnetix.build.mapping.MapDesignService;
import net.velnetix.build.mapping.MapDesignServiceMethod;
import net.velnetix.build.mapping.MapDesignServices;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.UtilString;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

/**
 * 根据xml文件生成spring文件
 * 
 */
public class BuildSpring extends BuildBase implements IBuild {

	/**
	 * XML declaration plus the opening beans element with the beans, xsi and jee namespaces, built
	 * once in the constructor.
	 */
	private StringBuffer springTopStr = null;

	/**
	 * Closing tag; it is appended last and is also handed to appendCodeScope for action and bean
	 * entries.
	 */
	private StringBuffer springEndStr = null;

	private static Logger log = Logger.getLogger(BuildSpring.class);

	/**
	 * Shared with the append helpers, which in merge mode edit this buffer instead of
	 * springBeanStr.
	 */
	StringBuffer localFileContent = new StringBuffer();
	boolean exitFile = false;

	public BuildSpring() {
		springTopStr = new StringBuffer();
		springTopStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		springTopStr.append("<beans xmlns=\"http://www.springframework.org/schema/beans\"\r\n");
		springTopStr.append("  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n");
		springTopStr.append("  xmlns:jee=\"http://www.springframework.org/schema/jee\"\r\n");
		springTopStr.append("  xsi:schemaLocation=\"http://www.springframework.org/schema/beans\r\n");
		springTopStr.append("  http://www.springframework.org/schema/beans/spring-beans-2.0.xsd\r\n");
		springTopStr.append(
				"  http://www.springframework.org/schema/jee http://www.springframework.org/schema/jee/spring-jee-2.0.xsd\">\r\n");
		springEndStr = new StringBuffer("</beans>");
	}

	public void build(MapDesign mapDesign, OutputStream out) throws Exception {
		String nameSpace = mapDesign.getNamespace();
		// The file name is "spring-" plus the namespace, so namespace "order" gives
		// "spring-order.xml" under the spring path and the design's spring path prefix.
		String absoluteFileName = this.getAbsoluteFileName(nameSpace, mapDesign.getSpringPath(),
				new StringBuffer("spring-").append(nameSpace).toString(), "xml");
		exitFile = UtilFile.exists(absoluteFileName);
		if (exitFile) {
			localFileContent.append(UtilCode.readFileContents(absoluteFileName, "utf8"));
		}

		StringBuffer springBeanStr = new StringBuffer();
		/* build top str */
		springBeanStr.append(springTopStr);

		/* build doc description */
		UtilCode.appendDescription(springBeanStr, mapDesign.getDescription());
		springBeanStr.append("\r\n");
		/* build action */
		buildActionSP(springBeanStr, nameSpace, mapDesign.getAction());
		/* build beans */
		buildBeansSP(springBeanStr, nameSpace, mapDesign.getBeans());

		// Markers are written only into new files; in later merge runs, pojo beans are anchored at
		// "bean begin" and service and dao beans at "service begin", so removing them from a file
		// changes where inserts go.
		if (!exitFile) {
			springBeanStr.append("  <!-- bean begin -->\r\n");
		}

		/* build pojos */
		buildPojosSP(springBeanStr, nameSpace, mapDesign.getPojos());

		if (!exitFile) {
			springBeanStr.append("  <!-- bean end -->\r\n\r\n");
			springBeanStr.append("  <!-- service begin -->\r\n");
		}

		/* build services */
		buildServicesSP(mapDesign, springBeanStr, nameSpace, mapDesign.getServices());

		/* build Daos */
		buildDaosSP(springBeanStr, nameSpace, mapDesign.getDaos());

		if (!exitFile) {
			springBeanStr.append("  <!-- service end -->\r\n\r\n");
		}

		/* build end str */
		springBeanStr.append(springEndStr);

		// In merge mode springBeanStr is built but discarded, and only the edited existing text is
		// saved.
		if (exitFile) {
			UtilCode.saveFile(localFileContent, absoluteFileName);
		} else {
			UtilCode.saveFile(springBeanStr, absoluteFileName);
		}

		addToBaseSpring(absoluteFileName);
	}

	private void buildActionSP(StringBuffer springBeanStr, String nameSpace, MapDesignAction action) throws Exception {
		if (action == null)
			return;
		// The action class is resolved in the action package and always gets prototype scope and
		// no child elements.
		String clsName = getClassName(getActionPackagePath(nameSpace), action.getCls());
		appendSpringBean(springBeanStr, action.getId(), // id
				clsName, // classs
				"", // child
				"prototype", // scope
				action.getDescription()); // description
		springBeanStr.append("\r\n");
	}

	private void buildBeansSP(StringBuffer springBeanStr, String nameSpace, MapDesignBeans beans) throws Exception {
		if (beans == null)
			return;
		MapDesignBean bean = null;
		Iterator child = beans.getBeans();
		while (child.hasNext()) {
			bean = (MapDesignBean) child.next();
			// Plain beans always get singleton scope and no child elements.
			String clsName = getClassName(getBeanPackagePath(nameSpace), bean.getCls());
			// appendBean
			appendSpringBean(springBeanStr, bean.getId(), // id
					clsName, // classs
					"", // child
					"singleton", // scope
					bean.getDescription()); // description
		}
		springBeanStr.append("\r\n");
	}

	private void buildServicesSP(MapDesign mapDesign, StringBuffer springBeanStr, String nameSpace,
			MapDesignServices services) throws Exception {
		if (services == null)
			return;
		MapDesignService service = null;
		Iterator child = services.getServices();
		while (child.hasNext()) {
			service = (MapDesignService) child.next();
			String clsName = getClassName(getServicePackagePath(nameSpace), service.getCls());

			// Tracks the dao classes already wired into this service, so a dao referenced by
			// several methods yields one property.
			List daoClasses = new ArrayList();

			Iterator it = service.getMethods();
			StringBuffer refStr = new StringBuffer("");
			while (it.hasNext()) {
				MapDesignServiceMethod mdsmd = (MapDesignServiceMethod) it.next();
				String ref = mdsmd.getRef();
				if (ref != null) {
					// A ref holds comma-separated dao ids, e.g. "userDao,roleDao" gives two
					// lookups; the parts are not trimmed, so "a, b" looks up " b".
					String[] strs = ref.split(",");
					for (int i = 0; i < strs.length; i++) {
						String ref1 = strs[i];
						MapDesignDao dao = MapDesigns.getDao(mapDesign, ref1);

						if (!daoClasses.contains(dao.getCls())) {
							// The property name is getLastByString of the dao class with its first
							// letter lowered, and it refers to the dao's id.
							String tmp = UtilString.firstToLower(getLastByString(dao.getCls()));
							refStr.append(new StringBuffer("    <property name=\"").append(tmp).append("\" ref=\"")
									.append(dao.getId()).append("\"/>\r\n").toString());

							// Runs only for the first dao class added, so each slavery property
							// of every pojo is emitted once per service.
							Iterator itpojo = (mapDesign.getPojos() == null || !daoClasses.isEmpty())
									? new ArrayList().iterator() : mapDesign.getPojos().getPojos();
							while (itpojo.hasNext()) {
								MapDesignPojo pojo = (MapDesignPojo) itpojo.next();
								Iterator propertyIt = pojo.getProperties();
								while (propertyIt.hasNext()) {
									MapDesignPojoProperty property = (MapDesignPojoProperty) propertyIt.next();
									boolean isSlavery = property.isSlavery();
									if (isSlavery) {
										String daoname = property.getdao();
										// Takes the text after the first dot, e.g. "order.userDao"
										// gives "userDao"; without a dot indexOf is -1, so the
										// whole name is used. The same text serves as both
										// property name and ref.
										String refdao = daoname.substring(daoname.indexOf(".") + 1, daoname.length());
										refStr.append(new StringBuffer("    <property name=\"").append(refdao)
												.append("\" ref=\"").append(refdao).append("\"/>\r\n").toString());
									}
								}
							}
							daoClasses.add(dao.getCls());
						}
					}
				}
			}

			// The service bean class is the resolved service class plus "Impl", carrying the
			// collected property refs as children.
			appendServiceSpringBean(springBeanStr, service.getId(), // id
					new StringBuffer(String.valueOf(clsName)).append("Impl").toString(), // classs
					refStr.toString(), // child
					"singleton", // scope
					service.getDescription()); // description
		}
		springBeanStr.append("\r\n");
	}

	private void appendServiceSpringBean(StringBuffer springBeanStr, String beanId, String beanClass, String child,
			String scope, String beanDescription) {
		StringBuffer contentStr = new StringBuffer();
		contentStr.append("\r\n  <!-- ").append(beanDescription).append(" -->\r\n");
		contentStr.append("  <bean id=\"").append(beanId).append("\"").append(" class=\"").append(beanClass)
				.append(new StringBuffer("\" scope=\"").append(scope).append("\">\r\n").toString());
		contentStr.append(child);
		contentStr.append("  ").append("</bean>");
		// The existence check uses the opening tag without its indent or line break, so it must
		// match what a new file would contain exactly.
		if (this.exitFile) {
			StringBuffer indexStr = new StringBuffer();
			indexStr.append("<bean id=\"").append(beanId).append("\"").append(" class=\"").append(beanClass)
					.append(new StringBuffer("\" scope=\"").append(scope).append("\">").toString());
			boolean isHas = UtilCode.checkContentExit(localFileContent.toString(), indexStr.toString());
			if (!isHas) {
				UtilCode.appendFirstStr(localFileContent,
						new StringBuffer("\r\n").append(contentStr).toString(), "<!-- service begin -->", false);
			}
		} else {
			springBeanStr.append(contentStr);
		}
	}

	private void buildDaosSP(StringBuffer springBeanStr, String nameSpace, MapDesignDaos daos) throws Exception {
		if (daos == null)
			return;
		MapDesignDao dao = null;
		Iterator child = daos.getDaos();
		while (child.hasNext()) {
			dao = (MapDesignDao) child.next();
			String clsName = getClassName(getDaoPackagePath(nameSpace), dao.getCls());
			appendDaoSpringBean(springBeanStr, dao.getId(), // id
					new StringBuffer(String.valueOf(clsName)).append("Impl").toString(), // classs
					dao.getDescription()); // description
		}
		springBeanStr.append("\r\n");
	}

	private void buildPojosSP(StringBuffer springBeanStr, String nameSpace, MapDesignPojos pojos) throws Exception {
		if (pojos == null)
			return;
		MapDesignPojo pojo = null;
		Iterator child = pojos.getPojos();
		while (child.hasNext()) {
			pojo = (MapDesignPojo) child.next();
			String clsName = getClassName(getPojoPackagePath(nameSpace), pojo.getCls());

			Iterator properties = pojo.getProperties();
			String beanRef = getPojoRef(properties);

			appendPojoSpringBean(springBeanStr, pojo.getId(), // id
					clsName, // classs
					beanRef, // child
					pojo.getDescription()); // description
		}
		springBeanStr.append("\r\n");
	}

	/**
	 * Only properties whose type contains a dot become refs, naming the last segment: type
	 * "a.b.Address" gives ref="Address". The result starts with four spaces and each entry ends
	 * with a line break and two spaces, so with no such property only the spaces remain.
	 */
	private String getPojoRef(Iterator properties) {
		StringBuffer pojoRef = new StringBuffer("    ");
		while (properties.hasNext()) {
			MapDesignPojoProperty property = (MapDesignPojoProperty) properties.next();

			String[] type = property.getType().split("\\.");
			int length = type.length;
			if (length > 1) {
				pojoRef.append("<property name=\"").append(property.getName()).append("\" ref=\"")
						.append(type[length - 1]).append("\" />\r\n  ");
			}
		}
		return pojoRef.toString();
	}

	/**
	 * Appends a prototype pojo bean, or inserts it after the bean begin marker
	 * of the existing file when not yet present.
	 * 
	 * @param springBeanStr
	 * @param beanId
	 * @param beanClass
	 * @param child
	 * @param beanDescription
	 */
	private void appendPojoSpringBean(StringBuffer springBeanStr, String beanId, String beanClass, String child,
			String beanDescription) {
		StringBuffer contentStr = new StringBuffer();
		contentStr.append("\r\n  <!-- ").append(beanDescription).append(" -->\r\n");
		contentStr.append("  <bean id=\"").append(beanId).append("\"").append(" class=\"").append(beanClass)
				.append("\" scope=\"prototype\">\r\n");
		contentStr.append(child);
		// Unlike the other builders, the closing tag has no leading indent.
		contentStr.append("</bean>");

		if (this.exitFile) {
			StringBuffer indexStr = new StringBuffer();
			indexStr.append("<bean id=\"").append(beanId).append("\"").append(" class=\"").append(beanClass)
					.append("\" scope=\"prototype\">");
			boolean isHas = UtilCode.checkContentExit(localFileContent.toString(), indexStr.toString());
			if (!isHas) {
				UtilCode.appendFirstStr(localFileContent,
						new StringBuffer("\r\n").append(contentStr).toString(), "<!-- bean begin -->", false);
			}
		} else {
			springBeanStr.append(contentStr);
		}
	}

	/**
	 * Appends a bean definition to the new spring content or to the existing
	 * spring file content.
	 * 
	 * @param springBeanStr
	 * @param beanId
	 * @param beanClass
	 * @param child
	 * @param scope
	 * @param beanDescription
	 */
	private void appendSpringBean(StringBuffer springBeanStr, String beanId, String beanClass, String child,
			String scope, String beanDescription) {
		StringBuffer beginStr = new StringBuffer();
		beginStr.append("<bean id=\"").append(beanId).append("\"").append(" class=\"").append(beanClass)
				.append(new StringBuffer("\" scope=\"").append(scope).append("\">\r\n").toString());
		beginStr.append(child);
		// Both new and merge modes are handled inside UtilCode.appendCodeScope. It receives the
		// indent, the closing tag, the description as comment text and the closing beans text.
		UtilCode.appendCodeScope(this.exitFile, localFileContent, springBeanStr, beginStr.toString(), new StringBuffer(
				"  ").toString(), "</bean>", beanDescription, springEndStr.toString(), true);
	}

	private void appendDaoSpringBean(StringBuffer springBeanStr, String beanId, String beanClass, String beanDescription) {
		StringBuffer contentStr = new StringBuffer();
		contentStr.append("\r\n  <!-- ").append(beanDescription).append(" -->\r\n");
		contentStr.append("  <bean id=\"").append(beanId);
		contentStr.append("\"").append(" class=\"").append(beanClass).append("\" scope=\"singleton\"  parent=\"");
		// The parent bean name comes from configuration, defaulting to "baseSqlMapDao".
		String defaultSqlMapDao = this.getConfig().getProperty("defaultSqlMapDao", "baseSqlMapDao");
		contentStr.append(defaultSqlMapDao).append("\">\r\n");
		contentStr.append("  ").append("</bean>");
		if (this.exitFile) {
			StringBuffer indexStr = new StringBuffer();
			indexStr.append("<bean id=\"").append(beanId);
			// The key repeats the two spaces before parent so that it matches the opening tag of
			// contentStr.
			indexStr.append("\"").append(" class=\"").append(beanClass).append("\" scope=\"singleton\"  parent=\"");
			indexStr.append(defaultSqlMapDao).append("\">");
			boolean isHas = UtilCode.checkContentExit(localFileContent.toString(), indexStr.toString());
			if (!isHas) {
				UtilCode.appendFirstStr(localFileContent,
						new StringBuffer("\r\n").append(contentStr).toString(), "<!-- service begin -->", false);
			}
		} else {
			springBeanStr.append(contentStr);
		}
	}

	/**
	 * get Absolute File Name
	 * 
	 * @param nameSpace
	 * @param prix
	 * @param fileName
	 * @param fileType
	 * @return
	 */
	private String getAbsoluteFileName(String nameSpace, String prix, String fileName, String fileType) {
		String absoluteFileName = "";
		// Only the spring path has its dots turned into slashes; the prefix and file name are
		// appended unchanged.
		absoluteFileName = this.getSpringPath(nameSpace).replace('.', '/');
		absoluteFileName = new StringBuffer(String.valueOf(absoluteFileName)).append(prix).toString();
		absoluteFileName = new StringBuffer(String.valueOf(absoluteFileName)).append(fileName).append(".").append(
				fileType).toString();
		return absoluteFileName;
	}
}
