/*
 * Tests the "viewEdit" label provider of the "module" design, checking its id, extends, exclude,
 * description, owning design and one component, and that the design can also be found by its
 * action class name.
 */
package net.velnetix.build.mapping.test;

import junit.framework.TestCase;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDLPComponent;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.build.mapping.MapDesigns;

public class MapDesignLabelProviderTest extends TestCase {
	MapDesigns md = null;
	MapDesignLabelProvider mdlp = null;
	protected void setUp() throws Exception {
		md = CacheDesigns.getMapDesigns();
		mdlp = MapDesigns.getDesign("module").getLabelProviders().getLabelProvider("viewEdit");
		super.setUp();
	}
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	public void testGetId(){
		System.out.println(mdlp.getId());
		assertNotNull("取不到设计文件",MapDesigns.getDesign("module"));
		// getDesignByActionClass reads designsMapClass, which addDesign fills only when the design
		// has an action and its class name could be built.
		assertNotNull("取不到设计文件",MapDesigns.getDesignByActionClass("net.velnetix.sys.actions.ModuleAction"));
		assertEquals("viewEdit",mdlp.getId());
	}
	public void testGetExtends(){
		assertEquals("","viewAdd",mdlp.getExtends());
	}
	public void testGetExclude(){
		assertEquals("","protect",mdlp.getExclude());
	}
	public void testGetMapDesign(){
		assertNotNull("",mdlp.getMapDesign());
	}
	public void testGetDescription(){
		assertEquals("","用户添加页面",mdlp.getDescription());
	}
	public void testGetAttributes(){
	}
	public void testGetComponents(){
		// This local md hides the field of the same name; the components are read by key.
		MapDLPComponent md = (MapDLPComponent)mdlp.getComponents().get("moduleName");
		assertEquals("password", md.getComponentName());
	}
}
