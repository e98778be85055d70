/*
 * Collects an ejb node's methods by id, in insertion order, beside its inherited attributes.
 */
package net.velnetix.build.mapping;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class	MapDesignEjb
 * @brief	ejb节点
 */
public class MapDesignEjb extends MapDesignElement {

	private Map methods = new LinkedHashMap();

	public void addMethod(String id, MapDesignEjbMethod method) {
		methods.put(id, method);
	}
}
