/*
 * Runs BuildDao against the org_antiunit design, loaded from a single design file, with
 * buildCode.properties as the build resource. setUp logs errors instead of throwing them.
 * Generated output goes to a discarded in-memory stream, so the test passes whenever build returns
 * normally.
 */
package net.velnetix.build.buildcodes.test;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.BuildBase;
import net.velnetix.build.buildcodes.BuildDao;
import net.velnetix.build.buildcodes.IBuild;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.log4j.Logger;

public class BuildDaoTest extends TestCase {
	private Logger log = Logger.getLogger(BuildDaoTest.class);
	private MapDesigns mapDesigns;
	private MapDesign mapDesign;
	private IBuild dao;

	public BuildDaoTest(String name) {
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
		try {
			dao.build(mapDesign, new ByteArrayOutputStream());
		} catch (Exception e) {
			// An exception, also from a null design, fails the test.
			e.printStackTrace();
			fail(e.getMessage());
		}
		
		
	}

}
