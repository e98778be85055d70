/*
 * Shared switch, logger and attribute copier for the Cache* classes that turn XML elements into
 * design objects.
 */
package net.velnetix.build.mapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ognl.Ognl;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * @class	CacheBase
 */
public class CacheBase {
	
	public static boolean buildCode = true; //抽取所有实体信息，否则只抽取验证信息，供客户端应用
	
	public static Logger log = Logger.getLogger(CacheBase.class);
	public static List excludeList  ;
	
	static{
		// buildCode is already true when this block runs, so the list starts empty; later changes
		// to buildCode don't refill it.
		excludeList = new ArrayList();
		if ( ! buildCode ){
			excludeList.add("description");
			excludeList.add("htmlName");
			excludeList.add("label");
			excludeList.add("notNull");
			excludeList.add("readOnly");
			excludeList.add("disabled");
			excludeList.add("type");
		}
	}
	
	/**
	 * 读取元素属性，并转换到对象中
	 * @param elem The element object to be read
	 * @param obj  the object holding the values
	 */
	public static void addAttribute(Element elem,Object obj) throws Exception{
		for(Iterator iter = elem.getAttributes().iterator(); iter.hasNext(); ){
			Attribute attr = (Attribute)iter.next();
			if ( excludeList.contains(attr.getName()) ) continue;
			// The attribute name is evaluated as an OGNL expression on obj, so a name such as
			// label sets that property or Map key to the string value; OGNL failures propagate to
			// the caller.
			Ognl.setValue(attr.getName(),obj,attr.getValue());
		}
	}
}//end CacheBase
