/*
 * Keeps pojos by id so that getPojos walks them in the order they were first added.
 */
package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class	MapDesignPojos
 * @brief	MapDesignPojo by id, in reading order
 */
public class MapDesignPojos {

	private Map map = new LinkedHashMap();

	/**
	 * A repeated id replaces the earlier pojo, but the pojo keeps the earlier one's place in the
	 * order.
	 */
	public void addPojo(String id, MapDesignPojo item) {
		map.put(id, item);
	}

	public MapDesignPojo getPojo(String id) {
		return (MapDesignPojo) map.get(id);
	}

	public Iterator getPojos() {
		return map.values().iterator();
	}
}
