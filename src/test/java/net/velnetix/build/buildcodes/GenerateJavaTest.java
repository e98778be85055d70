/*
 * Runs the Java generators on the example sys design and compiles their output with javac against
 * the test class path. The results are then loaded through a class loader over the classes folder,
 * so their superclasses and method signatures can be checked by reflection. Other tests change the
 * design text, or a generated file, between two runs to check how regeneration merges into
 * existing sources: hand-written methods survive, deleted generated methods come back, and methods
 * already present are not written twice.
 */
package net.velnetix.build.buildcodes;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Each Java generator run from the start on the example design; what it writes compiles
 * against the framework and holds what the design asked for.
 */
public class GenerateJavaTest extends GeneratorFixture {

	/**
	 * The order runs pojo, DAO, service, bean and action, then the action method and label
	 * provider classes, all on the sys namespace.
	 */
	private void generateAll() throws Exception {
		String[] generators = { "BuildPojo", "BuildDao", "BuildService", "BuildBean", "BuildAction",
				"BuildActionMethods", "BuildLabelProviders" };
		for (int i = 0; i < generators.length; i++)
			start.buildCode(generators[i], "sys");
	}

	/**
	 * Each call makes a new URLClassLoader over root/classes with the test's own loader as parent.
	 * Framework types such as BaseModel therefore come from the parent, and the generated classes
	 * come from the compiled folder.
	 */
	private Class load(String name) throws Exception {
		return new URLClassLoader(new URL[] { file("classes").toURI().toURL() }, getClass().getClassLoader())
				.loadClass(name);
	}

	public void testGeneratedSourcesCompile() throws Exception {
		generateAll();
		// compile returns null only when javac exits with zero; otherwise the assertion fails
		// carrying javac's error text.
		assertNull(compile());
		// pojo, DAO, service, bean, action, acos, lpos
		assertNotNull(load("net.velnetix.sys.pojos.Module").getMethod("getModuleName", new Class[0]));
		assertTrue(load("net.velnetix.sys.pojos.Module").getSuperclass().getName().endsWith("BaseModel"));
		Class daoImpl = load("net.velnetix.sys.daos.ModuleDAOImpl");
		assertTrue(daoImpl.getSuperclass().getName().endsWith("BaseSqlMapClientDao"));
		// The generated DAO implementation must declare selectByPOJO with an Object and a
		// ConnSession parameter.
		assertNotNull(daoImpl.getMethod("selectByPOJO", new Class[] { Object.class, net.velnetix.domain.ConnSession.class }));
		assertTrue(read("src/net/velnetix/sys/services/ModuleServiceImpl.java").indexOf("moduleDAO.selectByPOJO(") > 0);
		assertNotNull(load("net.velnetix.sys.beans.ModuleBean"));
		assertNotNull(load("net.velnetix.sys.actions.ModuleAction").getMethod("list", new Class[0]));
		assertNotNull(load("net.velnetix.sys.acos.ModuleAction"));
		assertNotNull(load("net.velnetix.sys.lpos.SysModuleList").getMethod("getSelectsName", new Class[0]));
	}

	public void testMethodWithoutParametersAndPrimitivePropertyCompile() throws Exception {
		String design = read("src/sys.dm");
		// Adds an int-typed sortNo property before colPk, which gives the pojo a primitive
		// property. $1 writes the matched text back after the insertion.
		design = design.replaceFirst("(<property name=\"colPk\")", "<property name=\"sortNo\" column=\"SORT_NO\" type=\"int\"/>$1");
		// Adds a parameterless selectAll to the DAO just before its closing tag. The next edit
		// adds a service method that refers to it, placed ahead of insert.
		design = design.replaceFirst("(\\s*</dao>)", "<method id=\"selectAll\" methodName=\"selectAll\"><return type=\"List\"/></method>$1");
		design = design.replaceFirst("(<method id=\"insert\" methodName=\"insert\" ref=\"moduleDAO.insert\">)",
				"<method id=\"selectAll\" methodName=\"selectAll\" ref=\"moduleDAO.selectAll\"><return type=\"List\"/></method>$1");
		// an action method calling a bean method of a design by "ns.bean.method", whose name has no "By"
		design = design.replaceFirst("(\\s*</bean>)", "<method id=\"selectOpen\" methodName=\"selectOpen\" ref=\"moduleService.selectByPOJO\">"
				+ "<params><param name=\"module\" type=\"net.velnetix.sys.pojos.Module\"/></params><return type=\"List\"/></method>$1");
		// The action method open gets its data through sys.moduleBean.selectOpen, the
		// namespace-qualified form of the bean reference.
		design = design.replaceFirst("(\\s*</action>)", "<method id=\"open\" methodName=\"open\" page=\"moduleList.html\" resultType=\"NjsonResult\">"
				+ "<data id=\"open\"><contentProvider ref=\"sys.moduleBean.selectOpen\" store=\"open\"/></data></method>$1");
		net.velnetix.util.io.UtilFile.writeFile(design, file("src/sys.dm").getPath(), true);
		// start is rebuilt on the edited sys.dm before the generators run again.
		start = new BuildCode(file("buildCode.properties").getPath(), "sys.dm", out);
		generateAll();
		assertNull(compile());
		// The service method is declared without params, but the generated implementation must
		// still take a ConnSession.
		assertNotNull(load("net.velnetix.sys.services.ModuleServiceImpl").getMethod("selectAll",
				new Class[] { net.velnetix.domain.ConnSession.class }));
	}

	public void testBuildAllLabelProviders() throws Exception {
		// buildall is called on a new instance, outside start, and must still write SysModuleList
		// into the fixture's src folder.
		new BuildLabelProviders().buildall();
		assertTrue(file("src/net/velnetix/sys/lpos/SysModuleList.java").isFile());
	}

	public void testActionMergeKeepsHandWrittenPart() throws Exception {
		start.buildCode("BuildAction", "sys");
		String path = "src/net/velnetix/sys/actions/ModuleAction.java";
		String first = read(path);
		String handWritten = "\r\n  public String mine() { return \"mine\"; }\r\n";
		// The hand-written method goes in just before the class's last closing brace.
		int lastBrace = first.lastIndexOf('}');
		// Drop the generated list() so that the second run has to add it back.
		String edited = first.substring(0, lastBrace) + handWritten + "}";
		int from = edited.indexOf("public String list()");
		int to = edited.indexOf("return Action.SUCCESS;", from);
		to = edited.indexOf('}', to) + 1;
		// The cut starts at the last Javadoc opening before list() and ends at the first closing
		// brace after return Action.SUCCESS;, so the method's comment and body go together.
		edited = edited.substring(0, edited.lastIndexOf("/**", from)) + edited.substring(to);
		net.velnetix.util.io.UtilFile.writeFile(edited, file(path).getPath(), true);

		start.buildCode("BuildAction", "sys");
		String merged = read(path);
		assertTrue(merged.indexOf("public String mine()") > 0);
		assertTrue(merged.indexOf("public String list()") > 0);
		// Equal first and last positions mean list() occurs exactly once after the merge.
		assertEquals(merged.indexOf("public String list()"), merged.lastIndexOf("public String list()"));
	}

	public void testDaoAndServiceAppendOnlyMissingMethods() throws Exception {
		start.buildCode("BuildDao", "sys");
		start.buildCode("BuildService", "sys");
		String dao = read("src/net/velnetix/sys/daos/ModuleDAO.java");
		String service = read("src/net/velnetix/sys/services/ModuleService.java");
		start.buildCode("BuildDao", "sys");
		start.buildCode("BuildService", "sys");
		// A second run over unchanged files must leave their text exactly as it was.
		assertEquals(dao, read("src/net/velnetix/sys/daos/ModuleDAO.java"));
		assertEquals(service, read("src/net/velnetix/sys/services/ModuleService.java"));

		// A method missing from the file is appended, the others stay once.
		int cut = dao.indexOf("public int deleteByPrimaryKey");
		// Keeps everything before the Javadoc of deleteByPrimaryKey and closes the interface with
		// a brace. This drops that method and every method after it.
		String shorter = dao.substring(0, dao.lastIndexOf("/**", cut)) + "}";
		net.velnetix.util.io.UtilFile.writeFile(shorter, file("src/net/velnetix/sys/daos/ModuleDAO.java").getPath(), true);
		start.buildCode("BuildDao", "sys");
		String again = read("src/net/velnetix/sys/daos/ModuleDAO.java");
		assertTrue(again.indexOf("deleteByPrimaryKey") > 0);
		// selectByPOJO( occurring once shows that the methods still in the file were not written
		// again.
		assertEquals(again.indexOf("selectByPOJO("), again.lastIndexOf("selectByPOJO("));
	}
}
