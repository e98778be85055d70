/*
 * JUnit 3 tests that read the "moduleBean" bean of the "module" design and check its id, class and
 * description against fixed values, while printing its attributes, methods and parameters. setUp
 * calls CacheDesigns.getMapDesigns() first, then reaches the bean through MapDesigns.getDesign,
 * getBeans and getBean, and every test reads that one bean.
 */
package net.velnetix.build.mapping.test;

import java.util.Iterator;
import java.util.Map;

import junit.framework.TestCase;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesignBean;
import net.velnetix.build.mapping.MapDesignBeanMethod;
import net.velnetix.build.mapping.MapDesignParam;
import net.velnetix.build.mapping.MapDesigns;

public class MapDesignBeanTest extends TestCase {
	private MapDesigns md = null;
	private MapDesignBean mdb = null;

	/**
	 * The name picks which test method this TestCase runs, since JUnit 3 selects tests by method
	 * name.
	 */
	public MapDesignBeanTest(String name) {
		super(name);
		
	}
	protected void setUp() throws Exception {
		super.setUp();
		// Called before the lookup below, which reads the static map in MapDesigns; if "module" is
		// not there, getDesign returns null and the chained getBeans call throws, failing setUp.
		md = CacheDesigns.getMapDesigns();
		mdb = MapDesigns.getDesign("module").getBeans().getBean("moduleBean");
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGetAttribute() {
		Map attrMap = mdb.getAttribute();
		System.out.println("取得modulebean模块的属性ID："+attrMap.get("id"));
		System.out.println("取得modulebean模块的属性CLASS："+attrMap.get("class"));
	}

	public void testGetId() {
		System.out.println(mdb.getId());
		assertEquals("moduleBean", mdb.getId());
	}

	public void testGetCls() {
		System.out.println(mdb.getCls());
		assertEquals("net.velnetix.sys.beans.ModuleBean", mdb.getCls());
	}

	public void testGetDescription() {
		System.out.println("解析Description："+mdb.getDescription());
		assertEquals("主页面", mdb.getDescription());
	}

	public void testGetMethods() {
		MapDesignBeanMethod mdbm = null;
		// Each method's parameters are walked by a nested loop, and every element is cast, so an
		// element of another type would throw ClassCastException.
		for (Iterator it = mdb.getMethods(); it.hasNext();) {
			mdbm = (MapDesignBeanMethod) it.next();
			System.out.println("解析method标签取ID："+mdbm.getId());
			System.out.println("解析method标签取方法名："+mdbm.getMethodName());
			System.out.println("解析method标签取Description："+mdbm.getDescription());
			System.out.println("解析method标签取Ref："+mdbm.getRef());
			System.out.println("解析method标签取Return："+mdbm.getReturn());
			System.out.println("解析method标签取Attribute："+mdbm.getAttribute());
			System.out.println("解析method标签取Exceptions："+mdbm.getExceptions());
			System.out.println("解析method标签取Parameters："+mdbm.getParameters());
			for (Iterator itpar = mdbm.getParameters(); itpar.hasNext();) {
				MapDesignParam map =  (MapDesignParam) itpar.next();
				System.out.println(map.getName());
			}
			
		}
	}

}
