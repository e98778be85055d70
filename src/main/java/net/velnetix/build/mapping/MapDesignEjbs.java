package net.velnetix.build.mapping;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class	MapDesignEjbs
 * @brief	MapDesignEjb by id, in reading order
 */
public class MapDesignEjbs {

	private Map map = new LinkedHashMap();

	public void addEjb(String id, MapDesignEjb item) {
		map.put(id, item);
	}

	public MapDesignEjb getEjb(String id) {
		return (MapDesignEjb) map.get(id);
	}
}
