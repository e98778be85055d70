/*
 * Builds the "mkgl" design with BuildSqlMap, the same flow as the map-based SQL test. setUp reads
 * whatever designs CacheDesigns already holds and looks up "mkgl" without loading any file, so a
 * design must be cached beforehand. testBuild hands that design to the builder.
 */
package net.velnetix.build.buildcodes.test;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.BuildDao;
import net.velnetix.build.buildcodes.BuildSqlMap;
import net.velnetix.build.buildcodes.IBuild;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.log4j.Logger;

public class BuildSqlMapForPojoTest extends TestCase {
	private Logger log;

	private MapDesigns mapDesigns;

	private MapDesign mapDesign;

	private IBuild dao;

	private BuildSqlMap sql;

	public BuildSqlMapForPojoTest(String arg0) {
		super(arg0);
	}

	protected void setUp() throws Exception {
		super.setUp();

		this.log = Logger.getLogger(BuildSqlMapForPojoTest.class);
		try {
			this.mapDesigns = CacheDesigns.getMapDesigns();
		} catch (Exception e1) {
			// Failure here is logged at debug level, not rethrown, and the lookup after the try
			// still runs.
			log.debug(e1);
		}
		this.mapDesign = MapDesigns.getDesign("mkgl");
		this.dao = new BuildDao();
		this.sql = new BuildSqlMap();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testBuild() {
		try {
			// Only a thrown exception fails the test; the generated output in the stream is never
			// checked.
			this.sql.build(mapDesign, new ByteArrayOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

}
