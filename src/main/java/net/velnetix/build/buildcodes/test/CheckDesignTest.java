/*
 * Checks the mkgl.dm design file at a fixed path. The file is parsed as XML and validated against
 * designMapSchema.xsd, and the boolean result is printed. Then CheckDesign's build runs on the
 * "mkgl" design from MapDesigns, with output to a discarded stream.
 */
package net.velnetix.build.buildcodes.test;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.CheckDesign;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.xml.XMLDocument;

public class CheckDesignTest extends TestCase {

	public CheckDesignTest(String name) {
		super(name);
	}

	MapDesigns md = null;

	protected void setUp() throws Exception {
		// Runs before super.setUp() and reads whatever CacheDesigns holds at that point.
		md = CacheDesigns.getMapDesigns();
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testBuild() {
		try {
			XMLDocument xmlDoc = new XMLDocument();
			xmlDoc
					.loadXMLForStream(new FileInputStream(
							"D:\\projects\\workspace\\ptbase\\src\\mkgl.dm"));
			boolean aa = CheckDesign
					.testXMLByXsd(
							"D:\\projects\\workspace\\ptbase\\src\\mkgl.dm",
							"D:\\projects\\workspace\\ptbase\\src\\designMapSchema.xsd");
			// The validation result is only printed, so a false result does not by itself fail the
			// test.
			System.out.println(aa);
			new CheckDesign().build(MapDesigns.getDesign("mkgl"),
					new ByteArrayOutputStream());
		} catch (Exception e) {
			// An exception fails the test.
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

}
