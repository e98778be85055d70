/*
 * Collects a pojo node's properties in the order addProperty is called and reads its class,
 * dataset and isDefault attributes.
 */
package net.velnetix.build.mapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @class	MapDesignPojo
 * @brief	pojo节点: its properties in reading order
 */
public class MapDesignPojo extends MapDesignElement {

	/**
	 * getProperties iterates over this list itself, not over a copy.
	 */
	private List properties = new ArrayList();

	public void addProperty(MapDesignPojoProperty property) {
		properties.add(property);
	}

	public Iterator getProperties() {
		return properties.iterator();
	}

	public String getCls() {
		return get("class");
	}

	public String getDataset() {
		return get("dataset");
	}

	public String getIsDefault() {
		return get("isDefault");
	}
}
