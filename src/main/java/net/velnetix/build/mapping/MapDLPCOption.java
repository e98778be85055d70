/*
 * Holds one text and value pair that MapDLPComponent.addOption creates for a select; neither field
 * changes after the constructor sets it.
 */
package net.velnetix.build.mapping;

/**
 * @class	MapDLPCOption
 * @brief	select组件的一个option
 */
public class MapDLPCOption {

	private String text;

	private String value;

	public MapDLPCOption(String text, String value) {
		this.text = text;
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}
}
