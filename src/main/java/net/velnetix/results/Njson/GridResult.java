/*
 * Writes a JSON grid response for a BaseAction as a Struts result. execute derives a companion
 * class by replacing "actions" with "acos" in the action's class name and creates an instance of
 * it. It reads charsets and the content type from that instance through reflection, then hands it
 * to build. build calls further getters whose names combine the capitalized proxy method name with
 * suffixes, and pulls each grid's data from the action's value store by address. Per data key it
 * writes a header, rows and optional pagination, with any action message first.
 */
package net.velnetix.results.Njson;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.Result;
import com.opensymphony.xwork2.ValidationAware;

import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.velnetix.actions.BaseAction;
import net.velnetix.domain.BasePagination;
import net.velnetix.domain.PaginatedList;
import net.velnetix.domain.Pagination;
import net.velnetix.util.UtilBase;
import net.velnetix.util.UtilDate;
import net.velnetix.util.UtilString;
import net.velnetix.util.property.PropertyConfigFactory;
import net.sf.json.JSONArray;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsStatics;

public class GridResult implements Result, StrutsStatics {
	

	/**
	 * Used for the per-request timing line and for debug output of each OGNL expression evaluated
	 * in getValue.
	 */
	private static final Log log = LogFactory.getLog(GridResult.class);
	public static final String DEFAULT_PARAM = "location";
	/**
	 * Defaults to true; execute passes it to build as the string "true" or "false", and when true
	 * an action that has messages gets only its message object back.
	 */
	protected boolean errorReturn = true;
	/**
	 * Null means "ask the companion class"; once execute fills these fields they keep their values
	 * for later runs on the same result instance.
	 */
	protected String fromCharset = null;
	protected String toCharset = null;
	protected String expression = null;
	protected String dataStore = null;
	/**
	 * Static cache shared by all instances, filled lazily by getBuildHeader.
	 */
	private static String buildHeader = null;

	/**
	 * Reads the "buildHeader" key from /config.properties on first use; if the property is missing
	 * the cache stays null, so the file is loaded again on the next call.
	 */
	public static String getBuildHeader() {
		if (buildHeader==null)
	{
		PropertyConfigFactory cf = PropertyConfigFactory.loadFile("/config.properties");
		buildHeader=cf.getProperty("buildHeader");
	}
		return buildHeader;
	}

	public GridResult() {
		super();
	}

	public GridResult(String location) {
		setLocation(location);
	}
	public void setFromCharset(String fromCharset) {
		this.fromCharset = fromCharset;
	}	
	public void setToCharset(String toCharset) {
		this.toCharset = toCharset;
	}
	
	private String location = null;
	public void setLocation(String location) {
		this.location = location;
	}
	
	/**
	 * Blank and null both yield null, and other values are trimmed, e.g. " /grid " gives "/grid".
	 */
	public String getLocation() {
		return (location != null && location.trim().length() != 0) ? location.trim() : null;
	}

	@Override
	public void execute(ActionInvocation invocation) throws Exception {
			long startTime=System.currentTimeMillis();

			// The cast is outside the try, so a non-BaseAction fails with a ClassCastException
			// that is not recorded as an action error.
			BaseAction action = (BaseAction) invocation.getAction();
			try{
				String actionClassName = action.getClass().getName();
				synchronized(actionClassName){
					// The proxy method name is passed through UtilString.firstToUpper and spliced
					// between "get" and a suffix; if that yields "List", build calls
					// getListDataKeys.
					String methodName =invocation.getProxy().getMethod();
					// the matching "acos" class supplies charsets, content type and grid metadata
					Class clazz = Class.forName(actionClassName.replaceFirst("actions","acos"));
					Method method = clazz.getMethod("getDbFrom");
					// The companion class needs a public no-argument constructor, and a fresh
					// instance is created on every run.
					Object instance =clazz.newInstance();
					

					// The empty String array is the argument array for a no-argument getter.
					if (fromCharset==null){
						fromCharset = (String) method.invoke(instance,new String[]{});
					}
					if (toCharset==null){
						method = clazz.getMethod("getDbTo");
						toCharset =(String) method.invoke(instance,new String[]{});
					}
					// Charsets and errorReturn travel to build and the row writers through this
					// map rather than through fields.
					Map params=new HashMap();
					params.put("fromCharset", fromCharset);
					params.put("toCharset", toCharset);
					params.put("errorReturn", Boolean.toString(errorReturn));
					
					 HttpServletResponse response = ServletActionContext.getResponse();
					
					method = clazz.getMethod("getContentType");
					// The content type is set before getWriter, since under the servlet rules a
					// charset given after the writer is obtained no longer affects its encoding.
					response.setContentType((String) method.invoke(instance,new String[]{}));
					
					PrintWriter out=response.getWriter();
					
					methodName=UtilString.firstToUpper(methodName);
					build(out,methodName, action,dataStore,params,clazz,instance);
			
					// Flush and close run only after build succeeds; on an exception the catch
					// below is reached without closing the writer.
					out.flush();
					out.close();
			
				}
			}catch(Exception e){
				// The failure is printed, copied into the action's errors when it is
				// ValidationAware, then rethrown, so the timing line below is logged only for
				// successful runs.
				e.printStackTrace();
					if (action instanceof ValidationAware) {
			            ((ValidationAware)action).addActionError(e.getMessage());
			        }
					throw e;
			}
			// The time is logged for runs that succeeded.
			log.info(new StringBuffer("use time ").append(System.currentTimeMillis()-startTime).append(" ms").toString());
	}


 
    /**
     * Produces
     * {"msg":{...},"body":{"key":{"header":{...},"data":{"rows":[...]},"pagination":{...}}}}, with
     * each part present only when its conditions hold; the getters named from method and each data
     * key must exist on clazz, or getMethod throws.
     */
    public void build(Writer writer,String method, BaseAction action,String dataStore,Map params,Class clazz,Object instance) throws Exception {

    	
    	writer.write("{");
    	if (action.hasMessages()){
    		writer.write(messagesToJSON(action.getMessages()));
    		Object param = params.get("errorReturn");
        	// With errorReturn "true" the output stops at {"msg":{...}}, skipping all data
        	// getters.
        	if (param!=null && ((String)param).equalsIgnoreCase("true")){
        		writer.write("}");
        		return;
        	}
    	}
    	
    	
    	Method method_1=clazz.getMethod(new StringBuffer("get").append(method).append("DataKeys").toString());
    		
				String[] keys = (String[]) method_1.invoke(instance);
				// A null key list gives "{}", or the message object alone when messages were
				// written.
				if (keys==null){
					writer.write("}");
					return;
				}
   
				 // These three arrays are read by the same index as keys, so they must be at least
				 // as long as keys; labelProviderNames is read only where labelProviders has an
				 // entry.
				 method_1=clazz.getMethod(new StringBuffer("get").append(method).append("DataAddress").toString());
				String[] dataAddresss= (String[]) method_1.invoke(instance);

				 method_1=clazz.getMethod(new StringBuffer("get").append(method).append("LabelProviders").toString());
				String[] labelProviders= (String[]) method_1.invoke(instance);

				 method_1=clazz.getMethod(new StringBuffer("get").append(method).append("LabelProviderNames").toString());
				String[] labelProviderNames= (String[]) method_1.invoke(instance);
				
				// The comma separates "msg" from "body" and is needed only when messages were
				// written and errorReturn was false.
				if (action.hasMessages()) writer.write(",");
				writer.write("\"body\":{");
				String dataKey;
				String[] compIDs ;
				for (int i=0;i<keys.length;i++){
					if (i>0){
						writer.write(",");
					}
					dataKey=keys[i];
					writer.write(new StringBuffer("\"").append(dataKey).append("\":{").toString());
					compIDs=null;
					// Column ids are fetched only for keys with a label provider, e.g. method
					// "List" and key "Orders" call getListOrdersCompIds.
					if (labelProviders[i]!=null){
						method_1=clazz.getMethod(new StringBuffer("get").append(method).append(dataKey).append("CompIds").toString());
						compIDs= (String[]) method_1.invoke(instance);
					}
					// A key without a data address gets at most a header and no data or
					// pagination; the closing brace is written here because continue skips the one
					// at the end of the loop.
					if (dataAddresss[i]==null){
						if (labelProviders[i]!=null){
							buildHeader(writer,dataKey, compIDs,labelProviders[i],labelProviderNames[i],"grid","desc",instance,clazz,method,action,params);
						}
						writer.write("}");
						continue;
					}

					Object data = action.getValueFromStore(dataAddresss[i]);
				
					
					// Without a label provider the whole object is serialized by JSONArray and
					// charset-converted, with no "rows" wrapper and an empty header.
					if (labelProviders[i] == null) {
						writer.write("\"header\":{},\"data\":");
						writer.write(UtilBase.convert(JSONArray.fromObject(data).toString(), (String) params
								.get("fromCharset"), (String) params.get("toCharset")));
					} else {
						buildHeader(writer,dataKey, compIDs,labelProviders[i],labelProviderNames[i],"grid","desc",instance,clazz,method,action,params);
						buildRecord(writer,compIDs,data,params);
					}

																			
					// String.valueOf turns a missing visitId into the text "null"; pagination is
					// written only when the data is a Pagination.
					buildPagination(writer, data, String
							.valueOf(action.getValueFromStore("visitId")),params);
					writer.write("}");
				}
				// Closes "body" and then the outer object.
				writer.write("}}");
		}
    
    /**
     * header holds the column ids that fix the order of cells in every row.
     */
    protected void buildRecord(Writer writer,String[] header,Object data,Map params)
			throws Exception {

		writer.write(",\"data\":{" + "\"rows\":");
		if (data != null) {
			// PaginatedList is tested before Collection, so an object of both kinds is written
			// through getDataList.
			if (data instanceof PaginatedList) {
				procPaginatedList(writer,header, ((PaginatedList) data), params);
			} else if (data instanceof Collection) {
				procCollection(writer,header, ((Collection) data), params);
			}else if (data instanceof BasePagination){
				procBasePagination(writer,header,(( BasePagination)data), params);
			} else {
				procObject(writer,header, data, params);
			}
		} else {
			// Null data still yields a valid "rows":[] entry.
			writer.write("[]");
		}
		writer.write("}");
		writer.flush();		
	}
 
    

    /**
     * A single record is wrapped as a one-element array; it must be a Map, because buildValue
     * casts it.
     */
    protected void procObject(Writer writer, String[] header,Object data, Map params) throws Exception {
    	writer.write("[");
    	buildValue(writer,header,data, params);
    	writer.write("]");
    }
    
    /**
     * i is only a first-element flag, going from 0 to 1, so a comma precedes every element after
     * the first.
     */
    protected void procBasePagination(Writer writer, String[] header,BasePagination data, Map params) throws Exception {
    	Iterator it = data.getDataList().iterator();
    	writer.write("[");
    	int i=0;
    	while (it.hasNext()) {
    		if (i==0){
    			i++;
    		}else{
    			writer.write(",");
    		}
    		buildValue(writer,header,it.next(), params);
        	writer.flush();
    	}
    	writer.write("]");
    }

    /**
     * Same array writing as procBasePagination, iterating the collection itself.
     */
    protected void procCollection(Writer writer, String[] header,Collection data, Map params) throws Exception {
    	Iterator it = data.iterator();
    	writer.write("[");
    	int i=0;
    	while (it.hasNext()) {
    		if (i==0){
    			i++;
    		}else{
    			writer.write(",");
    		}
    		buildValue(writer,header,it.next(), params);
        	writer.flush();
    	}
    	writer.write("]");
    }
    
    /**
     * Same array writing over the PaginatedList's getDataList.
     */
    protected void procPaginatedList(Writer writer, String[] header,PaginatedList data, Map params)
			throws Exception {
		Iterator it = data.getDataList().iterator();
		writer.write("[");
		int i=0;
		while (it.hasNext()) {
    		if (i==0){
    			i++;
    		}else{
    			writer.write(",");
    		}
			buildValue(writer,header,it.next(), params);
        	writer.flush();
		}
		writer.write("]");
	}

	/**
	 * Each record must be a Map with a non-null "col_pk"; header ["name"] and {col_pk=7,
	 * name="A\"B"} give {"id":"7","data":["A%22B"]}.
	 */
	private void buildValue(Writer writer, String[] header,Object record,Map params)
			throws Exception {
		

		writer.write("{");
		Map map=(Map)record;
		Object data=null;
		int i=0;
		// The key value is written without escaping or charset conversion.
		writer.write(new StringBuffer("\"id\":\"").append(map.get("col_pk").toString()).toString());
		writer.write("\",\"data\":[");
		for (;i<header.length;i++){
			if (i>0) writer.write(",");
			
			
			data=map.get(header[i]);
			
			
			// Missing or null cells become empty strings, so each row has exactly header.length
			// cells.
			if (data == null) {
				writer.write("\"\"");
			}else if (data instanceof Date){
				writer.write(new StringBuffer("\"")
						.append(UtilBase.convert(UtilDate.dateToString((Date)data,"yyyy-MM-dd"), params.get(
								"fromCharset").toString(), params.get("toCharset")
								.toString())).append("\"").toString());
			} else {
				
				// Backslashes are doubled first so the backslashes added for CR and LF are not
				// doubled again; a double quote becomes %22, not \".
				writer.write(new StringBuffer("\"")
						.append(UtilBase
								.convert(data.toString().replaceAll("\\\\", "\\\\\\\\").replaceAll("\\r","\\\\r").replaceAll("\\n", "\\\\n").replaceAll(
										"\"", "%22"), params.get("fromCharset").toString(),
										params.get("toCharset").toString())).append("\"").toString());
			}
		}
    	writer.write("]}");		

	}

	/**
	 * Static so it can be called without an instance; null or non-Pagination data writes nothing,
	 * leaving the grid object without a "pagination" entry.
	 */
	public static void buildPagination(Writer writer, Object data,String vid, Map params) throws Exception {
		if (data != null && data instanceof Pagination) {
			Pagination pg = (Pagination) data;
			int pageIndex = pg.getPageIndex();
			int pageSize = pg.getPageSize();
			int totalPages = pg.getTotalPages();
			int totalRecords = pg.getTotalRecords();
			int currentPageSize = pg.getCurrentPageSize();
			boolean isNextPageAvailable = pg.isNextPageAvailable();
			boolean isPreviousPageAvailable = pg.isPreviousPageAvailable();
			writer.write(",\"pagination\":{");
			// visitId is the only quoted pagination value; the counts and flags are written as
			// bare JSON numbers and booleans.
			writer.write(new StringBuffer("\"visitId\":\"").append(vid).append(
					"\"").toString());
			writer.write(new StringBuffer(",\"pageIndex\":").append(pageIndex)
					.toString());
			writer.write(new StringBuffer(",\"pageSize\":").append(pageSize)
					.toString());
			writer.write(new StringBuffer(",\"totalPages\":").append(totalPages)
					.toString());
			writer.write(new StringBuffer(",\"totalRecords\":").append(
					totalRecords).toString());
			writer.write(new StringBuffer(",\"currentPageSize\":").append(
					currentPageSize).toString());
			writer.write(new StringBuffer(",\"isNextPageAvailable\":").append(
					isNextPageAvailable ? "true" : "false").toString());
			writer
					.write(new StringBuffer(",\"isPreviousPageAvailable\":")
							.append(isPreviousPageAvailable ? "true" : "false")
							.toString());

			writer.write("}");
			writer.flush();
		}

	}
    
    /**
     * keys are the column ids, and compTypes and compLabels are read by the same index; formId,
     * formName, showType and description are written unescaped.
     */
    protected void buildHeader(Writer writer,String dataKey ,String[] keys,String formId,String formName,String showType,String description,Object instance,Class clazz,String method,BaseAction action,Map params) throws Exception{
    			writer.write(new StringBuffer("\"header\":{\"id\":\"").append(formId).append("\"").toString());
    			
    			StringBuffer keysBuf=new StringBuffer("[");
    			for (int i=0;i<keys.length;i++){
    				if (i>0){
    					keysBuf.append(",");
    				}
    				keysBuf.append(new StringBuffer("\"").append(keys[i]).append("\"").toString());
    			}
    			writer.write(new StringBuffer(",\"keys\":").append(keysBuf.toString()).append("]").toString());
    			keysBuf=null;

    			writer.write(new StringBuffer(",\"showType\":\"").append(showType)
    					.append("\"").toString());
    			
    			writer.write(new StringBuffer(",\"description\":\"").append(description).append("\"").toString());
    			
    			writer.write(new StringBuffer(",\"name\":\"").append(formName)
    					.append("\"").append(",\"children\":{").toString());

    			Method method_1=clazz.getMethod(new StringBuffer("get").append(method).append(dataKey).append("CompTypes").toString());
    			String[] compTypes = (String[]) method_1.invoke(instance);
    			method_1=clazz.getMethod(new StringBuffer("get").append(method).append(dataKey).append("DataLabels").toString());
    			String[] compLabels= (String[]) method_1.invoke(instance);
    			
    			
    			
    			method_1=clazz.getMethod(new StringBuffer("get").append(method).append(dataKey).append("Selects").toString());
    			String[] selects= (String[]) method_1.invoke(instance);
    			
    			String[] selectTypes=null;
    			String[] selectValueNames=null;
    			String[] selectTextNames=null;

    			String[] selectContentProviders=null;
    			String[] selectContentPaths=null;

				// The select arrays are read only when the Selects getter returns non-null, and
				// they are indexed by j, the number of select columns seen so far: with compTypes
				// [text, select, select], column 1 uses j=0 and column 2 uses j=1.
				if (selects!=null){
    				method_1=clazz.getMethod(new StringBuffer("get").append(method).append(dataKey).append("SelectTypes").toString());
    				selectTypes= (String[]) method_1.invoke(instance);
    				method_1=clazz.getMethod(new StringBuffer("get").append(method).append(dataKey).append("SelectValueNames").toString());
    				selectValueNames= (String[]) method_1.invoke(instance);
    				method_1=clazz.getMethod(new StringBuffer("get").append(method).append(dataKey).append("SelectTextNames").toString());
    				selectTextNames= (String[]) method_1.invoke(instance);
    				
    				method_1=clazz.getMethod(new StringBuffer("get").append(method).append(dataKey).append("SelectContentProviders").toString());
    				selectContentProviders= (String[]) method_1.invoke(instance);
    				
    				method_1=clazz.getMethod(new StringBuffer("get").append(method).append(dataKey).append("SelectContentPaths").toString());
    				selectContentPaths= (String[]) method_1.invoke(instance);
    			}
    			int j=0;
    			for (int i=0;i<keys.length;i++){
    				if (i>0){
    					writer.write(",");
    				}
    				// Non-select columns carry only their label.
    				if ("select".equals(compTypes[i])){
    					method_1=clazz.getMethod(new StringBuffer("get").append(method).append(dataKey).append(keys[i]).append("SelectOptions").toString());
    					String[][] options= (String[][]) method_1.invoke(instance);
        				writer.write(new StringBuffer("\"").append(keys[i]).append("\":{\"label\":\"")
    							.append(compLabels[i])
    							.append("\",\"textName\":\"")
    							.append(selectTextNames[j]==null?"":selectTextNames[j]).append("\",\"valueName\":\"")
    							.append(selectValueNames[j]==null?"":selectValueNames[j]).append("\",\"contentpath\":\"")
    							.append(selectContentPaths[j]==null?"":selectContentPaths[j]).append("\"").toString());
    					// Static selects list the fixed options, each row written as
    					// {"text":options[k][1],"value":options[k][0]}; null options give an empty
    					// children array.
    					if ("static".equals(selectTypes[j])){//静态显示
    						if (options!=null) {
    							StringBuffer sb=new StringBuffer(",\"children\":[");
    							for (int k=0;k<options.length;k++){
        							if (k>0) sb.append(",");
    								sb.append(new StringBuffer("{\"text\":\"").append(options[k][1]).append("\",\"value\":\"").append(options[k][0]).append("\"}").toString());
    							}
        							sb.append("]");
        							writer.write(sb.toString());
    						}else{
            					writer.write(",\"children\":[]");
    						}
    					}else{//dynamic
	    					// Dynamic selects take a List from the action store at the
	    					// content-provider address and append its entries after any fixed
	    					// options.
	    					List list=(List)action.getValueFromStore(selectContentProviders[j]);
	    					if (options!=null){
    							StringBuffer sb=new StringBuffer(",\"children\":[");
    							for (int k=0;k<options.length;k++){
        							if (k>0) sb.append(",");
    								sb.append(new StringBuffer("{\"text\":\"").append(options[k][1]).append("\",\"value\":\"").append(options[k][0]).append("\"}").toString());
    							}
    							// The comma joins the fixed options to the generated ones and is
    							// written only when the list exists.
    							if (list!=null) {
                					sb.append(",");
                					sb.append(genSelectOptions(selectValueNames[j],selectTextNames[j],list));
                    			}
    							sb.append("]");
    							writer.write(sb.toString());
	    					}else{
	        					writer.write(",\"children\":[");
            					if (list!=null) {
                					writer.write(genSelectOptions(selectValueNames[j],selectTextNames[j],list));
                    			}
                				writer.write("]");
	    					}
    					}
        				writer.write("}");
    					// j advances only after a select column, keeping it aligned with the
    					// select-only arrays.
    					j++;
    				}else{
        				writer.write(new StringBuffer("\"").append(keys[i]).append("\":{\"label\":\"")
    							.append(compLabels[i])
    							.append("\"}").toString());
    				}
    			}
    			// Closes "children" and then "header".
    			writer.write("}}");
    			writer.flush();
    }
    
    /**
     * Name specs have the form "expr1,expr2:sep"; "code,name: - " yields expressions [code, name]
     * joined by " - ", while "id" yields one expression and an empty separator.
     */
    private String genSelectOptions(String valKeys, String txtKeys, List data) {
		StringBuffer strBuf = new StringBuffer("");
		String valueName=valKeys;
		String javaSeparator=null;
		String textName=txtKeys; 
		
		// indexOf > 0 means a leading colon is not treated as a separator, and text after a second
		// colon is dropped by taking only as[1].
		if (valKeys.indexOf(":")>0){
			String[] as=valKeys.split(":");
			valueName=as[0];
			javaSeparator=as[1];
		}
		if (javaSeparator==null){
			javaSeparator="";
		}
		String[] valueNames=valueName.split(",");
	
		String javaSeparator1=null;
		if (textName.indexOf(":")>0){
			String[] as=textName.split(":");
			textName=as[0];
			javaSeparator1=as[1];
		}
		if (javaSeparator1==null){
			javaSeparator1="";
		}
		
		String[] textNames=textName.split(",");
		
		Iterator it = data.iterator();
		int i=0;
		Object obj;
		while (it.hasNext()) {
			obj = it.next();
			// Entries are comma-separated, and text and value pass through UtilBase.jsonFilter
			// before being quoted.
			if (i > 0) strBuf.append(",");
			
			strBuf.append(new StringBuffer("{\"text\":\"").append(UtilBase.jsonFilter(getValue(obj,textNames,javaSeparator1))).append("\"").toString());
			strBuf.append(new StringBuffer(",\"value\":\"").append(UtilBase.jsonFilter(getValue(obj,valueNames,javaSeparator))).append("\"}").toString());
			i++;
		}
		
		return strBuf.toString();
	}

	/**
	 * Evaluates each OGNL expression against obj and joins the results with javaSeparator, null
	 * results counting as ""; v [code, name], separator "-", code "A" and name "x" give "A-x".
	 */
	protected String  getValue(Object obj,String[] v,String javaSeparator) {
			// Null expressions or a null object give "", but an empty array leaves vas null.
			if (v==null||obj==null){
				return "";
			}
			String vas=null;
			try {
				Object value;
			for (int i=0;i<v.length;i++){
				log.debug(new StringBuffer("getValue=").append(v[i]).toString());

				value=Ognl.getValue(v[i],obj);
				
				if (vas==null){
					vas=value==null?"":value.toString();
				}else{
					vas=new StringBuffer(vas).append(javaSeparator).append(value==null?"":value.toString()).toString();
				}
			}
			} catch (OgnlException e) {
				e.printStackTrace();
			}
		return vas;
	}
	
	/**
	 * Only the first message is written, read as a Map with keys state, type, msg and mx; msg and
	 * mx go through jsonFilter, state and type do not.
	 */
	protected String messagesToJSON(List messages){

		StringBuffer strBuf = new StringBuffer("");
		// An empty list yields "", so build then writes no "msg" member.
		if (messages.size() > 0){
			Map tmp = (Map)messages.get(0);
			strBuf.append(new StringBuffer("\"msg\":{\"state\":\"")
					.append(tmp.get("state")).append("\"").toString());
			strBuf.append(new StringBuffer(",\"type\":\"")
					.append(tmp.get("type")).append("\"").toString());
			strBuf.append(new StringBuffer(",\"msg\":\"")
					.append(UtilBase.jsonFilter((String)tmp.get("msg"))).append("\"").toString());
			strBuf.append(new StringBuffer(",\"mx\":\"")
					.append(UtilBase.jsonFilter((String)tmp.get("mx"))).append("\"}").toString());
		}
		return strBuf.toString();
		
}
	/**
	 * Only "true", ignoring case, enables error return; null or any other text disables it, and
	 * the field stays true only if this setter is never called.
	 */
	public void setErrorReturn(String errorReturn) {
			if (errorReturn!=null&&errorReturn.equalsIgnoreCase("true"))
			this.errorReturn=true;
			else
				this.errorReturn=false;
	}
	
	public void setDataStore(String dataStore) {
		this.dataStore = dataStore;
	}
	
		public void setExpression(String expression) {
		this.expression = expression;
	}
    
	}
