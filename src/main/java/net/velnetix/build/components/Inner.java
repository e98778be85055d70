/*
 * Empty class that ComponentsFactory uses to reach getResourceAsStream when loading
 * design-components.xml.
 */
package net.velnetix.build.components;

class Inner {
	
	public Inner() {
	}
	
}
