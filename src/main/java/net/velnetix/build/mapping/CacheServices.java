/*
 * Fills a design's services from its services element: each child becomes a service, each of that
 * service's children other than description becomes a method, and each method takes its
 * parameters, exceptions and return from its own children. Attributes reach every node through
 * CacheBase.addAttribute, and the finished collection is set on the design once the loop ends.
 */
package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * @class	CacheServices
 * @brief	缓存services节点下的各个service
 */
public class CacheServices extends CacheBase
{
	/**
	 * Every child of services is read as one service, with no check of its element name.
	 */
	public static void cache(Element element,MapDesign mapDesign) throws Exception{
		MapDesignServices services = new MapDesignServices();
		List list = element.getChildren();
		for(Iterator iter = list.iterator(); iter.hasNext(); ){
			Element child = (Element)iter.next();
			MapDesignService service = new MapDesignService();
			addAttribute(child,service.getAttribute());
			List methods = child.getChildren();
			for(Iterator it = methods.iterator(); it.hasNext(); ){
				Element elem = (Element)it.next();
				// Any child other than description is read as a service method.
				if ( elem.getName().equals("description") )
					service.setAttribute("description",elem.getText());
				else
					cacheServiceMethod(elem,service);
			}
			services.addService(service.getId(),service);
		}
		mapDesign.setServices(services);
	}

	/**
	 * 缓存service内的method，连同参数、异常与返回值
	 */
	private static void cacheServiceMethod(Element element, MapDesignService service) throws Exception {
		// Children named other than description, params, exceptions or return are skipped without
		// error.
		MapDesignServiceMethod method = new MapDesignServiceMethod();
		addAttribute(element,method.getAttribute());
		List list = element.getChildren();
		for(Iterator iter = list.iterator(); iter.hasNext(); ){
			Element child = (Element)iter.next();
			if ( child.getName().equals("description") )
				method.setAttribute("description",child.getText());
			else if ( child.getName().equals("params") || child.getName().equals("exceptions") ){
				// One loop serves both wrappers; the wrapper's name, not the item's, decides the
				// kind, so every child of params becomes a parameter whatever its element name.
				for(Iterator it = child.getChildren().iterator(); it.hasNext(); ){
					Element item = (Element)it.next();
					if ( child.getName().equals("params") ){
						MapDesignParam param = new MapDesignParam();
						addAttribute(item,param.getAttribute());
						method.addParameter(param);
					}else{
						MapDesignException exception = new MapDesignException();
						addAttribute(item,exception.getAttribute());
						method.addException(exception);
					}
				}
			}
			else if ( child.getName().equals("return") ){
				// The return element is stored as an object, not text, under the "return"
				// attribute key.
				MapDesignReturn mdreturn = new MapDesignReturn();
				addAttribute(child,mdreturn.getAttribute());
				method.setAttribute("return",mdreturn);
			}
		}
		service.addMethod(method.getId(),method);
	}
}//end CacheServices
