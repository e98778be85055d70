/*
 * Reads a data node's label provider attributes as strings, null when absent.
 */
package net.velnetix.build.mapping;

/**
 * @class	MapDesignActionMDPage
 * @brief	data节点内的labelProvider
 */
public class MapDesignActionMDPage extends MapDesignElement {

	public String getRef() {
		return get("ref");
	}

	public String getRefStore() {
		return get("refStore");
	}

	/**
	 * True only when refStore is present and not blank, where getRefStore would return the blank
	 * text.
	 */
	public boolean hasRefStore() {
		return has("refStore");
	}

	public String getPrefix() {
		return get("prefix");
	}

	public String getViewMode() {
		return get("viewMode");
	}
}
