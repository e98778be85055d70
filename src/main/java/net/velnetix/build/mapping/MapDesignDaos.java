package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class	MapDesignDaos
 * @brief	MapDesignDao by id, in reading order
 */
public class MapDesignDaos {

	private Map map = new LinkedHashMap();

	public void addDao(String id, MapDesignDao item) {
		map.put(id, item);
	}

	public MapDesignDao getDao(String id) {
		return (MapDesignDao) map.get(id);
	}

	public Iterator getDaos() {
		return map.values().iterator();
	}
}
