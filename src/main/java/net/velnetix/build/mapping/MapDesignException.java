package net.velnetix.build.mapping;

/**
 * @class	MapDesignException
 * @brief	方法声明的异常
 */
public class MapDesignException extends MapDesignElement {

	public String getType() {
		return get("type");
	}
}
