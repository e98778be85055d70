/*
 * Base for bean, dao and ejb method nodes: parameter and exception lists kept in add order with
 * duplicates, and a return node stored as an object in the attribute map.
 */
package net.velnetix.build.mapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @class	MapDesignMethod
 * @brief	方法节点: parameters and exceptions in reading order, the return under "return".
 */
public abstract class MapDesignMethod extends MapDesignElement {

	private List parameters = new ArrayList();

	private List exceptions = new ArrayList();

	public void addParameter(MapDesignParam param) {
		parameters.add(param);
	}

	public Iterator getParameters() {
		return parameters.iterator();
	}

	public boolean hasParameters() {
		return !parameters.isEmpty();
	}

	public void addException(MapDesignException exception) {
		exceptions.add(exception);
	}

	public Iterator getExceptions() {
		return exceptions.iterator();
	}

	public boolean hasExceptions() {
		return !exceptions.isEmpty();
	}

	/**
	 * The cast expects "return" to hold a MapDesignReturn; any other object stored there throws
	 * ClassCastException, and absence gives null.
	 */
	public MapDesignReturn getReturn() {
		return (MapDesignReturn) attribute.get("return");
	}

	/**
	 * True for any stored MapDesignReturn, even one whose element carried no attributes.
	 */
	public boolean hasReturn() {
		return getReturn() != null;
	}

	public String getMethodName() {
		return get("methodName");
	}

	public String getRef() {
		return get("ref");
	}

	public String getType() {
		return get("type");
	}
}
