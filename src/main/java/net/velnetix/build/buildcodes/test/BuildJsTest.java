/*
 * Builds the cached design named account with BuildJs into an in-memory stream. setUp loads no
 * design file and sets no build resource, so the outcome depends on what CacheDesigns already
 * holds. Lookup errors are only logged.
 */
package net.velnetix.build.buildcodes.test;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.BuildJs;
import net.velnetix.build.buildcodes.IBuild;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.log4j.Logger;

public class BuildJsTest extends TestCase {
	private MapDesign md;
	private IBuild js;
	private Logger log = Logger.getLogger(BuildBeanTest.class);
	
	protected void setUp() throws Exception {
		super.setUp();
		try{
			CacheDesigns.getMapDesigns();
			md = MapDesigns.getDesign("account");
		}catch(Exception e){
			log.debug(e);
		}
		
	}
	
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testBuild(){
		js = new BuildJs();
		try {
			js.build(md, new ByteArrayOutputStream());
		} catch (Exception e) {
			// An exception, also from a null design, fails the test.
			e.printStackTrace();
			fail(e.getMessage());
		}
		
	}

}
