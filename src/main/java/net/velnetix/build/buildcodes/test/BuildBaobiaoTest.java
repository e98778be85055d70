/*
 * Builds the org_antiunit design with BuildBaobiao into an in-memory stream. Before that, setUp
 * sets buildCode.properties as the resource and loads that single design file. setUp only logs its
 * errors, so a failed load surfaces later, in testBuild, instead of stopping setup.
 */
package net.velnetix.build.buildcodes.test;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.BuildBaobiao;
import net.velnetix.build.buildcodes.BuildBase;
import net.velnetix.build.buildcodes.IBuild;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignPojo;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.log4j.Logger;

public class BuildBaobiaoTest extends TestCase {
	private Logger log = Logger.getLogger(BuildBaobiaoTest.class);
	private MapDesign md;
	private MapDesign mapDesign;
	private IBuild baobiao;
	private MapDesignPojo mdp1;
	
	public BuildBaobiaoTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		try{
			BuildBase.setResource("D:\\workspace\\pro\\src\\buildCode.properties");
			CacheDesigns.loadSingleMapDesigns("D:\\workspace\\pro\\src\\config\\dev\\designs\\org_antiunit.dm");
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
		baobiao = new BuildBaobiao();
		try {
			baobiao.build(md, new ByteArrayOutputStream());
		} catch (Exception e) {
			// A build exception, also from a null design, fails the test.
			e.printStackTrace();
			fail(e.getMessage());
		}
		
	}

}
