/*
 * Generates a standalone web project under the web root path for a fixed namespace, using the
 * project found at that namespace's root path as its source. build clears the web root and writes
 * the .project and .mymetadata descriptors. It then copies WebRoot, rebuilds its jar folder from a
 * filtered jar list while building .classpath, and copies src without the folders named services,
 * daos, sqlmaps, ejbs and interfaces. Next it cuts marker-delimited ejb and service blocks out of
 * the copied XML files. Last, it regenerates the POJO Spring context from the source copy. The
 * static helpers recurse through directories and skip hidden entries.
 */
package net.velnetix.build.buildcodes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.util.UtilBase;
import net.velnetix.util.UtilDate;
import net.velnetix.util.io.UtilFile;

public class CreateWebProject extends BuildBase {

	/**
	 * Lower-case jar names that are neither copied into the new WEB-INF/lib nor listed in
	 * .classpath.
	 */
	private static ArrayList excludeList = new ArrayList();

	static {
		excludeList.add("ibatis-ext-2.3.0.jar");
		excludeList.add("hibernate3.jar");
		excludeList.add("jta.jar");
		excludeList.add("ojdbc14.jar");
		excludeList.add("ojdbc5.jar");
	}

	public static void build(MapDesign mapDesign, OutputStream out) throws Exception {
		// The same literal namespace selects both the target web root and the source root path.
		String nameSpace = "adfsfs";
		String webRootPath = getWebRootPath(nameSpace);

		// The no-argument web root is deleted before the namespaced directory is created, so
		// earlier output does not mix with this run.
		UtilFile.delete(BuildBase.getWebRootPath());
		UtilFile.makeDir(webRootPath);

		// The project name is the last path segment: "/out/demo" gives "demo". A path without '/'
		// gives lastIndexOf -1, so the whole path is used.
		String webProjectName = webRootPath.substring(webRootPath.lastIndexOf("/") + 1);
		// Builds the IDE project descriptor, which declares the web classpath, Java, validation
		// and deployment builders plus the web and Java natures.
		StringBuffer content = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		content.append("\r\n<projectDescription>");
		content.append(new StringBuffer("\r\n  <name>").append(webProjectName).append("</name>")
				.toString());
		content.append("\r\n  <comment></comment>");
		content.append("\r\n  <projects>");
		content.append("\r\n  </projects>");
		content.append("\r\n  <buildSpec>");
		content.append("\r\n    <buildCommand>");
		content.append("\r\n      <name>com.genuitec.eclipse.j2eedt.core.WebClasspathBuilder</name>");
		content.append("\r\n      <arguments>");
		content.append("\r\n      </arguments>");
		content.append("\r\n    </buildCommand>");
		content.append("\r\n    <buildCommand>");
		content.append("\r\n      <name>org.eclipse.jdt.core.javabuilder</name>");
		content.append("\r\n      <arguments>");
		content.append("\r\n      </arguments>");
		content.append("\r\n    </buildCommand>");
		content.append("\r\n    <buildCommand>");
		content.append("\r\n      <name>com.genuitec.eclipse.j2eedt.core.J2EEProjectValidator</name>");
		content.append("\r\n      <arguments>");
		content.append("\r\n      </arguments>");
		content.append("\r\n    </buildCommand>");
		content.append("\r\n    <buildCommand>");
		content.append("\r\n      <name>com.genuitec.eclipse.j2eedt.core.DeploymentDescriptorValidator</name>");
		content.append("\r\n      <arguments>");
		content.append("\r\n      </arguments>");
		content.append("\r\n    </buildCommand>");
		content.append("\r\n    <buildCommand>");
		content.append("\r\n      <name>org.eclipse.wst.validation.validationbuilder</name>");
		content.append("\r\n      <arguments>");
		content.append("\r\n      </arguments>");
		content.append("\r\n    </buildCommand>");
		content.append("\r\n  </buildSpec>");
		content.append("\r\n  <natures>");
		content.append("\r\n    <nature>com.genuitec.eclipse.j2eedt.core.webnature</nature>");
		content.append("\r\n    <nature>org.eclipse.jdt.core.javanature</nature>");
		content.append("\r\n  </natures>");
		content.append("\r\n</projectDescription>");
		UtilFile.writeFile(content.toString(), new StringBuffer(webRootPath).append("/.project")
				.toString(), true);

		content = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		content.append("\r\n<project-module");
		content
				.append("\r\n  type=\"WEB\"");
		content
				.append(new StringBuffer("\r\n  name=\"").append(webProjectName).append("\"")
						.toString());
		// A yyyyMMddHHmmss timestamp makes the module id differ on every run.
		content.append(new StringBuffer("\r\n  id=\"myeclipse.").append(
				UtilDate.dateToString(new Date(), "yyyyMMddHHmmss")).append("\"").toString());
		// The context root and the war name both reuse the project name, so "demo" yields "/demo"
		// and "demo.war".
		content.append(new StringBuffer("\r\n  context-root=\"/").append(webProjectName).append(
				"\"").toString());
		content.append("\r\n  j2ee-spec=\"1.4\"");
		content
				.append(new StringBuffer("\r\n  archive=\"").append(webProjectName).append(".war\">")
						.toString());
		content.append("\r\n  <attributes>");
		content
				.append("\r\n    <attribute name=\"webrootdir\" value=\"WebRoot\" />");
		content.append("\r\n  </attributes>");
		content.append("\r\n</project-module>");
		UtilFile.writeFile(content.toString(), new StringBuffer(webRootPath).append(
				"/.mymetadata").toString(), true);

		// The .classpath content starts here but is written only after the jar loop has added one
		// lib entry per copied jar.
		content = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		content.append("\r\n<classpath>");
		content.append("\r\n  <classpathentry kind=\"src\" path=\"src\"/>");
		String rootPath = getRootPath(nameSpace);
		// On '/' systems the target path is used as is; otherwise its slashes are turned into
		// backslashes before the whole WebRoot tree is copied.
		if (File.separator.equals("/")) {
			cpFile(new StringBuffer(rootPath).append("/WebRoot").toString(), new StringBuffer(
					webRootPath).append("/WebRoot").toString(), out);
		} else {
			cpFile(new StringBuffer(rootPath).append("/WebRoot").toString(), new StringBuffer(
					UtilBase.replaceAll(webRootPath, "/", "\\\\")).append("\\WebRoot").toString(),
					out);
		}
		// WebRoot was just copied with all of its jars, so the target lib folder is deleted and
		// recreated to hold only the filtered jars.
		String webLib = new StringBuffer(rootPath).append("/WebRoot/WEB-INF/lib").toString();
		UtilFile.delete(new StringBuffer(webRootPath).append("/WebRoot/WEB-INF/lib").toString());
		UtilFile.makeDir(new StringBuffer(webRootPath).append("/WebRoot/WEB-INF/lib").toString());
		File file = new File(webLib);
		// Prints the source lib path and the target lib path, joined by '#'.
		System.out.println(new StringBuffer(file.getPath()).append("#").append(webRootPath).append(
				"/WebRoot/WEB-INF/lib").toString());
		// The container, output and closing </classpath> entries are appended only inside this
		// branch, when the source lib folder is a directory.
		if (file.isDirectory()) {
			String[] filelist = file.list();
			for (int i = 0; i < filelist.length; i++) {
				String name = filelist[i];
				// Entries whose extension is not jar, in any case, are ignored.
				if (!UtilFile.getFileExt(name).equalsIgnoreCase("jar")) {
					continue;
				}
				// The name is lower-cased before the lookup, so "OJDBC14.JAR" matches
				// "ojdbc14.jar" and is left out.
				if (!excludeList.contains(name.toLowerCase())) {
					UtilFile.copyFile(new StringBuffer(webLib).append("/").append(name).toString(),
							new StringBuffer(webRootPath).append("/WebRoot/WEB-INF/lib/").append(
									name).toString(), false);
					content.append(new StringBuffer(
							"\r\n  <classpathentry kind=\"lib\" path=\"WebRoot/WEB-INF/lib/")
							.append(name).append("\"/>").toString());
				}
			}
			content
					.append("\r\n  <classpathentry kind=\"con\" path=\"org.eclipse.jdt.launching.JRE_CONTAINER\"/>");
			content
					.append("\r\n  <classpathentry kind=\"con\" path=\"com.genuitec.eclipse.j2eedt.core.J2EE14_CONTAINER\"/>");
			content
					.append("\r\n  <classpathentry kind=\"output\" path=\"WebRoot/WEB-INF/classes\"/>");
			content.append("\r\n</classpath>");
		}
		UtilFile.writeFile(content.toString(), new StringBuffer(webRootPath).append("/.classpath")
				.toString(), true);
		// The target src directory is created before the filtered source tree is copied into it.
		UtilFile.makeDir(new StringBuffer(webRootPath).append("/src").toString());
		if (File.separator.equals("/")) {
			cpSrcFile(new StringBuffer(rootPath).append("/src").toString(), new StringBuffer(
					webRootPath).append("/src").toString(), out);
		} else {
			cpSrcFile(new StringBuffer(rootPath).append("\\src").toString(), new StringBuffer(
					UtilBase.replaceAll(webRootPath, "/", "\\\\")).append("\\src").toString(), out);
		}

		// Strips ejb blocks from every application*.xml file under the copied src.
		procApplicationContextFile(new StringBuffer(webRootPath).append("/src").toString(), out);
		// Collects each src/config/<child>/spring directory; each is then cleared of service
		// blocks and given another ejb pass.
		List f2 = getFileByName(new StringBuffer(webRootPath).append("/src/config").toString(),
				"spring", out);
		// Each pass removes only the first marked block in a file, so the second ejb pass can
		// remove a further block.
		for (int i = 0; i < f2.size(); i++) {
			procConfigFile(f2.get(i).toString(), out);
			procApplicationContextFile(f2.get(i).toString(), out);
		}
		// 最后处理Spring相关文件
		String springPojoFile = new StringBuffer(rootPath).append("/src/config/").append(
				BuildBase.getProjectName()).append("/spring/applicationPojoContext.xml").toString();
		String springTargetPojoFile = new StringBuffer(webRootPath).append("/src/config/").append(
				BuildBase.getProjectName()).append("/spring/applicationPojoContext.xml").toString();
		// Runs last because it reads the untouched source context and overwrites the copied target
		// file.
		ganerateSpringFile(springPojoFile, springTargetPojoFile);
		// The stream is only flushed here; build writes nothing to it directly.
		out.flush();
	}

	/**
	 * 生成spring配置文件
	 * 
	 * @param springPojoFile
	 * @param springTargetPojoFile
	 */
	public static void ganerateSpringFile(String springPojoFile, String springTargetPojoFile) {
		// Any exception from reading, slicing or saving is printed and swallowed, so build still
		// flushes and returns normally.
		try {
			String tempContent = UtilFile.readFileContents(springPojoFile, "utf8");

			int fromIndex = tempContent
					.indexOf(
							"http://www.springframework.org/schema/tx/spring-tx-2.0.xsd\">");
			int toIndex = tempContent.indexOf("</aop:config>");
			StringBuffer finalContent = new StringBuffer();
			// Keeps the text from the start up to 63 characters past the start of the tx schema
			// match, then inserts an import of the EJB client context.
			finalContent.append(tempContent.substring(0, fromIndex + 63));
			finalContent.append(new StringBuffer(
					"\n\t<import resource=\"classpath:config/").append(
					BuildBase.getProjectName()).append(
					"/spring/applicationEjbContext_client.xml\"/>\n\t").toString());
			// Resumes 13 characters after "</aop:config>", which is that tag's length, so
			// everything between the two points is dropped; length()-1 also drops the file's final
			// character.
			finalContent.append(tempContent
					.substring(toIndex + 13, tempContent.length() - 1));
			UtilCode.saveFile(finalContent, springTargetPojoFile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void cpFile(String fileName, String targetFileName, OutputStream out)
			throws Exception {
		File file = new File(fileName);
		// Plain files are copied with the true flag; hidden entries are skipped.
		if (file.isFile() && !file.isHidden()) {
			UtilFile.copyFile(fileName, targetFileName, true);
		} else if (file.isDirectory() && !file.isHidden() && !file.getName().equalsIgnoreCase("logs") && !file.getName().equalsIgnoreCase("classes")) {
			UtilFile.makeDir(targetFileName);
			String[] filelist = file.list();
			for (int i = 0; i < filelist.length; i++) {
				String newFile = new StringBuffer(file.getAbsolutePath()).append(File.separator)
						.append(filelist[i]).toString();
				// Any child whose absolute path contains ".svn" anywhere is skipped along with its
				// subtree.
				if (newFile.indexOf(".svn") < 0) {
					cpFile(new StringBuffer(file.getAbsolutePath()).append(File.separator).append(
							filelist[i]).toString(), new StringBuffer(targetFileName).append(
							File.separator).append(filelist[i]).toString(), out);
				}
			}
		}
	}

	/**
	 * For each direct child of fileName, asks getFileByName1 for an entry named exactly value
	 * inside it. The endsWith test drops the "" returned on no match, so src/config/app/spring is
	 * kept.
	 */
	private static List getFileByName(String fileName, String value, OutputStream out)
			throws Exception {
		List result = new ArrayList();
		File file = new File(fileName);
		if (file.isDirectory() && !file.isHidden()) {
			String[] filelist = file.list();
			for (int i = 0; i < filelist.length; i++) {
				String returnFileName = getFileByName1(new StringBuffer(file.getAbsolutePath())
						.append(File.separator).append(filelist[i]).toString(), value, out);
				if (returnFileName.endsWith(value)) {
					result.add(returnFileName);
				}
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Looks one level deep only: it returns the absolute path of the entry named value, or "" when
	 * fileName is not a visible directory or holds no such entry.
	 */
	private static String getFileByName1(String fileName, String value, OutputStream out)
			throws Exception {
		File file = new File(fileName);
		if (file.isDirectory() && !file.isHidden()) {
			String[] filelist = file.list();
			for (int i = 0; i < filelist.length; i++) {
				if (filelist[i].equals(value)) {
					return new StringBuffer(file.getAbsolutePath()).append(File.separator).append(
							filelist[i]).toString();
				}
			}
			return "";
		} else {
			return "";
		}
	}

	private static void cpSrcFile(String fileName, String targetFileName, OutputStream out)
			throws Exception {
		File file = new File(fileName);
		if (file.isFile() && !file.isHidden()) {
			// Files whose extension is svn are not copied.
			if (!UtilFile.getFileExt(fileName).equalsIgnoreCase("svn")) {
				UtilFile.copyFile(fileName, targetFileName, true);
			}
		} else if (file.isDirectory()
				&& !file.isHidden()
				&& ((!file.getName().equalsIgnoreCase("services"))
						&& (!file.getName().equalsIgnoreCase("daos"))
						&& (!file.getName().equalsIgnoreCase("sqlmaps"))
						&& (!file.getName().equalsIgnoreCase("ejbs")) && (!file.getName()
						.equalsIgnoreCase("interfaces")))) {
			UtilFile.makeDir(targetFileName);
			String[] filelist = file.list();
			for (int i = 0; i < filelist.length; i++) {
				String newFile = new StringBuffer(file.getAbsolutePath()).append(File.separator).append(
						filelist[i]).toString();
				if(newFile.indexOf(".svn")<0){
					cpSrcFile(new StringBuffer(file.getAbsolutePath()).append(File.separator)
							.append(filelist[i]).toString(), new StringBuffer(targetFileName)
							.append(File.separator).append(filelist[i]).toString(), out);
				}
			}
		}
	}

	/**
	 * Recursively removes the span from "<!-- service begin -->" through the end of "<!-- service
	 * end -->" in XML files; 20 is the length of the end marker.
	 */
	private static void procConfigFile(String fileName, OutputStream out) throws Exception {
		File file = new File(fileName);
		if (file.isFile() && !file.isHidden()) {
			if (UtilFile.getFileExt(fileName).equalsIgnoreCase("xml")) {
				String content = UtilFile.readFileContents(fileName, "UTF-8");
				if ((content.trim().length() > 0)
						&& (content.indexOf("<!-- service begin -->") > 0)) {
					content = new StringBuffer(content.substring(0, content
							.indexOf("<!-- service begin -->"))).append(
							content.substring(content.indexOf("<!-- service end -->") + 20))
							.toString();
					UtilFile.writeFile(content, fileName, true, false);
				}
			}
		} else if (file.isDirectory() && !file.isHidden()
				&& (!UtilFile.getFileExt(fileName).equalsIgnoreCase("svn"))) {
			UtilFile.makeDir(fileName);
			String[] filelist = file.list();
			for (int i = 0; i < filelist.length; i++) {
				procConfigFile(new StringBuffer(file.getAbsolutePath()).append(File.separator)
						.append(filelist[i]).toString(), out);
			}
		}
	}

	private static void procApplicationContextFile(String fileName, OutputStream out)
			throws Exception {
		File file = new File(fileName);
		// Only visible files whose name starts with "application" and whose extension is xml are
		// edited.
		if (file.isFile() && !file.isHidden() && (file.getName().startsWith("application"))) {
			if (UtilFile.getFileExt(fileName).equalsIgnoreCase("xml")) {
				String content = UtilFile.readFileContents(fileName, "UTF-8");
				// Cuts from "<!-- ejb start -->" through "<!-- ejb end  -->" (two spaces before
				// -->); 17 is that end marker's length.
				if ((content.trim().length() > 0) && (content.indexOf("<!-- ejb start -->") > 0)) {
					content = new StringBuffer(content.substring(0, content
							.indexOf("<!-- ejb start -->"))).append(
							content.substring(content.indexOf("<!-- ejb end  -->") + 17))
							.toString();
					UtilFile.writeFile(content, fileName, true, false);
				}
			}
		} else if (file.isDirectory() && !file.isHidden()
				&& (!UtilFile.getFileExt(fileName).equalsIgnoreCase("svn"))) {
			String[] filelist = file.list();
			for (int i = 0; i < filelist.length; i++) {
				procApplicationContextFile(new StringBuffer(file.getAbsolutePath()).append(
						File.separator).append(filelist[i]).toString(), out);
			}
		}
	}

	/**
	 * Runs cpFile alone between two fixed Windows paths, with a throwaway in-memory stream.
	 */
	public static void main(String[] args) throws Exception {
		cpFile("E:\\clglworkspace\\web_pt\\WebRoot\\server\\yfjz", "F:\\yfjz",
				new ByteArrayOutputStream());
	}
}
