/*
 * Assembles a JSON tree from flat elements. addElement groups each element under its parent id,
 * and buildJsonString walks down from a start element, recursively writing each child and its
 * descendants. getTreeBuilder creates a new instance on every call, so the grouping map belongs to
 * one builder. All elements should be added before buildJsonString runs.
 */
package net.velnetix.build.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velnetix.util.UtilBase;

import org.apache.log4j.Logger;

public class TreeBuilder {
	
	private String treeType = null;
	// 是否是单个节点双击加载
	private boolean autoLoading = false;
	/**
	 * Maps a parent id to its child elements in insertion order; a list exists only once it holds
	 * a child.
	 */
	private Map childParentRela = new HashMap();
	private static Logger log = Logger
	.getLogger(net.velnetix.build.components.TreeBuilder.class);
		
	private TreeBuilder(){
		;
	}

	private TreeBuilder(String treeType){
		this.treeType = treeType;
	}
	
	public static TreeBuilder getTreeBuilder(String treeType){
		return new TreeBuilder(treeType);		
	}
	
	/**
	 * Adding the same element twice makes it appear twice in the output.
	 */
	public void addElement(TreeElement element) throws Exception{
		Object obj = childParentRela.get(element.getParentID());
		if (obj==null){
			List ar = new ArrayList();
			ar.add(element);
			childParentRela.put(element.getParentID(),ar);
		}else{
			((List)obj).add(element);
		}
	}

	/**
	 * Parent links must be acyclic, or the recursion never ends. "checked" is written only for
	 * nodes with no children in this builder. With autoLoading, a nodeLeaf of "" or "1" adds a
	 * "child" flag, and nodeLeaf must then be non-null. Example: A(id 1, parent 0) and B(id 2,
	 * parent 1), started from id 0, give {"id":"1",...,"item":[{"id":"2",...}]}.
	 */
	public void buildJsonString(StringBuffer jsonStr, TreeElement el) {
		List rootList = getChildElement(el);
		for (int i = 0; i < rootList.size(); i++) {
			TreeElement te = (TreeElement) rootList.get(i);

			if (i > 0) {
				jsonStr.append(",");
			}
			//把节点信息写进去
			jsonStr.append("{\"id\":\"").append(jsonText(te.getNodeID())).append("\",\"text\":\"").append(jsonText(te.getNodeName())).append("\"");
			jsonStr.append(",\"userdata\":[");
			jsonStr.append(new StringBuffer("{\"name\":\"url\",\"content\":\"").append(jsonText(te.getNodeUrl())).append("\"}").toString());
			jsonStr.append(new StringBuffer(",{\"name\":\"data\",\"content\":\"").append(jsonText(te.getNodeData())).append("\"}").toString());
			jsonStr.append("]");
			
			
			//判断是否需要设计checkbox属性
			if (te.isChecked() && getChildElement(te).size()==0)
				jsonStr.append(",\"checked\":\"1\"");
			
			//设计treetype属性
			if (getTreeType() != null && getTreeType().length() > 0) 
				jsonStr.append(",").append(getTreeType()).append(":\"1\"");
			//判断是否是单个节点双击节点
			if (autoLoading ) {
				if (te.getNodeLeaf().equals("") || te.getNodeLeaf().equals("1"))
				jsonStr.append(",\"child\":\"1\"");
			}
			//遍历子树
			if (hasChild(te)) {
				jsonStr.append(",\"item\":[");
				this.buildJsonString(jsonStr, te);
				jsonStr.append("]");
			}
			jsonStr.append("}");
		}
	}

	public boolean hasChild(TreeElement el){
		if (childParentRela.get(el.getNodeID()) != null)
			return true;
		else
			return false;
	}
	
	public List getChildElement(TreeElement el){
        Object obj = childParentRela.get(el.getNodeID());
        
        if (obj!=null){
            return (List)obj;
        }else{
            return new ArrayList();   
        }		
	}
	
	public String getTreeType(){
		return treeType;
	}

	private String jsonText(String value) {
		return value == null ? null : String.valueOf(UtilBase.jsonFilter(value));
	}

	/**
	 * Only a case-insensitive "true" enables it; null or any other text disables it.
	 */
	public void setAutoLoading(String autoLoading) {
		this.autoLoading = autoLoading != null ? autoLoading.equalsIgnoreCase("true") : false;
	}
}
