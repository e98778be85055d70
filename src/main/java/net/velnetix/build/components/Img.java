/*
 * Fixes the HTML type to "img"; all behaviour comes from BaseComponent.
 */
package net.velnetix.build.components;

public class Img extends BaseComponent {
	
	public Img() {
		this.setHtmlType("img");
	}
	
}
