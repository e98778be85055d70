/*
 * Label component that sets its rendered HTML type to "label".
 */
package net.velnetix.build.components;

/**
 * 文本 
 */
public class Label extends BaseComponent {
	public Label(){
		setHtmlType("label");
	}	
}
