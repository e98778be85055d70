/*
 * Generates one Java source file for each label provider of a design, with static fields, getters
 * and setters for every component attribute. It also emits option arrays for select components and
 * header and label lists. build works out the target directory and package from the action path
 * and struts path, assembles the class text in StringBuffers, and writes it with UtilFile.
 * buildall runs build over every design in the MapDesigns registry after fetching the cache. main
 * first sets the properties resource through initBuildCode and then calls buildall. The md and
 * mdlp fields hold the design most recently passed to build.
 */
package net.velnetix.build.buildcodes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDLPCOption;
import net.velnetix.build.mapping.MapDLPComponent;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.build.mapping.MapDesignLabelProviders;
import net.velnetix.build.mapping.MapDesignStaticList;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

public class BuildLabelProviders extends BuildBase implements IBuild {
	private static Logger log = Logger.getLogger(BuildLabelProviders.class);
	MapDesigns mds;

	MapDesign md;

	MapDesignLabelProviders mdlp;

	public static void main(String[] args) {
		try {
			BuildLabelProviders lp = new BuildLabelProviders();
			lp.initBuildCode();
			lp.buildall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before buildall when started from main, because BuildBase reads its root path and
	 * project name from this resource.
	 */
	public void initBuildCode() {
		BuildBase
				.setResource("/host/workspace/sampleproject/src/buildCode.properties");
	}

	public void build(MapDesign mapDesign, OutputStream out) throws Exception {
		// Each call overwrites md and mdlp, so one instance only ever holds the last design built.
		setMd(mapDesign);
		setMdlp(mapDesign.getLabelProviders());
		if (md != null) {
			String namespace = mapDesign.getNamespace();
			// The substring keeps the underscore: "app_user" gives "_user", while a namespace
			// without "_" is used whole.
			String dmname = namespace.lastIndexOf("_") > -1 ? namespace
					.substring(namespace.lastIndexOf("_")) : namespace;
			String tem = md.getAction() == null ? "" : md.getAction()
					.getPath();
			String strutspath = md.getStrutsPath() != null ? md
					.getStrutsPath() : "";
			// Example: "user/admin/" has no leading "/", so it gets a "." prefix; the trailing "/"
			// is stripped and slashes become dots, giving ".user.admin". "/user" gives ".user".
			String dotpackage = ((strutspath.length() > 0) ? ((strutspath
					.indexOf("/") == 0 ? "" : ".") + (strutspath.lastIndexOf("/") == strutspath
					.length() - 1 ? strutspath.substring(0, strutspath.length() - 1)
							.replaceAll("/", ".") : strutspath.replaceAll(
							"/", "."))) : "");
			// Any action path containing "/sys/" sends output to the shared sys lpos directory and
			// package, ignoring the struts path; otherwise the project's lpos directory plus
			// strutspath is used.
			String jafile = (tem.indexOf("/sys/") >= 0 ? BuildBase
					.getRootPath("") + "/src/net/velnetix/sys/lpos/" : BuildBase
					.getRootPath("")
					+ "/src/net/velnetix/"
					+ BuildBase.getProjectName() + "/lpos/" + strutspath);
			String japackage = (tem.indexOf("/sys/") >= 0 ? "package net.velnetix.sys.lpos;\n"
					: "package net.velnetix." + BuildBase.getProjectName()
							+ ".lpos" + dotpackage + ";\n");
			log.info("=======" + BuildBase.getRootPath("") + "/src/net/velnetix/"
							+ BuildBase.getProjectName() + "/~" + tem);
			log.info("=======" + jafile);
			log.info("=======" + japackage);
			log.info("=====================" + dmname
					+ "================================");
			if (md.getLabelProviders() != null) {
				for (Iterator it = md.getLabelProviders().getLabelProviders(); it
						.hasNext();) {
					MapDesignLabelProvider itmp = (MapDesignLabelProvider) it
							.next();
					log.info("~~~~~~~~~~~~~~~~~~~~~" + dmname + "-->"
							+ itmp.getId() + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					StringBuffer bkeys = new StringBuffer();
					StringBuffer blabels = new StringBuffer();
					StringBuffer bjava = new StringBuffer();
					StringBuffer bselects = new StringBuffer();
					bjava.append(japackage + "\n");
					bjava.append("import java.util.ArrayList;\n");
					// The class name joins dmname and the provider id, each with its first
					// character uppercased; "user" and "grid" give "UserGrid", which must match
					// the file name written below.
					bjava.append("public class "
							+ dmname.substring(0, 1).toUpperCase()
							+ dmname.substring(1)
							+ itmp.getId().toString().substring(0, 1)
									.toUpperCase()
							+ itmp.getId().toString().substring(1) + "{\n");
					for (Iterator itcp = itmp.getComponents().entrySet()
							.iterator(); itcp.hasNext();) {
						Map.Entry entry = (Map.Entry) itcp.next();
						MapDLPComponent mdp = (MapDLPComponent) entry
								.getValue();
						log.info(mdp.getAttribute());
						// Components named "child", in any letter case, produce no members at all.
						if (mdp.getComponentName().toLowerCase().equals(
								"child"))
							continue;
						// Every attribute becomes a static field named componentId_key with a
						// setter and getter; javaName and label values are also collected as
						// header and label entries.
						for (Iterator mdits = mdp.getAttribute().entrySet()
								.iterator(); mdits.hasNext();) {
							Map.Entry mdit = (Map.Entry) mdits.next();
							if (mdit.getKey().equals("javaName")) {
								bkeys.append("headers.add(\"" + mdit.getValue()
										+ "\");\n");
							}
							if (mdit.getKey().equals("label")) {
								blabels.append("labels.add(\"" + mdit.getValue()
										+ "\");\n");
							}
							String fieldname = mdp.getId() + "_"
									+ mdit.getKey();
							bjava.append("static String " + fieldname + "=\""
									+ mdit.getValue() + "\";\n");
							bjava
									.append("public static void set"
											+ fieldname.substring(0, 1)
													.toUpperCase()
											+ fieldname.substring(1)
											+ "(String " + fieldname + "_in){"
											+ fieldname + "=" + fieldname
											+ "_in;}\n");
							bjava
									.append("public static String get"
											+ fieldname.substring(0, 1)
													.toUpperCase()
											+ fieldname.substring(1) + "(){"
											+ "return " + fieldname + ";}\n");
						}
						// Select components get a String[][] of {value, text} pairs from their own
						// options, followed by entries from a static list when providerType is
						// "static" and contentProvider is set.
						if (mdp.getComponentName().toLowerCase()
								.equals("select")) {
							bjava.append("static String[][] " + mdp.getId()
									+ "_options={");
							StringBuffer optstr = new StringBuffer();
							for (Iterator optits = mdp.getOptions(); optits
									.hasNext();) {
								MapDLPCOption optit = (MapDLPCOption) optits
										.next();
								optstr.append("{\"" + optit.getValue()
										+ "\",\"" + optit.getText() + "\"},");

							}
							if (mdp.getSingleAttribute("providerType") != null
									&& mdp.getSingleAttribute("providerType")
											.equals("static")
									&& mdp
											.getSingleAttribute("contentProvider") != null) {

								// A dotted provider such as "other.states" looks up list "states"
								// in design "other"; an undotted one looks it up in dmname.
								String[] cps = mdp.getSingleAttribute(
										"contentProvider").toString().split(
										"\\.");
								MapDesignStaticList stl = null;
								if (cps.length > 1) {
									CacheDesigns.getMapDesigns();
									stl = MapDesigns.getStaticList(mdp
											.getSingleAttribute(
													"contentProvider")
											.toString().split("\\.")[0], mdp
											.getSingleAttribute(
													"contentProvider")
											.toString().split("\\.")[1]);
								} else {
									CacheDesigns.getMapDesigns();
									stl = MapDesigns.getStaticList(dmname,
											mdp.getSingleAttribute(
													"contentProvider")
													.toString());
								}
								log.info("stl  ================  "
												+ (stl == null ? null : stl.getDataList()));
								if (stl != null) {
									for (int i = 0; i < stl
											.getDataList().size(); i++) {
										optstr
												.append("{\""
														+ ((Map) stl
																.getDataList()
																.get(i)).get("value")
														+ "\",\""
														+ ((Map) stl
																.getDataList()
																.get(i)).get("text")
														+ "\"},");
									}
								}
							}
							log.info(optstr);
							// Each pair is appended with a trailing comma, so the last character
							// is cut; with no options the array is written empty.
							if (optstr.toString().length() > 0)
								bjava.append(optstr.toString().substring(0,
										optstr.toString().length() - 1));
							bjava.append("};\n");
							bjava
									.append("public static String[][] get"
											+ mdp.getId().substring(0, 1)
													.toUpperCase()
											+ mdp.getId().substring(1)
											+ "_options(){" + "return "
											+ mdp.getId() + "_options;}\n");
							bselects.append("\"" + mdp.getId() + "\",");
						}
					}
					// Without any select component, the generated getSelectsName returns null
					// instead of an empty array.
					if (bselects.toString().length() > 0) {
						bjava.append("static String[] selectsName={");
						bjava
								.append(bselects.toString().substring(
										0,
										bselects.toString().length()
												- 1));
						bjava.append("};\n");
						bjava
								.append("public static String[] getSelectsName(){ return selectsName; }\n");
					} else {
						bjava.append("public static String[] getSelectsName() {\n");
						bjava.append("\treturn null;\n");
						bjava.append("}\n");
					}
					// bkeys and blabels are created above and are never null, so the headers and
					// labels members are emitted for every provider, even when empty.
					if (bkeys != null) {
						bjava
								.append("static ArrayList headers= new ArrayList();\n");
						// The generated getter clears the list before re-adding, so repeated calls
						// do not pile up duplicate entries.
						bjava
								.append("public static ArrayList getHeaders(){\nheaders.clear();\n"
										+ bkeys.toString()
										+ " return headers;\n}\n");
						// The array variant calls getHeaders first so the list is filled before it
						// is copied.
						bjava
								.append("public static String[] getHeadersToarray(){\ngetHeaders();\nString[] ls = new String[headers.size()];\nheaders.toArray(ls);\nreturn ls;\n}\n");
					}
					if (blabels != null) {
						bjava
								.append("static ArrayList labels= new ArrayList();\n");
						bjava
								.append("public static ArrayList getLabels(){\nlabels.clear();\n"
										+ blabels.toString()
										+ " return labels;\n}\n");
						bjava
								.append("public static String[] getLabelsToarray(){\ngetLabels();\nString[] ls = new String[labels.size()];\nlabels.toArray(ls);\nreturn ls;\n}\n");
					}
					bjava.append("}\n");
					log.debug(bjava.toString());
					log.info(jafile
									+ File.separator
									+ dmname.substring(0, 1).toUpperCase()
									+ dmname.substring(1)
									+ itmp.getId().toString().substring(0, 1)
											.toUpperCase()
									+ itmp.getId().toString().substring(1)
									+ ".java");
					UtilFile.writeFile(bjava.toString(),
							jafile
									+ File.separator
									+ dmname.substring(0, 1).toUpperCase()
									+ dmname.substring(1)
									+ itmp.getId().toString().substring(0, 1)
											.toUpperCase()
									+ itmp.getId().toString().substring(1)
									+ ".java", true, false);

				}
			}
		}
	}

	public MapDesigns getMds() {
		return mds;
	}

	public void setMds(MapDesigns mds) {
		this.mds = mds;
	}

	public MapDesign getMd() {
		return md;
	}

	public void setMd(MapDesign md) {
		this.md = md;
	}

	public MapDesignLabelProviders getMdlp() {
		return mdlp;
	}

	public void setMdlp(MapDesignLabelProviders mdlp) {
		this.mdlp = mdlp;
	}
	/**
	 * Each design is built with a throwaway ByteArrayOutputStream, so messages written to the
	 * stream are discarded; null entries are skipped.
	 */
	public void buildall() throws Exception{
		setMds(CacheDesigns.getMapDesigns());
		
		for (Iterator itmd = MapDesigns.getDesigns().entrySet()
				.iterator(); itmd.hasNext();) {
			Map.Entry mdentry = (Map.Entry) itmd.next();
			MapDesign md = (MapDesign) mdentry.getValue();
			if (md != null) {
				build(md, new ByteArrayOutputStream());
			}
		}
		
	}
	

}
