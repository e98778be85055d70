/*
 * Checks the generators that move the example project's generated code into a separate EJB
 * project, add session bean wrappers and split off a web project. setUp prepares what these steps
 * copy: the Spring pojo context, the page template, two placeholder jars under WEB-INF/lib, and
 * the output of seven Java, sqlmap and Spring generators run on the sys design. Each test runs one
 * or two steps through start and inspects the files under target/example-ejb and
 * target/example-web inside the temporary root. The CheckEjb test compiles the generated sources
 * and puts their classes on this JVM's class path while the check runs.
 */
package net.velnetix.build.buildcodes;

import java.io.File;

import net.velnetix.util.io.UtilFile;

/**
 * The EJB project, the split into web and EJB projects and the EJB check, run from the
 * start on the example project with its generated sources.
 */
public class GenerateEjbTest extends GeneratorFixture {

	protected void setUp() throws Exception {
		super.setUp();
		UtilFile.copyFile("example/src/config/sys/spring/applicationPojoContext.xml",
				file("src/config/sys/spring/applicationPojoContext.xml").getPath(), true);
		UtilFile.copyFile("example/WebRoot/template.html", file("WebRoot/template.html").getPath(), true);
		// The jars hold placeholder text, because only their names matter: app.jar must reach the
		// web project and ojdbc14.jar must be left out.
		UtilFile.writeFile("jar", file("WebRoot/WEB-INF/lib/app.jar").getPath(), true);
		UtilFile.writeFile("jar", file("WebRoot/WEB-INF/lib/ojdbc14.jar").getPath(), true);
		String[] generators = { "BuildPojo", "BuildDao", "BuildService", "BuildBean", "BuildAction", "BuildSqlMap", "BuildSpring" };
		for (int i = 0; i < generators.length; i++)
			start.buildCode(generators[i], "sys");
	}

	public void testMigrateAndBuildEjb() throws Exception {
		start.buildCode("MigrateEjb", "sys");
		assertTrue(read("target/example-ejb/.project").indexOf("<name>example-ejb</name>") > 0);
		assertTrue(file("target/example-ejb/src/config/sys/sqlmaps/sqlmap-sys.xml").isFile());
		assertTrue(file("target/example-ejb/src/net/velnetix/sys/daos/ModuleDAOImpl.java").isFile());
		assertTrue(file("target/example-ejb/src/net/velnetix/sys/services/ModuleService.java").isFile());
		// The EJB project gets the sqlmaps, DAOs and services, but no actions package.
		assertFalse(file("target/example-ejb/src/net/velnetix/sys/actions").exists());

		// BuildEjb runs after MigrateEjb and writes into the target/example-ejb tree that
		// MigrateEjb laid out.
		start.buildCode("BuildEjb", "sys");
		String bean = read("target/example-ejb/src/net/velnetix/sys/ejbs/ModuleServiceBean.java");
		assertTrue(bean.indexOf("jndi-name=\"net/velnetix/sys/ejbs/ModuleService\"") > 0);
		assertTrue(bean.indexOf("selectByPOJO") > 0);
		assertTrue(file("target/example-ejb/src/config/sys/spring/applicationEjbContext.xml").isFile());
		String client = read("target/example-ejb/src/config/sys/spring/applicationEjbContext_client.xml");
		assertTrue(client.indexOf("<jee:remote-slsb id=\"moduleService\"") > 0);
		assertTrue(read("target/example-ejb/src/config/sys/spring/sys/spring-sys.xml").indexOf("moduleDAO") > 0);
	}

	public void testSplitProject() throws Exception {
		start.buildCode("SplitProject", "sys");
		assertTrue(file("target/example-web/WebRoot/template.html").isFile());
		assertTrue(file("target/example-web/src/net/velnetix/sys/actions/ModuleAction.java").isFile());
		assertFalse(file("target/example-web/src/net/velnetix/sys/services").exists());
		String pojoContext = read("target/example-web/src/config/sys/spring/applicationPojoContext.xml");
		assertTrue(pojoContext.indexOf("classpath:config/sys/spring/applicationEjbContext_client.xml") > 0);
		// In the web copy, the pojo context imports the EJB client context and has no aop:config
		// block.
		assertTrue(pojoContext.indexOf("<aop:config") < 0);
		assertTrue(file("target/example-web/src/config/sys/spring/applicationEjbContext_client.xml").isFile());
		assertTrue(file("target/example-ejb/src/net/velnetix/sys/ejbs/ModuleServiceBean.java").isFile());
	}

	public void testExcludedJarsStayOut() throws Exception {
		// The web project step is called directly rather than through start, with the loaded sys
		// design and the captured output stream.
		CreateWebProject.build(net.velnetix.build.mapping.MapDesigns.getDesign("sys"), out);
		assertTrue(file("target/example-web/WebRoot/WEB-INF/lib/app.jar").isFile());
		assertFalse(file("target/example-web/WebRoot/WEB-INF/lib/ojdbc14.jar").exists());
		String classpath = read("target/example-web/.classpath");
		assertTrue(classpath.indexOf("WebRoot/WEB-INF/lib/app.jar") > 0);
		assertTrue(classpath.indexOf("ojdbc14") < 0);
	}

	public void testCheckEjbNamesMethodTheDesignLacks() throws Exception {
		// Compiling comes first because the copy loop below needs the service and pojo class files
		// in root/classes.
		assertNull(compile());
		// CheckEjb loads the service class by name, so it goes where this JVM's class path reaches.
		File classes = new File(getClass().getResource("/").toURI());
		String[] packages = { "services", "pojos" };
		try {
			for (int p = 0; p < packages.length; p++) {
				File[] compiled = file("classes/net/velnetix/sys/" + packages[p]).listFiles();
				for (int i = 0; i < compiled.length; i++)
					UtilFile.copyFile(compiled[i].getPath(), new File(classes, "net/velnetix/sys/" + packages[p] + "/"
							+ compiled[i].getName()).getPath(), true);
			}
			start.buildCode("CheckEjb", "sys");
		} finally {
			// The copied classes are deleted in finally, so they do not stay on the shared test
			// class path even when the check throws.
			UtilFile.delete(new File(classes, "net/velnetix/sys").getPath());
		}
		String report = out.toString("UTF-8");
		// The report must name selectModuleBirt as a method the sys design does not define. The
		// second check makes sure selectByPOJO is not reported as missing.
		assertTrue(report, report.indexOf("设计文件--sys--缺少selectModuleBirt 方法定义") >= 0);
		assertTrue(report.indexOf("缺少selectByPOJO") < 0);
	}
}
