package net.velnetix.util.pool;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Lends out instances of a class and takes them back for reuse; a class with none free gets a
 * new instance.
 */
public class ObjectPoolManager {

	private static Map pools = new HashMap();

	public static synchronized Object getInstance(Class cls) {
		LinkedList pool = (LinkedList) pools.get(cls);
		if (pool != null && !pool.isEmpty())
			return pool.removeFirst();
		try {
			return cls.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("can't create " + cls + ": " + e);
		}
	}

	public static synchronized void freeInstance(Object obj) {
		if (obj == null)
			return;
		LinkedList pool = (LinkedList) pools.get(obj.getClass());
		if (pool == null) {
			pool = new LinkedList();
			pools.put(obj.getClass(), pool);
		}
		if (!pool.contains(obj))
			pool.add(obj);
	}
}
