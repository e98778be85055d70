/*
 * Fixes the HTML type to "iframe"; all behaviour comes from BaseComponent.
 */
package net.velnetix.build.components;

public class Iframe extends BaseComponent {
    
    public Iframe() {
        this.setHtmlType("iframe");
    }
    
}
