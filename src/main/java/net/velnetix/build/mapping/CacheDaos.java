/*
 * Builds a MapDesignDaos from a daos element and stores it on the MapDesign. Each child becomes a
 * MapDesignDao through cacheDao, whose non-description children become methods through
 * cacheDaoMethod. That method fills parameters, exceptions and a return object from its params,
 * exceptions and return children. Attributes are copied by CacheBase.addAttribute first, and each
 * object joins its parent only after its own children are done.
 */
package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * @class	CacheDaos
 */
public class CacheDaos extends CacheBase
{
	/**
	 * Each child of the daos element is read as a dao regardless of its tag name. setDaos is
	 * called once with the finished collection, even when the element has no children.
	 */
	public static void cache(Element element,MapDesign mapDesign) throws Exception{
		MapDesignDaos mdDaos = new MapDesignDaos();	
		List list = element.getChildren();
		for(Iterator iter = list.iterator(); iter.hasNext(); ){
			Element child =(Element) iter.next();
			cacheDao(child,mdDaos);
		}
		mapDesign.setDaos(mdDaos);
	}
	
	
	/**
	 * cache()
	 * 缓存单个dao信息
	 * @param element
	 * @param mdDaos
	 * @throws Exception
	 */
	private static void cacheDao(Element element, MapDesignDaos mdDaos) throws Exception {
		MapDesignDao mdDao = new MapDesignDao();
		//将element内的所有属性都注入到mdDao的属性中
		addAttribute(element,mdDao.getAttribute());
		Element child;
		//遍历dao节点内的子元素,并将遍历到的结果存入mdDao对象内
		List list = element.getChildren();
		for(Iterator iter = list.iterator(); iter.hasNext(); ){
			child = (Element)iter.next();
			if ( child.getName().equals("description") )
				mdDao.setAttribute("description",child.getText());
			else 
				cacheDaoMethod(child,mdDao);
		}
		// Keyed by getId() after attributes and children have been applied.
		mdDaos.addDao(mdDao.getId(),mdDao);
	}//end cacheDao()
	
	
	/**
	 * cacheDao()
	 * 缓存dao内的全部method
	 * @param element Dao的某个method节点
	 * @param dao 待存入的对象
	 * @throws Exception
	 */
	private static void cacheDaoMethod(Element element, MapDesignDao dao) throws Exception{
		MapDesignDaoMethod method = new MapDesignDaoMethod();
		//将element中的元素属性注入到method对象中
		addAttribute(element,method.getAttribute());
		Element child;MapDesignReturn mdreturn;
		List list = element.getChildren();
		for(Iterator iter = list.iterator(); iter.hasNext(); ){
			child = (Element)iter.next();
			// Tag names are matched case-sensitively; other children are skipped.
			if (child.getName().equals("description") )
				method.setAttribute("description",child.getText());
			else if ( child.getName().equals("params") )
				cacheDaoMethodParams(child,method);
			else if ( child.getName().equals("exceptions"))
				cacheDaoMethodExceptions(child,method);
			else if ( child.getName().equals("return") ){
				// The return element's attributes fill a MapDesignReturn, which is stored as the
				// method's return attribute as an object rather than as text.
				mdreturn = new MapDesignReturn();
				addAttribute(child,mdreturn.getAttribute());
				method.setAttribute("return",mdreturn);
			}
				
		}
		dao.addMethod(method.getId(),method);
	}//end cacheDaoMethod()
	
	
	/**
	 * cacheDaoMethod()
	 * 缓存dao内method方法的所有参数
	 * @param element params 节点
	 * @param daoMethod MapDesignDaoMethod对象,将节点信息注入到此对象中
	 * @throws Exception
	 */
	private static void cacheDaoMethodParams(Element element, MapDesignDaoMethod daoMethod) throws Exception {
		MapDesignParam param;Element child;
		List list = element.getChildren();
		for(Iterator iter = list.iterator(); iter.hasNext(); ){
			// Every child of params becomes one MapDesignParam, passed to addParameter in document
			// order whatever its tag name.
			child = (Element)iter.next();
			param = new MapDesignParam();
			addAttribute(child,param.getAttribute());
			daoMethod.addParameter(param);
		}
	}
	
	
	/**
	 * cacheDaoMethod()
	 * 缓存dao内method方法所包含的异常
	 * @param element exceptions 节点
	 * @param daoMethod MapDesignDaoMethod对象,将节点信息注入到此对象中
	 * @throws Exception
	 */
	private static void cacheDaoMethodExceptions(Element element, MapDesignDaoMethod daoMethod) throws Exception {
		MapDesignException exception;Element child;
		List list = element.getChildren();
		for(Iterator iter = list.iterator(); iter.hasNext(); ){
			// Same pattern for exceptions: one MapDesignException per child.
			child = (Element)iter.next();
			exception = new MapDesignException();
			addAttribute(child,exception.getAttribute());
			daoMethod.addException(exception);
		}
	}//end cacheDaoMethodExceptions()
}//end CacheDaos
