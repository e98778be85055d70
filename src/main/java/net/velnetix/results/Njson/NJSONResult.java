/*
 * Renders a Struts2 action's result as a JSON response that is built by hand. execute finds a
 * companion class by swapping "actions" for "acos" in the action's class name, creates an instance
 * of it, and calls its getters by reflection. Those getters supply the charsets, the content type
 * and, for each action method, the data keys, store addresses and column metadata. build writes an
 * optional "msg" block and then a "body" object with one entry per key. Each entry holds a
 * "header" from buildHeader, "data" from buildRecord or JSONArray, and, for Pagination data, a
 * "pagination" block. On any exception the error is logged, added as an action error, and sent as
 * a 500 if the response is not yet committed.
 */
package net.velnetix.results.Njson;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.Result;
import com.opensymphony.xwork2.ValidationAware;

import java.io.CharArrayWriter;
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
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsStatics;

public class NJSONResult implements Result, StrutsStatics {
	private static final Log log = LogFactory.getLog(NJSONResult.class);
	public static final String DEFAULT_PARAM = "location";
	/**
	 * When true and the action has messages, build writes only the "msg" block and stops.
	 */
	protected boolean errorReturn = true;
	/**
	 * Both charsets start as null, and execute fills them from the companion's getDbFrom and
	 * getDbTo. Once set, they stay on this instance, so later executions reuse them.
	 */
	protected String fromCharset = null;
	protected String toCharset = null;
	/**
	 * A dot-separated path of nested JSON object keys; when set, only the object found at that
	 * path is written.
	 */
	protected String expression = null;
	protected String dataStore = null;
	private String location = null;

	
	public NJSONResult() {
		
	}
	
	public NJSONResult(String location) {
		this.setLocation(location);
	}
	
	public void setFromCharset(String fromCharset) {
		this.fromCharset = fromCharset;
	}

	
	public void setToCharset(String toCharset) {
		this.toCharset = toCharset;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Treats null or blank as unset and trims anything else, so " a " yields "a".
	 */
	public String getLocation() {
		return (location == null || location.trim().length() == 0)?null:location.trim();
	}	
	
	public void execute(ActionInvocation invocation) throws Exception {
		long startTime = System.currentTimeMillis();
		BaseAction action = (BaseAction) invocation.getAction();
		try {
			String ac = action.getClass().getName();
			// Everything below runs while holding the monitor of the action's class-name string.
			synchronized(ac) {
				String mn = invocation.getProxy().getMethod();
				// For example, net.velnetix.actions.UserAction maps to
				// net.velnetix.acos.UserAction. replaceFirst treats "actions" as a regex and
				// replaces only its first occurrence. The class needs a public no-arg constructor
				// and the getters called below.
				Class c = Class.forName(ac.replaceFirst("actions","acos"));
					Method m = c.getMethod("getDbFrom");
					Object obj = c.newInstance();
					if (this.fromCharset == null) this.fromCharset  = (String) m.invoke(obj, new String[]{});
					if (this.toCharset == null) {
						 m = c.getMethod("getDbTo");
						 this.toCharset = (String) m.invoke(obj, new String[]{});
					}
					Map params = new HashMap();
					params.put("fromCharset", this.fromCharset);
					params.put("toCharset", this.toCharset);
					params.put("errorReturn", Boolean.toString(this.errorReturn));
					HttpServletResponse response = ServletActionContext.getResponse();
					m = c.getMethod("getContentType");
					response.setContentType((String) m.invoke(obj, new String[]{}));
					PrintWriter out = response.getWriter();
					// Capitalizing the method name builds the getter prefix, so method "list"
					// leads to getListDataKeys and similar names.
					mn = UtilString.firstToUpper(mn);
					if (this.expression != null) {
						CharArrayWriter charOut = new CharArrayWriter();
						build(charOut,mn,action,this.dataStore,params,c,obj);
						// The output is buffered and parsed back because the expression path must
						// be walked on the parsed structure, not on the stream.
						JSONObject jsonObject = JSONObject.fromObject(new String(charOut.toCharArray()));
						String[] strs = this.expression.split("\\.");
						// For "body.users" this yields
						// root.getJSONObject("body").getJSONObject("users"); each segment must
						// name a nested object.
						for (int i = 0; i < strs.length; i++) jsonObject = jsonObject.getJSONObject(strs[i]);
						out.write(jsonObject.toString());
					} else {
						build(out,mn,action,this.dataStore,params,c,obj);
					}
					out.flush();
					out.close();
			}
		} catch (Exception e) {	
			e.printStackTrace();
			if (action instanceof ValidationAware) ((ValidationAware)action).addActionError(e.getMessage());
			log.error("output failed", e);
			HttpServletResponse errResponse = ServletActionContext.getResponse();
			// The status can only change before the response is committed, so sendError is skipped
			// once output has gone out.
			if (errResponse != null && !errResponse.isCommitted()) errResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		log.info(new StringBuffer("use time ").append(System.currentTimeMillis() - startTime).append(" ms").toString());
		
	}
	
	/**
	 * Writes {"msg":{...},"body":{...}} using the companion's get<Method>DataKeys, DataAddress,
	 * LabelProviders and LabelProviderNames. The last three arrays are indexed in parallel with
	 * keys, so each must be at least as long as keys.
	 */
	public void build(Writer writer, String method, BaseAction action,String dataStore,Map params,Class c,Object obj) throws Exception {
		writer.write("{");
		if (action.hasMessages()) {
			writer.write(this.messagesToJSON(action.getMessages()));
			Object o = params.get("errorReturn");
			// With errorReturn on, the whole output is {"msg":{...}} and no body is built.
			if (o != null && ((String)o).equalsIgnoreCase("true")) {
				writer.write("}");
				return;
			}
		}
		Method m = c.getMethod(new StringBuffer("get").append(method).append("DataKeys").toString());
		String[] keys = (String[]) m.invoke(obj, new String[]{});
		// A null key array ends the object early, giving "{}" or just the message block.
		if (keys == null) {
			writer.write("}");
			return;
		}
		m = c.getMethod(new StringBuffer("get").append(method).append("DataAddress").toString());
		String[] da = (String[]) m.invoke(obj, new String[]{});	
		m = c.getMethod(new StringBuffer("get").append(method).append("LabelProviders").toString());
		String[] labelProviders =  (String[]) m.invoke(obj, new String[]{});
		m = c.getMethod(new StringBuffer("get").append(method).append("LabelProviderNames").toString());
		String[] labelProviderNames = (String[]) m.invoke(obj, new String[]{});				
		// The leading comma is needed only when a message block was already written.
		writer.write(action.hasMessages() ? ",\"body\":{" : "\"body\":{");
		for (int i = 0; i < keys.length; i++) {
			if (i > 0) writer.write(",");
			String ck = keys[i];
			writer.write(new StringBuffer("\"").append(ck).append("\":{").toString());
			String[] compIDs = null;
			String[] javaNames = null;
			// Component ids and Java names come from per-key getters such as
			// get<Method><Key>CompIds, and are fetched only when the key has a label provider.
			if (labelProviders[i] !=null) {
				m = c.getMethod(new StringBuffer("get").append(method).append(ck).append("CompIds").toString());
				compIDs = (String[]) m.invoke(obj, new String[]{});	
				m = c.getMethod(new StringBuffer("get").append(method).append(ck).append("JavaNames").toString());
				javaNames = (String[]) m.invoke(obj, new String[]{});	
			}
			// With no data address the entry holds only a header, or is empty {} when there is no
			// label provider either.
			if (da[i] == null) {
				if (labelProviders[i] != null) {
					buildHeader(writer,ck,compIDs,labelProviders[i],labelProviderNames[i],obj,c,method,action,params);
				}
				writer.write("}");
				continue;
			} else {
				Object data = null;
				// Without a label provider the stored value is serialized whole through JSONArray
				// and charset-converted, and the header is written as an empty object.
				if (labelProviders[i] == null) {
					writer.write("\"header\":{},\"data\":");
					data = action.getValueFromStore(da[i]);
					writer.write(UtilBase.convert(JSONArray.fromObject(data).toString(), (String)params.get("fromCharset"), (String)params.get("toCharset")));
				} else {
					this.buildHeader(writer,ck,compIDs,labelProviders[i],labelProviderNames[i],obj,c,method,action,params);
					data = action.getValueFromStore(da[i]);
					this.buildRecord(writer,compIDs,javaNames,data,params);
				}
				// The visitId store value is stringified with String.valueOf, so a missing value
				// is written as "null".
				buildPagination(writer,data,String.valueOf(action.getValueFromStore("visitId")),params);
			}
			writer.write("}");
		}
		writer.write("}}");
	}

	/**
	 * Appends ,"data":[...] after the header. PaginatedList is tested before Collection, and null
	 * data yields [].
	 */
	protected void buildRecord(Writer writer,String[] header,String[] javaNames,Object data,Map params) throws Exception {
	     
		writer.write(",\"data\":");
		if (data != null) {				
			if (data instanceof PaginatedList) {
				this.procPaginatedList(writer,header,javaNames,(PaginatedList)data,params);
			} else if (data instanceof Collection) {
				this.procCollection(writer,header,javaNames,(Collection)data,params);
			} else if (data instanceof BasePagination) {
				this.procBasePagination(writer,header,javaNames,(BasePagination)data,params);
			} else {
				procObject(writer,header,javaNames,data,params);
			}
		} else writer.write("[]");
		writer.flush();	
	}

	/**
	 * A single record is wrapped in a one-element array; buildValue casts it to Map, so it must be
	 * one.
	 */
	protected void procObject(Writer writer, String[] header, String[] javaNames, Object data, Map params) throws Exception {
		writer.write("[");
		buildValue(writer,header,javaNames,data,params);
		writer.write("]");
	}

	protected void procBasePagination(Writer writer,String[] header,String[] javaNames,BasePagination data,Map params) throws Exception {
		Iterator it = data.getDataList().iterator();
		writer.write("[");
		int i = 0;
			// i works only as a first-element flag, so a comma precedes every element after the
			// first.
			while(it.hasNext()) {
				if (i == 0) i++;
				else writer.write(",");
				buildValue(writer,header,javaNames,it.next(),params);
				writer.flush();
			}
		writer.write("]");	
	}

	protected void procCollection(Writer writer,String[] header,String[] javaNames,Collection data,Map params) throws Exception {
		Iterator it = data.iterator();
		writer.write("[");
		int i = 0;
		while(it.hasNext()) {
			if (i == 0) i++;
			else writer.write(",");				
			buildValue(writer,header,javaNames,it.next(),params);
			writer.flush();
		}
		writer.write("]");	
	}

	protected void procPaginatedList(Writer writer, String[] header,String[] javaNames,PaginatedList data,Map params) throws Exception {
		Iterator it = data.getDataList().iterator();
		writer.write("[");
		int i = 0;
		while(it.hasNext()) {
			if (i == 0) i++;
			else writer.write(",");
			buildValue(writer,header,javaNames,it.next(),params);
			writer.flush();
		}
		writer.write("]");
	}
	
	/**
	 * Writes one record as a JSON object. javaNames[i] is the key read from the record map,
	 * header[i] is the key written, and the two arrays run in parallel. Null values become "", and
	 * Dates are formatted as yyyy-MM-dd before charset conversion.
	 */
	private void buildValue(Writer writer, String[] header,String[] javaNames, Object record, Map params) throws Exception {
		writer.write("{");
		Map map = (Map) record;
		Object data = null;
		for (int i=0;i<header.length;i++) {
			if (i > 0) writer.write(",");
			data = map.get(javaNames[i]);
			if(data == null) writer.write(new StringBuffer("\"").append(header[i]).append("\":\"\"").toString());
			else if (data instanceof Date) {
				writer.write(new StringBuffer("\"").append(header[i])
						.append("\":\"")
					.append(UtilBase.convert(UtilDate.dateToString((Date)data, "yyyy-MM-dd"),params.get("fromCharset").toString(),params.get("toCharset").toString())).append("\"").toString());
			} else {
				// A double quote becomes %22, so a"b is sent as a%22b; backslashes, line breaks and
				// other control characters get jsonFilter's JSON escapes.
				writer.write(new StringBuffer("\"")
								.append(header[i])
								.append("\":\"")
								.append(UtilBase.convert(UtilBase.jsonFilter(data.toString()
										.replaceAll("\"", "%22"))
										,params.get("fromCharset").toString()
										,params.get("toCharset").toString()
										)).append("\"").toString());
			}
		}
		writer.write("}");		
	}

	/**
	 * Runs only for Pagination data and appends a sibling block after "data". An example is
	 * ,"pagination":{"visitId":"7","pageIndex":2,...,"isPreviousPageAvailable":true}. Numbers and
	 * booleans are written unquoted.
	 */
	public static void buildPagination(Writer writer,Object data, String vid,Map params)throws Exception {
		if (data != null && data instanceof Pagination) {
    		Pagination pg = (Pagination)data;
    		int pageIndex			= pg.getPageIndex();
    		int pageSize			= pg.getPageSize();
    		int totalPages			= pg.getTotalPages();
    		int totalRecords		= pg.getTotalRecords();
    		int currentPageSize		= pg.getCurrentPageSize();
    		boolean isNextPageAvailable = pg.isNextPageAvailable();
    		boolean isPreviousPageAvailable = pg.isPreviousPageAvailable();
    		
    		writer.write(",\"pagination\":{");
    		writer.write(new StringBuffer("\"visitId\":\"").append(vid).append("\"").toString());
    		writer.write(new StringBuffer(",\"pageIndex\":").append(pageIndex).toString());
    		writer.write(new StringBuffer(",\"pageSize\":").append(pageSize).toString());
    		writer.write(new StringBuffer(",\"totalPages\":").append(totalPages).toString());
    		writer.write(new StringBuffer(",\"totalRecords\":").append(totalRecords).toString());
    		writer.write(new StringBuffer(",\"currentPageSize\":").append(currentPageSize).toString());
    		writer.write(new StringBuffer(",\"isNextPageAvailable\":").append(isNextPageAvailable?"true":"false").toString());
    		writer.write(new StringBuffer(",\"isPreviousPageAvailable\":").append(isPreviousPageAvailable?"true":"false").toString());
    		writer.write("}");
    		writer.flush();
		}
	}

	/**
	 * Writes "header":{"id":formId,"name":formName,"children":{...}} with one child per component
	 * id. keys, compTypes and compLabels are parallel arrays. j counts only select components and
	 * indexes the Select* arrays, so those hold one entry per select, in order.
	 */
	protected void buildHeader(Writer writer,String dataKey,String[] keys,String formId, String formName, Object obj, Class c,String method,BaseAction action,Map params) throws Exception {
		writer.write(new StringBuffer("\"header\":{\"id\":\"").append(formId).append("\"").toString());
		writer.write(new StringBuffer(",\"name\":\"").append(formName).append("\"").append(",\"children\":{").toString());
		Method m = c.getMethod(new StringBuffer("get").append(method).append(dataKey).append("CompTypes").toString());
		String[] compTypes = (String[]) m.invoke(obj);
		m = c.getMethod(new StringBuffer("get").append(method).append(dataKey).append("DataLabels").toString());
		String[] compLabels = (String[]) m.invoke(obj);
		m = c.getMethod(new StringBuffer("get").append(method).append(dataKey).append("Selects").toString());
		String[] selects = (String[]) m.invoke(obj);
		String[] selectTypes = null,selectValueNames = null,selectTextNames = null,selectContentProviders = null;
		if (selects != null) {
			m = c.getMethod(new StringBuffer("get").append(method).append(dataKey).append("SelectTypes").toString());
			selectTypes = (String[]) m.invoke(obj);
			m = c.getMethod(new StringBuffer("get").append(method).append(dataKey).append("SelectValueNames").toString());
			selectValueNames = (String[]) m.invoke(obj);
			m = c.getMethod(new StringBuffer("get").append(method).append(dataKey).append("SelectTextNames").toString());
			selectTextNames = (String[]) m.invoke(obj);
			m = c.getMethod(new StringBuffer("get").append(method).append(dataKey).append("SelectContentProviders").toString());
			selectContentProviders = (String[]) m.invoke(obj);
		}
		int j = 0;
		int written = 0;
		for (int i=0;i<keys.length;i++) {
			// Tree components produce no output. Because && short-circuits, written increments
			// only for emitted entries, so commas separate only the entries actually written.
			if (!"tree".equals(compTypes[i]) && written++ > 0) writer.write(",");
			if ("select".equals(compTypes[i])) {
				m = c.getMethod(new StringBuffer("get").append(method).append(dataKey).append(keys[i]).append("SelectOptions").toString());
				// Each option row is {value, text}: index 0 goes to "value" and index 1 to "text".
				String[][] options = (String[][]) m.invoke(obj);
				writer.write(new StringBuffer("\"").append(keys[i]).append("\":{\"label\":\"").append(compLabels[i]).append("\"").toString());
				if("static".equals(selectTypes[j])) {
					if (options != null) {
						StringBuffer sb = new StringBuffer(",\"children\":[");
						for (int k=0;k<options.length;k++) {
							if (k > 0) sb.append(",");
							sb.append(new StringBuffer("{\"text\":\"")
							.append(options[k][1])
									.append("\",\"value\":\"")
										.append(options[k][0])
											.append("\"}").toString());
						}
						sb.append("]");
						writer.write(sb.toString());
					} else writer.write(",\"children\":[]");
				} else {
					// A dynamic select reads its list from the store and then clears that entry to
					// null. Any later read of the same provider name during this request gets
					// null.
					List list = (List)action.getValueFromStore(selectContentProviders[j]);
					action.putValueToStore(selectContentProviders[j], null);
					if (options != null) {
						StringBuffer sb = new StringBuffer(",\"children\":[");
						for (int k=0;k<options.length;k++) {
							if (k > 0) sb.append(",");
							sb.append(new StringBuffer("{\"text\":\"")
							.append(options[k][1])
									.append("\",\"value\":\"")
										.append(options[k][0])
											.append("\"}").toString());
						}
						if (list != null) {
							// The comma is needed only when static options were written before the
							// generated ones.
							if (options.length > 0) sb.append(",");
							sb.append(UtilBase.convert(this.genSelectOptions(selectValueNames[j],selectTextNames[j],list),params.get("fromCharset").toString(),params.get("toCharset").toString()));
						}					
						sb.append("]");
						writer.write(sb.toString());
					} else {
						writer.write(",\"children\":[");
						if (list != null) {
							writer.write(UtilBase.convert(this.genSelectOptions(selectValueNames[j],selectTextNames[j],list),params.get("fromCharset").toString(),params.get("toCharset").toString()));
						}
						writer.write("]");
					}
				}
				writer.write("}");
				j++;
			} else if (!"tree".equals(compTypes[i])){
				writer.write(new StringBuffer("\"").append(keys[i]).append("\":{\"label\":\"").append(compLabels[i]).append("\"}").toString()  );	
			}
		}
		writer.write("}}");
		writer.flush();
	}
	/**
	 * 生成 Select组件的 Option Json Data
	 * @param valKeys	Select对应的  Value字段名称，多列名称使用','分隔开
	 * @param txtKeys	Select对应的 Text 字段名称 多列名称使用','分隔开
	 * @param data		封装的数据
	 */
	private String genSelectOptions(String valKeys,String txtKeys,List data) {
		// Takes spec strings such as "id,code:-", which give the fields id and code joined by "-".
		// With a record where id=3 and code=A, the value becomes "3-A".
		StringBuffer strBuf = new StringBuffer("");
		String valueName = valKeys;
		String javaSeparator = null;
		String textName = txtKeys;
		// indexOf > 0 means a colon in first position is not treated as a separator split.
		if (valKeys.indexOf(":") > 0) {
			String[] as = valKeys.split(":");
			valueName = as[0];
			javaSeparator = as[1];
		}
		if (javaSeparator == null) javaSeparator = "";
		String[] v = valueName.split(",");
		String javaSeparator1 = null;
		if (textName.indexOf(":") > 0) {
			String[] as = textName.split(":");
			textName = as[0];
			javaSeparator1 = as[1];
		}
		if (javaSeparator1 == null) javaSeparator1 = ""; 
		String[] t = textName.split(",");
		Iterator it = data.iterator();
		int i = 0;		
		while(it.hasNext()) {
			Object obj = it.next();
			if (i > 0) strBuf.append(",");
			strBuf.append(new StringBuffer("{\"text\":\"").append(UtilBase.jsonFilter(this.getValue(obj,t,javaSeparator1)))
										.append("\"").toString());
			strBuf.append(new StringBuffer(",\"value\":\"").append(UtilBase.jsonFilter(this.getValue(obj,v,javaSeparator))).append("\"}").toString());
			i++;
		}
		return strBuf.toString();
	}

	/**
	 * 获取数据 
	 */
	protected String getValue(Object obj,String[] v,String javaSeparator) {
		// Evaluates each name as an OGNL expression on obj and joins the results with the
		// separator, writing null values as "". An empty name array returns null, and an
		// OgnlException is rethrown unchecked.
		if (v == null || obj == null) return "";
		String vas = null;
		try {
			for (int i =0;i<v.length;i++) {
				log.debug(new StringBuffer("getValue=").append(v[i]));
				Object value = Ognl.getValue(v[i], obj);
				if (vas == null) vas = value == null? "":value.toString();
				else vas = new StringBuffer(vas).append(javaSeparator).append(value == null?"":value.toString()).toString();
			}
		} catch (OgnlException e) {
			throw new RuntimeException(e);
		}
		return vas;
	}

	/**
	 * Only the first message is used, and its state, type, msg and mx entries are written; an
	 * empty list produces "".
	 */
	protected String messagesToJSON(List c) {
		StringBuffer strBuf = new StringBuffer("");
		if (c.size() > 0) {
			Map tmp = (Map) c.get(0);
			strBuf.append(new StringBuffer("\"msg\":{\"state\":\"").append(tmp.get("state")).append("\"").toString());
			strBuf.append(new StringBuffer(",\"type\":\"").append(tmp.get("type")).append("\"").toString());	
			strBuf.append(new StringBuffer(",\"msg\":\"").append(UtilBase.jsonFilter((String)tmp.get("msg"))).append("\"").toString());
			strBuf.append(new StringBuffer(",\"mx\":\"").append(UtilBase.jsonFilter((String)tmp.get("mx"))).append("\"}").toString());
		}
		return strBuf.toString();
	}
	
	/**
	 * Only "true", ignoring case, turns errorReturn on; null or any other text turns it off.
	 */
	public void setErrorReturn(String errorReturn) {
		if (errorReturn == null ) this.errorReturn = false;
		else {
			if (errorReturn.equalsIgnoreCase("true"))
				this.errorReturn = true;
			else this.errorReturn = false;
		}
	}
	
	public void setDataStore(String dataStore) {
		this.dataStore = dataStore;
	}
	
	public void setExpression(String expression) {
		this.expression = expression;
	}
	
}
