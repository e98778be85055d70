/*
 * Builds the org_antiunit design with BuildHtml. setUp sets buildCode.properties as the resource,
 * adds the design file through CacheDesigns.addMapDesigns and looks the design up, logging any
 * error. With no String constructor declared, JUnit creates the test through the no-argument
 * constructor.
 */
package net.velnetix.build.buildcodes.test;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.BuildBase;
import net.velnetix.build.buildcodes.BuildHtml;
import net.velnetix.build.buildcodes.IBuild;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.log4j.Logger;

public class BuildHtmlTest extends TestCase {
	private MapDesign md;
	private IBuild html;
	private Logger log = Logger.getLogger(BuildBeanTest.class);
	
	protected void setUp() throws Exception {
		super.setUp();
		try{
			BuildBase.setResource("E:\\project\\pro\\src\\buildCode.properties");
			CacheDesigns.addMapDesigns("E:\\project\\pro\\src\\config\\dev\\designs\\org_antiunit.dm");
			CacheDesigns.getMapDesigns();
			md = MapDesigns.getDesign("org_antiunit");
		}catch(Exception e){
			log.debug(e);
		}
	}
	
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testBuild(){
		html = new BuildHtml();
		try {
			html.build(md, new ByteArrayOutputStream());
		} catch (Exception e) {
			// An exception, also from a null design, fails the test.
			e.printStackTrace();
			fail(e.getMessage());
		}
		
	}

}
