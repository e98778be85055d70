/*
 * Turns an action element of a design-mapping XML tree into a MapDesignAction and stores it on the
 * MapDesign. cache copies the action's attributes and hands each non-description child to
 * cacheActionMethod. That method sends data children to cacheActionMethodData and params children
 * to cacheActionMethodParams, and data's contentProvider and labelProvider children go to the two
 * provider helpers. Each level copies its element's XML attributes through CacheBase.addAttribute
 * before walking its children, and attaches its object to the parent only after those children are
 * read.
 */
package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * @class	CacheAction
 */
public class CacheAction extends CacheBase
{
	
	/**
	 * 缓存action节点
	 * @param element
	 * @param mapDesign
	 * @throws Exception
	 */
	public static void cache(Element element,MapDesign mapDesign) throws Exception{
		MapDesignAction action = new MapDesignAction();
		//读取元素属性
		addAttribute(element,action.getAttribute());
		List children = element.getChildren();
		for(Iterator it = children.iterator(); it.hasNext(); ) {
			Element child = (Element)it.next();
			//读取子元素description
			if (child.getName().equals("description")){
				action.setAttribute("description",child.getText());
			//缓存action内的各个method配置
			}else{
				cacheActionMethod(child,action);	
			}
		}
		mapDesign.setAction(action);
	}//end cache
	
	
	/**
	 * 缓存Action内所有的方法
	 * @param element
	 * @param action
	 * @throws Exception
	 */
	private static void cacheActionMethod(Element element,MapDesignAction action) throws Exception {
		MapDesignActionMethod amethod = new MapDesignActionMethod();
		addAttribute(element,amethod.getAttribute());
		Element elem;
		List children = element.getChildren();
		for(Iterator it = children.iterator(); it.hasNext(); ) {
			elem = (Element)it.next();
			// Children other than description, data and params are skipped; tag names are compared
			// case-sensitively.
			if ( elem.getName().equals("description") )
				amethod.setAttribute("description",elem.getText());
			else if ( elem.getName().equals("data") )
				cacheActionMethodData(elem,amethod);
			else if ( elem.getName().equals("params") )
				cacheActionMethodParams(elem,amethod);
		}
		// The method is added only after its children are read, under the id getId() reports at
		// that point.
		action.addMethod(amethod.getId(),amethod);
	}
	
	
	/**
	 * 缓存Action的Method的data节点内容
	 * @param element Method的data节点
	 * @param amethod
	 * @throws Exception
	 */
	private static void cacheActionMethodData(Element element,MapDesignActionMethod amethod) throws Exception {
		MapDesignActionMData adata = new MapDesignActionMData();
		addAttribute(element,adata.getAttribute());
		Element elem;
		List children = element.getChildren();
		for(Iterator it = children.iterator(); it.hasNext(); ) {
			elem = (Element)it.next();
			// Each contentProvider child appends one bean, while each labelProvider child passes a
			// new page to setPage.
			if ( elem.getName().equals("description") )
				adata.setAttribute("description",elem.getText());
			else if ( elem.getName().equals("contentProvider") )
				mapDesignActionMethodDataCP(elem,adata);
			else if ( elem.getName().equals("labelProvider") )
				mapDesignActionMethodDataLP(elem,adata);	
		}
		amethod.addData(adata.getId(),adata);
	}//end cacheActionMethodData()
	
	
	/**
	 * 缓存Action的Method的params
	 * @param element Method的params节点
	 * @param amethod
	 * @throws Exception
	 */
	private static void cacheActionMethodParams(Element element,MapDesignActionMethod amethod) throws Exception {
		Element elem;MapDesignParam mdp;
		List children = element.getChildren();
		// Every child of params becomes one MapDesignParam, whatever its tag name, and is added in
		// document order.
		for(Iterator it = children.iterator(); it.hasNext(); ) {
			elem = (Element)it.next();
			mdp = new MapDesignParam();
			addAttribute(elem,mdp.getAttribute());
			amethod.addParameter(mdp);
		}
	}//end cacheActionMethodParams()
	
	
	/**
	 * 缓存Action内容供ContentProvider访问的函数
	 * @param elem 
	 * @param adata
	 * @throws Exception
	 */
	private static void mapDesignActionMethodDataCP(Element elem, MapDesignActionMData adata) throws Exception	{
		// Only the element's attributes are read; its children are ignored.
		MapDesignActionMDBean mdb = new MapDesignActionMDBean();
		addAttribute(elem,mdb.getAttribute());
		adata.addBean(mdb);
	}
	
	
	/**
	 * 缓存Action内容供LabelProvider访问的函数
	 * @param elem 
	 * @param adata
	 * @throws Exception
	 */
	private static void mapDesignActionMethodDataLP(Element elem, MapDesignActionMData adata) throws Exception	{
		MapDesignActionMDPage mdp = new MapDesignActionMDPage();
		addAttribute(elem,mdp.getAttribute());
		adata.setPage(mdp);
	}
}//end CacheAction
