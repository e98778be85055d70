/*
 * Fixes the HTML type to "file"; all behaviour comes from BaseComponent.
 */
package net.velnetix.build.components;

public class File extends BaseComponent {
    
    public File() {
        this.setHtmlType("file");
    }
}
