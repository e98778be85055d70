/*
 * Prepares a MigrateEjb test. setUp reads the cached designs, looks up "rzjg", adds the designs
 * from "/design-mapping.dm" to the cache, and then replaces mapDesign with the "module" design.
 * testBuild has no statements, so the test outcome rests only on whether setUp throws.
 */
package net.velnetix.build.buildcodes.test;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.MigrateEjb;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.log4j.Logger;

public class MigrateEjbTest extends TestCase {

	private Logger log;

	private MapDesigns mapDesigns;

	private MapDesign mapDesign;

	private MigrateEjb build;

	public MigrateEjbTest(String arg0) {
		super(arg0);
	}

	protected void setUp() throws Exception {
		super.setUp();
		this.log = Logger.getLogger(BuildPojoTest.class);
		try {
			this.mapDesigns = CacheDesigns.getMapDesigns();
		} catch (Exception e1) {
			log.debug(e1);
		}
		// This result is replaced two lines later by the "module" lookup.
		this.mapDesign = MapDesigns.getDesign("rzjg");
		// Loaded after the "rzjg" lookup, so only the "module" lookup below can see designs from
		// this file.
		CacheDesigns.addMapDesigns("/design-mapping.dm");
		this.mapDesign = MapDesigns.getDesign("module");
		System.out.println("KKKKKKKKKK");
		
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testBuild() {
	}

}
