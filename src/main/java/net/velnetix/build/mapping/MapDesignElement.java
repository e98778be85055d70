/*
 * Base for every design node: an attribute map of XML attribute values and other objects, read
 * back as strings by get and tested by has.
 */
package net.velnetix.build.mapping;

import java.util.HashMap;
import java.util.Map;

/**
 * @class	MapDesignElement
 * @brief	设计文件节点: the XML attributes of one element, filled by CacheBase.addAttribute.
 */
public abstract class MapDesignElement {

	protected Map attribute = new HashMap();

	/**
	 * Hands out the live map, so CacheBase.addAttribute and other callers write straight into this
	 * node.
	 */
	public Map getAttribute() {
		return attribute;
	}

	public void setAttribute(String key, Object value) {
		attribute.put(key, value);
	}

	/**
	 * 取字符串属性
	 */
	protected String get(String key) {
		Object value = attribute.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * 属性非空
	 */
	protected boolean has(String key) {
		String value = get(key);
		// Whitespace-only values count as absent: a value of "  " gives false.
		return value != null && value.trim().length() > 0;
	}

	public String getId() {
		return get("id");
	}

	public String getDescription() {
		return get("description");
	}
}
