/*
 * Password input component whose HTML type is set to "password".
 */
package net.velnetix.build.components;

/**
 * 密码 
 */
public class  Password extends BaseComponent {
	public Password(){
		setHtmlType("password");
	}
}
