/*
 * Fixes the HTML type to "hidden"; all behaviour comes from BaseComponent.
 */
package net.velnetix.build.components;

public class Hidden extends BaseComponent {
    
    public Hidden() {
        this.setHtmlType("hidden");
    }
    
}
