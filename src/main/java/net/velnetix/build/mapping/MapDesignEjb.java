package net.velnetix.build.mapping;

import java.util.Iterator;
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

	public MapDesignEjbMethod getMethod(String id) {
		return (MapDesignEjbMethod) methods.get(id);
	}

	public Iterator getMethods() {
		return methods.values().iterator();
	}

	public String getCls() {
		return get("class");
	}
}
