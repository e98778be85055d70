/*
 * Writes the "header", "data" and "pagination" members of a JSON response to a Writer, without the
 * enclosing braces, so the caller must supply those. The build method chooses between two
 * header/record pairs: without a label provider it writes an empty header and an empty data array;
 * with one, the header describes each configured component and every data row maps component ids
 * to values read from the row. Select options merge the component's configured options with data
 * from either a static list in the design or the action's store, read through OGNL expressions.
 * The "fromCharset" and "toCharset" entries of params drive character conversion throughout.
 */
package net.velnetix.results.json3;

import com.opensymphony.xwork2.ActionInvocation;

import java.io.Writer;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.components.Component;
import net.velnetix.build.components.ComponentsFactory;
import net.velnetix.build.mapping.MapDLPCOption;
import net.velnetix.build.mapping.MapDLPComponent;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignCharset;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.build.mapping.MapDesignStaticList;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.domain.BasePagination;
import net.velnetix.domain.PaginatedList;
import net.velnetix.domain.Pagination;
import net.velnetix.util.UtilBase;
import net.velnetix.util.UtilDate;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BuildSingleJSON3 {
	/**
	 * Used only for debug traces of select data sources and of the option JSON built for them.
	 */
	protected static final Log log = LogFactory.getLog(BuildSingleJSON3.class);

	public static void build(Writer writer, ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction, MapDesignLabelProvider mapDesignLabelProvider, Object data, 
			boolean ajax, Map params) throws Exception {
		// The order of calls is fixed: the header is written first with no leading comma, while
		// data and pagination each begin with a comma. Pagination is written in both branches and
		// appears only when the data object is a Pagination.
		if (mapDesignLabelProvider == null) {
			buildHeader(writer, invocation, mapDesign, mapDesignAction, data, params);
			buildRecord(writer, invocation, mapDesign, mapDesignAction, data, params);
			buildPagination(writer, invocation, data, ajax);
		} else {
			buildHeader(writer, invocation, mapDesign, mapDesignAction, mapDesignLabelProvider, params);
			buildRecord(writer, invocation, data, mapDesign, mapDesignAction, mapDesignLabelProvider, params);
			buildPagination(writer, invocation, data, ajax);
		}
	}
	
	/*build json's header*/
	protected static void buildHeader(Writer writer,
			ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, Map params) throws Exception {
		// The id and name are written as they stand, without jsonFilter, so they must not contain
		// quotes.
		writer.write("\"header\":{");
		writer.write("\"id\":\""+mapDesignLabelProvider.getId()+"\"");
		writer.write(",\"name\":\""+mapDesignLabelProvider.getName()+"\"");

		//初始化components的值
		writer.write(",\"children\":{");
			// i only marks whether a child has already been written, so that a comma goes before
			// every child except the first.
			int i = 0;
			Iterator componentIt = mapDesignLabelProvider.getComponents().values().iterator();
			while(componentIt.hasNext()){
				MapDLPComponent mdlpc = (MapDLPComponent)componentIt.next();
				if(i==0) i++;
				else 
					writer.write(",");
				
				String headJson ="";
				// Each child is written in one of three ways. A select opens a keyed object whose
				// body is the "children" array from getHeadJSON. A tree collects its key, the
				// component's own head JSON and the closing brace into headJson. Any other
				// component writes its id with an empty string value.
				if("select".equals(mdlpc.getComponentName())){
					writer.write("\""+mdlpc.getId()+"\":{");
					headJson = getHeadJSON(invocation, mapDesign, mdlpc, params);
				}else if("tree".equals(mdlpc.getComponentName())){
					Component component = ComponentsFactory.getComponent(mdlpc, (String)params.get("fromCharset"), (String)params.get("toCharset"));
					headJson = "\""+mdlpc.getId()+"\":{";
					headJson += component.getHeadJSON(invocation, mapDesign, mapDesignLabelProvider);
					headJson += "}";
				}else{
					// For a plain component with a value, the comma here keeps the following value
					// pair separate, so id "a" with value "x" yields "a":"","value":"x".
					writer.write("\""+mdlpc.getId()+"\":\"\"");
					if(mdlpc.getValue()!=null)
						writer.write(",");
				}
				// When a value is configured, the "value" pair is written before any head JSON,
				// joined to it with a comma; otherwise the head JSON is written alone, and only if
				// it is not blank.
				if(mdlpc.getValue()!=null){
					//init value
					writer.write("\"value\":\""+mdlpc.getValue()+"\"");
					if(headJson.trim().length()>0)
						writer.write(","+headJson);
				}else if(headJson.trim().length()>0){
					writer.write(headJson);
				}
				// Only the select branch opened a brace on the writer itself; the tree branch
				// closed its own brace inside headJson.
				if("select".equals(mdlpc.getComponentName())){
					writer.write("}");
				}
			}
		// The first brace closes "children" and the second closes "header".
		writer.write("}");
		
		writer.write("}");
		writer.flush();

	}
	/*build select component's header options*/
	protected static String getHeadJSON(ActionInvocation invocation, MapDesign mapDesign, MapDLPComponent mdlpc, Map params)throws Exception{
		StringBuffer strBuf =new StringBuffer("");
		// Only called for select components by buildHeader; any other component gets a literal
		// pair of quote characters.
		if(!"select".equals(mdlpc.getComponentName())){
			strBuf.append("\"\"");
			return strBuf.toString();
		}
		strBuf.append("\"children\":[");	//option data create json>>
		int i = 0;
		// Configured options come first, with text and value passed through
		// MapDesignCharset.convert and then jsonFilter.
		if(mdlpc.hasOption()){
			Iterator it = mdlpc.getOptions();
			while(it.hasNext()){
				if(i==0) i++;
				else 
					strBuf.append(",");
				//每个component-option,转换为json
				MapDLPCOption op = (MapDLPCOption)it.next();
				strBuf.append("{\"text\":\""+UtilBase.jsonFilter(MapDesignCharset.convert(op.getText()))+"\",");
				strBuf.append("\"value\":\""+UtilBase.jsonFilter(MapDesignCharset.convert(op.getValue()))+"\"}");
			}
		}
		//与dataList合并
		log.debug("select getContentProvider="+mdlpc.getContentProvider());
		// The providerType attribute chooses the data source: "static" reads a static list from
		// the design, and anything else, including a missing attribute, reads the action's store.
		Object data = getContentProvider(invocation, mapDesign, mdlpc.getContentProvider(),
																		 mdlpc.getSingleAttribute("providerType") == null 
																		     ? null 
																		     : mdlpc.getSingleAttribute("providerType").toString());
		//来自action.getStore的数据与ormap的staticList数据(datalist)转换
		log.debug("select data="+data);
		if(data!=null){
			String valueJSON = null;
			// Static collections are written without UtilBase.convert, while store collections and
			// single objects are converted from fromCharset to toCharset. On those paths params
			// must hold both keys, because toString is called on them.
			if(data instanceof Collection){
				if(mdlpc.getSingleAttribute("providerType")!=null 
					&& mdlpc.getSingleAttribute("providerType").toString().trim().equalsIgnoreCase("static")){
					valueJSON = procCollectionToJSON((Collection)data, mdlpc.getValueName(), mdlpc.getTextName());
				}else{
					valueJSON = UtilBase.convert(procCollectionToJSON((Collection)data, mdlpc.getValueName(), mdlpc.getTextName()),
										 params.get("fromCharset").toString(),params.get("toCharset").toString());					
				}
			}else if(data instanceof Object){
				valueJSON = UtilBase.convert(procObjectToJSON(data, mdlpc.getValueName(), mdlpc.getTextName()).substring(1),
									 params.get("fromCharset").toString(),params.get("toCharset").toString());
			}
			// A comma is added only when at least one configured option was already written, so
			// the array stays well formed whichever part is empty.
			if(i>0 && valueJSON != null && valueJSON.trim().length()>0)
				strBuf.append(","+valueJSON);
			else
				strBuf.append(valueJSON);
		}
		strBuf.append("]");	//component 取options
		log.debug("---BuildSingleJSON3-2---"+strBuf.toString());
		return strBuf.toString();
	}
	//返回：,{"value":"条款编号","text":"条款编号"}
	protected static String procObjectToJSON(Object data, String valueName, String textName){
		StringBuffer strBuf =new StringBuffer("");
		
		String javaSeparator = null;
		// The colon is honoured only after position 0. For example, "code,name:-" gives the
		// expressions [code, name] and the separator "-", so a row with code C1 and name Alpha
		// yields "C1-Alpha".
		if(valueName.indexOf(":")>0){
			String[] g= valueName.split(":");
			valueName = g[0];
			javaSeparator = g[1];
		}
		if(javaSeparator == null) javaSeparator = "";
		String[] valueNames = valueName.split(",");

		String javaTextSeparator = null;
		if(textName.indexOf(":")>0){
			String[] t= textName.split(":");
			textName= t[0];
			javaTextSeparator = t[1];
		}
		if(javaTextSeparator == null) javaTextSeparator = "";
		String[] textNames = textName.split(",");
		
		//== OGNL支持Map,不用反射取值了
		strBuf.append(",{\"value\":\""+UtilBase.jsonFilter(getValue(data, valueNames, javaSeparator))+"\"");
		strBuf.append(",\"text\":\""+UtilBase.jsonFilter(getValue(data, textNames, javaTextSeparator))+"\"}");
		
		return strBuf.toString();
	}
	//{"text":"法人业务","value":"法人业务"},{"text":"代理电销","value":"代理电销"} 
	protected static String procCollectionToJSON(Collection data, String valueName, String textName){
		StringBuffer strBuf =new StringBuffer("");
		
		String javaSeparator = null;
		if(valueName.indexOf(":")>0){
			String[] g= valueName.split(":");
			valueName = g[0];
			javaSeparator = g[1];
		}
		if(javaSeparator == null) javaSeparator = "";
		String[] valueNames = valueName.split(",");

		String javaTextSeparator = null;
		if(textName.indexOf(":")>0){
			String[] t= textName.split(":");
			textName= t[0];
			javaTextSeparator = t[1];
		}
		if(javaTextSeparator == null) javaTextSeparator = "";
		String[] textNames = textName.split(",");
		
		
		Iterator it = data.iterator();
		int i = 0;
		while(it.hasNext()){
			Object obj = it.next();
			// The first-element flag keeps commas between objects only; an empty collection
			// returns an empty string.
			if(i==0) i++;
			else 
				strBuf.append(",");
			
			strBuf.append("{\"text\":\""+UtilBase.jsonFilter(getValue(obj, textNames, javaTextSeparator))+"\"");
			strBuf.append(",\"value\":\""+UtilBase.jsonFilter(getValue(obj, valueNames, javaSeparator))+"\"}");
		}
		return strBuf.toString();
	}
	//+被slelect的data调用,取定义值,多个合并
	protected static String getValue(Object obj, String[] names, String javaSeparator) {
		// A null object or null name array yields "" rather than null, so callers can pass the
		// result straight to jsonFilter.
		if(names==null || obj == null) return "";
		String value=null;
		try {
			for(int i=0;i<names.length;i++){
				log.debug("getValue="+names[i]);
				Object objValue = Ognl.getValue( names[i], obj);
				if(value==null)
					value = objValue==null ? "" : objValue.toString();
				else
					value+= javaSeparator+(objValue==null ? "" : objValue.toString());
			}
		} catch (OgnlException e) {
			e.printStackTrace();
		}
		return value;
	}	
	

	/**************** util *******************************************/
	//component 数据:static类型取ormap的staticList,否则取action的store
	private static Object getContentProvider(ActionInvocation invocation, MapDesign mapDesign, String contentRef, String type) throws Exception {
		// A null reference means no data source, and getHeadJSON then writes only the configured
		// options. The store path assumes the current action is a BaseAction.
		if(contentRef != null){
			if(type!=null && type.trim().length()>0 && type.trim().equalsIgnoreCase("static")){
				MapDesignStaticList mdsl = MapDesigns.getStaticList(mapDesign, contentRef);
				return mdsl.getDataList();
			}else{
				return ((BaseAction)invocation.getAction()).getStore().get(contentRef);
			}
		}
		return null;
	}	
	/**************** record ids*****************************************/
	//占位

	protected static void buildHeader(Writer writer, ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction, Object data, Map params) throws Exception {
		// Used when no label provider exists: the header is an empty object, keeping the
		// response's member layout unchanged.
		writer.write("\"header\":{}");
	}	
	
	/*//加载records*/
	protected static void buildRecord(Writer writer, ActionInvocation invocation,Object data, MapDesign mapDesign,
			MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider, Map params) throws Exception {
		
		// The leading comma relies on buildHeader having already written "header".
		writer.write(",\"data\":");
		//store中的List,components
		HashMap componentsMap = new HashMap();
		if (data != null) {
			// The branches are checked in order, so a PaginatedList is handled before the generic
			// Collection test, and anything not matched is treated as a single row object.
			if (data instanceof PaginatedList) {
				procPaginatedList(writer, invocation, mapDesign, mapDesignAction,mapDesignLabelProvider, componentsMap, (PaginatedList) data, params);
			}else if(data instanceof Collection){
				procCollection(writer, invocation, mapDesign, mapDesignAction,mapDesignLabelProvider, componentsMap, (Collection) data, params);
			} else if (data instanceof BasePagination) {
				procBasePagination(writer, invocation, mapDesign, mapDesignAction,mapDesignLabelProvider, componentsMap, (BasePagination) data, params);
			}else if(data instanceof String) {
				procString(writer, invocation, mapDesign, mapDesignAction, mapDesignLabelProvider, componentsMap, (String) data, params);
			}else{
				procObject(writer, invocation, mapDesign, mapDesignAction,mapDesignLabelProvider, componentsMap, data, params);
			}
		}else{
			procNull(writer, invocation, mapDesign, mapDesignAction,mapDesignLabelProvider, componentsMap, params);
		}
		writer.flush();
	}		
	
	/*//加载records*/
	protected static void buildRecord(Writer writer, ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,Object data, Map params) throws Exception {
		// Pairs with the empty header variant: no label provider means no rows to map.
		writer.write(",\"data\":[]");
		writer.flush();
	}	

	
	/*构建json分页信息:总页数,总记录数,pageSize等*/
	public static void buildPagination(Writer writer, ActionInvocation invocation, Object data, boolean ajax) throws Exception {
		Object action = invocation.getAction();
		// Nothing is written for data that is not a Pagination, so the response then ends after
		// "data".
		if(data != null && data instanceof Pagination) {
			Pagination pg = (Pagination)data;
			int pageIndex = pg.getPageIndex();
			int pageSize = pg.getPageSize();
			int totalPages = pg.getTotalPages();
			int totalRecords = pg.getTotalRecords();
			int currentPageSize = pg.getCurrentPageSize();
			boolean isNextPageAvailable = pg.isNextPageAvailable();
			boolean isPreviousPageAvailable = pg.isPreviousPageAvailable();
			writer.write(",\"pagination\":{");
			// visitId comes from the action's store, so this cast requires the current action to
			// be a BaseAction.
			writer.write("\"visitId\":\""+((BaseAction)action).getValueFromStore("visitId")+"\"");
			writer.write(",\"pageIndex\":"+pageIndex);
			writer.write(",\"pageSize\":"+pageSize);
			writer.write(",\"totalPages\":"+totalPages);
			writer.write(",\"totalRecords\":"+totalRecords);
			writer.write(",\"currentPageSize\":"+currentPageSize);
			// The booleans are written as JSON literals, and the numbers are written unquoted.
			writer.write(",\"isNextPageAvailable\":"+(isNextPageAvailable==true?"true":"false"));
			writer.write(",\"isPreviousPageAvailable\":"+(isPreviousPageAvailable==true?"true":"false"));
			writer.write("}");
			writer.flush();
		}
		
	}

	/**************** data (Collection) ******************************/
	protected static void procCollection(Writer writer, ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider,HashMap componentsMap, Collection data, Map params) throws Exception {
		Iterator it = data.iterator();
		writer.write("[");
		int i = 0;
		// The component list is turned into an array once and reused for every row, so every row
		// has the same keys in the same order.
		Object[] objs = mapDesignLabelProvider.getComponents().values().toArray();
		while(it.hasNext()){
			if(i==0) i++;
			else 
				writer.write(",");
			buildValue( writer, invocation, mapDesign, mapDesignLabelProvider, componentsMap, it.next(), objs, params) ;
			// Flushing after each row streams large result sets instead of buffering them.
			writer.flush();
		}
		writer.write("]");
	}
	
	
	/**************** data  (list pageAvailable) ******************************/
	protected static void procPaginatedList(Writer writer, ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider,HashMap componentsMap, PaginatedList data,Map params) throws Exception {
		// Same row loop as procCollection, but over the list held inside the paginated wrapper.
		Iterator it = data.getDataList().iterator();
		writer.write("[");
		int i = 0;
		Object[] objs = mapDesignLabelProvider.getComponents().values().toArray();
		while(it.hasNext()){
			if(i==0) i++;
			else 
				writer.write(",");
			buildValue( writer, invocation, mapDesign, mapDesignLabelProvider, componentsMap, it.next(), objs, params) ;
			writer.flush();
		}
		writer.write("]");
	}
	
	/**************** buildValue 循环区,按配置取值 *****************************/
	private static void buildValue(Writer writer, ActionInvocation invocation, MapDesign mapDesign,
			MapDesignLabelProvider mapDesignLabelProvider, Map componentsMap, Object data, Object[] objs, Map params) throws Exception	{
		
		// A null array means the caller had none prepared, as procObject passes, so it is built
		// here for one row.
		if(objs==null) objs = mapDesignLabelProvider.getComponents().values().toArray();
		writer.write("{");
		MapDLPComponent mdlpc = null;
		Map map = null;

		for(int i=0; i<objs.length;i++){
			if(i>0) writer.write(",");
			mdlpc= (MapDLPComponent)objs[i];
			// Every row must be a Map, because values are looked up by each component's javaName.
			map = (Map)data;
			// Date values are formatted with the component's javaFormat, or "yyyy-MM-dd" when none
			// is set, and then charset-converted; a missing date becomes an empty string.
			if("date".equalsIgnoreCase(mdlpc.getJavaType())){
				writer.write("\""+mdlpc.getId()+"\":\""
					+ (map.get(mdlpc.getJavaName())==null?"":  UtilBase.convert(UtilDate.dateToString((Date)map.get(mdlpc.getJavaName()), mdlpc.getJavaFormat() == null? "yyyy-MM-dd": mdlpc.getJavaFormat() ),
																params.get("fromCharset").toString(),params.get("toCharset").toString()))+"\"");
			}else{
				map = (Map)data;
				// A missing value appends only the closing quote, producing "id":"". Otherwise
				// embedded double quotes become %22 before jsonFilter and charset conversion, so
				// He said "hi" is written as He said %22hi%22.
				writer.write("\""+mdlpc.getId()+"\":\""
					+ (map.get(mdlpc.getJavaName())==null? "\"": UtilBase.convert(UtilBase.jsonFilter(map.get(mdlpc.getJavaName()).toString().replaceAll("\"", "%22")),
																params.get("fromCharset").toString(),params.get("toCharset").toString())+"\""));
			}
		}
		writer.write("}");
	}
	

	
	/**************** data  (basePagination pageSize,pageIndex,..) **************************************/
	protected static void procBasePagination(Writer writer, ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider, HashMap componentsMap, BasePagination data,Map params) throws Exception {
		// Same row loop again, over the BasePagination's data list.
		Iterator it = data.getDataList().iterator();
		writer.write("[");
		int i = 0;
		Object[] objs = mapDesignLabelProvider.getComponents().values().toArray();
		while(it.hasNext()){
			if(i==0) i++;
			else 
				writer.write(",");
			buildValue( writer, invocation, mapDesign, mapDesignLabelProvider, componentsMap, it.next(), objs, params) ;
			writer.flush();
		}
		writer.write("]");
	}
	

	/*
	 * @param writer 写出流对象
	 * @param invocation ActionInvocation
	 * @param mapDesign MapDesign
	 * @param mapDesignAction MapDesignAction
	 * @param mapDesignLabelProvider MapDesignLabelProvider
	 * @param componentsMap HashMap
	 * @param data String
	 * @param params Map
	 */
	protected static void procString(Writer writer,ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider,HashMap componentsMap, String data, Map params) throws Exception {
		
		// The string is wrapped in a map under the key "string". The row is then built by the
		// components themselves through buildComponentValue rather than by javaName lookups.
		Map map = new HashMap();
		map.put("string", data);
		writer.write("[");	//1行也用[]
		buildComponentValue(writer, invocation, mapDesign, mapDesignLabelProvider, componentsMap, map, null, params);
		writer.write("]");
	}
	
	/*
	 * @param writer 写出流对象
	 * @param invocation ActionInvocation
	 * @param mapDesign MapDesign
	 * @param mapDesignAction MapDesignAction
	 * @param mapDesignLabelProvider MapDesignLabelProvider
	 * @param componentsMap HashMap
	 * @param data Object
	 * @param params Map
	 */
	protected static void procObject(Writer writer, ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider,HashMap componentsMap, Object data, Map params) throws Exception {
		// A single object is written as a one-element array so that clients always receive a list;
		// it must be a Map for buildValue.
		writer.write("[");	//1行也用[]
		buildValue(writer, invocation, mapDesign, mapDesignLabelProvider, componentsMap, data, null, params);
		writer.write("]");
	}	
	
	//procNull
	protected static void procNull(Writer writer, ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider,HashMap componentsMap, Map params) throws Exception {
		// Null data still yields an empty array, so "data" is always an array.
		writer.write("[");
		writer.write("]");
	}		

	/**************** componentValue 循环区,按配置取值,取component返回值不是data中的 *****************************/
	//用于procString
	protected static void buildComponentValue(Writer writer, ActionInvocation invocation, MapDesign mapDesign,
			MapDesignLabelProvider mapDesignLabelProvider, Map componentsMap, Object data, Object[] objs, Map params) throws Exception	{
		
		if(objs==null) objs = mapDesignLabelProvider.getComponents().values().toArray();
		writer.write("{");

		for(int i=0; i<objs.length;i++){
			if(i>0) writer.write(",");
			//当前组件
			MapDLPComponent mdlpc = (MapDLPComponent)objs[i];
	
			// A new component is created for each field with the request charsets, asked for its
			// value, and closed before the next one is created.
			Component component = ComponentsFactory.getComponent(mdlpc, (String)params.get("fromCharset"), (String)params.get("toCharset"));
			//赋值,根据key取值
			writer.write("\""+component.getId());
			// The component's value string is escaped with jsonFilter and quoted; the id is
			// written unescaped.
			writer.write("\":\""+UtilBase.jsonFilter(component.getValueString(invocation, mapDesign, mapDesignLabelProvider, data))+"\"");
			
			component.close();
			writer.flush();
		}
		writer.write("}");
	}	
	
}
