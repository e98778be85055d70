/*
 * Select with its HTML type switched to "radio"; option handling is inherited unchanged.
 */
package net.velnetix.build.components;

/**
 * 选项 
 */
public class Radio  extends  Select {
	public Radio(){
		super();
		setHtmlType("radio");
	}	
}
