/*
 * Exercises the util library through the calls its callers make. Every chart type is built from
 * the same sample rows and rendered to PNG bytes, and key formatting and time-series periods are
 * checked on the built charts. The XML helpers are driven through loading, XPath edits, XSLT,
 * schema validation, SAX path lookup, element filtering, config loading and bean loading. The
 * web-service test starts an embedded Jetty server with an XFire servlet on a free port and calls
 * it back through WSFactory. The font test runs TTFReader on a system font. The tests share no
 * state.
 */
package net.velnetix.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import junit.framework.TestCase;
import net.velnetix.util.io.UtilFile;
import net.velnetix.util.xml.XMLConfigFactory;
import net.velnetix.util.xml.XMLDocument;
import net.velnetix.util.xml.sax.SAXFilter;
import net.velnetix.util.xml.sax.SAXReader;

import org.apache.fop.fonts.apps.TTFReader;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.transport.http.XFireServlet;
import org.jdom.Element;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Charts, XML utilities, the web-service client and font metrics, as their callers use them.
 */
public class LibTest extends TestCase {

	/**
	 * Builds two row maps keyed by area, day, sales and cost, with every value a string. A new
	 * list is returned on each call, so no chart sees data another chart changed.
	 */
	private static List rows() {
		List rows = new ArrayList();
		String[][] values = { { "north", "2008-01-01", "3", "5" }, { "south", "2008-02-01", "4", "1" } };
		for (int i = 0; i < values.length; i++) {
			Map row = new HashMap();
			row.put("area", values[i][0]);
			row.put("day", values[i][1]);
			row.put("sales", values[i][2]);
			row.put("cost", values[i][3]);
			rows.add(row);
		}
		return rows;
	}

	public void testEveryChartTypeGivesAnImage() throws Exception {
		// All seven types go through the same setup with no branch by type, so month and year are
		// set on every pass to give the time-series type its start period.
		int[] types = { Chart.LINE_CHART, Chart.LINE_CHART_3D, Chart.BAR_CHART, Chart.BAR_CHART_3D, Chart.PIE_CHART,
				Chart.PIE_CHART_3D, Chart.TIMESERIES_CHART };
		for (int i = 0; i < types.length; i++) {
			Chart chart = Chart.getDefaultInstance(types[i]);
			chart.setTitle("sales");
			chart.bulidRowKeys(rows(), "area");
			chart.bulidColumnKeys(new String[] { "sales", "cost" }, null);
			chart.setTimeMonth(1);
			chart.setTimeYear(2008);
			chart.setDataset(rows(), new String[] { "sales", "cost" });
			// The bytes are decoded back with ImageIO, so a null image means they were not a
			// readable PNG, and the size checks confirm the requested 320 by 200 is kept.
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(chart.getChartByBytes("png", 320, 200)));
			assertNotNull("type " + types[i], image);
			assertEquals(320, image.getWidth());
			assertEquals(200, image.getHeight());
		}
		// XY_CHART is the one listed type for which the factory is expected to return null rather
		// than a chart.
		assertNull(Chart.getDefaultInstance(Chart.XY_CHART));
	}

	public void testKeyTypesAndFormats() {
		Chart chart = Chart.getDefaultInstance(Chart.BAR_CHART);
		// With type date and pattern yyyy/MM, the second row's day 2008-02-01 becomes the key
		// 2008/02 at index 1.
		chart.setRowKeysType("date");
		chart.setRowKeysFormat("yyyy/MM");
		chart.bulidRowKeys(rows(), "day");
		assertEquals("2008/02", chart.getRowKeys()[1]);
		List numbers = new ArrayList();
		Map row = new HashMap();
		row.put("rate", new Double(0.256));
		numbers.add(row);
		// A Double of 0.256 formatted with 0.0% gives 25.6%. The type string is passed exactly as
		// the chart class spells it.
		chart.setColumnKeysType("petcent");
		chart.setColumnKeysFormat("0.0%");
		chart.bulidColumnKeys(numbers, "rate");
		assertEquals("25.6%", chart.getColumnKeys()[0]);
	}

	public void testTimeSeriesByDayMonthYear() {
		// Each triple is passed as day, month and year, and the unit shrinks as leading fields
		// become -1. The second row lands one period after the start: 5 January gives 6 January
		// 2008, March gives April 2008, and 2008 gives 2009.
		int[][] settings = { { 5, 1, 2008 }, { -1, 3, 2008 }, { -1, -1, 2008 } };
		for (int i = 0; i < settings.length; i++) {
			TimeSeriesChart chart = (TimeSeriesChart) Chart.getDefaultInstance(Chart.TIMESERIES_CHART);
			chart.bulidRowKeys(rows(), "area");
			chart.setTimeDay(settings[i][0]);
			chart.setTimeMonth(settings[i][1]);
			chart.setTimeYear(settings[i][2]);
			chart.setDataset(rows(), new String[] { "sales", "cost" });
			// createChart is called directly so the first series can be read from the plot without
			// rendering an image.
			org.jfree.data.time.TimeSeries series = ((org.jfree.data.time.TimeSeriesCollection) chart.createChart()
					.getXYPlot().getDataset()).getSeries(0);
			assertEquals(2, series.getItemCount());
			String[] expected = { "6-January-2008", "April 2008", "2009" };
			assertEquals(expected[i], series.getTimePeriod(1).toString());
		}
	}

	public void testXmlDocument() throws Exception {
		XMLDocument doc = new XMLDocument();
		// Order 1 holds an item and order 2 is empty, so each edit below can be told apart in the
		// serialized output.
		doc.loadXMLForString("<orders><order id=\"1\"><item>pen</item></order><order id=\"2\"/></orders>");
		assertEquals(2, doc.selectNodes("/orders/order").size());
		assertEquals("pen", doc.selectSingleNodeText("/orders/order/item"));
		doc.addElement("/orders/order[@id='2']", "item", "ink");
		doc.setSingleAttributeValue("/orders/order[@id='2']", "state", "open");
		doc.removeNode("/orders/order[@id='1']", "item");
		String xml = doc.getXML("UTF-8");
		assertTrue(xml, xml.indexOf("<order id=\"2\" state=\"open\">") > 0);
		assertTrue(xml.indexOf("<item>ink</item>") > 0);
		assertTrue(xml.indexOf("<item>pen") < 0);

		ByteArrayOutputStream html = new ByteArrayOutputStream();
		// The stylesheet emits text only, so the output is the bare count of order elements, which
		// the edits left at two.
		doc.transformNode(new ByteArrayInputStream(("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:output method=\"text\"/><xsl:template match=\"/\"><xsl:value-of select=\"count(//order)\"/></xsl:template>"
				+ "</xsl:stylesheet>").getBytes("UTF-8")), html);
		assertEquals("2", html.toString("UTF-8").trim());

		String xsd = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"orders\"><xs:complexType><xs:sequence>"
				+ "<xs:element name=\"order\" maxOccurs=\"unbounded\"><xs:complexType><xs:sequence><xs:element name=\"item\" type=\"xs:string\" minOccurs=\"0\"/></xs:sequence>"
				+ "<xs:attribute name=\"id\" type=\"xs:int\"/><xs:attribute name=\"state\" type=\"xs:string\"/></xs:complexType></xs:element>"
				+ "</xs:sequence></xs:complexType></xs:element></xs:schema>";
		// The first validation must pass, because the schema allows the optional item and the
		// state attribute. Setting id to two then breaks xs:int, so the second validation must
		// throw.
		doc.validate(new ByteArrayInputStream(xsd.getBytes("UTF-8")));
		doc.setSingleAttributeValue("/orders/order[@id='2']", "id", "two");
		try {
			doc.validate(new ByteArrayInputStream(xsd.getBytes("UTF-8")));
			fail("id must be a number");
		} catch (Exception expected) {
		}
	}

	public void testSaxReaderAndConfigFactory() throws Exception {
		SAXReader reader = new SAXReader();
		// Keys are element names joined by dots from the root. Without an index the first match is
		// returned, index 1 selects the second db's url, and a last segment can name an attribute.
		reader.parse("<config><db><url type=\"h2\">jdbc:h2:mem:x</url></db><db><url>second</url></db></config>".getBytes("UTF-8"));
		assertEquals("jdbc:h2:mem:x", reader.getValue("config.db.url"));
		assertEquals("second", reader.getValue("config.db.url", 1));
		assertEquals("h2", reader.getAttribute("config.db.url.type"));

		XMLConfigFactory config = XMLConfigFactory.loadFile("/lib-test-config.xml");
		assertEquals("value", config.getProperty("config.key"));
		// SAXReader gives "" for a missing key, and only null is replaced by the default.
		assertEquals("", config.getProperty("config.missing", "dflt"));
		// A second load of the same path must return the very same object rather than a fresh
		// parse.
		assertSame(config, XMLConfigFactory.loadFile("/lib-test-config.xml"));
	}

	public void testSaxFilterDropsDeniedElements() throws Exception {
		final StringBuffer seen = new StringBuffer();
		// The denied names form a comma-separated list. A denied element is dropped together with
		// its text, so x and the empty hidden element never reach the handler, while a, b and y
		// do.
		SAXFilter filter = new SAXFilter(XMLReaderFactory.createXMLReader(), "secret,hidden");
		filter.setContentHandler(new DefaultHandler() {
			public void startElement(String uri, String local, String qName, org.xml.sax.Attributes atts) {
				seen.append('<').append(local).append('>');
			}

			public void characters(char[] ch, int start, int length) {
				seen.append(new String(ch, start, length));
			}
		});
		filter.parse(new InputSource(new ByteArrayInputStream("<a><secret>x</secret><b>y</b><hidden/></a>".getBytes("UTF-8"))));
		assertEquals("<a><b>y", seen.toString());
	}

	public void testBeanFactory() {
		net.velnetix.util.xml.BeanFactory factory = net.velnetix.util.xml.BeanFactory.loadFile("classpath:lib-test-beans.xml");
		assertEquals("hello", factory.getBean("greeting"));
	}

	/** The service the web-service test publishes. */
	public static class Echo {
		public String echo(String text) {
			return "echo:" + text;
		}
	}

	public void testWebServiceClient() throws Exception {
		// The service is created and registered on XFire's instance, so the XFireServlet added
		// below can serve it under the name Echo.
		ObjectServiceFactory factory = new ObjectServiceFactory(XFireFactory.newInstance().getXFire().getTransportManager());
		Service service = factory.create(Echo.class, "Echo", "urn:test", null);
		service.setInvoker(new org.codehaus.xfire.service.invoker.BeanInvoker(new Echo()));
		XFireFactory.newInstance().getXFire().getServiceRegistry().register(service);
		Server server = new Server();
		SocketConnector connector = new SocketConnector();
		connector.setHost(System.getProperty("ws.test.host", "127.0.0.1"));
		// Port 0 lets the system choose a free port, and the real port is read with getLocalPort
		// only after start.
		connector.setPort(0);
		server.addConnector(connector);
		Context context = new Context(server, "/", Context.NO_SESSIONS);
		context.addServlet(new ServletHolder(new XFireServlet()), "/services/*");
		server.start();
		try {
			String wsdl = "http://" + connector.getHost() + ":" + connector.getLocalPort() + "/services/Echo?wsdl";
			WSClient client = WSFactory.getWSClient(wsdl);
			// invoke accepts a lone argument or an argument array, and both return an array whose
			// first element is the reply.
			assertEquals("echo:hi", client.invoke("echo", "hi")[0]);
			assertEquals("echo:there", client.invoke("echo", new Object[] { "there" })[0]);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}

	public void testFontMetricsFromTrueTypeFont() throws Exception {
		// The temp file only reserves a unique path and is deleted at once, so TTFReader creates
		// the metrics file itself.
		File xml = File.createTempFile("font", ".xml");
		xml.delete();
		// ReadTTFFont hands TTFReader a fixed Windows path; the same call with a font of this machine.
		TTFReader.main(new String[] { "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", xml.getPath() });
		String metrics = UtilFile.readFileContents(xml.getPath(), "UTF-8");
		assertTrue(metrics.indexOf("<font-metrics") >= 0);
		assertTrue(metrics.indexOf("DejaVuSans") > 0);
		xml.delete();
	}
}
