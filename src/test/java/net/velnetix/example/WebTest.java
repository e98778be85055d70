/*
 * Acts as HTTP clients of the example webapp started by the fixture. Each test instance keeps its
 * own cookie, so a test without a login has no session, and a second WebTest created inside a test
 * acts as a second user. The tests check message codes, parameter binding from query strings and
 * XML bodies, charset conversion, tag output, sign-on redirects and the session registry. One test
 * starts a second copy of the webapp with a different charset and points site at it. Other tests
 * reach into the running server's session handler to serialize and drop sessions.
 */
package net.velnetix.example;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.util.ClassLoadingObjectInputStream;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The base action, interceptors, tags, servlets and session registry, through
 * requests to the example webapp in Jetty.
 */
public class WebTest extends ExampleFixture {

	private JSONObject json(String path) throws Exception {
		return JSONObject.fromObject(get(path));
	}

	public void testMessagesCodesAndReload() throws Exception {
		login("ann");
		JSONObject msg = json("/example/messages.action").getJSONObject("msg");
		// After a login the messages action reports state 90019, and the text is prefixed with
		// "ACTION-" and the code.
		assertEquals("90019", msg.getString("state"));
		assertEquals("ACTION-90019, 设计文件已重新装入", msg.getString("msg"));
		assertEquals("90019", json("/reload.action").getJSONObject("msg").getString("state"));
		// The security action answers with a different code, 90011.
		assertEquals("90011", json("/security.action").getJSONObject("msg").getString("state"));
	}

	public void testTimeoutWithoutUser() throws Exception {
		// This instance never logged in, so it sends no cookie and gets state 90010 with type
		// timeout.
		JSONObject msg = json("/example/messages.action").getJSONObject("msg");
		assertEquals("90010", msg.getString("state"));
		assertEquals("timeout", msg.getString("type"));
	}

	public void testWriteAndBean() throws Exception {
		login("ann");
		assertEquals("中文 text", get("/example/text.action").trim());
		// Lower-casing and removing spaces makes "text/html; charset=UTF-8" compare equal, however
		// the header is spaced.
		assertEquals("text/html;charset=utf-8", contentType.toLowerCase().replaceAll(" ", ""));
		assertEquals("net.velnetix.services.ServiceImpl", get("/example/bean.action").trim());
	}

	public void testParametersIntoModelStoreAndStack() throws Exception {
		login("ann");
		// Repeated model.tags values are joined as "a,b"; store.* goes into the store, title goes
		// to the action itself, and store.mkid becomes the module.
		JSONObject echo = json("/example/echo.action?model.name=box&model.tags=a&model.tags=b&store.k=v&title=t&store.mkid=M7");
		assertEquals("box", echo.getJSONObject("model").getString("name"));
		assertEquals("a,b", echo.getJSONObject("model").getString("tags"));
		assertEquals("v", echo.getJSONObject("store").getString("k"));
		assertEquals("t", echo.getString("title"));
		// the navigation interceptor puts the module in the user's session
		assertEquals("M7", echo.getString("module"));
	}

	public void testModelFromDesignWithDateParameter() throws Exception {
		login("ann");
		// The date string selects the single row "users".
		JSONObject modules = json("/sys/manage/list.action?model.createDate=2008-02-01").getJSONObject("body")
				.getJSONObject("modules");
		JSONArray data = modules.getJSONArray("data");
		assertEquals(1, data.size());
		assertEquals("users", data.getJSONObject(0).getString("module_name"));
	}

	public void testModelAndParametersFromAcosClass() throws Exception {
		login("ann");
		JSONArray data = json("/sys/static/list.action?model.moduleName=system").getJSONObject("body")
				.getJSONObject("modules").getJSONArray("data");
		assertEquals(1, data.size());
		// Filtering by module name leaves one row, with module_id "1".
		assertEquals("1", data.getJSONObject(0).getString("module_id"));
	}

	public void testXmlBodyWithDateAndNumber() throws Exception {
		login("ann");
		// Each param gives a type and a format: "1,200" parsed with #,##0 yields 1200, and the
		// date is read as yyyy-MM-dd.
		String xml = "<request><params><param name=\"title\">from xml</param>"
				+ "<param name=\"model.when\" type=\"Date\" format=\"yyyy-MM-dd\">2008-03-05</param>"
				+ "<param name=\"model.count\" type=\"Number\" format=\"#,##0\">1,200</param></params></request>";
		JSONObject echo = JSONObject.fromObject(new String(fetch("/example/xml.action", xml, "text/xml"), "UTF-8"));
		assertEquals("from xml", echo.getString("title"));
		assertEquals(1200, echo.getJSONObject("model").getInt("count"));
		// json-lib writes the Date's bean properties, so year is Date.getYear: 2008 minus 1900
		// gives 108.
		assertEquals(108, echo.getJSONObject("model").getJSONObject("when").getInt("year"));
	}

	public void testXmlCharsetConversionOnAndOff() throws Exception {
		login("ann");
		String xml = "<request><params><param name=\"title\">中文</param></params></request>";
		// the design's charsets are the same, so nothing is converted
		assertEquals("中文", JSONObject.fromObject(new String(fetch("/example/xml.action", xml, "text/xml"), "UTF-8"))
				.getString("title"));
		String converted = JSONObject.fromObject(new String(fetch("/example/xmlLatin.action", xml, "text/xml"), "UTF-8"))
				.getString("title");
		// The xmlLatin action converts the value, giving the UTF-8 bytes of the text read as
		// ISO-8859-1.
		assertEquals(new String("中文".getBytes("UTF-8"), "ISO-8859-1"), converted);
	}

	public void testExceptionInterceptorTurnsThrowIntoMessage() throws Exception {
		login("ann");
		JSONObject msg = json("/example/fail.action").getJSONObject("msg");
		// The exception interceptor answers with status 200 and a message with state 90099 and the
		// exception's text.
		assertEquals(200, status);
		assertEquals("90099", msg.getString("state"));
		assertEquals("demo failure", msg.getString("msg"));
	}

	public void testTags() throws Exception {
		login("ann");
		String page = get("/example/tags.action");
		// The value tag writes markup as it is, while the escaped form writes entities.
		assertTrue(page.indexOf("<div id=\"value\"><b>bold</b></div>") > 0);
		assertTrue(page.indexOf("<div id=\"escaped\">&lt;b&gt;bold&lt;/b&gt;</div>") > 0);
		assertTrue(page.indexOf("<div id=\"hidden\">tagged</div>") > 0);
		// the action's messages, written once
		assertTrue(page.indexOf("showMessages('<xmls>\\x3cmsg\\x3e\\x3cstate\\x3e90019\\x3c/state\\x3e") > 0);
		assertTrue(page.indexOf("again(") < 0);
		assertTrue(page.indexOf("render('\\x3cb\\x3ebold\\x3c/b\\x3e')") > 0);
		assertTrue(page.indexOf("共[<b>35</b>]条记录") > 0);
		// page 2 is marked; number n and the go-to box's n ask for page n, of the action that listed
		assertTrue(page.indexOf("<font color=#ff0000>2</font>") > 0);
		assertTrue(page.indexOf("href=\"javascript:tj(3);\">3</A>") > 0);
		assertTrue(page.indexOf("tj(vll);") > 0);
		// the page keys are bound by an assignment, which every browser's script parser accepts
		assertTrue(page.indexOf("document.onkeydown = function(e)") > 0);
		// Passing the page as the assert message prints the whole page if the check fails; the URL
		// is built from the listing action's path plus model.page.
		assertTrue(page, page.indexOf("var url = '/example/tags.action?&model.page='+v12") > 0);
	}

	public void testParametersConvertedAlikeByBothStacks() throws Exception {
		// a design whose database charset differs from the page's
		Server latin = startCopy("<charset from=\"ISO-8859-1\" to=\"UTF-8\" contentType=\"text/html;charset=UTF-8\"/>");
		try {
			// site sends this instance's requests to the second server; finally stops that server
			// even when an assert fails.
			site = site(latin);
			login("ann");
			String expected = "<div id=\"hidden\">" + new String("中文".getBytes("UTF-8"), "ISO-8859-1") + "</div>";
			String name = URLEncoder.encode("中文", "UTF-8");
			assertTrue(get("/results/tags.action?store.name=" + name).indexOf(expected) > 0);
			assertTrue(get("/sys/static/tags.action?store.name=" + name).indexOf(expected) > 0);
		} finally {
			latin.stop();
		}
	}

	public void testUserKeptWhenSessionIsStoredAndRead() throws Exception {
		login("ann");
		get("/example/echo.action?store.mkid=M7");
		WebAppContext webapp = (WebAppContext) server.getHandler();
		SessionHandler sessions = webapp.getSessionHandler();
		// The session id is the cookie's value after '='; the session is then looked up in the
		// shared server's handler.
		HttpSession session = sessions.getSession(sessions.getSessionIdManager().getId(cookie.substring(cookie.indexOf('=') + 1)));
		// written out and read back, as a container does on restart
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(session.getAttribute("userInfo"));
		out.close();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// The webapp's class loader is set as the context loader so ClassLoadingObjectInputStream
		// can resolve the webapp's classes; the previous loader is restored in finally.
		Thread.currentThread().setContextClassLoader(webapp.getClassLoader());
		try {
			session.setAttribute("userInfo", new ClassLoadingObjectInputStream(new ByteArrayInputStream(bytes
					.toByteArray())).readObject());
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
		// The module M7 saved before serialization is still seen after the session attribute is
		// replaced with its deserialized copy.
		assertEquals("M7", json("/example/echo.action").getString("module"));
	}

	public void testChartThroughViewStream() throws Exception {
		login("ann");
		String url = get("/example/chart.action").trim();
		assertTrue(url, url.startsWith("/viewStream.s?key="));
		// The chart action writes a viewStream URL; fetching it returns the image bytes, beginning
		// with the JPEG start marker FF D8.
		byte[] jpeg = fetch(url, null, null);
		// JPEG, the image component's default type
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
		// The chart is 300 by 200 pixels.
		assertEquals(300, image.getWidth());
		assertEquals(200, image.getHeight());
		// ViewStream hands each stored object out once.
		assertEquals(0, fetch(url, null, null).length);
	}

	public void testSingleSignOnRedirects() throws Exception {
		// user 1 has an account in product 2, user 2 has none
		get("/example/login.action?store.account=ann&store.userId=1");
		// Redirects are not followed, so status and location show the 302 itself.
		fetch("/example/dispatch.action?store.mkid=5", null, null);
		assertEquals(302, status);
		// User 1's redirect carries the mapped account and password for system 2.
		assertTrue(location, location.indexOf("/server/system/usermap/callBack.do?sysId=2&accounts=mapped&password=secret") >= 0);
		WebTest other = new WebTest();
		other.get("/example/login.action?store.account=bob&store.userId=2");
		other.fetch("/example/dispatch.action?store.mkid=5", null, null);
		// The second client, user 2, has no mapping and is sent to the mapping page for system 2
		// instead.
		assertTrue(other.location, other.location.indexOf("/server/system/usermap/viewMain.do?model.sysId=2") >= 0);

		fetch("/singleLogin.s?accounts=mapped&password=secret&desUrl=/product2/module/5", null, null);
		assertEquals(302, status);
		// A relative desUrl becomes the redirect target.
		assertTrue(location, location.endsWith("/product2/module/5"));
		fetch("/singleLogin.s?accounts=mapped&password=secret&desUrl=http://elsewhere.invalid/", null, null);
		// An absolute desUrl on another host does not appear in the redirect.
		assertTrue(location, location.indexOf("elsewhere") < 0);
		fetch("/singleLogin.s?accounts=mapped&password=wrong&desUrl=/d&errUrl=/login.html&sysId=2&mkId=5", null, null);
		// A wrong password redirects to errUrl with sysId, the encoded desUrl, mkId and
		// errMsg=badPassword.
		assertTrue(location, location.indexOf("/login.html?model.sysId=2&model.desUrl=%2Fd&model.mkId=5&model.errMsg=badPassword") >= 0);
	}

	public void testSessionRegistryCountsAndDrops() throws Exception {
		login("ann");
		WebTest bob = new WebTest();
		bob.login("bob");
		// The server is shared with other tests, so the count may include their sessions, and only
		// a lower bound of 2 is asserted.
		int count = Integer.parseInt(get("/example/sessions.action").trim());
		assertTrue(count >= 2);
		// Dropping bob lowers the count by one, and bob's next request then gets 90010.
		assertEquals(count - 1, Integer.parseInt(get("/example/sessions.action?store.drop=bob").trim()));
		assertEquals("90010", JSONObject.fromObject(bob.get("/example/messages.action")).getJSONObject("msg")
				.getString("state"));
	}
}
