/*
 * Tests the "moduleDao" DAO of the "module" design, which setUp reads after calling
 * CacheDesigns.getMapDesigns(), logging DAO and method attributes at debug level.
 */
package net.velnetix.build.mapping.test;

import java.util.Iterator;

import junit.framework.TestCase;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignDao;
import net.velnetix.build.mapping.MapDesignDaoMethod;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.log4j.Logger;

public class MapDesignDaoTest extends TestCase {

	private Logger log;
	
	private MapDesigns mapDesigns;
	
	private MapDesign mapDesign;
	
	private MapDesignDao designDao;
	
	protected void setUp() throws Exception {
		super.setUp();
		log=Logger.getLogger(MapDesignServiceTest.class);
		// A failure from getMapDesigns is only logged and setUp goes on; if "module" was not
		// registered, getDesign returns null and the next line throws.
		try {
			mapDesigns=CacheDesigns.getMapDesigns();
		} catch (Exception e1) {
			log.debug(e1);
		}
		mapDesign=MapDesigns.getDesign("module");
		designDao = mapDesign.getDaos().getDao("moduleDao");
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGetAttribute() {
		log.debug("moduleDao Attribute:"+designDao.getAttribute());
		fail("Not yet implemented");
	}

	/**
	 * Passes whenever the iteration completes, even with no methods, since nothing about their
	 * contents is asserted.
	 */
	public void testGetMethods() {
		Iterator i=designDao.getMethods();
		while(i.hasNext()){
			MapDesignDaoMethod me=(MapDesignDaoMethod)i.next();
			log.debug("me is:"+me.getAttribute());
		}
		log.debug("Method end...");
	}

	public void testGetId() {
		fail("Not yet implemented");
	}

	public void testGetCls() {
		fail("Not yet implemented");
	}

	public void testGetDescription() {
		fail("Not yet implemented");
	}

}
