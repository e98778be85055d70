/*
 * Renders an "a" element's value: the form value by expression, else the static value attribute,
 * converted between the set charsets, with no security-level masking unlike BaseComponent.
 */
package net.velnetix.build.components;

import com.opensymphony.xwork2.ActionInvocation;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.util.UtilBase;

public class A extends BaseComponent {
    
    public A() {
        this.setHtmlType("a");
    }
    
    public String getValueString(ActionInvocation invocation, MapDesign map1, MapDesignLabelProvider page1, Object dataForm) throws Exception {
        log.debug("-------------------------fromCharset=" + this.fromCharset);
        log.debug("-------------------------toCharset=" + this.toCharset);
        Object obj = this.getValue(dataForm);
        // A missing expression or form, or an OGNL failure, also yields null here, so those cases
        // use the value attribute too.
        if (obj == null) {
            obj = this.getValue();
        }
        return UtilBase.convert(this.filterValue(obj), this.fromCharset, this.toCharset);
    }
}
