/*
 * Holds one component of a label provider: its XML attributes, read as strings through the getters
 * below, the component name kept in its own field, and for a select the options in the order
 * addOption was called. Every string getter returns null when its attribute is absent.
 */
package net.velnetix.build.mapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @class	MapDLPComponent
 * @brief	标签提供者内的组件; its element name is the component name, a select keeps its options
 */
public class MapDLPComponent extends MapDesignElement {

	/**
	 * Set only through setComponentName, not from the attribute map, so it stays null until that
	 * call.
	 */
	private String componentName;

	private List options = new ArrayList();

	/**
	 * Returns the stored object as it is, while the other getters convert it with toString.
	 */
	public Object getSingleAttribute(String key) {
		return attribute.get(key);
	}

	public void addOption(String text, String value) {
		options.add(new MapDLPCOption(text, value));
	}

	/**
	 * The iterator runs over the live list, so removing through it removes options from this
	 * component.
	 */
	public Iterator getOptions() {
		return options.iterator();
	}

	public boolean hasOption() {
		return !options.isEmpty();
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getContentProvider() {
		return get("contentProvider");
	}

	public String getDataType() {
		return get("dataType");
	}

	public String getHtmlName() {
		return get("htmlName");
	}

	public String getHtmlType() {
		return get("htmlType");
	}

	public String getJavaFormat() {
		return get("javaFormat");
	}

	public String getJavaName() {
		return get("javaName");
	}

	public String getJavaType() {
		return get("javaType");
	}

	public String getLabel() {
		return get("label");
	}

	public String getLength() {
		return get("length");
	}

	public String getNotNull() {
		return get("notNull");
	}

	public String getReadOnly() {
		return get("readOnly");
	}

	public String getTextName() {
		return get("textName");
	}

	public String getValue() {
		return get("value");
	}

	public String getValueName() {
		return get("valueName");
	}
}
