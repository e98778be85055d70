package net.velnetix.build.mapping;

/**
 * @class	MapDesignActionMDBean
 * @brief	data节点内的contentProvider: the bean method it calls (ref) and the store key
 */
public class MapDesignActionMDBean extends MapDesignElement {

	public String getRef() {
		return get("ref");
	}

	public String getStore() {
		return get("store");
	}
}
