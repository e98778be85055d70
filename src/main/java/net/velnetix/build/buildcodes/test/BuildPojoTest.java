/*
 * Builds the org_antiunit design with BuildPojo. setUp first loads that design file and sets
 * buildCode.properties as the build resource, logging rather than throwing on error. testBuild
 * passes the design and a discarded in-memory stream to BuildPojo. Any exception prints its stack
 * trace and fails the test.
 */
package net.velnetix.build.buildcodes.test;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.BuildBase;
import net.velnetix.build.buildcodes.BuildDao;
import net.velnetix.build.buildcodes.BuildPojo;
import net.velnetix.build.buildcodes.IBuild;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.log4j.Logger;

public class BuildPojoTest extends TestCase {
	private Logger log = Logger.getLogger(BuildPojoTest.class);
	private MapDesigns mapDesigns;
	private MapDesign mapDesign;
	private IBuild dao;
	private BuildPojo sql;

	public BuildPojoTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		try{
			CacheDesigns.loadSingleMapDesigns("D:\\workspace\\pro\\src\\config\\dev\\designs\\org_antiunit.dm");
			CacheDesigns.getMapDesigns();
			mapDesign = MapDesigns.getDesign("org_antiunit");
			BuildBase.setResource("D:\\workspace\\pro\\src\\buildCode.properties");
		}catch(Exception e){
			log.debug(e);
		}
	}
	
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testBuild(){
		dao = new BuildDao();
		sql = new BuildPojo();
		try {
			sql.build(mapDesign, new ByteArrayOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
		
	}

}
