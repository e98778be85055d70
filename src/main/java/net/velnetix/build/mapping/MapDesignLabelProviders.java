/*
 * Indexes a design's label providers by id in first-insertion order; getLabelProvider gives null
 * for an unknown id, and a repeated id replaces the value without moving it.
 */
package net.velnetix.build.mapping;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class	MapDesignLabelProviders
 * @brief	MapDesignLabelProvider by id, in reading order
 */
public class MapDesignLabelProviders {

	private Map map = new LinkedHashMap();

	public void addLabelProvider(String id, MapDesignLabelProvider item) {
		map.put(id, item);
	}

	public MapDesignLabelProvider getLabelProvider(String id) {
		return (MapDesignLabelProvider) map.get(id);
	}

	public Iterator getLabelProviders() {
		return map.values().iterator();
	}
}
