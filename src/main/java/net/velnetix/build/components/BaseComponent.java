/*
 * Shared value rendering for form components, reading settings from the MapDLPComponent held by
 * Component. getValueString checks the component's comma-separated securityLevel list against the
 * session's level. It then evaluates the javaName (or htmlName) OGNL expression against the form
 * object, falls back to the static value attribute, and converts charsets. The proc* helpers turn
 * a collection or single object into HTML option markup or JSON text/value entries. Their
 * valueName and textName arguments take the form "expr1,expr2:separator" and must not be null.
 */
package net.velnetix.build.components;

import com.opensymphony.xwork2.ActionInvocation;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.domain.ConnSession;
import net.velnetix.util.UtilBase;

import ognl.Ognl;
import ognl.OgnlException;

public abstract class BaseComponent extends Component {
    
    /**
     * Returns "*" instead of the value when the component lists security levels and the session's
     * level is not among them.
     */
    public String getValueString(ActionInvocation invocation, MapDesign map1, MapDesignLabelProvider page1, Object dataForm) throws Exception {
        Object obj = null;
        BaseAction action = (BaseAction) invocation.getAction();
        ConnSession cs = BaseAction.getConnSession();
        // With no ConnSession the user's level is the empty string, so a list such as "1,2" masks
        // the value.
        String securityLevel = "";
        if (cs != null)
            securityLevel = cs.getSecurityLevel();
        log.debug("-------------------------fromCharset=" + this.fromCharset);
        log.debug("-------------------------toCharset=" + this.toCharset);
        if (this.getSecurityLevel() != null && !this.getSecurityLevel().equals("")) {
            // Example: securityLevel "1,2" with session level "2" reads the value, while session
            // level "3" gets the mask. Matching is exact, so "1, 2" holds " 2" and a session level
            // of "2" would not match it.
            if (Arrays.asList(this.getSecurityLevel().split(",")).contains(securityLevel)) {
                obj = this.getValue(dataForm);
                if (obj == null) {
                    obj = this.getValue();
                }
            } else {
                // no permission: mask the value
                return "*";
            }
        } else {
            // A missing or empty securityLevel attribute means every user sees the value.
            obj = this.getValue(dataForm);
            if (obj == null) {
                obj = this.getValue();
            }
        }
        return UtilBase.convert(this.filterValue(obj), this.fromCharset, this.toCharset);
    }
    
    /**
     * Prefers javaName and uses htmlName only when javaName is absent. When both are missing it
     * returns null, which makes getValue(Object) return null.
     */
    protected String getExpression() {
        String name = this.getJavaName();
        if (name == null) {
            name = this.getHtmlName();
        }
        return name;
    }
    
    /**
     * Returns null for a missing expression, a null form object or an OGNL failure, so callers
     * fall back to the value attribute.
     */
    protected Object getValue(Object dataForm) {
        String expression = this.getExpression();
        if (expression == null || dataForm == null)
            return null;
        try {
            log.debug("expression=" + expression);
            // A comma after the first character marks several expressions whose results are joined
            // into one string. Otherwise the single OGNL result is returned as is, not converted
            // to a string.
            if (expression.indexOf(",") > 0) {
                //..多个值，默认用,分割
                String javaSeparator = null;
                // The optional ":separator" suffix is checked only in this branch. "code,name:-"
                // evaluates code and name and joins them as "A1-Alpha"; without the suffix the
                // separator is ",", giving "A1,Alpha".
                if (expression.indexOf(":") > 0) {
                    log.debug("expression.indexOf(':')>0");
                    String[] as = expression.split(":");
                    expression = as[0];
                    javaSeparator = as[1];
                }
                if (javaSeparator == null)
                    javaSeparator = ",";
                log.debug("expression=" + expression);
                log.debug("javaSeparator=" + javaSeparator);
                String value = "";
                String[] v = expression.split(",");
                for (int i = 0; i < v.length; i++) {
                    Object obj = Ognl.getValue(v[i], dataForm);
                    // The first result starts the string, so the separator appears only between
                    // results, and a null result contributes "".
                    if (i == 0)
                        value = obj == null ? "" : obj.toString();
                    else
                        value += javaSeparator + (obj == null ? "" : obj.toString());
                }
                return value;
            } else {
                Object obj = Ognl.getValue(expression, dataForm);
                return obj;
            }
            
        } catch (OgnlException e) {
            
        }
        return null;
    }
    
    /**
     * Converts the raw value to its string form, with null becoming "".
     */
    protected String filterValue(Object dataForm) {
        log.debug("filterValue=" + dataForm);
        String value = dataForm == null ? "" : dataForm.toString();
        log.debug("filterValue--" + value);
        return value;
    }
    
    /**
     * These getters read single attributes of the component's configuration and fail once no
     * configuration is set, as after close().
     */
    public String getHtmlName() {
        return (String) this.getMdlpc().getSingleAttribute("htmlName");
    }
    
    public String getJavaName() {
        return (String) this.getMdlpc().getSingleAttribute("javaName");
    }
    
    public String getJavaType() {
        return (String) this.getMdlpc().getSingleAttribute("javaType");
    }
    
    public String getLabel() {
        return (String) this.getMdlpc().getSingleAttribute("label");
    }
    
    public String getColumn() {
        return (String) this.getMdlpc().getSingleAttribute("column");
    }
    
    public String getValue() {
        return (String) this.getMdlpc().getSingleAttribute("value");
    }
    
    /**
     * Builds one option element per collection item, in iteration order, with the value from
     * valueName's expressions and the text wrapped in CDATA. A null collection gives "".
     */
    protected String procCollection(Collection c, String valueName, String textName) {
        if (c == null)
            return "";
        StringBuffer strBuf = new StringBuffer("");
        String javaSeparator = null;
        // Here the default separator is "", not ",". valueName "id" yields one expression, while
        // "code,no:/" yields values like "A/7".
        if (valueName.indexOf(":") > 0) {
            String[] as = valueName.split(":");
            valueName = as[0];
            javaSeparator = as[1];
        }
        if (javaSeparator == null)
            javaSeparator = "";
        String[] v = valueName.split(",");
        String javaSeparator1 = null;
        if (textName.indexOf(":") > 0) {
            String[] as = textName.split(":");
            textName = as[0];
            javaSeparator1 = as[1];
        }
        if (javaSeparator1 == null)
            javaSeparator1 = "";
        String[] t = textName.split(",");
        Iterator it = c.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            strBuf.append("<option value=\"" + getValue(obj, v, javaSeparator) + "\">");
            strBuf.append("<![CDATA[" + getValue(obj, t, javaSeparator1) + "]]>");
            strBuf.append("</option>");
        }
        return strBuf.toString();
    }
    
    /**
     * Same parsing as procCollection, but it emits comma-separated {"text","value"} objects with
     * no enclosing brackets, passing each string through UtilBase.jsonFilter. Unlike
     * procCollection it needs a non-null collection.
     */
    protected String procCollectionToJSON(Collection c, String valueName, String textName) {
        StringBuffer strBuf = new StringBuffer("");
        String javaSeparator = null;
        if (valueName.indexOf(":") > 0) {
            String[] as = valueName.split(":");
            valueName = as[0];
            javaSeparator = as[1];
        }
        if (javaSeparator == null)
            javaSeparator = "";
        String[] v = valueName.split(",");
        String javaSeparator1 = null;
        if (textName.indexOf(":") > 0) {
            String[] as = textName.split(":");
            textName = as[0];
            javaSeparator1 = as[1];
        }
        if (javaSeparator1 == null)
            javaSeparator1 = "";
        String[] t = textName.split(",");
        Iterator it = c.iterator();
        int i = 0;
        while (it.hasNext()) {
            Object obj = it.next();
            // The counter puts a comma before every object except the first, so two items give
            // {..},{..}.
            if (i > 0) {
                strBuf.append(",");
            }
            strBuf.append("{\"text\":\"" + UtilBase.jsonFilter(getValue(obj, t, javaSeparator1)) + "\"");
            strBuf.append(",\"value\":\"" + UtilBase.jsonFilter(getValue(obj, v, javaSeparator)) + "\"}");
            i ++;
        }
        return strBuf.toString();
    }
    
    /**
     * Single-object form of procCollection: it builds one option element, or returns "" for a null
     * object.
     */
    protected String procObject(Object obj, String valueName, String textName) {
        if (obj == null)
            return "";
        StringBuffer strBuf = new StringBuffer("");
        String javaSeparator = null;
        if (valueName.indexOf(":") > 0) {
            String[] as = valueName.split(":");
            valueName = as[0];
            javaSeparator = as[1];
        }
        if (javaSeparator == null)
            javaSeparator = "";
        String[] v = valueName.split(",");
        String javaSeparator1 = null;
        if (textName.indexOf(":") > 0) {
            String[] as = textName.split(":");
            textName = as[0];
            javaSeparator1 = as[1];
        }
        if (javaSeparator1 == null)
            javaSeparator1 = "";
        String[] t = textName.split(",");
        strBuf.append("<option value=\"" + getValue(obj, v, javaSeparator) + "\">");
        strBuf.append("<![CDATA[" + getValue(obj, t, javaSeparator1) + "]]>");
        strBuf.append("</option>");
        return strBuf.toString();
    }
    
    /**
     * Emits one JSON object preceded by a comma, with value before text, unlike
     * procCollectionToJSON. A null object is accepted, and both fields are then built from "".
     */
    protected String procObjectToJSON(Object obj, String valueName, String textName) {
        StringBuffer strBuf = new StringBuffer("");
        String javaSeparator = null;
        if (valueName.indexOf(":") > 0) {
            String[] as = valueName.split(":");
            valueName = as[0];
            javaSeparator = as[1];
        }
        if (javaSeparator == null)
            javaSeparator = "";
        String[] v = valueName.split(",");
        String javaSeparator1 = null;
        if (textName.indexOf(":") > 0) {
            String[] as = textName.split(":");
            textName = as[0];
            javaSeparator1 = as[1];
        }
        if (javaSeparator1 == null)
            javaSeparator1 = "";
        String[] t = textName.split(",");
        strBuf.append(",{\"value\":\"" + UtilBase.jsonFilter(getValue(obj, v, javaSeparator)) + "\"");
        strBuf.append(",\"text\":\"" + UtilBase.jsonFilter(getValue(obj, t, javaSeparator1)) + "\"}");
        return strBuf.toString();
    }
    
}
