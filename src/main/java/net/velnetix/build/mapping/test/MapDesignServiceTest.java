/*
 * Tests the "moduleService" service of the "module" design, reading its id, class and description
 * against fixed values, and writing an attribute and a method and then reading them back. setUp
 * loads the designs through CacheDesigns.getMapDesigns(), logging a failure rather than rethrowing
 * it. It then takes the service through MapDesigns.getDesign, getServices and getService. A
 * missing "module" design makes getDesign return null, so setUp throws on the next call.
 */
package net.velnetix.build.mapping.test;

import java.util.Iterator;

import junit.framework.TestCase;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignParam;
import net.velnetix.build.mapping.MapDesignService;
import net.velnetix.build.mapping.MapDesignServiceMethod;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.log4j.Logger;

public class MapDesignServiceTest extends TestCase{
	private Logger log;
	private MapDesigns mapDesigns;
	private MapDesignService designService;
	/**
	 * The name picks the test method that JUnit 3 runs.
	 */
	public MapDesignServiceTest(String name) {
		super(name);
	}
	protected void setUp() throws Exception {
		super.setUp();
		log=Logger.getLogger(MapDesignServiceTest.class);
		try {
			mapDesigns=CacheDesigns.getMapDesigns();
		} catch (Exception e1) {
			log.debug(e1);
		}
		MapDesign mapDesign=MapDesigns.getDesign("module");
		designService = mapDesign.getServices().getService("moduleService");
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testSetAttribute() {
		// The value is read back through the map that getAttribute returns, so the assertion holds
		// only if setAttribute writes into that same map.
		designService.setAttribute("sampleUserCeshi","testSetAttribute");
		assertEquals("testSetAttribute error","testSetAttribute",designService.getAttribute().get("sampleUserCeshi"));
	}

	public void testGetAttribute() {
		designService.getAttribute();
		assertNotNull("testGetAttribute error",designService.getAttribute());
	}

	public void testGetId() {
		String designServiceId=designService.getId();
		assertEquals("testGetId error","moduleService",designServiceId);
	}

	public void testGetCls() {
		String designServiceClass=designService.getCls();
		assertEquals("testGetCls error","net.velnetix.sys.service.ModuleService",designServiceClass);
	}

	public void testGetDescription() {
		String designServiceDescription=designService.getDescription();
		assertEquals("testGetDescription error", "aaaaa", designServiceDescription);
	}

	public void testAddMethod() {
		MapDesignServiceMethod mapDesignServiceMethod=new MapDesignServiceMethod();
		mapDesignServiceMethod.setAttribute("id", "sampleUser");
		mapDesignServiceMethod.setAttribute("methodName","张三");
		mapDesignServiceMethod.setAttribute("ref", "示例公司");
		mapDesignServiceMethod.setAttribute("return", "person");
		mapDesignServiceMethod.setAttribute("description", "ghost");
		MapDesignParam mapDesignServiceParam=new MapDesignParam();
		mapDesignServiceParam.setAttribute("name", "sampleUser");
		mapDesignServiceParam.setAttribute("type","张三");
		mapDesignServiceParam.setAttribute("ref", "示例公司");
		mapDesignServiceParam.setAttribute("target", "person");
		mapDesignServiceParam.setAttribute("description", "ghost");
		mapDesignServiceMethod.addParameter(mapDesignServiceParam);
		
		// The key is whatever getId returns after the "id" attribute was set to "sampleUser"
		// above; the loop below then looks for that id among getMethods.
		designService.addMethod(mapDesignServiceMethod.getId(),mapDesignServiceMethod);
		
		Iterator designServiceMethods=designService.getMethods();
		boolean isTrue=false;
		// Stops at the first match; isTrue stays false if no method has that id.
		while(designServiceMethods.hasNext()){
			MapDesignServiceMethod tmpMethod=(MapDesignServiceMethod)designServiceMethods.next();
			if("sampleUser".equals(tmpMethod.getId())){
				isTrue=true;
				break;
			}
		}
		assertEquals("testAddMethod error",true,isTrue);
	}

	public void testGetMethods() {
		Iterator designServiceMethods=designService.getMethods();
		MapDesignServiceMethod mapDesignServiceMethod=null;
		// Keeps only the last element, so the assertion passes when at least one method was
		// iterated and the last one is non-null, while an empty iterator leaves it null and fails.
		while(designServiceMethods.hasNext()){
			mapDesignServiceMethod=(MapDesignServiceMethod)designServiceMethods.next();
		}
		assertEquals("testAddMethod error",true,mapDesignServiceMethod!=null);
	}

}
