/*
 * Maps component ids to classes, read from design-components.xml on the classpath when the class
 * loads, and hands out pooled component instances. getComponent looks up the class by id, takes an
 * instance from ObjectPoolManager, and fills in its configuration and charsets. add clears the
 * configuration and frees the instance back to the pool.
 */
package net.velnetix.build.components;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.velnetix.build.mapping.MapDLPComponent;
import net.velnetix.util.pool.ObjectPoolManager;
import net.velnetix.util.xml.XMLDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;

public class ComponentsFactory {
	private static final Log logger = LogFactory
			.getLog(ComponentsFactory.class);

	/**
	 * Filled only by the static initializer; it stays empty when the XML cannot be read, and every
	 * lookup then fails.
	 */
	static Map componentsClassMap = null;

	public static Component getComponent(MapDLPComponent map, String fromCharset, String toCharset) throws Exception {
		logger.debug("component  Name  =  " + map.getComponentName());
		Class className = getClassByName(map.getComponentName());
		Component co = (Component) ObjectPoolManager.getInstance(className);
		co.setMdlpc(map);
		co.setFromCharset(fromCharset);
		co.setToCharset(toCharset);
		return co;
	}

	public static void add(Component c) {
		c.setMdlpc(null);
		ObjectPoolManager.freeInstance(c);
	}

    private static Class getClassByName(String componentName) throws ClassNotFoundException {
    	Class c = (Class)ComponentsFactory.componentsClassMap.get(componentName);
    	// An unknown id, or one whose class failed to load, ends up here.
    	if (c == null) {
    		throw new ClassNotFoundException("No component class configured for '" + componentName
    				+ "' in design-components.xml");
    	}
    	return c;
    }

	static {
		componentsClassMap = new HashMap();
		XMLDocument xmlDoc = new XMLDocument();
		try {
			// The leading slash makes the path absolute to the classpath root. Each child of
			// designMap/components supplies an id and a class attribute.
			xmlDoc.loadXMLForStream(new Inner().getClass().getResourceAsStream("/design-components.xml"));
			Iterator it = xmlDoc.getChildren("//designMap/components")
					.iterator();
			while (it.hasNext()) {
				Element element = (Element) it.next();
				logger.info(element.getAttributeValue("id") + "=" +element.getAttributeValue("class"));
				try {
					componentsClassMap.put(element.getAttributeValue("id"), Class.forName(element.getAttributeValue("class")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			logger.error("Could not load component configuration from design-components.xml", e);
		}

	}

	public static void main(String args[]) throws Exception {
		// Loading the class runs the static initializer; the lookup then throws if "input" is not
		// configured.
		new ComponentsFactory();
		getClassByName("input");
	}

}
