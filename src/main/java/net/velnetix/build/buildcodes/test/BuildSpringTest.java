/*
 * Builds the design keyed "mkgl" with BuildSpring. setUp sets BuildBase's resource to a fixed
 * buildCode.properties and loads the single design file mkgl.dm into CacheDesigns. It then fetches
 * "mkgl" from MapDesigns into mapDesign, which testBuild passes to the build.
 */
package net.velnetix.build.buildcodes.test;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.BuildBase;
import net.velnetix.build.buildcodes.BuildSpring;
import net.velnetix.build.buildcodes.IBuild;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.log4j.Logger;

public class BuildSpringTest extends TestCase {
	private Logger log;

	private MapDesigns mapDesigns;

	private MapDesign mapDesign;

	private IBuild build;

	public BuildSpringTest(String arg0) {
		super(arg0);
	}

	protected void setUp() throws Exception {
		super.setUp();
		this.log = Logger.getLogger(BuildSpringTest.class);
		try {
			BuildBase
					.setResource("E:\\workspace\\ptbase_pt\\src\\buildCode.properties");
			CacheDesigns.loadSingleMapDesigns("E:\\workspace\\ptbase_pt\\src\\mkgl.dm");
			this.mapDesigns = CacheDesigns.getMapDesigns();

		} catch (Exception e1) {
			// A loading failure is only logged at debug level and not rethrown, so setUp still
			// reaches the lookup below, which sits outside the try.
			log.debug(e1);
		}
		this.mapDesign = MapDesigns.getDesign("mkgl");
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public final void testBuild() {
		this.build = new BuildSpring();

		try {
			// Output goes to an in-memory stream that is never inspected; the test checks only
			// that build does not throw.
			this.build.build(mapDesign, new ByteArrayOutputStream());
		} catch (Exception e) {
			// Build errors are logged and fail the test.
			log.debug(e);
			fail(e.getMessage());
		}
	}

}
