/*
 * Builds the design keyed "mkgl" with BuildStruts. setUp reads the cached designs and looks up
 * "mkgl" without loading any design file itself, so the design must already be in the cache.
 * testBuild passes that design to the build.
 */
package net.velnetix.build.buildcodes.test;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.BuildStruts;
import net.velnetix.build.buildcodes.IBuild;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.log4j.Logger;

public class BuildStrutsTest extends TestCase {
	private Logger log;
	
	private MapDesigns mapDesigns;
	
	private MapDesign mapDesign;
	
	private IBuild build;

	public BuildStrutsTest(String arg0) {
		super(arg0);
	}

	protected void setUp() throws Exception {
		super.setUp();
		this.log = Logger.getLogger(BuildStrutsTest.class);
		try {
			this.mapDesigns = CacheDesigns.getMapDesigns();
		} catch (Exception e1) {
			// Debug-level logging only; setUp proceeds to the lookup regardless.
			log.debug(e1);
		}
		this.mapDesign = MapDesigns.getDesign("mkgl");
		
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public final void testBuild() {
		this.build = new BuildStruts();
		
		try {
			this.build.build(mapDesign,new ByteArrayOutputStream());
			
		} catch (Exception e) {
			// The exception's message becomes the failure message; no stack trace is printed or
			// logged.
			fail(e.getMessage());
		}
			
	}

}
