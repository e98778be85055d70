/*
 * Base of all page components: holds the MapDLPComponent configuration, an optional fixed HTML
 * type and the source and target charsets, and leaves value rendering to subclasses through
 * getValueString. ComponentsFactory hands out pooled instances with these set. close() and
 * destroy() give them back and clear the configuration, so no getter that reads it may be called
 * afterwards. Shared helpers evaluate comma-separated OGNL expressions against objects and join
 * the results. getContentProvider supplies option data either from a static list, filled by
 * reflection when empty, or from the action's store.
 */
package net.velnetix.build.components;

import com.opensymphony.xwork2.ActionInvocation;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.buildcodes.BuildBase;
import net.velnetix.build.mapping.MapDLPComponent;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignBean;
import net.velnetix.build.mapping.MapDesignBeanMethod;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.build.mapping.MapDesignStaticList;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.UtilBase;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Component {

    protected static final Log log = LogFactory.getLog(Component.class);
    /**
     * Set by subclass constructors; when null, getHtmlType reads the htmlType attribute instead.
     */
    protected String htmlType = null;
    /**
     * Source and target charset names handed to UtilBase.convert for rendered values, set by
     * ComponentsFactory on each checkout.
     */
    protected String fromCharset = null;
    protected String toCharset = null;
    /**
     * Configuration of this component, set by ComponentsFactory.getComponent and nulled when the
     * instance returns to the pool.
     */
    protected MapDLPComponent mdlpc = null;

    public String getHtmlType() {
        if (this.htmlType == null)
            return (String) this.mdlpc.getSingleAttribute("htmlType");
        return this.htmlType;
    }

    public String getStates() {
        return (String) this.mdlpc.getSingleAttribute("states");
    }

    public String getSecurityLevel() {
        return (String) this.mdlpc.getSingleAttribute("securityLevel");
    }

    public void setHtmlType(String htmlType) {
        this.htmlType = htmlType;
    }

    public void setFromCharset(String fromCharset) {
        this.fromCharset = fromCharset;
    }

    public void setToCharset(String toCharset) {
        this.toCharset = toCharset;
    }

    /**
     * Writes a self-closing element named after the component id, e.g. id "name" gives "<name"
     * plus whatever getPropertiesToString adds, then " />".
     */
    public String getHeadXML(ActionInvocation actionInvocation, MapDesign map, MapDesignLabelProvider mdlp) throws Exception {
        return "<" + this.mdlpc.getId() + this.getPropertiesToString(mdlp) + " />";
    }

    public String getHeadJSON(ActionInvocation actionInvocation, MapDesign map, MapDesignLabelProvider mdlp) throws Exception {
        return "";
    }

    public abstract String getValueString(ActionInvocation actionInvocation, MapDesign map, MapDesignLabelProvider mdlp, Object input) throws Exception;

    public String getId() {
        return this.mdlpc.getId();
    }

    /**
     * Returns the given id unchanged; the label provider is not consulted.
     */
    public String getComponentId(MapDesignLabelProvider mdlp, String id) {
        return id;
    }

    /**
     * Uses a default exclusion list of ten attribute names.
     */
    protected String getPropertiesToString(MapDesignLabelProvider mdlp) {
        return this.getPropertiesToString(mdlp, new Object[]{"id", "type", "javaName", "javaType", "content", "componentName", "providerType", "contentProvider", "contentProvider2", "nodeId"});
    }

    protected String getPropertiesToString(MapDesignLabelProvider mdlp, Object[] exclude) {
        StringBuffer strBuf = new StringBuffer("");
        if (this.getMdlpc() != null) {
        }
        return strBuf.toString();
    }

    /**
     * Returns null for a null content name. For providerType "static" (trimmed, any case) it
     * returns the named static list's data, loading it first when empty. For any other or blank
     * provider type, content is a key into the current action's store.
     */
    @SuppressWarnings("unchecked")
    public Object getContentProvider(ActionInvocation actionInvocation, MapDesign map, String _content, String _providerType) throws Exception {
        if (_content == null)
            return null;
        if (_providerType != null && _providerType.trim().length() > 0) {
            _providerType = _providerType.trim();
            if (_providerType.trim().equalsIgnoreCase("static")) {
                MapDesignStaticList mdsl = MapDesigns.getStaticList(map, _content);
                // An empty list is filled by instantiating the bean class from the map namespace's
                // bean package with its no-argument constructor. It then calls the no-argument
                // method named by the list's provider, and the list object keeps the result so
                // later calls skip this step.
                if (mdsl.getDataList().isEmpty()) {
                    MapDesignBean mdb = MapDesigns.getBean(map, mdsl.getContentPrivoder());
                    MapDesignBeanMethod mdbm = MapDesigns.getBeanMethod(map, mdsl.getContentPrivoder());
                    String ss = BuildBase.getBeanPackagePath(map.getNamespace());
                    String className = BuildBase.getClassName(ss, mdb.getCls());
                    log.debug("-----" + className);
                    Class class1 = Class.forName(className);
                    Object object = class1.newInstance();
                    Method method1 = object.getClass().getMethod(mdbm.getMethodName());
                    Object obj1 = method1.invoke(object);
                    // Only a Collection result is stored; any other result leaves the list empty,
                    // so the reflection runs again on the next call.
                    if (obj1 instanceof Collection) {
                        mdsl.setDataList(procCollectionToList((Collection) obj1, mdsl.getValueName(), mdsl.getTextName()));
                    }
                }
                return mdsl.getDataList();
            }
        }
        return ((BaseAction) actionInvocation.getAction()).getStore().get(_content);
    }

    /**
     * Turns each item into a HashMap with "text" and "value" strings, charset-converted like
     * rendered values, and a null collection gives an empty list. valueName and textName use the
     * "expr1,expr2:separator" form with "" as the default separator.
     */
    @SuppressWarnings("unchecked")
    protected List procCollectionToList(Collection c, String valueName, String textName) throws UnsupportedEncodingException {
        if (c == null)
            return new ArrayList();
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
        List list = new ArrayList();
        Iterator it = c.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            Map map = new HashMap();
            map.put("text", UtilBase.convert(getValue(obj, t, javaSeparator1), this.fromCharset, this.toCharset));
            map.put("value", UtilBase.convert(getValue(obj, v, javaSeparator), this.fromCharset, this.toCharset));
            list.add(map);
        }
        return list;
    }

    /**
     * Evaluates each OGNL expression against obj in order and joins the results with
     * javaSeparator, nulls counting as "": {"code","name"} with "-" gives "A1-Alpha". It returns
     * "" for null input and null for an empty array. On an OGNL error it returns the part joined
     * so far, which is null if the first expression fails.
     */
    protected String getValue(Object obj, String[] as, String javaSeparator) {
        if (as == null || obj == null)
            return "";

        String vas = null;
        try {
            for (int i = 0; i < as.length; i++) {
                log.debug("getValue=" + as[i]);
                Object obj1 = Ognl.getValue(as[i], obj);
                if (vas == null)
                    vas = obj1 == null ? "" : obj1.toString();
                else
                    vas += javaSeparator + (obj1 == null ? "" : obj1.toString());
            }
        } catch (OgnlException e) {
            e.printStackTrace();
        }
        return vas;
    }

    /**
     * Single-expression lookup that returns "" rather than null for a blank expression, a null
     * object or an OGNL error; a null OGNL result is still returned as null.
     */
    protected Object getValue(String expression, Object obj) {
        if (expression == null || expression.trim().length() == 0 || obj == null)
            return "";
        try {
            Object obj1 = Ognl.getValue(expression, obj);
            return obj1;
        } catch (OgnlException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses "expr1,expr2:separator" and joins the results, e.g. "code,name:/" gives "A1/Alpha".
     * Without a separator the values run together, as in "A1Alpha".
     */
    protected Object getMultValue(String exp, Object obj) {
        if (exp == null || exp.trim().length() == 0 || obj == null)
            return "";
        String javaSeparator = null;
        if (exp.indexOf(":") > 0) {
            String[] as = exp.split(":");
            exp = as[0];
            javaSeparator = as[1];
        }
        if (javaSeparator == null)
            javaSeparator = "";
        String[] v = exp.split(",");
        try {
            String value = this.getValue(obj, v, javaSeparator);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return mdlpc
     */
    public MapDLPComponent getMdlpc() {
        return mdlpc;
    }

    /**
     * @param mdlpc 要设置的 mdlpc
     */
    public void setMdlpc(MapDLPComponent mdlpc) {
        this.mdlpc = mdlpc;
    }

    /**
     * Returns the instance to the pool through ComponentsFactory.add, which clears mdlpc; the
     * object must not be used afterwards.
     */
    public void close() {
        ComponentsFactory.add(this);
    }


    /**
     * Same as close() but logs a warning first. The id is read before add() clears mdlpc, since
     * the reverse order would fail.
     */
    public void destroy() {
        log.warn(this.getMdlpc().getId() + " not close............");
        ComponentsFactory.add(this);
    }

}
