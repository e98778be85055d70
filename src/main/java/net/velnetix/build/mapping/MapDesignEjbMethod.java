package net.velnetix.build.mapping;

/**
 * @class	MapDesignEjbMethod
 * @brief	ejb节点内的一个方法
 */
public class MapDesignEjbMethod extends MapDesignMethod {
}
