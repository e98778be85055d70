/*
 * Keeps services by id so that getServices walks them in the order of their first addition.
 */
package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class	MapDesignServices
 * @brief	MapDesignService by id, in reading order
 */
public class MapDesignServices {

	private Map map = new LinkedHashMap();

	public void addService(String id, MapDesignService item) {
		map.put(id, item);
	}

	/**
	 * An id that was never added gives null.
	 */
	public MapDesignService getService(String id) {
		return (MapDesignService) map.get(id);
	}

	public Iterator getServices() {
		return map.values().iterator();
	}
}
