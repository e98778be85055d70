/*
 * Builds an EJB project next to a generated web project by copying files out of the web project's
 * tree. build wipes and recreates the EJB root, writes its descriptor files and copies selected
 * jars from the web lib directory. Then, for each entry under the web src/config, it copies config
 * files, sqlmaps, daos, pojos and services into matching EJB directories. Every path touched is
 * echoed as raw bytes to the caller's OutputStream, with no separators. Copy and write failures
 * are printed or ignored rather than thrown, so one failure does not stop the rest of the build.
 */
package net.velnetix.build.buildcodes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.util.io.UtilFile;

/**
 * 创建weblogic project 工程
 * 
 * 
 */
public class MigrateEjb extends BuildBase implements IBuild {
	/**
	 * 功能：Java方法：文件拷贝
	 * 
	 */
	public static void copyFile(File sourceDemo, File destDemo) {
		// A missing source is skipped silently, so optional files such as log4j.properties simply
		// don't appear in the target.
		if (sourceDemo.exists() == false) {
			return;
		}
		FileInputStream inFile = null;
		FileOutputStream outFile = null;
		int i = 0;
		try {
			inFile = new FileInputStream(sourceDemo);
			// When the destination doesn't exist, UtilFile writes an empty string to its path with
			// append false before the stream below opens it.
			if (destDemo.exists() == false) {
				UtilFile.writeFile("", destDemo.getAbsolutePath(), false);
			}
			outFile = new FileOutputStream(destDemo);
			byte[] buffer = new byte[1024];
			// Copies in 1 KB chunks and writes only the count read, e.g. a 2500-byte file goes out
			// as 1024, 1024 and 452 bytes.
			while ((i = inFile.read(buffer)) != -1) {
				outFile.write(buffer, 0, i);
			}
			inFile.close();
			outFile.close();
		} catch (FileNotFoundException ex1) {
			ex1.printStackTrace();
		} catch (IOException ex2) {
			ex2.printStackTrace();
		} catch (Exception ex3) {
			ex3.printStackTrace();
		} finally {
			// The finally block closes both streams again, so a stream opened before an exception
			// is still released.
			try {
				if (inFile != null) {
					inFile.close();
				}
				if (outFile != null) {
					outFile.close();
				}
			} catch (IOException ex4) {
				ex4.printStackTrace();
			}
		}
	}

	/**
	 * 功能：Java方法：目录拷贝
	 * 
	 */
	public static void copyDict(File sourceDemo, File destDemo, OutputStream out) {
		// listFiles returns null when sourceDemo isn't a listable directory; that case is handled
		// below by only creating an empty target.
		File[] file = sourceDemo.listFiles();
		try
		{
			// The source path is echoed before any check, and write errors are ignored so progress
			// output never stops a copy.
			out.write(sourceDemo.toString().getBytes());
		}catch(Exception ex)
		{
			
		}
		// Any path containing ".svn" anywhere is skipped with everything beneath it, and no target
		// directory is made for it.
		if (sourceDemo.toString().indexOf(".svn") > -1) {
			return;
		}
		if (sourceDemo.toString().indexOf(".svn") > -1) {
			return;
		}
		if ((file == null)) {
			destDemo.mkdir();
			return;
		}
		// mkdir makes only one level, so destDemo's parent must already exist; each child
		// directory is made here before the recursion goes into it.
		destDemo.mkdir();
		for (int i = 0; i < file.length; i++) {
			if (file[i].isFile()) {
				// 源文件
				File sourceDemoTemp = new File(sourceDemo.getAbsolutePath()
						+ "/" + file[i].getName());
				// 目标文件
				File destDemoTemp = new File(destDemo.getAbsolutePath() + "/"
						+ file[i].getName());
				copyFile(sourceDemoTemp, destDemoTemp);
			}
			// Subdirectories recurse with the same progress stream; entries that are neither files
			// nor directories are ignored.
			if (file[i].isDirectory()) {
				// 准备复制的源文件夹
				File sourceDemoTemp = new File(sourceDemo.getAbsolutePath()
						+ "/" + file[i].getName());
				// 准备建立新文件夹
				File destDemoTemp = new File(destDemo.getAbsolutePath() + "/"
						+ file[i].getName());
				destDemoTemp.mkdir();
				copyDict(sourceDemoTemp, destDemoTemp, out);
			}

		}

	}

	/**
	 * 功能：循环删除所有文件
	 * 
	 */
	public void deleteAll(File path) {
		// Deletes depth-first, because File.delete fails on a non-empty directory; delete results
		// are not checked.
		if (!path.exists()) {
			return;
		}
		if (path.isFile()) {
			path.delete();
			return;
		}
		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			deleteAll(files[i]);
		}
		path.delete();
	}

	/**
	 * 功能：循环删除mvc的spring文件
	 * 
	 */
	public void deleteWebSpring(File path) {
		// Looks only at direct entries and keeps any whose full path contains "service",
		// "applicationEjbContext.xml" or "spring_config.properties"; non-empty subdirectories stay
		// because File.delete fails on them.
		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].toString().indexOf("service") > -1
					|| files[i].toString().indexOf("applicationEjbContext.xml") > -1
					|| files[i].toString()
							.indexOf("spring_config.properties") > -1) {
				continue;
			}
			files[i].delete();
		}
	}

	/**
	 * 参数：类：MapDesign UML类
	 */
	public void build(MapDesign mapDesign, OutputStream out) throws Exception {
		// 根路径
		String nameSpace = mapDesign.getNamespace();
		// rootPath is the web project's root and ejbRootPath the EJB project's, both derived from
		// the namespace by BuildBase.
		String rootPath = this.getRootPath(nameSpace);
		String projectName = this.getProjectName();
		String ejbRootPath = this.getEjbRootPath(nameSpace);
		
		// Project删除
		File ejbProDir = new File(ejbRootPath);
		// Removing and recreating the EJB root gives every build an empty tree, which the
		// append-mode descriptor writes below rely on.
		this.deleteAll(ejbProDir);
		ejbProDir.mkdir();
		// The last path segment becomes the EJB project name, e.g. "/work/demo-ejb" gives
		// "demo-ejb".
		String[] arr=ejbRootPath.split("/");
		out.write((arr[arr.length-1]+"#####################").getBytes());
		// param1:取得property文件名称
		this.buildProjectPropertyFile(ejbRootPath + "/.project",arr[arr.length-1], out);

		// param1:取得mymetadata文件名称
		this.buildMyMetaDataPropertyFile(ejbRootPath + "/.mymetadata",arr[arr.length-1],
				out);

		// param1:取得classpath文件名称
		// param2:取得project下的lib路径
		File destLibDir = new File(ejbRootPath + "/lib");
		destLibDir.mkdir();
		File sourceLibDir = new File(rootPath + "/WebRoot/WEB-INF/lib");
		// 准备复制所需的jar库
		this.copy2Lib(sourceLibDir, destLibDir, out);
		// Must run after copy2Lib, because the classpath lists whatever jars are in lib at that
		// moment.
		this.buildCalssPathPropertyFile(ejbRootPath + "/.classpath", destLibDir,
				out);
		// param1:取得xdoclet文件名称
		this.buildXdocletPropertyFile(ejbRootPath + "/.xdoclet", out);
		// 准备复制资源文件和源代码包
		// 1生成资源包既能config目录
		File configDir = new File(ejbRootPath + "/src/config");
		if (!configDir.exists()) {
			configDir.mkdirs();
		}
		configDir = null;
		File sourceConfigDir = new File(rootPath + "/src/config");
		// Each non-.svn entry name under the web src/config becomes projectName, e.g.
		// src/config/order yields EJB directories src/config/order and src/net/velnetix/order.
		File[] file = sourceConfigDir.listFiles();
		for (int i = 0; i < file.length; i++) {
			if (file[i].toString().indexOf(".svn") > -1) {
				continue;
			}
			projectName = file[i].getName();
			// 复制文件到ejb项目中
			this.copy2EjbProject(rootPath, ejbRootPath, projectName, nameSpace,
					out);

		}
		sourceConfigDir = null;
	}

	/**
	 * 功能：写weblogic的project属性文件
	 * 
	 * 参数：propertyFileName:文件名称 projectName:工程名称
	 */
	public void buildProjectPropertyFile(String propertyFileName,
			String projectName,OutputStream out) {
		// Fixed descriptor text with only the project name substituted; it is written with append
		// true, so the file must not already exist.
		String rtnStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<projectDescription>\n" + "<name>" + projectName
				+ "</name>\n" + "<comment></comment>\n"
				+ "<projects></projects>\n" + "<buildSpec>\n"
				+ "<buildCommand>\n"
				+ "<name>org.eclipse.jdt.core.javabuilder</name>\n"
				+ "<arguments>\n" + "</arguments>\n"
				+ "</buildCommand>\n" + "<buildCommand>\n"
				+ "<name>com.genuitec.eclipse.j2eedt.core.DeploymentDescriptorValidator</name>\n"
				+ "<arguments>\n" + "</arguments>\n"
				+ "</buildCommand>\n" + "<buildCommand>\n"
				+ "<name>org.eclipse.wst.validation.validationbuilder</name>\n"
				+ "<arguments>\n" + "</arguments>\n"
				+ "</buildCommand>\n" + "</buildSpec>\n"
				+ "<natures>\n"
				+ "<nature>com.genuitec.eclipse.j2eedt.core.ejbnature</nature>\n"
				+ "<nature>org.eclipse.jdt.core.javanature</nature>\n"
				+ "</natures>\n" + "</projectDescription>";
		try {
			out.write(propertyFileName.getBytes());
			UtilFile.writeFile(rtnStr, propertyFileName, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 功能：写weblogic的mymetadata属性文件
	 * 
	 * 参数：propertyFileName:文件名称 projectName:工程名称
	 */
	public void buildMyMetaDataPropertyFile(String propertyFileName,
			String projectName, OutputStream out) {
		// The archive name is the project name plus ".jar", e.g. "demo-ejb.jar".
		String rtnStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<project-module\n" + " type=\"EJB\"\n" + " name=\""
				+ projectName + "\"\n" + " id=\"" + projectName + "\"\n"
				+ " j2ee-spec=\"1.4\"\n" + " archive=\"" + projectName
				+ ".jar\"/>";
		try {
			out.write(propertyFileName.getBytes());
			UtilFile.writeFile(rtnStr, propertyFileName, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 功能：写weblogic的classpath属性文件
	 * 
	 * 参数：propertyFileName:文件名称 libDir:lib包目录
	 */
	public void buildCalssPathPropertyFile(String propertyFileName, File libDir,
			OutputStream out) {
		String rtnStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<classpath>\n";
		rtnStr += "<classpathentry kind=\"src\" path=\"src\"/>\n";
		rtnStr += "<classpathentry kind=\"con\" path=\"com.genuitec.eclipse.j2eedt.core.J2EE14_CONTAINER\"/>\n";
		rtnStr += "<classpathentry kind=\"con\" path=\"org.eclipse.jdt.launching.JRE_CONTAINER/org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType/jdk142_05\"/>\n";
		// Adds one lib entry per file in libDir in listFiles order, which the platform does not
		// define, so the entry order can differ between runs.
		File[] files = libDir.listFiles();
		for (int i = 0; i < files.length; i++) {
			rtnStr += "<classpathentry kind=\"lib\" path=\"lib/"
					+ files[i].getName() + "\"/>\n";
		}
		rtnStr += "<classpathentry kind=\"output\" path=\"classes\"/>\n";
		rtnStr += "</classpath>";
		try {
			out.write(propertyFileName.getBytes());
			UtilFile.writeFile(rtnStr, propertyFileName, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 功能：写weblogic的xdoclet属性文件
	 * 
	 * 参数：propertyFileName:文件名称
	 */
	public void buildXdocletPropertyFile(String propertyFileName,
			OutputStream out) {
		// 取得xdoclet
		String rtnStr = BuildXdoclet.getXdoclet("weblogic", "8.1");
		try {
			out.write(propertyFileName.getBytes());
			UtilFile.writeFile(rtnStr, propertyFileName, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 功能：拷贝web程序运行所须jar库到ejb项目中
	 * 
	 * 参数：sourceLibDir:源目录 destLibDir:目标目录
	 */
	public void copy2Lib(File sourceLibDir, File destLibDir, OutputStream out) {
		// Only files whose names equal an entry exactly are copied; version numbers are part of
		// the names, so a jar with another version is left out.
		String[] arr = { "htjs-web.jar", "spring.jar", "ibatis-ext-2.3.0.jar",
				"commons-logging-1.0.4.jar", "commons-lang-2.0.jar",
				"aspectjweaver.jar", "log4j-1.2.14.jar",
				"retrotranslator-runtime-1.2.6.jar", "cglib-2.2.jar",
				"asm.jar", "xwork-j4-2.0.4.jar", "ognl-2.6.11.jar",
				"commons-beanutils-1.6.1.jar", "commons-collections-3.2.jar" };
		File[] file = sourceLibDir.listFiles();
		try {
			out.write((sourceLibDir.toString() + "," + destLibDir.toString())
					.getBytes());
		} catch (Exception ex) {

		}
		// If the web lib directory can't be listed, the paths are echoed again and lib stays
		// empty, so the classpath gets no lib entries.
		if ((file == null)) {
			try {
				out
						.write((sourceLibDir.toString() + ","
								+ destLibDir.toString()).getBytes());
			} catch (Exception ex) {

			}
			destLibDir.mkdir();
			return;
		}
		for (int i = 0; i < file.length; i++) {
			if (file[i].isFile()) {
				// Names are compared exactly, case included, against every entry in the list.
				for (int j = 0; j < arr.length; j++) {
					if (file[i].getName().equals(arr[j].toString())) {
						try {
							out.write((file[i].getName() + ",").getBytes());
						} catch (Exception ex) {

						}
						// 源文件
						File sourceDemoTemp = new File(sourceLibDir
								.getAbsolutePath()
								+ "/" + file[i].getName());
						// 目标文件
						File destDemoTemp = new File(destLibDir
								.getAbsolutePath()
								+ "/" + file[i].getName());
						copyFile(sourceDemoTemp, destDemoTemp);
					}
				}
			}
		}
	}

	/**
	 * 功能：复制文件到ejb项目中
	 * 
	 * 参数：rootPath:WEB项目中的路径 ejbRootPath:ejb项目中的路径 projectName：项目名称
	 * namespace:包路径
	 */
	public void copy2EjbProject(String rootPath, String ejbRootPath,
			String projectName, String nameSpace, OutputStream out) {
		// 建立目录
		File projectConfDir = new File(ejbRootPath + "/src/config/"
				+ projectName);
		// Each mkdir here creates a single level. So src/net, src/net/velnetix and then the project
		// directory must be made in this order.
		if (projectConfDir.exists() == false || projectConfDir == null) {
			// Its parent src/config was made with mkdirs in build, so this single-level mkdir
			// succeeds; it must precede the sqlmaps copy that goes beneath it.
			projectConfDir.mkdir();
		}
		projectConfDir = null;
		// log4j
		// 源文件
		File source4j = new File(rootPath + "/src/log4j.properties");
		// 目标文件
		File dest4j = new File(ejbRootPath + "/src/log4j.properties");
		// 复制文件
		this.copyFile(source4j, dest4j);
		// config.properties
		File sourceConfigProperty = new File(rootPath
				+ "/src/config.properties");
		// config.properties goes to the EJB source root beside log4j.properties; either one is
		// skipped when it is missing from the web project.
		File destConfigProperty = new File(ejbRootPath
				+ "/src/config.properties");
		// 复制文件
		this.copyFile(sourceConfigProperty, destConfigProperty);
		// 建立目录/src/net
		File netDir = new File(ejbRootPath + "/src/net");
		if (netDir.exists() == false || netDir == null) {
			netDir.mkdir();
		}
		netDir = null;
		// 建立目录/src/net/velnetix
		File htjsDir = new File(ejbRootPath + "/src/net/velnetix");
		if (htjsDir.exists() == false || htjsDir == null) {
			htjsDir.mkdir();
		}
		htjsDir = null;
		// 建立目录/src/net/velnetix/xxx
		File proDir = new File(ejbRootPath + "/src/net/velnetix/" + projectName);
		// proDir must exist before the copies below, since copyDict's mkdir creates only the daos,
		// pojos or services level.
		if (proDir.exists() == false || proDir == null) {
			proDir.mkdir();
		}
		proDir = null;
		// sqlmaps
		File sqlMapSource = new File(rootPath + "/src/config/" + projectName
				+ "/sqlmaps");
		File sqlMapTarget = new File(ejbRootPath + "/src/config/" + projectName
				+ "/sqlmaps");
		// copyDict makes the target directory itself. Its parent is the
		// config directory created above.
		copyDict(sqlMapSource, sqlMapTarget, out);
		sqlMapSource = null;
		sqlMapTarget = null;

		// daos
		File daoSource = new File(rootPath + "/src/net/velnetix/" + projectName
				+ "/daos");
		File daoTarget = new File(ejbRootPath + "/src/net/velnetix/" + projectName
				+ "/daos");
		// A missing source folder still yields an empty target folder, because copyDict creates
		// the target when the listing is null.
		copyDict(daoSource, daoTarget, out);
		daoSource = null;
		daoTarget = null;

		// pojos
		File pojoSource = new File(rootPath + "/src/net/velnetix/" + projectName
				+ "/pojos");
		File pojoTarget = new File(ejbRootPath + "/src/net/velnetix/" + projectName
				+ "/pojos");
		copyDict(pojoSource, pojoTarget, out);
		pojoSource = null;
		pojoTarget = null;

		// services
		File serviceSource = new File(rootPath + "/src/net/velnetix/" + projectName
				+ "/services");
		File serviceTarget = new File(ejbRootPath + "/src/net/velnetix/"
				+ projectName + "/services");
		copyDict(serviceSource, serviceTarget, out);
		serviceSource = null;
		serviceTarget = null;
	}

	/**
	 * 功能：复制目录，跳过actions、beans、.svn、daos、pojos、service目录
	 * 
	 * 参数：sourceDemo:源目录 destDemo:目标目录
	 */
	public static void copyDictCommon(File sourceDemo, File destDemo) {
		// Unlike copyDict, this writes no progress, never creates destDemo itself and returns on a
		// null listing without making anything.
		File[] file = sourceDemo.listFiles();
		if ((file == null)) {
			return;
		}
		if (sourceDemo.toString().indexOf(".svn") > -1) {
			return;
		}
		// The check is a substring test on the whole source path, so "services" also matches
		// "service", and a parent path containing "beans" excludes every subdirectory; files are
		// copied regardless.
		String[] arr = { "actions", "beans", ".svn", "daos", "pojos", "service" };
		for (int i = 0; i < file.length; i++) {
			if (file[i].isFile()) {
				// 源文件
				File sourceDemoTemp = new File(sourceDemo.getAbsolutePath()
						+ "/" + file[i].getName());
				// 目标文件
				File destDemoTemp = new File(destDemo.getAbsolutePath() + "/"
						+ file[i].getName());
				copyFile(sourceDemoTemp, destDemoTemp);
			} else if (file[i].isDirectory()) {
				// 准备复制的源文件夹
				File sourceDemoTemp = new File(sourceDemo.getAbsolutePath()
						+ "/" + file[i].getName());
				int flag = 0;
				for (int j = 0; j < arr.length; j++) {
					if (sourceDemoTemp.toString().indexOf(arr[j]) > -1) {
						flag = 1;
						break;
					}
				}
				if (flag == 0) {
					// 准备建立新文件夹
					File destDemoTemp = new File(destDemo.getAbsolutePath()
							+ "/" + file[i].getName());
					destDemoTemp.mkdir();
					copyDictCommon(sourceDemoTemp, destDemoTemp);
				}
				flag = 0;
			}
		}
	}
}
