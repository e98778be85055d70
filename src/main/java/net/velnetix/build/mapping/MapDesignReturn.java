package net.velnetix.build.mapping;

/**
 * @class	MapDesignReturn
 * @brief	方法的返回值
 */
public class MapDesignReturn extends MapDesignElement {

	public String getType() {
		return get("type");
	}
}
