package net.velnetix.build.mapping;

/**
 * @class	MapDesignBeanMethod
 * @brief	bean节点内的一个方法
 */
public class MapDesignBeanMethod extends MapDesignMethod {
}
