/*
 * Holds a map shared by every subclass instance, plus a store map for each instance.
 */
package net.velnetix.util;

import java.util.HashMap;
import java.util.Map;

public abstract class ConfigFactory {


    protected static Map fileMap = new HashMap();

    /**
     * 数据存储对象
     */
    protected Map storeMap = new HashMap();


}
