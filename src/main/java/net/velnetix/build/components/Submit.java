/*
 * Submit button component; the constructor sets HTML type "submit".
 */
package net.velnetix.build.components;

/**
 * 提交
 */
public class Submit extends BaseComponent {
	public Submit(){
		setHtmlType("submit");
	}	
}
