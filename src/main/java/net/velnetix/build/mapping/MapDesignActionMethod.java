/*
 * Holds one action method: data nodes keyed by id, where a repeated id replaces the earlier node
 * in its first position, and parameters in a list that keeps duplicates in add order.
 */
package net.velnetix.build.mapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @class	MapDesignActionMethod
 * @brief	action内的一个方法: its data nodes by id and its parameters, in reading order
 */
public class MapDesignActionMethod extends MapDesignElement {

	private Map datas = new LinkedHashMap();

	/**
	 * This class extends MapDesignElement, not MapDesignMethod, so it keeps its own parameter list
	 * and has no exceptions or return.
	 */
	private List parameters = new ArrayList();

	public void addData(String id, MapDesignActionMData data) {
		datas.put(id, data);
	}

	public Iterator getDatas() {
		return datas.values().iterator();
	}

	public void addParameter(MapDesignParam param) {
		parameters.add(param);
	}

	public Iterator getParameters() {
		return parameters.iterator();
	}

	public String getMethodName() {
		return get("methodName");
	}

	public String getPage() {
		return get("page");
	}

	public String getResultType() {
		return get("resultType");
	}

	public String getTemplate() {
		return get("template");
	}
}
