/*
 * Sets no HTML type, so getHtmlType reads it from the htmlType attribute.
 */
package net.velnetix.build.components;

public class Input extends BaseComponent {
	
	public Input() {
	}
	
	
}
