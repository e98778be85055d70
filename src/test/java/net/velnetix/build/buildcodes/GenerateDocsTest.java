/*
 * Runs the page, script, design document, design check and report design generators through the
 * fixture's BuildCode start on a temporary copy of the example design, then searches the text of
 * the files they write. setUp copies the page template and the example moduleList.js into the
 * temporary WebRoot before any generator runs. The design check test generates the Java layers
 * first. It also clears the captured output between runs, so each assertion reads only the latest
 * log.
 */
package net.velnetix.build.buildcodes;

import java.io.File;

import net.velnetix.util.io.UtilFile;

/**
 * Pages, scripts, the design document, the design check and the report design, run
 * from the start on the example design.
 */
public class GenerateDocsTest extends GeneratorFixture {

	/**
	 * The fixture's folder starts out holding only the design files, so the template page and the
	 * example script are added next to them here.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		UtilFile.copyFile("example/WebRoot/template.html", file("WebRoot/template.html").getPath(), true);
		UtilFile.copyFile("example/WebRoot/moduleList.js", file("WebRoot/moduleList.js").getPath(), true);
	}

	public void testPageAndScript() throws Exception {
		start.buildCode("BuildHtml", "sys");
		start.buildCode("BuildJs", "sys");
		String page = read("WebRoot/sys/manage/moduleList.html");
		assertTrue(page.indexOf("<form id=\"moduleList\" name=\"moduleForm\">") > 0);
		assertTrue(page.indexOf("id=\"moduleList_module_name\"") > 0);
		assertTrue(page.indexOf("<option value=\"\" >全部</option>") > 0);
		assertTrue(page.indexOf("src=\"../../js/page.js\"") > 0);
		String script = read("WebRoot/sys/manage/moduleList.js");
		assertTrue(script.indexOf("url : \"sys/manage/list.action\"") > 0);
		assertTrue(script.indexOf("getElementById(\"moduleList_module_name\")") > 0);
	}

	public void testExistingPageIsSkipped() throws Exception {
		// A page is put on disk before BuildHtml runs. Its content must stay "mine", and the log
		// must carry the already-exists message, which shows that the generator leaves an existing
		// page alone.
		UtilFile.writeFile("mine", file("WebRoot/sys/manage/moduleList.html").getPath(), true);
		start.buildCode("BuildHtml", "sys");
		assertEquals("mine", read("WebRoot/sys/manage/moduleList.html"));
		assertTrue(out.toString("UTF-8").indexOf("已经存在") > 0);
	}

	public void testDesignDocument() throws Exception {
		start.buildCode("BuildRTF", "sys");
		String rtf = read("documents/sys.rtf");
		assertTrue(rtf.startsWith("{\\rtf"));
		assertTrue(rtf.indexOf("ModuleAction") > 0);
		assertTrue(rtf.indexOf("moduleDAO") > 0);
		assertTrue(rtf.indexOf("PT_MODULE") > 0);
	}

	public void testCheckPassesThenReportsBadReference() throws Exception {
		// the classes the design names are checked on disk, so they are generated first
		String[] generators = { "BuildPojo", "BuildDao", "BuildService", "BuildBean", "BuildAction" };
		for (int i = 0; i < generators.length; i++)
			start.buildCode(generators[i], "sys");
		// Clearing out drops the log of the five generators, so the search below sees only what
		// CheckDesign writes.
		out.reset();
		start.buildCode("CheckDesign", "sys");
		assertTrue(out.toString("UTF-8").indexOf("校验通过") > 0);
		assertTrue(file("documents/sys_check.rtf").length() > 0);

		// A property typed "design.pojo" must name a pojo that exists.
		((net.velnetix.build.mapping.MapDesignPojoProperty) net.velnetix.build.mapping.MapDesigns.getPojo("sys", "sys")
				.getProperties().next()).setAttribute("type", "nowhere.pojo");
		// The property type is changed on the design that MapDesigns holds in memory, not in the
		// .dm file. The next CheckDesign run is still expected to report it.
		out.reset();
		start.buildCode("CheckDesign", "sys");
		assertTrue(out.toString("UTF-8").indexOf("nowhere.pojo 引用无效") >= 0);
		// Exactly one failure is expected, because the changed reference is the only error in a
		// design that passed just before.
		assertTrue(out.toString("UTF-8").indexOf("存在[1]个校验未通过") > 0);
	}

	public void testXmlAgainstXsd() throws Exception {
		String xsd = new File("src/main/resources/net/velnetix/build/mapping/designMap.xsd").getAbsolutePath();
		// The example design must conform to the schema, while a designMap with an unknown child
		// element must be refused.
		assertTrue(CheckDesign.testXMLByXsd(new File("example/src/sys.dm").getPath(), xsd));
		UtilFile.writeFile("<designMap namespace=\"x\"><bogus/></designMap>", file("bad.dm").getPath(), true);
		assertFalse(CheckDesign.testXMLByXsd(file("bad.dm").getPath(), xsd));
	}

	public void testReportDesign() throws Exception {
		start.buildCode("BuildBaobiao", "sys");
		String report = read("WebRoot/server/birt/sys.rptdesign");
		assertTrue(report.indexOf("<report") > 0);
		assertTrue(report.indexOf("MODULE_NAME") > 0);
		// the first column is at position 1, in the result set hints and in the cached metadata alike
		String first = "<property name=\"position\">1</property>";
		// The first index is smaller than the last only when the marker occurs at least twice,
		// once for each place the comment above names.
		assertTrue(report.indexOf(first) > 0 && report.indexOf(first) < report.lastIndexOf(first));
	}
}
