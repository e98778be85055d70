/*
 * Generates one Java source file per design action, made of static String arrays and getters that
 * describe each action method's data entries, label-provider components, select options and tree
 * attributes, plus an escaped header JSON string per method. build copies the design and its
 * action into the instance fields, then walks action methods, then each method's datas, then the
 * components of the label provider referenced by each data's page. Along the way it appends text
 * to local StringBuffers, and it writes the finished class under the root path's src tree.
 * buildall loads the cached designs and runs build on each non-null one. headerjson_js is the one
 * buffer kept on the instance, so it grows across every build call made on the same object.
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
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignActionMDBean;
import net.velnetix.build.mapping.MapDesignActionMDPage;
import net.velnetix.build.mapping.MapDesignActionMData;
import net.velnetix.build.mapping.MapDesignActionMethod;
import net.velnetix.build.mapping.MapDesignCharset;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.build.mapping.MapDesignLabelProviders;
import net.velnetix.build.mapping.MapDesignParam;
import net.velnetix.build.mapping.MapDesignStaticList;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.UtilString;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

public class BuildActionMethods extends BuildBase implements IBuild{
	private static Logger log = Logger
	.getLogger(BuildActionMethods.class);
    /**
     * Set by build on each call, so one instance should not run build for two designs at once; mds
     * is set only by buildall.
     */
    MapDesigns mds;
    MapDesign md;
    MapDesignLabelProviders mdlp;
    MapDesignAction mdac;

	/**
	 * Standalone entry point: it sets the properties resource, loads the design cache and prints
	 * the "user" design without generating anything.
	 */
	public static void main(String[] args) throws Exception {
		BuildActionMethods ac=new BuildActionMethods(); 
		ac.initBuildCode();
		CacheDesigns.getMapDesigns();
		MapDesign mapDesign=MapDesigns.getDesign("user");
		System.out.println(mapDesign);
	}
	
	/**
	 * Points the BuildBase resource at a fixed properties file, which the root path and project
	 * name used by build are presumably read from.
	 */
	public void initBuildCode(){
		this.setResource("E:\\clglworkspace\\web_pt\\src\\buildCode.properties");
	}



	/**
	 * Collects one "var <actionId>_<methodId>_headerjson" JavaScript line per method that has
	 * datas; it is appended to and never cleared, so it spans every design built by this instance.
	 */
	StringBuffer headerjson_js=new StringBuffer();
	/* (non-Javadoc)
	 * @see net.velnetix.build.buildcodes.IBuild#build(net.velnetix.build.mapping.MapDesign, java.io.OutputStream)
	 */
	

	public void build(MapDesign md, OutputStream writer) throws Exception{
		// md.getLabelProviders() is called before the null check below, so a null design fails
		// here rather than returning.
		this.setMd(md);
		this.setMdlp(md.getLabelProviders());
		this.setMdac(md.getAction());
			if(this.md==null)
				return;
			// Logs the namespace from its last "/" onward, slash included, e.g. "app/user" logs
			// "/user".
			log.info(this.md.getNamespace().lastIndexOf("/")>-1?this.md.getNamespace().substring(this.md.getNamespace().lastIndexOf("/")):this.md.getNamespace());
			
			String dmname=md.getNamespace();
			// Keeps the namespace from its last "_" onward, underscore included, e.g. "app_user"
			// becomes "_user"; a namespace without "_" is kept whole.
			dmname=dmname.lastIndexOf("_")>-1?dmname.substring(dmname.lastIndexOf("_")):dmname;
			String tem=this.mdac==null?"":this.mdac.getPath(); 
			String strutspath=this.md.getStrutsPath()!=null?this.md.getStrutsPath():"";
			// Turns strutsPath into a package suffix that always starts with a dot, e.g.
			// "/admin/user/" drops the trailing slash and maps "/" to "." to give ".admin.user",
			// and "admin/user" gets a "." prefix to give the same result.
			String dotpackage=strutspath.length()>0?((strutspath.indexOf("/")==0?"":(".")))+(strutspath.lastIndexOf("/")==strutspath.length()-1?strutspath.substring(0, strutspath.length()-1).replaceAll("/", "."):strutspath.replaceAll("/", ".")):"";
			// Any action whose path contains "/sys/" goes to the fixed net.velnetix.sys.acos package
			// and folder, whatever its strutsPath.
			String jafile=tem.indexOf("/sys/")>=0?(this.getRootPath("")+"/src/net/velnetix/sys/acos/"):(this.getRootPath("")+"/src/net/velnetix/"+this.getProjectName()+"/acos/"+strutspath);
			// The package line matches the folder chosen above, with the "/sys/" case again
			// overriding the project package.
			String japackage=tem.indexOf("/sys/")>=0?("package net.velnetix.sys.acos;\n"):("package net.velnetix."+this.getProjectName()+".acos"+dotpackage+";\n");
			log.info("======="+this.getRootPath("")+("/src/net/velnetix/"+this.getProjectName()+"/~")+tem);
			log.info("======="+jafile);
			log.info("======="+japackage);
			log.info("====================="+dmname+"================================");
			// The path logging above still runs for a design without an action, but nothing is
			// generated for it.
			if(this.mdac==null)
				return;
				
				StringBuffer bjava=new StringBuffer();
				bjava.append(japackage+"\n");
				// Imports the matching lpos package, e.g. "package net.velnetix.p.acos.a;" imports
				// net.velnetix.p.lpos.a.*. The label provider classes used in the Selects initializers
				// are looked up there. Every "acos" in the package name is replaced.
				bjava.append("import "+japackage.replaceAll("package", "").replaceAll("\n","").replaceAll(";", "").replaceAll("acos", "lpos")+".*;\n");
				// The class name is the action id with strutsPath's slashes-as-underscores removed
				// (used as a regex), e.g. strutsPath "/admin/" and id "_admin_userAction" give
				// "UserAction"; the same expression names the output file at the end.
				bjava.append("public class "+ UtilString.firstToUpper(this.mdac.getId().replaceAll(strutspath.replaceAll("\\/", "_"), ""))+"{\n");			
					// Each action method gets its own family of static fields and getters, all
					// prefixed with the method id so methods in one class do not collide.
					Iterator it=this.mdac.getMethods();
					while(it.hasNext()){
						MapDesignActionMethod itmp=(MapDesignActionMethod)it.next();
						log.info("~~~~~~~~~~~~~~~~~~~~~"+dmname+"-->"+itmp.getId()+"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
						
						// Per-method JSON buffer: each data entry adds a
						// "<dataId>":{"header":{...}} object, and the entries are comma-separated.
						StringBuffer headerjson=new StringBuffer();
						
						StringBuffer datakeys=new StringBuffer();
						StringBuffer showtypes=new StringBuffer();
						StringBuffer descriptions=new StringBuffer();
						// DataKeys, ShowTypes and Descriptions get one element per data, in
						// iteration order, so index i in each refers to the same data.
						datakeys.append("static String[] "+itmp.getId()+"DataKeys = {");
						showtypes.append("static String[] "+itmp.getId()+"ShowTypes = {");
						descriptions.append("static String[] "+itmp.getId()+"Descriptions = {");
						StringBuffer dataaddress=new StringBuffer();
						
						StringBuffer blabelproviderids=new StringBuffer();
						StringBuffer blabelprovidernames=new StringBuffer();
						StringBuffer trees = new StringBuffer();
						// dataaddress, blabelproviderids and blabelprovidernames are also filled
						// per data but are emitted once per method after this loop.
						Iterator itcp=itmp.getDatas();
				
				while(itcp.hasNext()){
					MapDesignActionMData mdamd=(MapDesignActionMData)itcp.next();
					
								// hasNext decides whether a separator is needed, so the last data
								// gets no trailing comma and the array literals stay valid.
								if(itcp.hasNext()){
								datakeys.append("\""+mdamd.getId()+"\",");
								showtypes.append("\""+mdamd.getAttribute().get("showType")+"\",");
								descriptions.append("\""+mdamd.getDescription()+"\",");
								}else{
									datakeys.append("\""+mdamd.getId()+"\"");
									showtypes.append("\""+mdamd.getAttribute().get("showType")+"\"");
									descriptions.append("\""+mdamd.getDescription()+"\"");
								}
								// The header's showType is the method's attribute, while the
								// ShowTypes array above uses the data's own attribute; the name
								// field ends with a comma that is trimmed when the entry is
								// closed.
								headerjson.append("\n\""+mdamd.getId()+"\":{\n");
								headerjson.append("\"header\": {\n\"id\":\""+itmp.getId()+"\",\n");
								headerjson.append("\"showType\":\""+itmp.getAttribute().get("showType")+"\",\n");
								headerjson.append("\"description\":\""+mdamd.getDescription()+"\",\n");
								headerjson.append("\"name\":\""+itmp.getMethodName()+"\",");
								log.info("mdamd ========== " + mdamd.getAttribute());
								// Adds one store value per bean, or "null" where a bean has no
								// store; a data with no beans adds a single "null", and entries
								// are joined with commas without a trailing one.
								if(mdamd.hasBean()){
									Iterator bean=mdamd.getBeans();
									while(bean.hasNext()){
										MapDesignActionMDBean mdamb=(MapDesignActionMDBean)bean.next();
										log.info("mdamb ========= " + mdamb.getAttribute());
										if(mdamb.getAttribute().get("store")!=null){
											if(dataaddress.toString().length()>0)
											dataaddress.append(",\""+mdamb.getAttribute().get("store")+"\"");
											else
												dataaddress.append("\""+mdamb.getAttribute().get("store")+"\"");
										}else{
											if(dataaddress.toString().length()>0)
												dataaddress.append(",null");
												else
													dataaddress.append("null"); 
										}
									}
								}else{
									if(dataaddress.toString().length()>0)
										dataaddress.append(",null");
										else
											dataaddress.append("null"); 
								}
								// Label-provider arrays are generated only when the data has a
								// page whose ref resolves to a label provider of this design;
								// otherwise the data gets null label-provider entries.
								MapDesignActionMDPage mdamp=mdamd.getPage();
								if(mdamp!=null){
								// The result is discarded here; the call comes before each static
								// MapDesigns lookup, as it does in main and buildall.
								CacheDesigns.getMapDesigns();
								if((MapDesigns.getLabelProvider(this.md, mdamp.getRef()))!=null){
									log.info("mdamp ========== " + mdamp.getAttribute());
									// Builds the label-provider class name that the generated
									// Selects initializer calls: a dotted ref "a.b" gives
									// firstToUpper("a")+firstToUpper("b"), and a plain ref is
									// prefixed with the capitalised dmname.
									String[] lpclassname=mdamp.getRef().split("\\.");
									String classname="";
									if(lpclassname.length>1){
										for(int i=0;i<lpclassname.length;i++){
											classname+=UtilString.firstToUpper(lpclassname[i]);
										}
										
									}else{
										classname=UtilString.firstToUpper(dmname.toString())+UtilString.firstToUpper(mdamp.getRef());
									}
									// Any underscore cuts the name down to "_" plus its last
									// segment, e.g. "X_y_Z" becomes "_Z"; this class is resolved
									// through the lpos wildcard import.
									if(classname.indexOf("_")>-1){	
										String[] arr=classname.split("_");
										classname="_"+arr[arr.length-1];
									}
									// The Selects array is filled at class-load time of the
									// generated class by calling getSelectsName on that
									// label-provider class.
									bjava.append("static String[] "+itmp.getId()+mdamd.getId()+"Selects = "+classname+".getSelectsName();\n");
									bjava.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+mdamd.getId()+"Selects(){ return "+itmp.getId()+mdamd.getId()+"Selects; }\n");
				
									StringBuffer bselecttypes=new StringBuffer();
									StringBuffer bselectvaluenames=new StringBuffer();
									StringBuffer bselecttextnames=new StringBuffer();
									StringBuffer bselectcontentproviders=new StringBuffer();
									StringBuffer bcompids=new StringBuffer();
									StringBuffer bjavanames=new StringBuffer();
									StringBuffer bcomptypes=new StringBuffer();
									StringBuffer bdatalabels=new StringBuffer();
									StringBuffer bcontentpath=new StringBuffer();
									StringBuffer binline=new StringBuffer();
									StringBuffer headerjsonchildren=new StringBuffer(); 
									CacheDesigns.getMapDesigns();
									MapDesignLabelProvider acdlp=(MapDesigns.getLabelProvider(this.md, mdamp.getRef()));
									// Each non-child component adds one element to CompIds,
									// JavaNames, CompTypes and DataLabels and one JSON child,
									// while only select components add to the Select* arrays, so
									// those arrays index selects only.
									Iterator acdlpcp=acdlp.getComponents().entrySet().iterator();
									while(acdlpcp.hasNext()){
										Map.Entry entry=(Map.Entry)acdlpcp.next();
										MapDLPComponent mdp=(MapDLPComponent)entry.getValue();
										log.info("MapDLPComponent ==========  "+mdp.getAttribute());
										// Components named "child" in any letter case are skipped
										// entirely and appear in none of the arrays or JSON.
										if(mdp.getComponentName().toLowerCase().equals("child")){
											continue;
										}
										headerjsonchildren.append("\n\""+mdp.getId()+"\":{\n\"label\":\""+mdp.getLabel()+"\"\n");
										
										// This check ignores case, but the tree check below
										// compares the name exactly.
										if(mdp.getComponentName().toLowerCase().equals("select")){
											headerjsonchildren.append(",\"textName\":\""+mdp.getTextName()+"\",\n");
											headerjsonchildren.append("\"valueName\":\""+mdp.getValueName()+"\",\n");
											headerjsonchildren.append("\"contentPath\":\""+(mdp.getSingleAttribute("contentPath")==null?"null":mdp.getSingleAttribute("contentPath"))+"\",\n");
											// beanmethod becomes the "ref" of the first bean whose
											// store equals the component's content provider, and
											// "null" when there is no provider, no bean or no
											// match.
											String beanmethod_str="";
											if(mdp.getContentProvider()!=null){
												String contentProviderstore=mdp.getContentProvider();
												if(mdamd.hasBean()){
												Iterator bean=mdamd.getBeans();
												while(bean.hasNext()){
													MapDesignActionMDBean mdamb=(MapDesignActionMDBean)bean.next();
													if(contentProviderstore.equals(mdamb.getAttribute().get("store"))){
														beanmethod_str=mdamb.getAttribute().get("ref").toString();
														break;
													}else{
														beanmethod_str="null";
														continue;
													}
												}
												}else{
													beanmethod_str="null";
												}
											}else{
												beanmethod_str="null";
											}
											headerjsonchildren.append("\"beanmethod\":\""+beanmethod_str+"\",\n");
											// SelectOptions is a two-column array of {value, text}
											// pairs, made from the component's declared options
											// followed by any static list entries.
											bjava.append("static String[][] "+itmp.getId()+mdamd.getId()+mdp.getId()+"SelectOptions={");
											
											
											StringBuffer optstr=new StringBuffer();
											StringBuffer headerjsonchildrenselectoptions=new StringBuffer();
											Iterator optits=mdp.getOptions();
											while(optits.hasNext()){
												MapDLPCOption optit=(MapDLPCOption)optits.next();
												optstr.append("{\""+optit.getValue()+"\",\""+optit.getText()+"\"},");
												headerjsonchildrenselectoptions.append("{\"text\":\""+optit.getText()+"\",\"value\":\""+optit.getValue()+"\"},");
											}
											// Static lists are looked up only for providerType
											// "static" with a contentProvider: "design.list" picks
											// list "list" of design "design", and a bare name is
											// looked up under dmname.
											if( mdp.getSingleAttribute("providerType")!=null&&mdp.getSingleAttribute("providerType").equals("static")
													&&mdp.getSingleAttribute("contentProvider")!=null){
												MapDesignStaticList stl=null;
												String[] cps=mdp.getSingleAttribute("contentProvider").toString().split("\\.");
												if(cps.length>1){
													CacheDesigns.getMapDesigns();
													stl=MapDesigns.getStaticList(mdp.getSingleAttribute("contentProvider").toString().split("\\.")[0],mdp.getSingleAttribute("contentProvider").toString().split("\\.")[1]);
				
												}else{
													CacheDesigns.getMapDesigns();
													stl=MapDesigns.getStaticList(dmname.toString(),mdp.getSingleAttribute("contentProvider").toString());
												}
												log.info("stl  ================  "+(stl==null?null:stl.getDataList()));
												if(stl!=null)
												for(int i=0;i<stl.getDataList().size();i++){
													optstr.append("{\""+((Map)stl.getDataList().get(i)).get("value")+"\",\""+((Map)stl.getDataList().get(i)).get("text")+"\"},");
													headerjsonchildrenselectoptions.append("{\"text\":\""+((Map)stl.getDataList().get(i)).get("text")+"\",\"value\":\""+((Map)stl.getDataList().get(i)).get("value")+"\"},");
												}
											}
											// Each option chunk ends with a comma, so the last
											// character is cut before closing the JSON array and
											// the Java initializer; no options gives an empty
											// array.
											headerjsonchildren.append("\"children\":[");
											if(headerjsonchildrenselectoptions.toString().length()>0)
												headerjsonchildren.append(headerjsonchildrenselectoptions.toString().substring(0,headerjsonchildrenselectoptions.toString().length()-1));
											headerjsonchildren.append("]\n");
												log.info(optstr);
												if(optstr.toString().length()>0)
													bjava.append(optstr.toString().substring(0,optstr.toString().length()-1));
												bjava.append("};\n");
												bjava.append("public static String[][] get"+UtilString.firstToUpper(itmp.getId())+mdamd.getId()+mdp.getId()+"SelectOptions(){return "+itmp.getId()+mdamd.getId()+mdp.getId()+"SelectOptions;}\n");
												// A missing providerType is written as "action", and
												// a missing contentPath or inLine is written as the
												// string "null", not as a Java null.
												bselecttypes.append("\""+(mdp.getSingleAttribute("providerType")==null?"action":mdp.getSingleAttribute("providerType"))+"\",");
												bselectvaluenames.append("\""+mdp.getValueName()+"\",");
												bselecttextnames.append("\""+mdp.getTextName()+"\",");
												bselectcontentproviders.append("\""+mdp.getContentProvider()+"\",");
												bcontentpath.append("\""+(mdp.getSingleAttribute("contentPath")==null?"null":mdp.getSingleAttribute("contentPath"))+"\",");
												binline.append("\""+(mdp.getSingleAttribute("inLine")==null?"null":mdp.getSingleAttribute("inLine"))+"\",");
												
										}else if("tree".equals(mdp.getComponentName())){
											trees.append("public static java.util.Map get"+UtilString.firstToUpper(itmp.getId())+mdamd.getId()+mdp.getId()+
													"TreeAttrs(){ java.util.Map map=new java.util.HashMap();\n");
											Map map = mdp.getAttribute();
											trees.append("map.put(\"id\",\""+(map.get("id") == null ? "":map.get("id").toString())+"\");\n");
											trees.append("map.put(\"htmlName\",\""+(map.get("htmlName") == null ? "":map.get("htmlName").toString())+"\");\n");
											trees.append("map.put(\"contentProvider\",\""+(map.get("contentProvider") == null ? "":map.get("contentProvider").toString())+"\");\n");
											trees.append("map.put(\"nodeID\",\""+(map.get("nodeID") == null ? "":map.get("nodeID").toString())+"\");\n");
											trees.append("map.put(\"parentID\",\""+(map.get("parentID") == null ? "":map.get("parentID").toString())+"\");\n");
											trees.append("map.put(\"nodeName\",\""+(map.get("nodeName") == null ? "":map.get("nodeName").toString())+"\");\n");
											trees.append("map.put(\"nodeType\",\""+(map.get("nodeType") == null ? "":map.get("nodeType").toString())+"\");\n");
											trees.append("map.put(\"nodeOpen\",\""+(map.get("nodeOpen") == null ? "":map.get("nodeOpen").toString())+"\");\n");
											trees.append("map.put(\"nodeLeaf\",\""+(map.get("nodeLeaf") == null ? "":map.get("nodeLeaf").toString())+"\");\n");
											trees.append("map.put(\"nodeUrl\",\""+(map.get("nodeUrl") == null ? "":map.get("nodeUrl").toString())+"\");\n");
											trees.append("map.put(\"treeType\",\""+(map.get("treeType") == null ? "":map.get("treeType").toString())+"\");\n");
											trees.append("map.put(\"nodeData\",\""+(map.get("nodeData") == null ? "":map.get("nodeData").toString())+"\");\n");
											trees.append("map.put(\"contentProvider2\",\""+(map.get("contentProvider2") == null ? "":map.get("contentProvider2").toString())+"\");\n");
											trees.append("map.put(\"compareValue\",\""+(map.get("compareValue") == null ? "":map.get("compareValue").toString())+"\");\n");
											trees.append("return map;\n}\n");
										}
									// Closes this component's JSON child for every non-child
									// component, select or not.
									headerjsonchildren.append("},");
									bcompids.append("\""+mdp.getId()+"\",");
									bjavanames.append("\""+mdp.getJavaName()+"\",");
									bcomptypes.append("\""+mdp.getComponentName()+"\",");
									bdatalabels.append("\""+mdp.getLabel()+"\",");
								}
									// Tree methods are flushed after each data and the buffer is
									// cleared, so a data does not emit the previous data's tree
									// methods again.
									if(!"".equals(trees.toString())){	
										bjava.append("\n"+trees.toString());
										trees.delete(0, trees.length());
									}
								// The children object goes inside the still-open header object,
								// with its last comma removed.
								if(headerjsonchildren.toString().length()>0){
									headerjson.append("\"children\": {");
									headerjson.append(headerjsonchildren.toString().substring(0,headerjsonchildren.toString().length()-1));
									headerjson.append("\n},\n");
								}
								
									// Each array and its getter are generated only when at least
									// one component contributed to it, so the set of getters on
									// the generated class depends on the design.
									if(bselecttypes.toString().length()>0){
										bjava.append("static String[] "+itmp.getId()+mdamd.getId()+"SelectTypes={");
										bjava.append(bselecttypes.toString().substring(0,bselecttypes.toString().length()-1));
										bjava.append("};\n");
										bjava.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+mdamd.getId()+"SelectTypes(){ return "+itmp.getId()+mdamd.getId()+"SelectTypes; }\n");
									}
									if(bselectvaluenames.toString().length()>0){
										bjava.append("static String[] "+itmp.getId()+mdamd.getId()+"SelectValueNames={");
										bjava.append(bselectvaluenames.toString().substring(0,bselectvaluenames.toString().length()-1));
										bjava.append("};\n");
										bjava.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+mdamd.getId()+"SelectValueNames(){ return "+itmp.getId()+mdamd.getId()+"SelectValueNames; }\n");
									}
									if(bselecttextnames.toString().length()>0){
										bjava.append("static String[] "+itmp.getId()+mdamd.getId()+"SelectTextNames={");
										bjava.append(bselecttextnames.toString().substring(0,bselecttextnames.toString().length()-1));
										bjava.append("};\n");
										bjava.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+mdamd.getId()+"SelectTextNames(){ return "+itmp.getId()+mdamd.getId()+"SelectTextNames; }\n");
									}
		
									if(bselectcontentproviders.toString().length()>0){
											bjava.append("static String[] "+itmp.getId()+mdamd.getId()+"SelectContentProviders={");
											bjava.append(bselectcontentproviders.toString().substring(0,bselectcontentproviders.toString().length()-1));
											bjava.append("};\n");
											bjava.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+mdamd.getId()+"SelectContentProviders(){ return "+itmp.getId()+mdamd.getId()+"SelectContentProviders; }\n");
									}
											if(bcontentpath.toString().length()>0){
												bjava.append("static String[] "+itmp.getId()+mdamd.getId()+"SelectContentPaths={");
												bjava.append(bcontentpath.toString().substring(0,bcontentpath.toString().length()-1));
												bjava.append("};\n");
												bjava.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+mdamd.getId()+"SelectContentPaths(){ return "+itmp.getId()+mdamd.getId()+"SelectContentPaths; }\n");
											}
											if(binline.toString().length()>0){
												bjava.append("static String[] "+itmp.getId()+mdamd.getId()+"SelectInLines={");
												bjava.append(binline.toString().substring(0,binline.toString().length()-1));
												bjava.append("};\n");
												bjava.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+mdamd.getId()+"SelectInLines(){ return "+itmp.getId()+mdamd.getId()+"SelectInLines; }\n");
											}
									if(bcompids.toString().length()>0){
										bjava.append("static String[] "+itmp.getId()+mdamd.getId()+"CompIds={");
										bjava.append(bcompids.toString().substring(0,bcompids.toString().length()-1));
										bjava.append("};\n");
										bjava.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+mdamd.getId()+"CompIds(){ return "+itmp.getId()+mdamd.getId()+"CompIds; }\n");
										// Whenever children were written, keys were too, because
										// both grow with every non-child component; that keeps the
										// header text ending in a comma.
										headerjson.append("\"keys\":["+bcompids.toString().substring(0,bcompids.toString().length()-1)+"],");
									}
									if(bjavanames.toString().length()>0){
										bjava.append("static String[] "+itmp.getId()+mdamd.getId()+"JavaNames={");
										bjava.append(bjavanames.toString().substring(0,bjavanames.toString().length()-1));
										bjava.append("};\n");
										bjava.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+mdamd.getId()+"JavaNames(){ return "+itmp.getId()+mdamd.getId()+"JavaNames; }\n");							
									}
									if(bcomptypes.toString().length()>0){
										bjava.append("static String[] "+itmp.getId()+mdamd.getId()+"CompTypes={");
										bjava.append(bcomptypes.toString().substring(0,bcomptypes.toString().length()-1));
										bjava.append("};\n");
										bjava.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+mdamd.getId()+"CompTypes(){ return "+itmp.getId()+mdamd.getId()+"CompTypes; }\n");
									}
									if(bdatalabels.toString().length()>0){
										bjava.append("static String[] "+itmp.getId()+mdamd.getId()+"DataLabels={");
										bjava.append(bdatalabels.toString().substring(0,bdatalabels.toString().length()-1));
										bjava.append("};\n");
										bjava.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+mdamd.getId()+"DataLabels(){ return "+itmp.getId()+mdamd.getId()+"DataLabels; }\n");
									}
									// One label-provider id and name per data, or "null" in the
									// else branches, keeps these arrays aligned with DataKeys.
									blabelproviderids.append("\""+acdlp.getId()+"\",");
									blabelprovidernames.append("\""+acdlp.getName()+"\","); 
								}
									else{
										blabelproviderids.append("null,");
										blabelprovidernames.append("null,"); 
									}
									}else{
										blabelproviderids.append("null,");
										blabelprovidernames.append("null,");
									}
								// Cuts the trailing comma from the whole buffer, which is the
								// current entry's last comma, then closes the header and data
								// objects and adds a separator for the next entry.
								String headerjson_str=headerjson.substring(0,headerjson.length()-1);
								headerjson_str=headerjson_str+"}},";
								headerjson.delete(0,headerjson.length() );
								headerjson.append(headerjson_str);
				}
			// The last separator is cut, newlines are removed, and each double quote becomes \" so
			// the JSON fits in a Java string literal.
			if(headerjson.toString().length()>0){
				log.info("headerjson ========= " + headerjson.substring(0,headerjson.length()-1).replaceAll("\n", ""));
				bjava.append("static String "+itmp.getId()+"HeaderJson = \"{");
				bjava.append(headerjson.substring(0,headerjson.length()-1).replaceAll("\n","").replaceAll("\"", "\\\\\""));
				bjava.append("}\";\n");
				bjava.append("public static String get"+UtilString.firstToUpper(itmp.getId())+"HeaderJson(){ return "+itmp.getId()+"HeaderJson; }\n");							
				// The JavaScript copy uses single quotes instead of escaped double quotes and
				// wraps the data entries under a 'body' key.
				headerjson_js.append("var "+this.mdac.getId()+"_"+itmp.getId()+"_headerjson = \"{'body':{"+headerjson.substring(0,headerjson.length()-1).replaceAll("\n","").replaceAll("\"", "'")+"}}}\";\n");
			}
									// With no datas these buffers are empty and the field is
									// emitted as null, but its getter is still generated.
									if(blabelproviderids.toString().length()>0){
										bjava.append("static String[] "+itmp.getId()+"LabelProviders={");
										bjava.append(blabelproviderids.toString().substring(0,blabelproviderids.toString().length()-1));
										bjava.append("};\n");
									}else{
										bjava.append("static String[] "+itmp.getId()+"LabelProviders = null;\n");
									}
										bjava.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+"LabelProviders(){ return "+itmp.getId()+"LabelProviders; }\n");							
										if(blabelprovidernames.toString().length()>0){
											bjava.append("static String[] "+itmp.getId()+"LabelProviderNames={");
											bjava.append(blabelprovidernames.toString().substring(0,blabelprovidernames.toString().length()-1));
											bjava.append("};\n");
										}else{
											bjava.append("static String[] "+itmp.getId()+"LabelProviderNames = null;\n");
										}
										bjava.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+"LabelProviderNames(){ return "+itmp.getId()+"LabelProviderNames; }\n");							
										// dataaddress has no trailing comma, so it is appended
										// whole; it holds one entry per bean rather than per data.
										if(dataaddress.toString().length()>0){
											bjava.append("static String[] "+itmp.getId()+"DataAddress = {");
											bjava.append(dataaddress.toString());
											bjava.append("};\n");
										}else{
											bjava.append("static String[] "+itmp.getId()+"DataAddress = null;\n");
										}
										bjava.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+"DataAddress(){ return "+itmp.getId()+"DataAddress; }\n");							
		
										// These arrays were opened before the data loop, so a
										// method with no datas yields empty arrays rather than
										// null.
										datakeys.append("};\n");
										datakeys.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+"DataKeys(){ return "+itmp.getId()+"DataKeys; }\n");							
										bjava.append(datakeys.toString());
										showtypes.append("};\n");
										showtypes.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+"ShowTypes(){ return "+itmp.getId()+"ShowTypes; }\n");							
										bjava.append(showtypes.toString());
										descriptions.append("};\n");
										descriptions.append("public static String[] get"+UtilString.firstToUpper(itmp.getId())+"Descriptions(){ return "+itmp.getId()+"Descriptions; }\n");							
										bjava.append(descriptions.toString());
			// Only parameter refs that resolve to a pojo of this design are kept, joined with
			// commas.
			if(itmp.getParameters()!=null){
				StringBuffer paramstr=new StringBuffer();
				Iterator params=itmp.getParameters();
				while(params.hasNext()){
					MapDesignParam param=(MapDesignParam)params.next();
					if(MapDesigns.getPojo(this.md, param.getRef())!=null)
						paramstr.append(param.getRef()+",");
				}				
				if(paramstr.toString().length()>0){
					String ps = paramstr.toString().substring(0,paramstr.length()-1);
					// Only the text after the last dot of the joined refs is kept, e.g.
					// "pkg.model.User" gives "User"; a dot at index 0 is not cut.
					ps=ps.lastIndexOf(".")>0?ps.substring(ps.lastIndexOf(".")+1):ps;
					log.info("ps =======" +ps.lastIndexOf(".")+"===== "+ps);
					bjava.append("static String "+itmp.getId()+"Param = \""+ps+"\";\n");
				} else {
					bjava.append("static String "+itmp.getId()+"Param = null;\n");
				}
			} else {
				bjava.append("static String "+itmp.getId()+"Param = null;\n");
			}
			bjava.append("public static String get"+UtilString.firstToUpper(itmp.getId())+"Param(){ return "+itmp.getId()+"Param; }\n");
									}					
			CacheDesigns.getMapDesigns();
			// The charset values are copied into the generated methods as string constants when
			// the code is generated, and these three are instance methods, unlike the static
			// members above.
			if(MapDesigns.getMapCharset()!=null){
				bjava.append("public String getContentType() {");
				bjava.append("return "+"\""+CacheDesigns.getMapDesigns().getMapCharset().getContentType()+"\";");
				bjava.append("}\n");
				bjava.append("public String getDbFrom() {\n");
				bjava.append("return "+"\""+CacheDesigns.getMapDesigns().getMapCharset().getFrom()+"\";\n");
				bjava.append("}\n");
				bjava.append("public String getDbTo() {\n");
				bjava.append("return "+"\""+CacheDesigns.getMapDesigns().getMapCharset().getDbTo()+"\";\n");
				bjava.append("}\n");
			}
			// Closes the generated class after all methods and the optional charset methods.
			bjava.append("}\n");
				log.debug(bjava.toString());
			log.info(jafile+(File.separator)+UtilString.firstToUpper(this.mdac.getId().replaceAll(strutspath.replaceAll("\\/", "_"), ""))+".java");
				// The file path is the folder chosen at the start plus the class name computed at
				// the top; the generated text goes to this file through UtilFile.writeFile.
				UtilFile.writeFile(bjava.toString(),jafile+(File.separator)+UtilString.firstToUpper(this.mdac.getId().replaceAll(strutspath.replaceAll("\\/", "_"), ""))+".java",true,false);				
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


	public MapDesignAction getMdac() {
		return mdac;
	}

	public void setMdac(MapDesignAction mdac) {
		this.mdac = mdac;
	}
	
	/**
	 * Runs build for every cached design; each call gets a new in-memory stream because the
	 * generated source is written straight to a file.
	 */
	public void buildall() throws Exception {
		this.setMds(CacheDesigns.getMapDesigns());
		Iterator itmd=MapDesigns.getDesigns().entrySet().iterator();
		while(itmd.hasNext()){
			// Designs map to null values are skipped, since build would fail on them before its
			// own null check.
			Map.Entry mdentry=(Map.Entry)itmd.next();
			final MapDesign md=(MapDesign)mdentry.getValue();
			if(md!=null){
				build(md,new ByteArrayOutputStream());
			}
		}
	}

}
