/*
 * Multi-line input; the constructor sets HTML type "textArea" with that exact casing.
 */
package net.velnetix.build.components;

/**
 * 多行
 */
public class TextArea extends BaseComponent {
	public TextArea(){
		setHtmlType("textArea");
	}
}
