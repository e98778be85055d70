/*
 * Holds a service node's methods by id, in the order they were first added, and reads the node's
 * "class" attribute.
 */
package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class	MapDesignService
 * @brief	service节点
 */
public class MapDesignService extends MapDesignElement {

	private Map methods = new LinkedHashMap();

	/**
	 * A repeated id replaces the earlier method in that method's original position.
	 */
	public void addMethod(String id, MapDesignServiceMethod method) {
		methods.put(id, method);
	}

	public MapDesignServiceMethod getMethod(String id) {
		return (MapDesignServiceMethod) methods.get(id);
	}

	public Iterator getMethods() {
		return methods.values().iterator();
	}

	public String getCls() {
		return get("class");
	}
}
