/*
 * Checks BuildRTF against designs already held in CacheDesigns, loading no design file and setting
 * no build resource. setUp reads the cache into md before calling super.setUp. testAddModel,
 * testAddService, testAddAction and testAddBean have empty bodies, so they always pass.
 */
package net.velnetix.build.buildcodes.test;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.BuildRTF;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.build.mapping.MapDesigns;

public class BuildRTFTest extends TestCase {
	public BuildRTFTest(String name) {
		super(name);
	}
	MapDesigns md=null;
	MapDesignLabelProvider mdlp=null;
	protected void setUp() throws Exception {
		md=CacheDesigns.getMapDesigns();
		super.setUp();
	}
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	/**
	 * Builds the cached "mkgl" design; an exception fails the test.
	 */
	public void testBuild(){
	try {
		(new BuildRTF()).build(MapDesigns.getDesign("mkgl"),new ByteArrayOutputStream());
	} catch (Exception e) {
		e.printStackTrace();
		fail(e.getMessage());
	}
	}
	public void testAddModel(){
	}
	public void testAddService(){
	
	}
	public void testAddAction(){
		
	}
	public void testAddBean(){
		
	}
}
