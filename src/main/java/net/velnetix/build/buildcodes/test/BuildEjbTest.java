/*
 * Runs the static CreateWebProject.build on the cached design named rzjg. setUp loads no design
 * file and sets no build resource, so the outcome depends on what CacheDesigns already holds.
 */
package net.velnetix.build.buildcodes.test;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.CreateWebProject;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.log4j.Logger;

public class BuildEjbTest extends TestCase {
	private Logger log = Logger.getLogger(BuildEjbTest.class);
	private MapDesigns mapDesigns;
	private MapDesign mapDesign;

	
	public BuildEjbTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		try{
			mapDesigns = CacheDesigns.getMapDesigns();			
			log.debug("mapDesigns is"+mapDesigns);
		}catch(Exception e){
			log.debug(e);
		}
		// This lookup sits outside the try, so it runs even when reading the cache failed, and any
		// exception it throws ends setUp.
		mapDesign = MapDesigns.getDesign("rzjg");
	}
	
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testBuild(){
		try {
			CreateWebProject.build(mapDesign, new ByteArrayOutputStream());
		} catch (Exception e) {
			// An exception, also from a null design, fails the test.
			e.printStackTrace();
			fail(e.getMessage());
		}
		
	}

}
