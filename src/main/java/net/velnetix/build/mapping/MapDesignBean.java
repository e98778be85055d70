/*
 * Holds a content provider bean: methods by id in insertion order and its class attribute; a
 * method added again under the same id replaces the earlier one in place.
 */
package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class	MapDesignBean
 * @brief	内容提供者(contentProvider) bean
 */
public class MapDesignBean extends MapDesignElement {

	private Map methods = new LinkedHashMap();

	public void addMethod(String id, MapDesignBeanMethod method) {
		methods.put(id, method);
	}

	public MapDesignBeanMethod getMethod(String id) {
		return (MapDesignBeanMethod) methods.get(id);
	}

	public Iterator getMethods() {
		return methods.values().iterator();
	}

	/**
	 * Named getCls because Object.getClass is final and cannot return a String.
	 */
	public String getCls() {
		return get("class");
	}
}
