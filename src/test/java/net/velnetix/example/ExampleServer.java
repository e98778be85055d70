package net.velnetix.example;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.tools.ToolProvider;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.buildcodes.BuildCode;
import net.velnetix.util.io.UtilFile;

import org.apache.tomcat.util.scan.StandardJarScanner;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the example webapp in Jetty: generates the example's Java, Spring, Struts and iBATIS files
 * through the generator's start, compiles its sources into WebRoot/WEB-INF/classes and serves
 * WebRoot, with the framework on the webapp's own class path as a deployed jar would be.
 * <p>
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=net.velnetix.example.ExampleServer
 */
public class ExampleServer {

	private static final String[] GENERATORS = { "BuildPojo", "BuildDao", "BuildService", "BuildBean", "BuildAction",
			"BuildActionMethods", "BuildLabelProviders", "BuildSqlMap", "BuildSpring", "BuildStruts" };

	public static Server start(File project, String host, int port) throws Exception {
		BuildCode start = new BuildCode(new File(project, "buildCode.properties").getPath(), "sys.dm", System.out);
		for (int i = 0; i < GENERATORS.length; i++)
			start.buildCode(GENERATORS[i], "sys");

		File src = new File(project, "src");
		File classes = new File(project, "WebRoot/WEB-INF/classes");
		List args = new ArrayList();
		Collections.addAll(args, new String[] { "-nowarn", "-encoding", "UTF-8", "-proc:none", "-d", classes.getPath(),
				"-cp", classpath() });
		copy(src, classes, args);
		UtilFile.copyFile(new File(project, "buildCode.properties").getPath(), new File(classes, "buildCode.properties")
				.getPath(), true);
		classes.mkdirs();
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, (String[]) args.toArray(new String[args.size()])) != 0)
			throw new IllegalStateException("the example's sources don't compile");

		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(host);
		connector.setPort(port);
		server.addConnector(connector);
		WebAppContext webapp = new WebAppContext(new File(project, "WebRoot").getAbsolutePath(), "/");
		// the framework's classes, loaded by the webapp as from WEB-INF/lib
		File framework = new File(BaseAction.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		webapp.setExtraClasspath(framework.getPath());
		// and not a second time through the class path of this JVM
		webapp.addServerClass(framework.toURI().toString());
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/classes/.*");
		webapp.setAttribute("org.eclipse.jetty.containerInitializers", Collections
				.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		webapp.setAttribute("org.apache.tomcat.JarScanner", new StandardJarScanner());
		webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
		webapp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webapp);
		server.start();
		return server;
	}

	/** The class path this program runs with, also when Maven's exec:java runs it in a class loader of its own. */
	private static String classpath() throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (!(loader instanceof URLClassLoader))
			return System.getProperty("java.class.path");
		URL[] urls = ((URLClassLoader) loader).getURLs();
		StringBuffer path = new StringBuffer();
		for (int i = 0; i < urls.length; i++)
			path.append(i > 0 ? File.pathSeparator : "").append(new File(urls[i].toURI()).getPath());
		return path.toString();
	}

	/** Java sources go to the compiler's list, the other files are copied as resources. */
	private static void copy(File dir, File classes, List sources) throws Exception {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File target = new File(classes, files[i].getName());
			if (files[i].isDirectory())
				copy(files[i], target, sources);
			else if (files[i].getName().endsWith(".java"))
				sources.add(files[i].getPath());
			else
				UtilFile.copyFile(files[i].getPath(), target.getPath(), true);
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = start(new File("example"), System.getProperty("example.host", "127.0.0.1"), Integer.getInteger(
				"example.port", 8080).intValue());
		System.out.println("example on http://" + System.getProperty("example.host", "127.0.0.1") + ":"
				+ ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/");
		server.join();
	}
}
