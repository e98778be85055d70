/*
 * Builds a MapDesignBeans from a contentProviders element and stores it on the MapDesign. cache
 * treats every child as a bean. cacheBean copies the bean's attributes and sends each
 * non-description child to cacheBeanMethod, which reads the method's description, params,
 * exceptions and return children. Each object is attached to its parent under getId() only after
 * its children are read, so a failure part way leaves the parent without that entry.
 */
package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * @class	CacheBeans
 * @brief	缓存contentProviders节点下的各个bean配置
 */
public class CacheBeans extends CacheBase
{
	/**
	 * 缓存beans
	 * @param element
	 * @param mapDesign
	 * @throws Exception
	 */
	public static void cache(Element element,MapDesign mapDesign) throws Exception{
		MapDesignBeans mdbeans = new MapDesignBeans();
		List list = element.getChildren();
		for(Iterator iter = list.iterator(); iter.hasNext(); ){
			Element child = (Element)iter.next();
			cacheBean(child,mdbeans);
		}
		mapDesign.setBeans(mdbeans);
	}//end cache()
	
	
	/**
	 * 缓存MapBean
	 * @param child MapBean节点
	 * @param mdbeans mapDesign对应的bean列表
	 * @throws Exception
	 */
	private static void cacheBean(Element child, MapDesignBeans mdbeans) throws Exception {
		MapDesignBean mdbean = new MapDesignBean();
		//将child元素的属性注入到mdbean
		addAttribute(child,mdbean.getAttribute());
		List list = child.getChildren();
		Element child2;
		for(Iterator iter = list.iterator();iter.hasNext(); ){
			child2 = (Element)iter.next();
			// Any child that isn't description is read as a method.
			if (child2.getName().equals("description"))
				mdbean.setAttribute("description",child2.getText());
			else
				cacheBeanMethod(child2,mdbean);
		}
		//添加mdbean到mdbeans
		mdbeans.addBean(mdbean.getId(),mdbean);
	}//end cacheBean()
	
	
	/**
	 * 缓存bean内的method，连同参数、异常与返回值
	 * @param child bean内的某个method节点
	 * @param mdbean
	 */
	private static void cacheBeanMethod(Element child, MapDesignBean mdbean) throws Exception{
		MapDesignBeanMethod mdbMethod = new MapDesignBeanMethod();
		addAttribute(child,mdbMethod.getAttribute());
		Element child2;MapDesignReturn mdreturn;
		List list = child.getChildren();
		for(Iterator iter = list.iterator(); iter.hasNext(); ){
			child2 = (Element)iter.next();
			// Unrecognised child names are ignored; matching is case-sensitive.
			if ( child2.getName().equals("description") )
				mdbMethod.setAttribute("description",child2.getText());
			else if ( child2.getName().equals("params") )
				cacheBeanMethodParams(child2,mdbMethod);
			else if ( child2.getName().equals("exceptions"))
				cacheBeanMethodExceptions(child2,mdbMethod);
			else if ( child2.getName().equals("return") ){
				// The return element's attributes go into a MapDesignReturn object that is stored
				// as the method's return attribute, unlike description, which stores text.
				mdreturn = new MapDesignReturn();
				addAttribute(child2,mdreturn.getAttribute());
				mdbMethod.setAttribute("return",mdreturn);
			}
		}
		mdbean.addMethod(mdbMethod.getId(),mdbMethod);
	}//end cacheBeanMethod()
	
	
	/**
	 * 缓存bean内方法内包含的所有参数
	 * @param child params节点
	 * @param mdbMethod
	 * @throws Exception
	 */
	private static void cacheBeanMethodParams(Element child,MapDesignBeanMethod mdbMethod) throws Exception {
		MapDesignParam mdparam;
		List list = child.getChildren();
		for(Iterator iter = list.iterator();iter.hasNext(); ){
			// The child parameter is reused as the loop variable, but the iterator was taken from
			// the params node first, so the loop still walks all of that node's children.
			child = (Element)iter.next();
			mdparam = new MapDesignParam();
			addAttribute(child,mdparam.getAttribute());
			mdbMethod.addParameter(mdparam);
		}
	}//end cacheBeanMethodParams()
	
	
	/**
	 * 缓存bean内方法包含的异常
	 * @param child
	 * @param mdbMethod
	 * @throws Exception
	 */
	private static void cacheBeanMethodExceptions(Element child,MapDesignBeanMethod mdbMethod) throws Exception {
		MapDesignException mdexp;
		List list = child.getChildren();
		for(Iterator iter = list.iterator();iter.hasNext(); ){
			// As with params, every child of exceptions becomes one MapDesignException, added in
			// document order.
			child = (Element)iter.next();
			mdexp = new MapDesignException();
			addAttribute(child,mdexp.getAttribute());
			mdbMethod.addException(mdexp);
		}		
	}//end cacheBeanMethodExceptions
}//end CacheBeans
