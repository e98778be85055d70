/*
 * Indexes a design's beans by id: getBean gives null for an unknown id, and iteration follows
 * first insertion, a repeated id replacing its value in place.
 */
package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class	MapDesignBeans
 * @brief	MapDesignBean by id, in reading order
 */
public class MapDesignBeans {

	private Map map = new LinkedHashMap();

	public void addBean(String id, MapDesignBean item) {
		map.put(id, item);
	}

	public MapDesignBean getBean(String id) {
		return (MapDesignBean) map.get(id);
	}

	public Iterator getBeans() {
		return map.values().iterator();
	}
}
