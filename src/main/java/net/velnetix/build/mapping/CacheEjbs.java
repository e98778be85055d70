/*
 * Builds a MapDesignEjbs from an ejbs element and stores it on the MapDesign. cache hands each
 * child to cacheEjb, which copies the ejb's attributes, keeps a description child as text and
 * reads every other child as a method through cacheEjbMethod. A method gathers parameters,
 * exceptions and a return object from its params, exceptions and return children through the two
 * helper methods. Each object is added to its parent under getId() only once its children are
 * read.
 */
package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * @class	CacheEjbs
 */
public class CacheEjbs extends CacheBase
{
	
	/**
	 * cache
	 * @param element
	 * @param mapDesign
	 * @throws Exception
	 */
	public static void cache(Element element,MapDesign mapDesign) throws Exception{
		MapDesignEjbs ejbs = new MapDesignEjbs();
		List children = element.getChildren();
		for(Iterator it = children.iterator(); it.hasNext(); ) {
			Element child = (Element)it.next();
			cacheEjb(child,ejbs);
		}
		// Called once with the full collection, also when the ejbs element has no children.
		mapDesign.setEjbs(ejbs);
	}//end cache()
	
	/**
	 * cache()
	 * 缓存单个Ejb
	 * @param element
	 * @param ejbs
	 * @throws Exception
	 */
	private static void cacheEjb(Element element, MapDesignEjbs ejbs) throws Exception {
		MapDesignEjb ejb = new MapDesignEjb();
		//添加ejb的属性
		addAttribute(element,ejb.getAttribute());
		//遍历所有子元素
		List children = element.getChildren();
		for(Iterator it = children.iterator(); it.hasNext(); ) {
			Element child = (Element)it.next();
			// Any non-description child counts as a method; names are compared case-sensitively.
			if ( child.getName().equals("description") )
				ejb.setAttribute("description",child.getText());			
			else
				cacheEjbMethod(child,ejb);
		}
		ejbs.addEjb(ejb.getId(),ejb);
	}//end cacheEjb()
	
	
	/**
	 * cacheEjb()
	 * 缓存ejb内的全部method
	 * @param element
	 * @param ejb
	 * @throws Exception
	 */
	private static void cacheEjbMethod(Element element, MapDesignEjb ejb) throws Exception {
		MapDesignEjbMethod ejbMethod = new MapDesignEjbMethod();
		//将element中的元素属性注入到method对象中
		addAttribute(element,ejbMethod.getAttribute());
		Element child;MapDesignReturn mdreturn;
		List list = element.getChildren();
		for(Iterator iter = list.iterator(); iter.hasNext(); ){
			child = (Element)iter.next();
			// Children other than description, params, exceptions and return are ignored.
			if (child.getName().equals("description") )
				ejbMethod.setAttribute("description",child.getText());
			else if ( child.getName().equals("params") )
				cacheEjbMethodParams(child,ejbMethod);
			else if ( child.getName().equals("exceptions"))
				cacheEjbMethodExceptions(child,ejbMethod);
			else if ( child.getName().equals("return") ){
				// A return child yields a MapDesignReturn object, set as the method's return
				// attribute.
				mdreturn = new MapDesignReturn();
				addAttribute(child,mdreturn.getAttribute());
				ejbMethod.setAttribute("return",mdreturn);
			}
		}
		ejb.addMethod(ejbMethod.getId(),ejbMethod);
	}//end cacheEjbMethod()
	
	
	/**
	 * cacheEjbMethod()
	 * 缓存ejb内method方法的所有参数
	 * @param element params 节点
	 * @param ejbMethod MapDesignEjbMethod对象,将节点信息注入到此对象中
	 * @throws Exception
	 */
	private static void cacheEjbMethodParams(Element element, MapDesignEjbMethod ejbMethod) throws Exception {
		MapDesignParam param;Element child;
		List children = element.getChildren();
		for(Iterator it = children.iterator(); it.hasNext(); ) {
			// One MapDesignParam per child of params, in document order, whatever the child's tag.
			child = (Element)it.next();
			param = new MapDesignParam();
			addAttribute(child,param.getAttribute());
			ejbMethod.addParameter(param);
		}
	}
	
	/**
	 * cacheEjbMethod()
	 * 缓存ejb内method方法所包含的异常
	 * @param element exceptions 节点
	 * @param ejbMethod MapDesignEjbMethod对象,将节点信息注入到此对象中
	 * @throws Exception
	 */
	private static void cacheEjbMethodExceptions(Element element, MapDesignEjbMethod ejbMethod) throws Exception {
		MapDesignException exception;Element child;
		List children = element.getChildren();
		for(Iterator it = children.iterator(); it.hasNext(); ) {
			// One MapDesignException per child of exceptions, in document order.
			child = (Element)it.next();
			exception = new MapDesignException();
			addAttribute(child,exception.getAttribute());
			ejbMethod.addException(exception);
		}
	}//end cacheEjbMethodExceptions()
}//end CacheEjbs
