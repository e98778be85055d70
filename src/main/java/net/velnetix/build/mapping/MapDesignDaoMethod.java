package net.velnetix.build.mapping;

/**
 * @class	MapDesignDaoMethod
 * @brief	dao节点内的一个方法
 */
public class MapDesignDaoMethod extends MapDesignMethod {
}
