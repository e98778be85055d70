package net.velnetix.build.mapping;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * @class	CacheStaticList
 * @brief	缓存staticList节点: each child is a list, each of its children a row with text and value
 */
public class CacheStaticList extends CacheBase
{
	public static void cache(Element element,MapDesign mapDesign) throws Exception{
		MapDesignStaticLists lists = new MapDesignStaticLists();
		for(Iterator iter = element.getChildren().iterator(); iter.hasNext(); ){
			Element child = (Element)iter.next();
			MapDesignStaticList staticList = new MapDesignStaticList();
			addAttribute(child,staticList.getAttribute());
			List rows = staticList.getDataList();
			for(Iterator it = child.getChildren().iterator(); it.hasNext(); ){
				Element row = (Element)it.next();
				if ( row.getName().equals("description") ){
					staticList.setAttribute("description",row.getText());
					continue;
				}
				// The text comes from a text attribute, else from the element's text.
				String text = row.getAttributeValue("text");
				Map map = new HashMap();
				map.put("text",text == null ? row.getText() : text);
				map.put("value",row.getAttributeValue("value"));
				rows.add(map);
			}
			lists.addStaticList(staticList.getId(),staticList);
		}
		mapDesign.setStaticList(lists);
	}
}//end CacheStaticList
