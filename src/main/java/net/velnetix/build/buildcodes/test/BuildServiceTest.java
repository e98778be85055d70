/*
 * Runs BuildService over every module named as a key in modules.properties under a fixed project
 * root. setUp first points BuildBase at buildCode.properties. It then caches module.dm and each
 * listed design file that exists, and keeps the property keys in keyArr. testBuild looks up a
 * design for each kept key through MapDesigns and builds it, so it relies on setUp having filled
 * both keyArr and the design cache.
 */
package net.velnetix.build.buildcodes.test;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import junit.framework.TestCase;

import net.velnetix.build.buildcodes.BuildBase;
import net.velnetix.build.buildcodes.BuildService;
import net.velnetix.build.buildcodes.IBuild;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

public class BuildServiceTest extends TestCase {
	private Logger log;

	private MapDesigns mapDesigns;

	private MapDesign mapDesign;

	private IBuild bo;

	/**
	 * Property keys in whatever order the Properties key set yields; testBuild builds modules in
	 * that same order.
	 */
	private Object[] keyArr = null;

	private String rootPath = null;

	public BuildServiceTest(String arg0) {
		super(arg0);
	}

	protected void setUp() throws Exception {
		super.setUp();
		this.log = Logger.getLogger(BuildServiceTest.class);
		try {
			// Absolute Windows path, so setUp throws on any machine where modules.properties is
			// not found beneath it.
			this.rootPath = "E:\\project\\henanshengweiwenxinxixitong";
			Properties props = new Properties();
			String tarFile = this.rootPath + File.separator + "src"
					+ File.separator + "modules.properties";

			InputStream ips = new BufferedInputStream(
					new FileInputStream(tarFile));
			props.load(ips);
			BuildBase.setResource(this.rootPath + File.separator + "src"
					+ File.separator + "buildCode.properties");

			// Taken from every key, including keys whose design file is later found missing and so
			// never loaded.
			keyArr = props.keySet().toArray();

			CacheDesigns.addMapDesigns(this.rootPath
					+ "\\src\\config\\sys\\designs\\module.dm");

			// load every module design listed in modules.properties that exists on disk
			for (int i = 0; i < keyArr.length; i++) {

				// The property value is appended right after "src", so it is expected to start
				// with a separator; existing files are printed with a "$" suffix and loaded,
				// missing ones only printed with a "#" suffix.
				if (UtilFile.exists(this.rootPath + File.separator + "src"
						+ props.getProperty(keyArr[i].toString()))) {
					System.out.println(this.rootPath + File.separator + "src"
							+ props.getProperty(keyArr[i].toString())
							+ "$$$$$$$$$$$");
					CacheDesigns.addMapDesigns(this.rootPath + File.separator
							+ "src"
							+ props.getProperty(keyArr[i].toString()));
				} else {
					System.out.println(this.rootPath + File.separator + "src"
							+ props.getProperty(keyArr[i].toString())
							+ "#########");
				}
			}

		} catch (Exception e1) {
			// Setup failures are logged and end the test.
			log.debug(e1);
			throw e1;
		}

	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * The first exception ends the loop and fails the test.
	 */
	public void testBuild() {
		this.bo = new BuildService();

		try {
			for (int i = 0; i < keyArr.length; i++) {
				// Each module gets a fresh in-memory stream that is never read, so only an
				// exception can fail the test.
				this.bo.build(MapDesigns.getDesign(keyArr[i].toString()),
						new ByteArrayOutputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

}
