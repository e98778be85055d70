/*
 * Reads a method parameter's name, type, ref and target from the element's attributes stored under
 * those same keys.
 */
package net.velnetix.build.mapping;

/**
 * @class	MapDesignParam
 * @brief	方法参数
 */
public class MapDesignParam extends MapDesignElement {

	public String getName() {
		return get("name");
	}

	public String getType() {
		return get("type");
	}

	public String getRef() {
		return get("ref");
	}

	public String getTarget() {
		return get("target");
	}
}
