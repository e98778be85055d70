/*
 * Text-input component that renders a date value with a configurable pattern and marks its header
 * element with class dateTimePicker.
 */
package net.velnetix.build.components;

import com.opensymphony.xwork2.ActionInvocation;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.util.UtilDate;

public class Date extends BaseComponent {
    
    public Date() {
        this.setHtmlType("text");
    }
    
    public String getValueString(ActionInvocation invocation, MapDesign map, MapDesignLabelProvider page, Object dataForm) throws Exception {
        Object obj = this.getValue(dataForm);
        if (obj == null) {
            obj = this.getValue();
        }
        // The value is cast to java.util.Date and formatted with getJavaFormat(), while a null
        // value renders as "".
        return obj == null ? "" : UtilDate.dateToString((java.util.Date) obj, this.getJavaFormat());
    }
    
    public String getHeadXML(ActionInvocation invocation, MapDesign map, MapDesignLabelProvider page) throws Exception {
        StringBuffer strBuf = new StringBuffer("");
        strBuf.append("<" + this.getId() + this.getPropertiesToString(page));
        // The class attribute follows the copied properties, so the element reads <id...
        // class="dateTimePicker"/>.
        strBuf.append(" class=\"dateTimePicker\"");
        strBuf.append("/>");
        return strBuf.toString();
    }
    
    public String getJavaFormat() {
        String jf = (String) this.mdlpc.getSingleAttribute("javaFormat");
        // A missing or whitespace-only javaFormat attribute uses the default pattern below.
        if (jf == null || "".equals(jf.trim())) {
            jf = "yyyy-MM-dd HH:mm:ss";
        }
        return jf;
    }
    
}
