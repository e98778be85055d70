package net.velnetix.build.mapping;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class	MapDesignStaticLists
 * @brief	MapDesignStaticList by id, in reading order
 */
public class MapDesignStaticLists {

	private Map map = new LinkedHashMap();

	public void addStaticList(String id, MapDesignStaticList item) {
		map.put(id, item);
	}

	public MapDesignStaticList getStaticList(String id) {
		return (MapDesignStaticList) map.get(id);
	}
}
