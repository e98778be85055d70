/*
 * Generates a page script for each method of a design's action by reading a template script,
 * filling in its markers and writing it under the web directory, without overwriting existing
 * files. build checks the namespace and action path, then derives a subdirectory from the path and
 * hands it to platformBuildJs. platformBuildJs loops over the action's methods, picks the template
 * or page-derived source for each one, and applies the replacements.
 * getFirstInputIDByDesignLabelProvider supplies the id that fills the form-input marker. Problems
 * are reported as text written to the output stream, not as exceptions.
 */
package net.velnetix.build.buildcodes;

import java.io.OutputStream;
import java.util.Iterator;

import net.velnetix.build.mapping.MapDLPComponent;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignActionMDPage;
import net.velnetix.build.mapping.MapDesignActionMData;
import net.velnetix.build.mapping.MapDesignActionMethod;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

/**
 * <b>BuildJs</b> - 这个代码用来生成js文件
 * <p>
 *
 */
public class BuildJs extends BuildBase implements IBuild {
	private static Logger log = Logger.getLogger(BuildJs.class);

	/**
	 * @方法名 build
	 * @功能 生成JS文件
	 * @参数 @param mapDesign
	 * @参数 @param out
	 * @参数 @throws Exception
	 * @返回值 void
	 */
	public void build(MapDesign mapDesign, OutputStream out) throws Exception {
		// A null namespace stops generation and writes a message to out instead of throwing.
		String namespace = mapDesign.getNamespace();
		if (namespace != null) {
			MapDesignAction mda = mapDesign.getAction();
			String path = mda.getPath() == null ? "" : mda.getPath();
			String jsPath = "";
			String tempPath = "";
			if (!"".equals(path)) {
				// 以“/”开头的路径：去掉开头的“/”后作为子目录，并按层数生成相对路径前缀
				if (path.startsWith("/")) {
					// Example: "/sys/user/" splits into "", "sys", "user" (Java drops the trailing
					// empty string), so the loop runs twice and tempPath becomes "../../".
					String[] temp = path.split("/");
					if (temp.length > 0) {
						for (int i = 0; i < temp.length - 1; i++) {
							tempPath += "../";
						}
					}
					// Only paths starting with "/" give a subdirectory; any other non-empty path
					// leaves jsPath empty, so files go straight under the namespace's web path.
					jsPath = path.substring(1, path.length());
				}
				//jsFilePath是生成JS文件的真正路径
				String jsFilePath = getWebPath(namespace) + jsPath;
				log.info(jsFilePath);
				platformBuildJs(namespace, mda, mapDesign, jsFilePath, out, tempPath, jsPath);
			} else {
				out.write("没有填写action标签中的path属性值！".getBytes());
			}
		} else {
			out.write("命名空间找不到！".getBytes());
		}
	}

	/**
	 * @方法名 platformBuildJs
	 * @功能 平台构建 JS 页面
	 * @参数 @param namespace
	 * @参数 @param mda
	 * @参数 @param mapDesign
	 * @参数 @param jsFilePath
	 * @参数 @param out
	 * @参数 @param tempPath
	 * @参数 @param actionPath
	 * @返回值 void
	 * @throws Exception
	 */
	public void platformBuildJs(String namespace, MapDesignAction mda, MapDesign mapDesign,
			String jsFilePath, OutputStream out, String tempPath, String actionPath)
			throws Exception {

		String jsFileName = "";
		// Methods with a null entry or an empty page are skipped; empty pages only get an
		// explanatory message.
		for (Iterator it = mda.getMethods(); it.hasNext();) {
			MapDesignActionMethod am = (MapDesignActionMethod) it.next();
			if (am != null) {
				String template = am.getTemplate() == null ? "" : am.getTemplate();
				String strJs = "";
				if (!"".equals((am.getPage() == null ? "" : am.getPage()))) {

					try {
						// 在没有模板的情况下，读取 page 对应的 JS 文件
						// 在有模板的情况下，读取模板中的 JS 文件内容
						if ("".equals(template)) {
							// replaceAll swaps every "html" in the page name, so "list.html" is
							// read as "list.js".
							strJs = UtilFile.readFileContents(getWebPath(namespace)
									+ ((am.getPage()).replaceAll("html", "js")), "UTF-8");
						} else {
							strJs = UtilFile.readFileContents(getWebPath(namespace)
									+ (template), "UTF-8");
						}
					} catch (Exception ex) {
						System.out.println("读取模版JS文件出错，请确认文件" + (am.getPage()).replaceAll("html", "js") + "存在于目录中");
						// A missing or unreadable source skips only this method; the rest of the
						// loop still runs.
						continue;
					}
					jsFileName = jsFilePath + ((am.getPage()).replaceAll("html", "js"));
					// Existing files are never overwritten; instead a message naming the page and
					// directory is written to out.
					if (!UtilFile.exists(jsFileName)) {
						// 先将模版中的内容给该文件
						String rtnStr = strJs;
						// 模版替换
						// 以下内容的替换，是将模版页面中做标记的字段替换成具体的数值或字符串，生成最终的 JS 文件
						for (Iterator itData = am.getDatas(); itData.hasNext();) {
							// With no data entries, or none carrying a page, the template text is
							// written unchanged.
							MapDesignActionMData mdamd = (MapDesignActionMData) itData.next();
							if (mdamd != null) {
								MapDesignActionMDPage mdamp = mdamd.getPage();
								if (mdamp != null) {
									// "modulePath" must be replaced before "module", or the
									// shorter marker would eat its prefix. When actionPath is
									// non-empty, its last character, the trailing "/", is
									// dropped, so "sys/user/" becomes "sys/user".
									String prefix = "";
									String viewMode = "".equals((mdamp.getViewMode() == null ? ""
											: mdamp.getViewMode())) ? "" : mdamp.getViewMode();

									// 将路径导出为字符的内容
									rtnStr = rtnStr.replaceAll("modulePath", actionPath.length() == 0 ? ""
											: actionPath.substring(0, actionPath.length() - 1));
									// 将命名空间的内容替换进去
									rtnStr = rtnStr.replaceAll("module", namespace);
									rtnStr = rtnStr.replaceAll("Module", UtilFile
											.firstToUpper(namespace));

									// 查找LabelProvider对象，然后找该LabelProvider中第一个text输入框的ID值，替换js文件中的标识
									MapDesignLabelProvider mdlp = MapDesigns.getLabelProvider(mapDesign,
											mdamp.getRef());
									// The first data entry whose ref resolves to a label provider
									// replaces every marker, so later entries find nothing left to
									// replace.
									if (mdlp != null) {
										String firstInputID = getFirstInputIDByDesignLabelProvider(mdlp);
										rtnStr = rtnStr.replaceAll("formID_firstInputElement", mdlp.getId() + "_" + firstInputID);	
									}
								}
							}
						}
						try {
							if (!"".equals(rtnStr)) {
								UtilFile.writeFile(rtnStr, jsFileName, false);
								System.out.println("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW\n"+rtnStr);
							} else {
								out.write("生成的文件为空！".getBytes());
							}
						} catch (Exception e) {
							// Write failures are only printed, so the caller's out stream never
							// learns of them.
							e.printStackTrace();
						}

					}
					// 将要生成的页面已经存在
					else {
						out.write(("将要生成的：" + (am.getPage()==null?"":am.getPage())
								+ "文件，在目录：" + jsFilePath + "中已经存在！").getBytes());
					}
				} else {
					out.write(("ID为" +(mda.getId()==null?"":mda.getId()) + "的action标签中，"
							+ "ID为" + (am.getId()==null?"":am.getId())+ "method孩子标签中的page属性值为空，所以不能生成页面JS！").getBytes());

				}
			}
		}
	}

	// 返回第一个htmlType为text的组件ID，没有则返回空串
	public String getFirstInputIDByDesignLabelProvider(MapDesignLabelProvider lp) {
		// "First" follows the iteration order of the components map; if no text component exists,
		// the marker becomes the provider id followed by "_" alone.
		Iterator it = lp.getComponents().values().iterator();
		while (it.hasNext()) {
			MapDLPComponent mdlpc = (MapDLPComponent) it.next();
			if ("text".equals(mdlpc.getHtmlType())) {
				return mdlpc.getId();
			}
		}
		return "";
	}

}
