/*
 * Exercises BuildBean on the org_antiunit design. setUp loads that design file into the cache,
 * keeps the design in md and sets the build resource; it logs errors rather than throwing.
 * testBuild first prints the column of each property of the org_antiunit pojo, which shows whether
 * the design parsed with its properties. It then builds the bean code into a discarded in-memory
 * stream.
 */
package net.velnetix.build.buildcodes.test;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.BuildBase;
import net.velnetix.build.buildcodes.BuildBean;
import net.velnetix.build.buildcodes.IBuild;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignPojo;
import net.velnetix.build.mapping.MapDesignPojoProperty;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.log4j.Logger;

public class BuildBeanTest extends TestCase {
	private MapDesign md;
	private IBuild bean;
	private Logger log = Logger.getLogger(BuildBeanTest.class);
	
	public BuildBeanTest(String name) {
		super(name);
	}
	
	protected void setUp() throws Exception {
		super.setUp();
		try{
			CacheDesigns.loadSingleMapDesigns("D:\\workspace\\pro\\src\\config\\dev\\designs\\org_antiunit.dm");
			CacheDesigns.getMapDesigns();
			md = MapDesigns.getDesign("org_antiunit");
			BuildBase.setResource("D:\\workspace\\pro\\src\\buildCode.properties");
		}catch(Exception e){
			log.debug(e);
		}
		
	}
	
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testBuild(){
		bean = new BuildBean();
		try {
			int i=0;
			i++;
			CacheDesigns.getMapDesigns();
			// The design is looked up from the cache again rather than taken from md. A null
			// design or pojo here raises NullPointerException, which the catch below turns into a
			// failure.
			MapDesignPojo mdp1 = MapDesigns.getDesign("org_antiunit").getPojos().getPojo("org_antiunit");
			Iterator it = mdp1.getProperties();
			MapDesignPojoProperty mdpp = null;
			while(it.hasNext()){
				mdpp = (MapDesignPojoProperty)it.next();
				System.out.println(mdpp.getColumn());
			}			
			bean.build(md, new ByteArrayOutputStream());
		} catch (Exception e) {
			// An exception, also from a null design, fails the test.
			e.printStackTrace();
			fail(e.getMessage());
		}
		
	}

}
