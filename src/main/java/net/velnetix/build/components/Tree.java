/*
 * Tree component that reads rows from a content provider and renders them either as CDATA-wrapped
 * XML or as a JSON tree. For JSON, each row is mapped to a TreeElement through
 * attribute-configured property names and grouped by parent id in a fresh TreeBuilder. Output
 * starts from a root id taken from the action store or from the last row's parent. Rows whose id
 * appears in a second, store-held data set are marked checked.
 */
package net.velnetix.build.components;

import com.opensymphony.xwork2.ActionInvocation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.util.UtilBase;

import org.apache.log4j.Logger;

/**
 * 树
 * 
 */
public class Tree extends BaseComponent {

	private static Logger log = Logger.getLogger(Tree.class);
	public Tree() {
	}

	public String getValueString(ActionInvocation invocation,
			MapDesign map, MapDesignLabelProvider mdlp, Object data)
			throws Exception {
		Object obj = getValue(data);
		if (obj == null) {
			obj = this.getValue();
		}
		return obj == null ? "" : obj.toString();
	}

	public String getHeadXML(ActionInvocation invocation, MapDesign map,
			MapDesignLabelProvider mdlp) throws Exception {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append(new StringBuffer("<").append(getId()).append(
				getPropertiesToString(mdlp)).append(">").toString());
		Object data = getContentProvider(invocation, map,
				getAttribute("contentProvider"), null);
		// Only a String result is embedded; any other provider result, including null, leaves the
		// element empty.
		if (data instanceof String) {
			strBuf.append(convert(procXmlString((String) data)));
		}
		strBuf.append(new StringBuffer("</").append(getId()).append(">")
				.toString());

		return strBuf.toString();
	}

	public String getHeadJSON(ActionInvocation invocation, MapDesign map,
			MapDesignLabelProvider mdlp) throws Exception {
		// A treeType from the action store is used only when it is non-blank and consists solely
		// of word characters (\w+). Otherwise the configured attribute is used, which is "" when
		// absent.
		String treeType = (String) ((BaseAction)invocation.getAction()).getValueFromStore("treeType");
		if(treeType==null||treeType.trim().length()==0||!treeType.matches("\\w+")){
			treeType = getAttribute("treeType");
		}
		TreeBuilder tb = TreeBuilder.getTreeBuilder(treeType);
		String autoLoading = (String) ((BaseAction)invocation.getAction()).getValueFromStore("autoLoading");
		tb.setAutoLoading(autoLoading);
		String compareValue = getAttribute("compareValue");
		String contentProvider = getAttribute("contentProvider");
		String contentProvider2 = getAttribute("contentProvider2");
		
		Object data = getContentProvider(invocation, map,
				contentProvider, null);
		
		List checkData = new ArrayList();
		//得到数据信息
		if(compareValue!=null&&!"".equals(compareValue)&&contentProvider2!=null&&!"".equals(contentProvider2)){
			// This runs only when both compareValue and contentProvider2 are set; contentProvider2
			// names an entry in the action store.
			Object dataChecked =((BaseAction)invocation.getAction()).getValueFromStore(contentProvider2);
			checkData = getDataChecked(dataChecked,compareValue);
		}
		String parentid = null;
		if (data instanceof Collection) {
			Collection tmpData = (Collection) data;
			Iterator datas = tmpData.iterator();
			while(datas.hasNext()){
				Object obj = datas.next();
				// Each row is registered with the builder, so parentid ends up holding the last
				// row's parent id. It stays null when data is empty or is not a Collection.
				parentid = buildJson(obj,tb,checkData);
			}			
		}
		String treeid = (String) ((BaseAction)invocation.getAction()).getValueFromStore("treeid");
		if(treeid==null){
			treeid = "0";
		}
		treeid = String.valueOf(UtilBase.jsonFilter(treeid));
		TreeElement element = new TreeElement();
		// With autoLoading, the root becomes the last row's parent, so rows sharing that parent
		// are rendered at the top level. A null parentid becomes an empty id inside TreeElement.
		if(autoLoading!=null&&autoLoading.equalsIgnoreCase("true")){
			element.setNodeID(parentid);
		}else{
			element.setNodeID(treeid);
		}
		StringBuffer treeStr = new StringBuffer();
		tb.buildJsonString(treeStr, element);
	
		// id and item are written as bare keys, and treeType is inserted raw as a key. Example:
		// treeid "0" and treeType "abc" give id:"0",abc:"1",item:[...]; an empty treeType omits
		// that key.
		if(treeType!=null){
			if(treeType.length()>0){
				return new StringBuffer("id:\"")
						.append(treeid).append("\",")
						.append(treeType).append(":\"1\",item:[")
						.append(treeStr.toString()).append("]").toString();
			}	
		}else{
			return new StringBuffer("id:\"")
					.append(treeid).append("\",item:[")
					.append(treeStr.toString()).append("]").toString();
		}
		return  new StringBuffer("id:\"")
				.append(treeid).append("\",item:[")
				.append(treeStr.toString()).append("]").toString();
	}
	 /**
	  * Extracts the compareValue property from each element of a Collection, or from a single
	  * object; null input yields an empty list. buildJson matches against this list with equals,
	  * so the types must agree with the node id values. For example, Integer 5 does not match
	  * String "5".
	  */
	 private List getDataChecked(Object data,String compareValue)throws Exception{
		List checkDatas = new ArrayList();
		if(data!=null){
			if(data instanceof Collection){
				Iterator datas = ((Collection)data).iterator();
				while(datas.hasNext()){
					Object obj = datas.next();
					checkDatas.add(getMultValue(compareValue,obj));
				}			
			}else if (data instanceof Object){
				checkDatas.add(getMultValue(compareValue,data));
			}
		}
		return checkDatas;
	}
	 
	/**
	 * Builds one TreeElement from a row using the property names held in the node attributes, adds
	 * it to the builder and returns its parent id. The node id value must be non-null because
	 * toString is called on it. Other missing values become "", and the text fields are
	 * charset-converted.
	 */
	private String buildJson(Object obj,TreeBuilder tb,List checkData) throws Exception{
		TreeElement element = new TreeElement();
		String nodeID = getAttribute("nodeID");
		String nodeName = getAttribute("nodeName");
		String parentID = getAttribute("parentID");
		String nodeUrl = getAttribute("nodeUrl");
		String nodeData = getAttribute("nodeData");
		String nodeLeaf = getAttribute("nodeLeaf");
		
		Object nodeValue = getMultValue(nodeID, obj);
		if(checkData.contains(nodeValue)){
			element.setChecked(true);
		}
		
		String parentid = getMultValue(parentID,obj)==null?"":getMultValue(parentID,obj).toString();
		element.setNodeID(nodeValue.toString());
		element.setNodeName(UtilBase.convert(getMultValue(nodeName,obj)==null?"":getMultValue(nodeName,obj).toString(), fromCharset,toCharset));
		element.setParentID(parentid);
		element.setNodeUrl(UtilBase.convert((getMultValue(nodeUrl,obj)==null?"":getMultValue(nodeUrl,obj).toString()), fromCharset,toCharset));
		element.setNodeData(UtilBase.convert((getMultValue(nodeData,obj)==null?"":getMultValue(nodeData,obj).toString()), fromCharset,toCharset));
		element.setNodeLeaf(UtilBase.convert((getMultValue(nodeLeaf,obj)==null?"":getMultValue(nodeLeaf,obj).toString()), fromCharset,toCharset));
	
		tb.addElement(element);
		return parentid;
	}
	private String procXmlString(String data) {
		return new StringBuffer("<tree><![CDATA[").append(data).append(
				"]]></tree>").toString();
	}
	
	/**
	 * Missing attributes come back as "" rather than null, so callers check against "".
	 */
	public String getAttribute(String attributeName){
		Object obj = this.getMdlpc().getSingleAttribute(attributeName);
		return obj==null?"":obj.toString();
	}
	private String convert(String date) throws UnsupportedEncodingException {
		return UtilBase.convert(date, fromCharset, toCharset);
	}
}
