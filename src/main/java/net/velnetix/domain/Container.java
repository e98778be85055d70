/*
 * Static key-value store whose values are wrapped in Data; loading the class starts a daemon
 * Datalistener that periodically purges old entries. Each access locks the shared map, which is
 * the same lock the purger takes.
 */
package net.velnetix.domain;

import java.util.HashMap;
import java.util.Map;

public class Container {
	static Map container = new HashMap();
	static{
		Datalistener listener = new Datalistener();
		listener.setDaemon(true);
		listener.start();
	}
	public static void add(Object key,Object object){
		Data o = new Data(object);
		synchronized (container) {
			container.put(key, o);
		}
	}
	public static void remove(Object key){
		synchronized (container) {
			container.remove(key);
		}
	}
	public static Object get(Object key){
		Data o;
		synchronized (container) {
			o =  ((Data)container.get(key));
		}
		return o == null ? null : o.getValue();
	}
}
