package net.velnetix.build.mapping;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class	MapDesignLabelProvider
 * @brief	标签提供者: its components by id in reading order, and the design that owns it
 */
public class MapDesignLabelProvider extends MapDesignElement {

	private Map components = new LinkedHashMap();

	private MapDesign mapDesign;

	public void addComponent(String id, MapDLPComponent component) {
		components.put(id, component);
	}

	public Map getComponents() {
		return components;
	}

	public MapDesign getMapDesign() {
		return mapDesign;
	}

	public void setMapDesign(MapDesign mapDesign) {
		this.mapDesign = mapDesign;
	}

	public String getName() {
		return get("name");
	}

	public String getExtends() {
		return get("extends");
	}

	public String getExclude() {
		return get("exclude");
	}
}
