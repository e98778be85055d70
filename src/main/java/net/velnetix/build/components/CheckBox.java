/*
 * Select subclass that only fixes its HTML type to "checkbox".
 */
package net.velnetix.build.components;

public class CheckBox extends Select {
    
    public CheckBox() {
        this.setHtmlType("checkbox");
    }
    
}
