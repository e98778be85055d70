/*
 * Fixes the HTML type to "button"; value rendering and masking come from BaseComponent.
 */
package net.velnetix.build.components;

public class Button extends BaseComponent {
    
    public Button() {
        this.setHtmlType("button");
    }
    
}
