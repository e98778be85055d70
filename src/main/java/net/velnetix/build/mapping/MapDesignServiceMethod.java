package net.velnetix.build.mapping;

/**
 * @class	MapDesignServiceMethod
 * @brief	service节点内的一个方法
 */
public class MapDesignServiceMethod extends MapDesignMethod {
}
