/*
 * Single-line text input; the constructor sets HTML type "text".
 */
package net.velnetix.build.components;

/**
 * 常规文本 
 */
public class Text extends BaseComponent {
	public Text(){
		setHtmlType("text");
	}
}
