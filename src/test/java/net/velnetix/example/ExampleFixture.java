package net.velnetix.example;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import junit.framework.TestCase;
import net.velnetix.build.buildcodes.GeneratorFixture;
import net.velnetix.util.io.UtilFile;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * The example webapp, copied to a temporary folder and started once in Jetty on 127.0.0.1; tests
 * talk to it over HTTP, keeping the session cookie of their client.
 */
public abstract class ExampleFixture extends TestCase {

	protected static Server server;

	private static String base;

	protected String cookie;

	protected int status;

	protected String contentType;

	protected String location;

	/** Where this client's requests go; the example started once when null. */
	protected String site;

	protected static synchronized String base() throws Exception {
		if (server == null) {
			server = startCopy(null);
			base = site(server);
		}
		return base;
	}

	/** The example, copied and started; a charset element given replaces the design's. */
	protected static Server startCopy(String charset) throws Exception {
		File root = new File(System.getProperty("java.io.tmpdir"), "webapp" + System.nanoTime()).getAbsoluteFile();
		copyTree(new File("example/src"), new File(root, "src"));
		copyTree(new File("example/WebRoot"), new File(root, "WebRoot"));
		if (charset != null) {
			File design = new File(root, "src/sys.dm");
			UtilFile.writeFile(UtilFile.readFileContents(design.getPath(), "UTF-8").replaceFirst("<charset [^>]*>", charset),
					design.getPath(), true);
		}
		GeneratorFixture.writeProperties(root);
		return ExampleServer.start(root, "127.0.0.1", 0);
	}

	protected static String site(Server server) {
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** What the generators and the server write into the example, left behind by an earlier run. */
	private static final String[] GENERATED = { "net/velnetix/sys", "config/sys/sqlmaps", "config/sys/spring/sys",
			"WEB-INF/classes", "WebRoot/sys", "WebRoot/server", "src/sys" };

	private static void copyTree(File from, File to) throws Exception {
		File[] files = from.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String path = files[i].getPath().replace('\\', '/');
			boolean generated = false;
			for (int g = 0; g < GENERATED.length; g++)
				generated |= path.endsWith(GENERATED[g]);
			if (generated || files[i].getParentFile().getName().equals("config") && files[i].isFile())
				continue;
			if (files[i].isDirectory())
				copyTree(files[i], new File(to, files[i].getName()));
			else
				UtilFile.copyFile(files[i].getPath(), new File(to, files[i].getName()).getPath(), true);
		}
	}

	/** GET, or POST with a body when one is given; the answer as bytes. */
	protected byte[] fetch(String path, String body, String type) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL((site != null ? site : base()) + path).openConnection();
		conn.setInstanceFollowRedirects(false);
		if (cookie != null)
			conn.setRequestProperty("Cookie", cookie);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", type);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		status = conn.getResponseCode();
		contentType = conn.getContentType();
		location = conn.getHeaderField("Location");
		String setCookie = conn.getHeaderField("Set-Cookie");
		if (setCookie != null)
			cookie = setCookie.split(";")[0];
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			in.close();
		}
		return bytes.toByteArray();
	}

	protected String get(String path) throws Exception {
		return new String(fetch(path, null, null), "UTF-8");
	}

	protected String login(String account) throws Exception {
		return get("/example/login.action?store.account=" + account);
	}
}
