/*
 * Streams a grid's JSON members ("header", then "data", then "pagination" when the data is paged)
 * into a Writer. It starts with a bare key and no opening brace, so the caller must supply the
 * enclosing object. build picks one of two paths. Without a label provider, it writes an empty
 * header and an empty data array. With one, the provider's components drive the header entries and
 * also the cells of every record, which are looked up by javaName in Map records. Select
 * components gather their choices from predefined options plus a content provider, and cell values
 * go through charset conversion with the "fromCharset"/"toCharset" entries of params and then
 * through UtilBase.jsonFilter before being quoted.
 */
package net.velnetix.results.grid;

import com.opensymphony.xwork2.ActionInvocation;

import java.io.Writer;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.velnetix.actions.BaseAction;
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

public class BuildSingleGridJSON {

	/**
	 * Used only for debug output while building select children and evaluating OGNL expressions.
	 */
	protected static final Log log = LogFactory.getLog(BuildSingleGridJSON.class);

	/**
	 * 根据数据构建json格式字符串
	 * 
	 * @param writer
	 * @param invocation
	 * @param mapDesign
	 * @param mapDesignAction 
	 * @param mapDesignLabelProvider 注意 当使用标准版本时此对象不为null MapDesignLabelProvider 设计中标签与字段映射关系结构
	 * @param data 状符对象 {Collection &#124; Pagination}实现对象
	 * @param ajax 是否使用ajax技术
	 * 
	 * @throws Exception
	 */
	public static void build(Writer writer, ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider, Object data,boolean ajax,Map params) throws Exception { 
		
		// Both branches finish with the same buildPagination call; only the header and data
		// members differ between them.
		if(mapDesignLabelProvider == null) { //当使用自定义界面时不执行体
			//buildHeader
			buildHeader(writer,invocation,mapDesign,mapDesignAction,data, params);
			//buildRecord
			buildRecord(writer,invocation,mapDesign,mapDesignAction,data, params);
			//buildPagination 
			buildPagination(writer, invocation, data, ajax); 
		}
		else { //当使用标准版本时执行自段映射关系
			//buildHeader
			buildHeader(writer,invocation,mapDesign,mapDesignAction,mapDesignLabelProvider, params);
			//buildRecord
			buildRecord(writer,invocation,data,mapDesign,mapDesignAction,mapDesignLabelProvider, params);
			//buildPagination 
			buildPagination(writer, invocation, data, ajax);
		}
	}
	/**
	 * 此方法会在标准版本中被执行并根据MapDesignLabelProvider对象生成头数据
	 * 
	 * @param writer
	 * @param invocation
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param mapDesignLabelProvider
	 * 
	 * @throws Exception
	 */
	protected static void buildHeader(Writer writer, ActionInvocation invocation, 
			MapDesign mapDesign,MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, Map params) throws Exception {

		// Writes the header object as id, name and a children object keyed by component id; the
		// two closing braces at the end close children and header.
		writer.write("\"header\":{");
		writer.write(new StringBuffer("\"id\":\"").append(mapDesignLabelProvider.getId()).append("\"").toString());
		writer.write(new StringBuffer(",\"name\":\"").append(mapDesignLabelProvider.getName()).append("\"").toString());
		writer.write(",\"children\":{");
		// Acts as a first-item flag, so a comma goes before every component except the first.
		int i=0;
		// The iteration order of getComponents().values() fixes the order of header children, and
		// the record builders reuse the same order for row cells.
		for(Iterator it=mapDesignLabelProvider.getComponents().values().iterator();it.hasNext();) {
			
			MapDLPComponent mdlpc = (MapDLPComponent)it.next();
			if(i==0) {
				i++;
			}else{
				writer.write(",");
			}
			String headJson="" ;
			// A select component opens a nested object here; its value and children members are
			// written into it, and the brace is closed after the value handling below.
			if("select".equals(mdlpc.getComponentName())){
				//格式如下：则对应id为descList下没有text,value字段，而是直接取children数组对应的值 
//				descList:[{text:'4',value:400},
//			          {text:'5',value:500}],
				writer.write(new StringBuffer("\"").append(mdlpc.getId()).append("\":{").toString());
				headJson=getHeadJSON(invocation,mapDesign,mdlpc,params);
			}else{
				// A non-select component becomes an empty string, and any value it has follows as
				// a separate "value" member of children, not nested under the component.
				writer.write(new StringBuffer("\"").append(mdlpc.getId()).append("\":\"\"").toString());
				if(mdlpc.getValue()!=null)
					writer.write(",");
			}
		
			//输出初使值(value属性)
			if(mdlpc.getValue()!=null){
				// Example for a select component "city" with value 5:
				// {"city":{"value":"5","children":[...]}}. The children part is joined with a
				// comma only when getHeadJSON produced text, which for selects is always the case.
				writer.write(new StringBuffer("\"value\":\"").append(mdlpc.getValue()).append("\"").toString());
				//如果是下拉则
				if(headJson.trim().length()>0){
					writer.write(new StringBuffer(",").append(headJson).toString());
				}
			}else{
				if(headJson.trim().length()>0){
					writer.write(headJson);
				}
			}
			if("select".equals(mdlpc.getComponentName())){
				writer.write("}");
			}
		}
		writer.write("}");
		writer.write("}");
		writer.flush();	
	}
	
	
	/**
	 * 这函数只针对select类型处理
	 * @param invocation
	 * @param mapDesign
	 * @param mdlpc
	 * @param params
	 * @return
	 * @throws Exception
	 */
	protected static String getHeadJSON(ActionInvocation invocation, MapDesign mapDesign,MapDLPComponent mdlpc,Map params) throws Exception {
		// Builds the text "children":[...] for a select component, listing the predefined options
		// first and then the entries from the content provider. It returns a pair of quotes for
		// any other component type.
		StringBuffer strBuf = new StringBuffer("");
		//非selete类型的特殊处理 可在此处处理
		if(!"select".equals(mdlpc.getComponentName())){
			strBuf.append("\"\"");
			return strBuf.toString();
		}else{
			
			strBuf.append("\"children\":[");
			//把预定义的选项也输出到html
			int i=0;
			if(mdlpc.hasOption()){
				for (Iterator it = mdlpc.getOptions(); it.hasNext();) {
					if (i == 0) {
						i++;
					} else {
						strBuf.append(",");
					}
			
					MapDLPCOption op = (MapDLPCOption)it.next();
					// Each predefined option becomes {"text":...,"value":...}, with both parts run
					// through MapDesignCharset.convert and then jsonFilter.
					strBuf.append(new StringBuffer("{\"text\":\"")
							.append(UtilBase.jsonFilter(MapDesignCharset.convert(op.getText())))
							.append("\",").toString());
					strBuf.append(new StringBuffer("\"value\":\"")
							.append(UtilBase.jsonFilter(MapDesignCharset.convert(op.getValue())))
							.append("\"}").toString());
			
				}
			}
			
			log.debug(new StringBuffer("select getContentProvider=").append(mdlpc.getContentProvider()).toString());
			// The providerType attribute is passed as a string, or as null when it is absent;
			// getContentProvider uses it to choose between a static list and the action store.
			Object data = getContentProvider(invocation, mapDesign, mdlpc.getContentProvider(), mdlpc.getSingleAttribute("providerType")==null?null:mdlpc.getSingleAttribute("providerType").toString());
			
			log.debug(new StringBuffer("select data=").append(data).toString());
			if (data != null) {
				String va = null;
				// Static lists go out without UtilBase.convert; any other collection is converted,
				// so params must then hold "fromCharset" and "toCharset", or the toString calls
				// throw NullPointerException.
				if (data instanceof Collection) {
					//如果是静态列表,则输出时无须再转码
					if(mdlpc.getSingleAttribute("providerType")!=null && mdlpc.getSingleAttribute("providerType").toString().trim().equalsIgnoreCase("static")){
						va = procCollectionToJSON ((Collection) data, mdlpc.getValueName(), mdlpc.getTextName());
					}else{
						va = UtilBase.convert(procCollectionToJSON ((Collection) data, mdlpc.getValueName(), mdlpc.getTextName()),params.get("fromCharset").toString(), params.get("toCharset").toString());
					}
				} else if (data instanceof Object) {
					
					// Any non-null object that is not a Collection lands here; procObjectToJSON
					// output begins with a comma, which substring(1) strips off.
					va = UtilBase.convert(procObjectToJSON (data, mdlpc.getValueName(), mdlpc.getTextName()).substring(1),params.get("fromCharset").toString(), params.get("toCharset").toString());
				}
				// A joining comma is needed only when predefined options were already written and
				// the provider produced text; otherwise the provider text is appended directly.
				if(i>0 && va!=null && va.trim().length()>0){
					strBuf.append(new StringBuffer(",").append(va).toString());
				}else{
					strBuf.append(va);
				}
				 
			}
			strBuf.append("]");
			log.debug(new StringBuffer("---BuildSingleJSON3-2---").append(strBuf.toString()).toString());
			return strBuf.toString();
		}
	}
	//将一个javabean生成json(单键值)
		protected static String procObjectToJSON(Object data,String valueName, String textName) {
			StringBuffer strBuf = new StringBuffer("");
			
			// valueName may end in ":separator". For example "code,name:-" gives the expressions
			// code and name joined by "-", such as "A1-North". A colon at index 0 is not treated
			// as a separator marker.
			String javaSeparator = null;
			if (valueName.indexOf(":")>0){
				String[] parts = valueName.split(":");

				valueName = parts[0];
				javaSeparator = parts[1];
			}
			if (javaSeparator == null)
				javaSeparator = "";
			
			// After the split, each comma-separated part is evaluated as its own OGNL expression
			// by getValue.
			String[] valueNames = valueName.split(",");
			
			String textSeparator = null;
			
			// The text name follows the same "expressions:separator" convention as the value name,
			// with its own separator.
			if (textName.indexOf(":")>0) {
				String[] parts = textName.split(":");

				textName = parts[0];
				textSeparator = parts[1];
			}
			if (textSeparator == null)
				textSeparator = "";
			
			String[] textNames =textName.split(",");
		
			// Emits a single object with a leading comma, value before text. The order is the
			// reverse of procCollectionToJSON, and callers strip the comma.
			strBuf.append(new StringBuffer(",{\"value\":\"").append(UtilBase.jsonFilter(getValue(data,valueNames,javaSeparator))).append("\"").toString());
			strBuf.append(new StringBuffer(",\"text\":\"").append(UtilBase.jsonFilter(getValue(data,textNames,textSeparator))).append("\"}").toString());
			
			return strBuf.toString();
		}
		//将一个集合转成json(多键值)
	protected static String procCollectionToJSON(Collection data,String valueName, String textName) {
		StringBuffer strBuf = new StringBuffer("");
		
		String javaSeparator = null;
		if (valueName.indexOf(":")>0) {
			String[] parts = valueName.split(":");

			valueName = parts[0];
			javaSeparator = parts[1];
		}
		if (javaSeparator == null)
			javaSeparator = "";
		String[] valueNames = valueName.split(",");
		
		String textSeparator = null;
		
		if (textName.indexOf(":")>0) {
			String[] parts = textName.split(":");

			textName = parts[0];
			textSeparator = parts[1];
		}
		if (textSeparator == null)
			textSeparator = "";
		String[] textNames = textName.split(",");
	
		// Each element becomes {"text":...,"value":...}, joined by commas without brackets,
		// because getHeadJSON supplies the array brackets; an empty collection yields an empty
		// string.
		Iterator it = data.iterator();
		int i = 0;
		while (it.hasNext()) {
			Object obj = it.next();
			
			if (i == 0) {
				i++;
			} else {
				strBuf.append(",");
			}
			
			strBuf.append(new StringBuffer("{\"text\":\"").append(UtilBase.jsonFilter(getValue(obj, textNames,textSeparator))).append("\"").toString());
			strBuf.append(new StringBuffer(",\"value\":\"").append(UtilBase.jsonFilter(getValue(obj, valueNames,javaSeparator))).append("\"}").toString());
		}
		
		return strBuf.toString();
	}
	
	/**
	 * 根据ognl表达式和javabean对象得到值
	 * 
	 * @param obj
	 * @param v
	 * @param javaSeparator
	 * @return
	 */
	protected static String getValue(Object obj,String[] v,String javaSeparator) {		
		
		// Returns an empty string for a null object or a null expression list. An empty expression
		// array returns null, because vas is never set.
		if(v==null||obj==null)
			return "";

		String vas = null;

		try {
			for(int i=0;i<v.length;i++){
				log.debug(new StringBuffer("getValue=").append(v[i]).toString());
				// Each expression is evaluated against obj, and a null result counts as "".
				// Example: with expressions code and name, separator "-", code "A1" and name null,
				// the result is "A1-".
				Object value = Ognl.getValue(v[i], obj);
				if(vas == null)
					vas = value==null ? "" : value.toString();
				else
					vas = new StringBuffer(vas).append(javaSeparator).append(value==null ? "" : value.toString()).toString();
			}
	
			return vas;
		} catch (OgnlException e) {
			// On an OGNL failure it returns what was joined so far, which is null if the first
			// expression fails.
			e.printStackTrace();
		}
		return vas;
	}
	
	/**
	 * 得到数据对象
	 * 
	 * @param invocation
	 * @param mapDesign
	 * @param contentRef
	 * @param type
	 * @return
	 * @throws Exception
	 */
	private static Object getContentProvider(ActionInvocation invocation, MapDesign mapDesign, String contentRef,String type) throws Exception {
		// A null reference yields null, so the select gets only its predefined options.
		if(contentRef!=null){
			// A "static" type (trimmed, case-insensitive) reads the named static list from the
			// design; any other type requires the action to be a BaseAction and looks the
			// reference up in its store.
			if(type!=null && type.trim().length()>0 && type.trim().equalsIgnoreCase("static")){
				MapDesignStaticList mdsl=MapDesigns.getStaticList(mapDesign, contentRef);
				return mdsl.getDataList();
			}else{
				return ((BaseAction)invocation.getAction()).getStore().get(contentRef);
			}
		}else
			return null;
	}
	
	/**
	 * 未提供MapDesignLabelProvider时输出空的头数据
	 */
	protected static void buildHeader(Writer writer, ActionInvocation invocation, 
			MapDesign mapDesign,MapDesignAction mapDesignAction,
			Object data, Map params) throws Exception {
		
			// When there is no label provider the header is an empty object, so the client gets no
			// component definitions.
			writer.write("\"header\":{}");
	}
	
	/**
	 * 此方法会在标准版本中被执行并根据MapDesignLabelProvider对象解析数据
	 * @param writer
	 * @param invocation
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param mapDesignLabelProvider
	 * @param data
	 * @throws Exception
	 */
	protected static void buildRecord(Writer writer, ActionInvocation invocation, Object data, 
			MapDesign mapDesign,MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider, Map params) throws Exception {
		// The shape of the data value depends on the runtime type. List-like inputs give
		// {"rows":[...]}, while a String, any other object, or null give a bare array with one
		// object or none.
		writer.write(",\"data\":");
		HashMap componentsMap=new HashMap();
		if(data!=null){	
			
			// PaginatedList is tested before Collection, so an object that is both takes the
			// paginated path.
			if(data instanceof PaginatedList) {
				procPaginatedList(writer, invocation, mapDesign, mapDesignAction, mapDesignLabelProvider,componentsMap, (PaginatedList)data, params);
			}else if(data instanceof Collection) {
				procCollection(writer, invocation, mapDesign, mapDesignAction, mapDesignLabelProvider,componentsMap, (Collection)data, params);
			}else if(data instanceof BasePagination) {
				procBasePagination(writer, invocation, mapDesign, mapDesignAction, mapDesignLabelProvider, componentsMap,(BasePagination)data, params);
			}else if(data instanceof String) {
				procString(writer, invocation, mapDesign, mapDesignAction, mapDesignLabelProvider, componentsMap,(String)data, params);
			}else {
				//单组件对象如(Map)
				procObject(writer, invocation, mapDesign, mapDesignAction, mapDesignLabelProvider, componentsMap, data, params);
			}
		}else {
			procNull(writer, invocation, mapDesign, mapDesignAction, mapDesignLabelProvider, componentsMap, params);
			
		}
		writer.flush();
	}
	
	/**
	 * 未提供MapDesignLabelProvider时输出空的数据
	 * @param writer
	 * @param invocation
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param data
	 * @throws Exception
	 */
	protected static void buildRecord(Writer writer, ActionInvocation invocation,
			MapDesign mapDesign,MapDesignAction mapDesignAction,
			Object data, Map params) throws Exception {
		// Keeps the output shape the same as the labelled path, but with no records.
		writer.write(",\"data\":[]");
		writer.flush();
	}
	
	/**
	 * 此方法会在标准版本中被执行并构建分页属性
	 * 
	 * @param writer
	 * @param invocation
	 * @param data
	 */
	public static void buildPagination(Writer writer, ActionInvocation invocation,Object data, boolean ajax) throws Exception  {
		// Writes nothing unless data is a Pagination, so the fragment then ends after the data
		// member.
		Object action = invocation.getAction();
		if(data!=null && data instanceof Pagination) {
			Pagination pg = (Pagination)data;
			int pageIndex = pg.getPageIndex();
			int pageSize = pg.getPageSize();
			int totalPages = pg.getTotalPages();
			int totalRecords = pg.getTotalRecords();
			int currentPageSize = pg.getCurrentPageSize();
			boolean isNextPageAvailable = pg.isNextPageAvailable();
			boolean isPreviousPageAvailable = pg.isPreviousPageAvailable();
			
			writer.write(",\"pagination\":{");
			// The visitId comes from the action store through String.valueOf, so a missing entry
			// is written as the quoted text "null"; the action must be a BaseAction.
			writer.write(new StringBuffer("\"visitId\":\"").append(String.valueOf(((BaseAction)action).getValueFromStore("visitId"))).append("\"").toString());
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
	 * 处理Collection对象
	 * 
	 * @param writer
	 * @param invocation
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param mapDesignLabelProvider
	 * @param componentsMap
	 * @param data
	 * @throws Exception
	 */
	protected static void procCollection(Writer writer, ActionInvocation invocation, 
			MapDesign mapDesign,MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider,
			HashMap componentsMap,
			Collection data, Map params) throws Exception  {
		
		// Each element must be a Map record, because buildValue casts it.
		Iterator it = data.iterator();
		writer.write("{\"rows\":[");
		int i=0;
		// The component array is taken once and shared by all rows, so every row lists its cells
		// in the same column order as the header.
		Object[] objs = mapDesignLabelProvider.getComponents().values().toArray();
		while(it.hasNext()) {
			if(i==0) {
				i++;
			}else{
				writer.write(",");
			}	
			buildValue(writer, invocation, mapDesign,    
					mapDesignLabelProvider, componentsMap, it.next(), objs, params);
			// The writer is flushed after each row, so large result sets go out row by row.
			writer.flush();
		}
		writer.write("]}");
		writer.flush();
	}
	
	/**
	 * 处理PaginatedList对象
	 * 
	 * @param writer
	 * @param invocation
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param mapDesignLabelProvider
	 * @param componentsMap
	 * @param data
	 * @throws Exception
	 */
	protected static void procPaginatedList(Writer writer, ActionInvocation invocation, 
			MapDesign mapDesign,MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider,
			HashMap componentsMap,
			PaginatedList data, Map params) throws Exception  {
		
		// Iterates the page's data list rather than the PaginatedList itself; the row format
		// matches procCollection.
		Iterator it = data.getDataList().iterator();
		writer.write("{\"rows\":[");
		int i=0;
		Object[] objs = mapDesignLabelProvider.getComponents().values().toArray();
		while(it.hasNext()) {
			if(i==0) {
				i++;
			}else{
				writer.write(",");
			}	
			buildValue(writer, invocation, mapDesign,    
					mapDesignLabelProvider, componentsMap, it.next(), objs, params);
			writer.flush();
		}
		writer.write("]}");
		writer.flush();
	}
	
	@SuppressWarnings("unchecked")
	private static void buildValue(Writer writer, ActionInvocation invocation,MapDesign mapDesign,MapDesignLabelProvider mapDesignLabelProvider,
			Map componentsMap,Object data, Object[] objs, Map params) throws Exception {
		if(objs==null) {
			objs = mapDesignLabelProvider.getComponents().values().toArray();
		}
		
		// rc[0] collects the primary-key values that form the row id, and rc[1] collects the cell
		// array.
		StringBuffer[] rc = new StringBuffer[]{new StringBuffer(""),new StringBuffer("")};
		for(int i=0;i<objs.length;i++){
			// The record must be a Map keyed by each component's javaName; a missing or null entry
			// becomes an empty cell.
			Map map = (Map)data;
			MapDLPComponent mdlpc = (MapDLPComponent)objs[i];
			
			if(i==0){
				rc[1].append("\"data\":[");
			}else{
				rc[1].append(",");
			}
			// Date components are formatted with javaFormat, or with yyyy-MM-dd when none is set,
			// before charset conversion.
			if("date".equalsIgnoreCase(mdlpc.getJavaType())){
				String tv = UtilBase.jsonFilter(map.get(mdlpc.getJavaName())==null?"":UtilBase.convert(UtilDate.dateToString((Date)map.get(mdlpc.getJavaName()),mdlpc.getJavaFormat()==null?"yyyy-MM-dd":mdlpc.getJavaFormat()),params.get("fromCharset").toString(),params.get("toCharset").toString()));
				// Key values are joined with "$". Example: components id (key) = 7, code (key) =
				// "A1" and name = "North" give {"id":"7$A1","data":["7","A1","North"]}. If the
				// first key value is empty, the next one is appended without a "$".
				if(mdlpc.getSingleAttribute("isPrimaryKey")!=null && "true".equalsIgnoreCase(mdlpc.getSingleAttribute("isPrimaryKey").toString())){
					if("".equals(rc[0].toString())){
						rc[0].append(tv);
					}else{
						rc[0].append(new StringBuffer("$").append(tv).toString());
					}
				}
				rc[1].append(new StringBuffer("\"").append(tv).append("\"").toString());
			}else{
				// Non-date values use toString, then charset conversion with the params entries,
				// then jsonFilter.
				String tv = UtilBase.jsonFilter(map.get(mdlpc.getJavaName())==null?"":UtilBase.convert(map.get(mdlpc.getJavaName()).toString(),params.get("fromCharset").toString(),params.get("toCharset").toString()));
				if(mdlpc.getSingleAttribute("isPrimaryKey")!=null && "true".equalsIgnoreCase(mdlpc.getSingleAttribute("isPrimaryKey").toString())){
					if("".equals(rc[0].toString())){
						rc[0].append(tv);
					}else{
						rc[0].append(new StringBuffer("$").append(tv).toString());
					}
				}
				rc[1].append(new StringBuffer("\"").append(tv).append("\"").toString());
			}
		}
		//加ID
		writer.write(new StringBuffer("{\"id\":\"").append(rc[0].toString()).append("\",").append(rc[1].toString()).toString());
		// Closes the data array and the row object opened by the id write just above.
		writer.write("]}");
		writer.flush();
		rc = null;
	}
	
	/**
	 * 处理BasePagination对象
	 * 
	 * @param writer
	 * @param invocation
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param mapDesignLabelProvider
	 * @param componentsMap
	 * @param data
	 * @throws Exception
	 */
	protected static void procBasePagination(Writer writer, ActionInvocation invocation, 
			MapDesign mapDesign,MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider,
			HashMap componentsMap,
			BasePagination data, Map params) throws Exception  {
		
		// Same row format as procCollection, taken from the data list of the BasePagination.
		Iterator it = data.getDataList().iterator();
		writer.write("{\"rows\":[");
		int i=0;
		Object[] objs = mapDesignLabelProvider.getComponents().values().toArray();
		while(it.hasNext()) {
			if(i==0) {
				i++;
			}else{
				writer.write(",");
			}	
			buildValue(writer, invocation, mapDesign,    
					mapDesignLabelProvider, componentsMap, it.next(), objs, params);
			writer.flush();
		}
		writer.write("]}");
		writer.flush();
	}
	
	@SuppressWarnings("unchecked")
	protected static void procString(Writer writer, ActionInvocation invocation, 
			MapDesign mapDesign,MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider,
			HashMap componentsMap, String data, Map params) throws Exception {
		// Wraps the string in a map under the key "string", so only a component whose javaName is
		// "string" shows it; every other component gets "".
		Map map = new HashMap();
		map.put("string",data);
		
		writer.write("[");
		buildComponentValue(writer, invocation,mapDesign,      
				mapDesignLabelProvider, componentsMap, map, null, params);
		writer.write("]");
		writer.flush();
	}
	
	protected static void procObject(Writer writer, ActionInvocation invocation, 
			MapDesign mapDesign,MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider,
			HashMap componentsMap, Object data, Map params) throws Exception {
		
		// The object must be a Map, because buildComponentValue casts it; the result is an array
		// holding one object.
		writer.write("[");
		buildComponentValue(writer, invocation, mapDesign,    
				mapDesignLabelProvider, componentsMap, data, null, params);
		writer.write("]");
		writer.flush();
	}
	
	protected static void procNull(Writer writer, ActionInvocation invocation, 
			MapDesign mapDesign,MapDesignAction mapDesignAction,MapDesignLabelProvider mapDesignLabelProvider,
			HashMap componentsMap, Map params) throws Exception {
		
		// A null data value yields an empty array, so "data" is still present.
		writer.write("[");
		writer.write("]");
		writer.flush();
	}
	
	@SuppressWarnings("unchecked")
	protected static void buildComponentValue(Writer writer, ActionInvocation invocation,MapDesign mapDesign,MapDesignLabelProvider mapDesignLabelProvider,
			Map componentsMap,Object data, Object[] objs, Map params) throws Exception {
		// Writes a single object keyed by component id, not by the positional cells that
		// buildValue writes, and with no row id.
		if(objs==null) {
			objs = mapDesignLabelProvider.getComponents().values().toArray();
		}
		writer.write("{");
		for(int i=0;i<objs.length;i++){
			if(i>0){
				writer.write(",");
			}
			MapDLPComponent mdlpc = (MapDLPComponent)objs[i];
			
			if("date".equalsIgnoreCase(mdlpc.getJavaType())){
				writer.write(new StringBuffer("\"").append(mdlpc.getId()).toString());
				Map map = (Map)data;
				// Dates use the same javaFormat default and conversion chain as buildValue, so
				// both record styles give identical text for the same value.
				writer.write(new StringBuffer("\":\"").append(UtilBase.jsonFilter(map.get(mdlpc.getJavaName())==null?"":UtilBase.convert(UtilDate.dateToString((Date)map.get(mdlpc.getJavaName()),mdlpc.getJavaFormat()==null?"yyyy-MM-dd":mdlpc.getJavaFormat()),params.get("fromCharset").toString(),params.get("toCharset").toString()))).append("\"").toString());
			}else{
				writer.write(new StringBuffer("\"").append(mdlpc.getId()).toString());
				Map map = (Map)data;
				writer.write(new StringBuffer("\":\"").append(UtilBase.jsonFilter(map.get(mdlpc.getJavaName())==null?"":UtilBase.convert(map.get(mdlpc.getJavaName()).toString(),params.get("fromCharset").toString(),params.get("toCharset").toString()))).append("\"").toString());
			}
			writer.flush();
		}
		writer.write("}");
		writer.flush();
	}
}
