/*
 * Runs BuildAction over every module listed in a project's modules.properties. setUp loads the
 * properties and sets buildCode.properties as the build resource. It then caches the base
 * module.dm design and each module design file that exists, printing a "$" marker for found files
 * and a "#" marker for missing ones. testBuild looks up each property key's design and builds it
 * into an in-memory stream that is then discarded. It checks only that no exception is raised.
 */
package net.velnetix.build.buildcodes.test;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.BuildAction;
import net.velnetix.build.buildcodes.BuildBase;
import net.velnetix.build.buildcodes.IBuild;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

public class BuildActionTest extends TestCase {
	private Logger log = Logger.getLogger(BuildServiceTest.class);
	private MapDesigns mapDesigns;
	private MapDesign mapDesign;
	private IBuild bo;
	/**
	 * Module keys from modules.properties, filled by setUp and iterated by testBuild.
	 */
	private Object[] keyArr = null;
	private String rootPath = null;
	
	public BuildActionTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		try{
			rootPath = "E:\\project\\weiwenxitongsan";
			Properties props = new Properties();
			String tarFile = rootPath+File.separator+"src"+File.separator+"modules.properties";
			InputStream ips = new BufferedInputStream(new FileInputStream(tarFile));
			props.load(ips);
			BuildBase.setResource(rootPath+File.separator+"src"+File.separator+"buildCode.properties");
			// Properties is a hash table, so the build order of the modules follows no fixed
			// order.
			keyArr = props.keySet().toArray();
			CacheDesigns.addMapDesigns(rootPath+"\\src\\config\\sys\\designs\\module.dm");
			for(int i=0;i<keyArr.length;i++){
				// Each property value is appended directly after "src", so a value must start with
				// a path separator to form a valid path.
				if(UtilFile.exists(rootPath+File.separator+"src"+props.getProperty(keyArr[i].toString()))){
					System.out.println(rootPath+File.separator+"src"+props.getProperty(keyArr[i].toString())+"$$$$$$$$$$$");
					CacheDesigns.addMapDesigns(rootPath+File.separator+"src"+props.getProperty(keyArr[i].toString()));
				}else{
					System.out.println(rootPath+File.separator+"src"+props.getProperty(keyArr[i].toString())+"#########");
				}
			}
		}catch(Exception e){
			// Setup failures are logged and end the test.
			log.debug(e);
			throw e;
		}
	}
	
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testBuild(){
		bo = new BuildAction();
		int i=0;
		try {
			// The first exception ends the loop and fails the test, so later modules are not built.
			for(;i<keyArr.length;i++){
				bo.build(MapDesigns.getDesign(keyArr[i].toString()), new ByteArrayOutputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
		
	}

}
