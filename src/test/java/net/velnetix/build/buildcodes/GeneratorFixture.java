/*
 * Gives each test a fresh temporary project root holding the example's .dm design files and a
 * buildCode.properties whose paths point into that root. It also provides a BuildCode start that
 * writes its log into the out buffer. Subclasses run generators through start, read results with
 * file and read, and call compile to build every generated source into root/classes. projectLoader
 * puts those classes and sources on the thread's context loader and on iBATIS's default loader;
 * tearDown undoes that and deletes the root.
 */
package net.velnetix.build.buildcodes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import junit.framework.TestCase;
import net.velnetix.util.io.UtilFile;

import com.ibatis.common.resources.Resources;

/**
 * A copy of the example project in a temporary folder, with its buildCode.properties pointed at
 * that folder, driven through the generator's start (BuildCode).
 */
public abstract class GeneratorFixture extends TestCase {

	/**
	 * The root is new for each test, and the nanoTime suffix keeps two runs from sharing a folder.
	 */
	protected File root;

	/**
	 * Captures everything start writes. Tests reset it so they can read one run's log at a time.
	 */
	protected ByteArrayOutputStream out;

	protected BuildCode start;

	/**
	 * Holds the context loader that projectLoader replaced, so tearDown can put it back. It stays
	 * null when projectLoader was not called.
	 */
	private ClassLoader previous;

	protected void setUp() throws Exception {
		root = new File(System.getProperty("java.io.tmpdir"), "gen" + System.nanoTime()).getAbsoluteFile();
		// The path is relative to the working directory, so the tests must run from the folder
		// that contains example/.
		File[] designs = new File("example/src").listFiles();
		for (int i = 0; i < designs.length; i++)
			if (designs[i].getName().endsWith(".dm"))
				UtilFile.copyFile(designs[i].getPath(), new File(root, "src/" + designs[i].getName()).getPath(), true);
		writeProperties(root);
		out = new ByteArrayOutputStream();
		start = new BuildCode(new File(root, "buildCode.properties").getPath(), "sys.dm", out);
	}

	/** The example's buildCode.properties, its paths moved under root, as root/buildCode.properties. */
	public static void writeProperties(File root) throws Exception {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream("example/buildCode.properties");
		props.load(in);
		in.close();
		StringBuffer conf = new StringBuffer();
		String base = root.getPath().replace('\\', '/');
		for (java.util.Iterator it = props.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = props.getProperty(key);
			// Example: with root /tmp/gen42, example/src becomes /tmp/gen42/src and
			// target/example-ejb becomes /tmp/gen42/target/example-ejb. Any other value is kept as
			// it is.
			if (value.startsWith("example"))
				value = base + value.substring("example".length());
			else if (value.startsWith("target/"))
				value = base + "/" + value;
			conf.append(key).append('=').append(value).append('\n');
		}
		UtilFile.writeFile(conf.toString(), new File(root, "buildCode.properties").getPath(), true);
	}

	protected void tearDown() throws Exception {
		if (previous != null)
			Thread.currentThread().setContextClassLoader(previous);
		// The iBATIS default loader is reset even when projectLoader was not called.
		Resources.setDefaultClassLoader(null);
		UtilFile.delete(root.getPath());
	}

	/** Generated classes and config files, on a class loader of their own. */
	protected ClassLoader projectLoader() throws Exception {
		previous = Thread.currentThread().getContextClassLoader();
		// Both folders go on the path: classes for the compiled types, and src for the config and
		// sqlmap XML files kept beside the sources.
		ClassLoader loader = new URLClassLoader(new URL[] { file("classes").toURI().toURL(), file("src").toURI().toURL() },
				getClass().getClassLoader());
		Thread.currentThread().setContextClassLoader(loader);
		Resources.setDefaultClassLoader(loader);
		return loader;
	}

	protected File file(String path) {
		return new File(root, path);
	}

	protected String read(String path) throws Exception {
		return UtilFile.readFileContents(file(path).getPath(), "UTF-8");
	}

	/** Compiles every Java source under src/ against the framework; returns javac's errors. */
	protected String compile() throws Exception {
		List args = new ArrayList();
		args.add("-nowarn");
		// --release 8 compiles the generated sources as Java 8 code against the Java 8 API.
		args.add("--release");
		args.add("8");
		args.add("-encoding");
		args.add("UTF-8");
		args.add("-cp");
		args.add(System.getProperty("java.class.path"));
		args.add("-d");
		args.add(file("classes").getPath());
		file("classes").mkdirs();
		collect(file("src"), args);
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// With null in and out streams, javac falls back to System.in and System.out; its
		// diagnostics go to err.
		int rc = javac.run(null, null, err, (String[]) args.toArray(new String[args.size()]));
		return rc == 0 ? null : err.toString();
	}

	private static void collect(File dir, List files) {
		File[] children = dir.listFiles();
		// If the folder is missing, listFiles gives null and nothing is added.
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory())
				collect(children[i], files);
			else if (children[i].getName().endsWith(".java"))
				files.add(children[i].getPath());
		}
	}
}
