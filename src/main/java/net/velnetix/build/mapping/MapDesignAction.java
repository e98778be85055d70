/*
 * Holds a design's action: methods by id in insertion order, plus class and path attributes.
 * Adding a method under an existing id replaces it but keeps its original place in iteration.
 */
package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class	MapDesignAction
 * @brief	action节点
 */
public class MapDesignAction extends MapDesignElement {

	private Map methods = new LinkedHashMap();

	public void addMethod(String id, MapDesignActionMethod method) {
		methods.put(id, method);
	}

	public MapDesignActionMethod getMethod(String id) {
		return (MapDesignActionMethod) methods.get(id);
	}

	public Iterator getMethods() {
		return methods.values().iterator();
	}

	public String getCls() {
		return get("class");
	}

	public String getPath() {
		return get("path");
	}
}
