/*
 * Runs generators on a second project, the shop design and SQL read from test resources, instead
 * of the example sys design. setUp replaces the fixture's setup: it copies the two resources under
 * a fresh temporary root and writes buildCode.properties from the resource copy with each ROOT
 * replaced by that root's path. The tests compile the generated Java, or load the generated
 * sqlmaps with iBATIS, so the files are checked as valid and not only as present.
 */
package net.velnetix.build.buildcodes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;

import net.velnetix.util.io.UtilFile;

import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;

/**
 * The action, sqlmap, table sqlmap and Hibernate generators on a project of one's own (packages
 * org.acme.shop, namespace "shop"), whose design has a detail pojo beside the main one, run from
 * the start.
 */
public class GenerateShopProjectTest extends GeneratorFixture {

	protected void setUp() throws Exception {
		// The fixture's setUp is not called, so root, out and start are all set here. The
		// fixture's tearDown still runs and deletes this root.
		root = new File(System.getProperty("java.io.tmpdir"), "shop" + System.nanoTime()).getAbsoluteFile();
		String[] files = { "shop.dm", "shop.sql" };
		for (int i = 0; i < files.length; i++)
			UtilFile.copyFile(resource(files[i]), file("src/" + files[i]).getPath(), true);
		String conf = UtilFile.readFileContents(resource("buildCode.properties"), "UTF-8");
		// Backslashes become forward slashes because a backslash is an escape character in a
		// properties file, so a Windows path would otherwise be read wrongly.
		UtilFile.writeFile(conf.replace("ROOT", root.getPath().replace('\\', '/')), file("buildCode.properties").getPath(), true);
		out = new ByteArrayOutputStream();
		start = new BuildCode(file("buildCode.properties").getPath(), "shop.dm", out);
	}

	private String resource(String name) throws Exception {
		// The resources sit under /shop on the test class path. Going through toURI turns an
		// encoded URL path into a plain file path.
		return new File(getClass().getResource("/shop/" + name).toURI()).getPath();
	}

	public void testActionCompilesWithItsOwnBeanAndMainPojo() throws Exception {
		String[] generators = { "BuildPojo", "BuildDao", "BuildService", "BuildBean", "BuildAction" };
		for (int i = 0; i < generators.length; i++)
			start.buildCode(generators[i], "shop");
		assertNull(compile());
		// The shop action must import ShopOrder, the main pojo, and not the detail pojo.
		assertTrue(read("src/org/acme/shop/actions/ShopAction.java").indexOf("import org.acme.shop.pojos.ShopOrder;") > 0);
	}

	public void testSqlMapAndHibernateFileHoldTheMainPojoOnce() throws Exception {
		start.buildCode("BuildPojo", "shop");
		start.buildCode("BuildSqlMap", "shop");
		start.buildCode("BuildHbm", "shop");
		// BuildHbm runs twice. A single XML header and the closing tag at the very end show that
		// the second run does not append a second document.
		start.buildCode("BuildHbm", "shop");
		String hbm = read("src/config/shop/sqlmaps/shop.hbm.xml");
		assertEquals(hbm.indexOf("<?xml"), hbm.lastIndexOf("<?xml"));
		assertTrue(hbm.indexOf("<class name=\"org.acme.shop.pojos.ShopOrder\"") > 0);
		assertTrue(hbm.trim().endsWith("</hibernate-mapping>"));
		// the base config names the sqlmap, not the Hibernate file, and iBATIS loads it
		assertNull(compile());
		// The classes and the src folder go on the context loader and iBATIS's default loader, so
		// the config and the sqlmap it names can be found. tearDown resets both.
		projectLoader();
		ExtendedSqlMapClient client = (ExtendedSqlMapClient) SqlMapClientBuilder.buildSqlMapClient(new FileReader(
				file("src/config/sql-map-config.xml")));
		// Finding shop.insert shows that the config loads the generated sqlmap under its
		// namespace.
		assertNotNull(client.getMappedStatement("shop.insert"));
	}

	public void testSqlMapFromTheTableOfTheConnectionsSchema() throws Exception {
		// a second dao, on the order lines, gets a file of its own
		String design = read("src/shop.dm").replaceFirst("(\\s*</daos>)", "<dao id=\"itemDAO\" class=\"org.acme.shop.daos.ItemDAO\" dataset=\"SHOP_ORDER_ITEM\"/>$1");
		UtilFile.writeFile(design, file("src/shop.dm").getPath(), true);
		start = new BuildCode(file("buildCode.properties").getPath(), "shop.dm", out);
		start.buildCode("BuildSqlMapForMap", "shop");
		// Each dao's table gets its own file under src, named sqlmap- followed by the table name.
		assertTrue(read("src/sqlmap-SHOP_ORDER_ITEM.xml").indexOf("where ITEM_ID=#ITEM_ID#") > 0);
		String map = read("src/sqlmap-SHOP_ORDER.xml");
		// OTHER.SHOP_ORDER's column stays out
		assertTrue(map.indexOf("NOTE") < 0);
		assertTrue(map.indexOf("where ORDER_ID=#ORDER_ID#") > 0);
		// A minimal config with statement namespaces on loads only the SHOP_ORDER map from its
		// file URI. The statement is therefore looked up as SHOP_ORDER.insertSHOP_ORDER.
		String config = "<!DOCTYPE sqlMapConfig PUBLIC \"-//iBATIS.com//DTD SQL Map Config 2.0//EN\""
				+ " \"http://www.ibatis.com/dtd/sql-map-config-2.dtd\"><sqlMapConfig><settings useStatementNamespaces=\"true\"/>"
				+ "<sqlMap url=\"" + file("src/sqlmap-SHOP_ORDER.xml").toURI() + "\"/></sqlMapConfig>";
		ExtendedSqlMapClient client = (ExtendedSqlMapClient) SqlMapClientBuilder.buildSqlMapClient(new StringReader(config));
		assertNotNull(client.getMappedStatement("SHOP_ORDER.insertSHOP_ORDER"));
	}
}
