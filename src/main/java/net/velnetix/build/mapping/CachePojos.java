package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * @class	CachePojos
 * @brief	缓存pojos节点下的各个pojo及其property
 */
public class CachePojos extends CacheBase
{
	/**
	 * Every child of pojos is read as a pojo, with no check of its element name.
	 */
	public static void cache(Element element,MapDesign mapDesign) throws Exception{
		MapDesignPojos pojos = new MapDesignPojos();
		List list = element.getChildren();
		for(Iterator iter = list.iterator(); iter.hasNext(); ){
			Element child = (Element)iter.next();
			MapDesignPojo pojo = new MapDesignPojo();
			addAttribute(child,pojo.getAttribute());
			List props = child.getChildren();
			for(Iterator it = props.iterator(); it.hasNext(); ){
				Element prop = (Element)it.next();
				// Any child other than description is read as a property.
				if ( prop.getName().equals("description") )
					pojo.setAttribute("description",prop.getText());
				else{
					MapDesignPojoProperty property = new MapDesignPojoProperty();
					addAttribute(prop,property.getAttribute());
					pojo.addProperty(property);
				}
			}
			pojos.addPojo(pojo.getId(),pojo);
		}
		mapDesign.setPojos(pojos);
	}
}//end CachePojos
