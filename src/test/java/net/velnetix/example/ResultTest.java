/*
 * Logs in as "ann" before each test, then requests the /results actions of the example webapp,
 * each of which answers with the same page of module rows in a different format. For the JSON
 * formats, the tests read body.modules and check its header (labels, static options, keys), its
 * data and its pagination. The example holds two rows, "system" and "users", which gives the
 * counts of 2. The XML actions are parsed as a DOM or searched as plain text.
 */
package net.velnetix.example;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Each result type answers the example's generated module action with the rows it stored
 * under "modules" (a page of MapModel rows from H2): header from the design's label provider,
 * data, pagination.
 */
public class ResultTest extends ExampleFixture {

	protected void setUp() throws Exception {
		// The session cookie from this login is kept on the instance and sent with each later
		// request of the same test.
		login("ann");
	}

	private JSONObject modules(String action, String query) throws Exception {
		// Fails with a JSON error if the answer has no body.modules object.
		return JSONObject.fromObject(get("/results/" + action + ".action?" + query)).getJSONObject("body")
				.getJSONObject("modules");
	}

	private static void assertStaticOptions(JSONObject header) {
		// The state component's children are its static options: 3 of them, with the option at
		// index 1 having the value "1".
		JSONArray options = header.getJSONObject("children").getJSONObject("state").getJSONArray("children");
		assertEquals(3, options.size());
		assertEquals("启用", options.getJSONObject(1).getString("text"));
		assertEquals("1", options.getJSONObject(1).getString("value"));
	}

	public void testNjsonFromAcosClass() throws Exception {
		// With pageSize=1 and 2 records, page 1 has a next page but no previous one; page 2 below
		// has the reverse.
		JSONObject modules = modules("njson", "model.pageSize=1");
		assertEquals("模块名称", modules.getJSONObject("header").getJSONObject("children").getJSONObject("module_name")
				.getString("label"));
		assertStaticOptions(modules.getJSONObject("header"));
		JSONObject row = modules.getJSONArray("data").getJSONObject(0);
		assertEquals("system", row.getString("module_name"));
		assertEquals("2008-01-01", row.getString("create_date"));
		JSONObject pagination = modules.getJSONObject("pagination");
		assertEquals(2, pagination.getInt("totalRecords"));
		assertTrue(pagination.getBoolean("isNextPageAvailable"));
		assertFalse(pagination.getBoolean("isPreviousPageAvailable"));

		JSONObject last = modules("njson", "model.pageSize=1&model.page=2").getJSONObject("pagination");
		assertFalse(last.getBoolean("isNextPageAvailable"));
		assertTrue(last.getBoolean("isPreviousPageAvailable"));
	}

	public void testExpressionSelectsSubObject() throws Exception {
		// The expression makes the answer the selected object itself: there is no body wrapper,
		// the header id is moduleList and there are 2 rows.
		JSONObject part = JSONObject.fromObject(get("/results/njsonPart.action"));
		assertEquals("moduleList", part.getJSONObject("header").getString("id"));
		assertEquals(2, part.getJSONArray("data").size());
	}

	public void testCharsetConversionByParams() throws Exception {
		JSONObject row = modules("njsonLatin", "model.state=0").getJSONArray("data").getJSONObject(0);
		// model.state=0 selects the row compared here; the expected value is the string's UTF-8
		// bytes read as ISO-8859-1.
		assertEquals(new String("报表".getBytes("UTF-8"), "ISO-8859-1"), row.getString("module_name"));
	}

	public void testGridResult() throws Exception {
		JSONObject modules = modules("grid", "");
		// The grid header lists its column keys in order, with module_name at index 1; the rows
		// sit under data.rows.
		JSONArray keys = modules.getJSONObject("header").getJSONArray("keys");
		assertEquals("module_name", keys.getString(1));
		assertStaticOptions(modules.getJSONObject("header"));
		JSONArray rows = modules.getJSONObject("data").getJSONArray("rows");
		assertEquals(2, rows.size());
		assertEquals(2, modules.getJSONObject("pagination").getInt("totalRecords"));
	}

	public void testDesignDrivenJsonResults() throws Exception {
		String[] lists = { "json2", "json3" };
		for (int i = 0; i < lists.length; i++) {
			JSONObject modules = modules(lists[i], "");
			assertStaticOptions(modules.getJSONObject("header"));
			// The list forms carry plain row objects, and index 1 is "users".
			assertEquals("users", modules.getJSONArray("data").getJSONObject(1).getString("module_name"));
		}
		String[] grids = { "json4", "gridJson" };
		for (int i = 0; i < grids.length; i++) {
			JSONObject modules = modules(grids[i], "");
			assertStaticOptions(modules.getJSONObject("header"));
			// The grid forms wrap each row as an id plus a data array of cell values.
			JSONObject row = modules.getJSONObject("data").getJSONArray("rows").getJSONObject(1);
			assertEquals("2", row.getString("id"));
			assertEquals("users", row.getJSONArray("data").getString(1));
			assertEquals(2, modules.getJSONObject("pagination").getInt("totalRecords"));
			assertEquals("new", modules.getJSONObject("header").getJSONObject("children").getString("value"));
		}
		// a component's initial value follows its key after a comma
		assertEquals("new", modules("json3", "").getJSONObject("header").getJSONObject("children").getString("value"));
	}

	public void testErrorReturnWritesOnlyMessages() throws Exception {
		// The example action answers with msg alone, while the results package also includes body.
		JSONObject only = JSONObject.fromObject(get("/example/messages.action"));
		assertTrue(only.has("msg"));
		assertFalse(only.has("body"));
		JSONObject both = JSONObject.fromObject(get("/results/messages.action"));
		assertTrue(both.has("msg"));
		assertTrue(both.has("body"));
	}

	public void testXmlResults() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
				new InputSource(new StringReader(get("/results/xmlAjax.action"))));
		assertEquals("xmls", doc.getDocumentElement().getNodeName());
		// Item 1 of the record's child nodes holds the module name "system".
		assertEquals("system", doc.getElementsByTagName("record").item(0).getChildNodes().item(1).getTextContent());
		assertEquals("2", doc.getElementsByTagName("totalRecords").item(0).getTextContent());
		assertEquals("启用", doc.getElementsByTagName("option").item(1).getTextContent());

		String script = get("/results/xml.action");
		// The plain XML result is wrapped in a script that passes the document to top.buildXHTML.
		assertTrue(script.startsWith("<script language=\"javascript\">top.buildXHTML('<xmls>"));

		String page = get("/results/xmlPage.action");
		// The page result places the XML inside a div named after the stored key.
		assertTrue(page.indexOf("<div id=\"modules\"><xmls><body><modules>") > 0);
	}
}
