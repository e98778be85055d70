/*
 * Builds MapDesignLabelProviders from a labelProviders element and stores it on the MapDesign.
 * Each child becomes a label provider that keeps a reference to the MapDesign. Each of its
 * non-description children becomes a component named after its XML tag, and components whose
 * htmlType is select also read their child elements as options.
 */
package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * @class	CacheLabelProviders
 */
public class CacheLabelProviders extends CacheBase
{
	/**
	 * 缓存所有的标签提供者
	 * @param element
	 * @param mapDesign
	 * @throws Exception
	 */
	public static void cache(Element element,MapDesign mapDesign) throws Exception{
		MapDesignLabelProviders mdlps = new MapDesignLabelProviders();
		List list = element.getChildren();
		for(Iterator iter = list.iterator();iter.hasNext(); ){
			Element child = (Element)iter.next();
			cacheLabelProvider(mapDesign,child,mdlps);
		}//end for
		mapDesign.setLabelProviders(mdlps);
	}//end cache()
	
	
	/**
	 * 缓存labelProvider
	 * @param mapDesign
	 * @param child
	 * @param mdlps
	 * @throws Exception
	 */
	private static void cacheLabelProvider(MapDesign mapDesign, Element child,MapDesignLabelProviders mdlps) throws Exception {
		MapDesignLabelProvider mdlp = new MapDesignLabelProvider();
		mdlp.setMapDesign(mapDesign);
		//添加属性
		addAttribute(child,mdlp.getAttribute());
		List list = child.getChildren();
		Element child2;
		//获取组件信息
		for(Iterator iiter = list.iterator(); iiter.hasNext(); ){
			child2 = (Element)iiter.next();
			if (child2.getName().equals("description") )
				mdlp.setAttribute("description",child2.getText());
			else 
				cacheComponent(mapDesign,child2,mdlp);
		}
		mdlps.addLabelProvider(mdlp.getId(),mdlp);
	}//end cacheLabelProvider()
	
	
	/**
	 * 缓存组件信息
	 * @param mapDesign
	 * @param element
	 * @param mdlp
	 * @throws Exception
	 */
	private static void cacheComponent(MapDesign mapDesign, Element element, MapDesignLabelProvider mdlp)
	throws Exception {
		MapDLPComponent component = new MapDLPComponent();
		//添加属性到component
		addAttribute(element,component.getAttribute());
		// The tag name, not an attribute, gives the component name; for example, <text id="a"/>
		// gives the name text.
		component.setComponentName(element.getName());
		String htmlType;
		// Only htmlType select, in any letter case, reads options; for other types the element's
		// children are ignored.
		if ( (htmlType = component.getHtmlType()) != null && htmlType.equalsIgnoreCase("select")){
			cacheComponentOption(element,component);
		}
		// Logged at info for each component, which is then keyed by its getId().
		log.info("add component "+component.getId());
		mdlp.addComponent(component.getId(),component);	
	}//end cacheComponent()
	
	
	/**
	 * 缓存组件option
	 * @param element
	 * @param component
	 * @throws Exception
	 */
	private static void cacheComponentOption(Element element, MapDLPComponent component) throws Exception	{
		List list = element.getChildren();
		String value,text;
		for(Iterator iter = list.iterator(); iter.hasNext(); ){
			Element child = (Element)iter.next();
			// Each option child maps its text to its value, with missing ones as empty strings;
			// for example, <option value="1">Yes</option> calls addOption("Yes","1").
			value = child.getAttributeValue("value");
			text = child.getText();
			text = text == null ? "":text;
			value= value == null ? "":value;
			component.addOption(text,value);
		}
	}
}//end CacheLabelProviders
