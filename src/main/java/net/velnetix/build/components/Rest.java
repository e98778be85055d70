/*
 * Reset button component; the constructor sets HTML type "reset".
 */
package net.velnetix.build.components;

/**
 * 重置 
 */
public class Rest extends BaseComponent {
	public Rest(){
		setHtmlType("reset");
	}	
}
