/*
 * Holds a dao node: methods by id in insertion order, its class, and an optional dataset
 * attribute.
 */
package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class	MapDesignDao
 * @brief	dao节点
 */
public class MapDesignDao extends MapDesignElement {

	private Map methods = new LinkedHashMap();

	public void addMethod(String id, MapDesignDaoMethod method) {
		methods.put(id, method);
	}

	public MapDesignDaoMethod getMethod(String id) {
		return (MapDesignDaoMethod) methods.get(id);
	}

	public Iterator getMethods() {
		return methods.values().iterator();
	}

	public String getCls() {
		return get("class");
	}

	public String getDataset() {
		return get("dataset");
	}

	/**
	 * A blank dataset counts as absent here, though getDataset still returns the blank text.
	 */
	public boolean hasDataset() {
		return has("dataset");
	}
}
