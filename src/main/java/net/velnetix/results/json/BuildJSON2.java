/*
 * Writes the top-level JSON object for an action response by hand: an optional "msg" member from
 * the action's first message, then a "body" member. The body takes one of two paths. When a store
 * key is passed as data, the result is a single fixed "d1" entry. Otherwise the action's mapping
 * design is looked up by class, and every data entry of the called method becomes a member keyed
 * by its id. Entries without a display page are filled directly from a bound store, while entries
 * with one are delegated to BuildSingleJSON2 together with the page's label provider. Every
 * serialized piece of JSON goes through UtilBase.convert, using the fromCharset and toCharset
 * entries of params.
 */
package net.velnetix.results.json;

import com.opensymphony.xwork2.ActionInvocation;

import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignActionMDBean;
import net.velnetix.build.mapping.MapDesignActionMData;
import net.velnetix.build.mapping.MapDesignActionMethod;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.UtilBase;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BuildJSON2 {
    private static final Log log = LogFactory.getLog(BuildJSON2.class);

    /**
     * Only the first message is used, and the member is written without enclosing braces so the
     * caller adds the commas; an empty list yields "". state and type are written unfiltered,
     * while msg and mx pass through jsonFilter. For example, a map with state=1, type=e, msg=x and
     * mx=y gives "msg":{"state":"1","type":"e","msg":"x","mx":"y"}.
     */
    protected static String messagesToJSON(List messages) {
        StringBuffer strBuf = new StringBuffer("");
        if (messages.size() > 0) {
            Map tmp = (Map) messages.get(0);
            strBuf.append(new StringBuffer("\"msg\":{\"state\":\"").append(
                    tmp.get("state")).append("\"").toString());
            strBuf.append(new StringBuffer(",\"type\":\"").append(
                    tmp.get("type")).append("\"").toString());
            strBuf.append(new StringBuffer(",\"msg\":\"").append(
                    UtilBase.jsonFilter((String) tmp.get("msg"))).append("\"")
                    .toString());
            strBuf.append(new StringBuffer(",\"mx\":\"").append(
                    UtilBase.jsonFilter((String) tmp.get("mx"))).append("\"}")
                    .toString());
        }
        return strBuf.toString();
    }

    public static void build(Writer writer, ActionInvocation invocation,
            String actionClass, String methodName, Object data, Map params)
            throws Exception {
        // This brace is closed by the final write at the end, or earlier on the error-return path.
        writer.write("{");
        BaseAction baseAction = (BaseAction) invocation.getAction();
        // The action must be a BaseAction, since the cast throws ClassCastException otherwise.
        if (baseAction.hasMessages()) {
            writer.write(messagesToJSON(baseAction.getMessages()));
            //存在错误
            Object o = params.get("errorReturn");
            // When errorReturn is "true", the response stops after the message, e.g. {"msg":{...}}
            // with no body; otherwise a comma separates msg from body.
            if (o != null && ((String) o).equalsIgnoreCase("true")) {
                writer.write("}");
                return;
            }
            writer.write(",");
        }
        // A non-null data is a store key and is replaced by the stored value before serializing.
        // The output is "body":{"d1":{"header":{},"data":...}}, with pagination appended only when
        // the stored value is a Pagination.
        if (data != null) {
            data = ((BaseAction) invocation.getAction()).getValueFromStore(data);
            writer.write("\"body\":{");
            writer.write("\"d1\":{");

            writer.write("\"header\":{}");
            writer.write(",\"data\":");

            if (data instanceof Collection) {
                writer.write(UtilBase.convert(
                                JSONArray.fromObject(data).toString(),
                                (String) params.get("fromCharset"),
                                (String) params.get("toCharset")));

                BuildSingleJSON2.buildPagination(writer, invocation, data, true);
            } else if (data instanceof String) {
                writer.write(UtilBase.convert(
                                JSONObject.fromObject(data).toString(),
                                (String) params.get("fromCharset"),
                                (String) params.get("toCharset")));
            } else {
                writer.write(UtilBase.convert(
                                JSONObject.fromObject(data).toString(),
                                (String) params.get("fromCharset"),
                                (String) params.get("toCharset")));
            }
            // Closes "d1" and then "body".
            writer.write("}}");
        } else {
            MapDesign mapDesign = MapDesigns.getDesignByActionClass(actionClass);
            // Even when no design exists for the class, the output stays well formed as "body":{}.
            if (mapDesign == null) {
                log.info(actionClass + "不存在！");
                writer.write("\"body\":{");
                writer.write("}");
            } else {
                MapDesignAction mapDesignAction = mapDesign.getAction();
                // procMethod writes the members inside body; a method with no data entries leaves
                // body as {}.
                MapDesignActionMethod method = mapDesignAction.getMethod(methodName);

                writer.write("\"body\":{");
                procMethod(writer, invocation, mapDesign, mapDesignAction,
                        method, data, params);
                writer.write("}");
            }
        }
        writer.write("}");
    }

    /**
     * Writes a list of maps as an array of flat objects. Every key and value is written as a JSON
     * string after charset conversion. Elements that are not maps write nothing, and they do not
     * advance the counter used for commas.
     */
    protected static void bulidCollectionRecord(Writer writer, ActionInvocation invocation, Collection data, Map params)
            throws Exception {
        writer.write("[");
        writer.flush();
        Iterator it = data.iterator();
        Map map = null;
        Iterator it1 = null;
        Map.Entry en;
        Object obj;
        int i = 0;
        while (it.hasNext()) {
            obj = it.next();
            if (obj instanceof Map) {
                map = (Map) obj;
                it1 = map.entrySet().iterator();
                // i counts only map elements, so skipped elements never cause a leading or doubled
                // comma: [{a=1}, "x", {b=2}] gives [{"a":"1"},{"b":"2"}].
                if (i > 0) {
                    writer.write(",");
                }
                writer.write("{");
                int x = 0;
                while(it1.hasNext()) {
                    if (x > 0) {
                        writer.write(",");
                    }
                    // Keys are converted but not passed through jsonFilter. Values are filtered
                    // and then converted, and every value, numbers included, is written as a
                    // quoted string.
                    en = (Map.Entry) it1.next();
                    //name
                    writer.write(new StringBuffer("\"").append(
                            UtilBase.convert(en.getKey().toString(), (String) params.get("fromCharset"),
                                    (String) params.get("toCharset"))).append("\"").toString());
                    //value
                    writer.write(new StringBuffer(":\"").append(
                            UtilBase.convert(UtilBase.jsonFilter(en.getValue().toString()), (String) params.get("fromCharset"),
                                    (String) params.get("toCharset"))).append("\"").toString());
                    writer.flush();
                    x++;
                }
                writer.write("}");
                i++;
            }

            writer.flush();
        }

        writer.write("]");
        writer.flush();
    }

    /**
     * Writes one member per data entry of the method, separated by commas in the iterator's order;
     * the caller supplies the surrounding braces.
     */
    public static void procMethod(Writer writer, ActionInvocation invocation,
                                  MapDesign mapDesign,
                                  MapDesignAction mapDesignAction,
                                  MapDesignActionMethod method, Object data,
                                  Map params) throws Exception {
        Iterator datas = method.getDatas();
        int i = 0;
        while (datas.hasNext()) {
            MapDesignActionMData mapData = (MapDesignActionMData) datas.next();
            if (i > 0) {
                writer.write(",");
            }
            procData(writer, invocation, mapDesign, mapDesignAction, method,
                    mapData, data, params);
            i++;
        }
    }

    /**
     * Writes "id":{...} for one data entry. Without a display page, only the first bean is
     * consulted, and if there is no bean or the bean has no store, the member stays empty as
     * "id":{}.
     */
    public static void procData(Writer writer, ActionInvocation invocation,
                                MapDesign mapDesign,
                                MapDesignAction mapDesignAction,
                                MapDesignActionMethod method,
                                MapDesignActionMData mapData, Object data,
                                Map params) throws Exception {
        writer.write(new StringBuffer("\"").append(mapData.getId()).append("\":{").toString());
        if (mapData.getPage() == null) {
            //显示提供者不存在
            log.debug("显示提供者不存在！");
            if (mapData.hasBean()) {
                MapDesignActionMDBean mdBean = (MapDesignActionMDBean) mapData.getBeans().next();
                //若存在数据绑定且data参数不存在，从绑定的存储中取值
                if (mdBean.getStore() != null) {
                    // An explicit data argument takes precedence over the bound store. When the
                    // call comes from build's mapping path, data is always null there, so the
                    // store is read.
                    if (data == null) {
                        data = ((BaseAction) invocation.getAction()).getValueFromStore(mdBean.getStore());
                    }
                    writer.write("\"header\":{}");
                    writer.write(",\"data\":");

                    // Uses the same serialization as build's store-key branch: collections become
                    // arrays followed by optional pagination, and anything else becomes a JSON
                    // object.
                    if (data instanceof Collection) {
                        writer.write(UtilBase.convert(
                                        JSONArray.fromObject(data).toString(),
                                        (String) params.get("fromCharset"),
                                        (String) params.get("toCharset")));

                        BuildSingleJSON2.buildPagination(writer, invocation, data, true);
                    } else if (data instanceof String) {
                        writer.write(UtilBase.convert(
                                        JSONObject.fromObject(data).toString(),
                                        (String) params.get("fromCharset"),
                                        (String) params.get("toCharset")));
                    } else {
                        writer.write(UtilBase.convert(
                                        JSONObject.fromObject(data).toString(),
                                        (String) params.get("fromCharset"),
                                        (String) params.get("toCharset")));
                    }
                }
            }
        } else {
            //显示提供者存在
            if (data == null) {
                // With a page, the page's referenced store supplies data only when none was passed
                // in. Without a refStore, data stays null and BuildSingleJSON2 writes an empty
                // data array.
                if (mapData.getPage().hasRefStore()) {
                    data = ((BaseAction) invocation.getAction()).getValueFromStore(mapData.getPage().getRefStore());
                }
            }
            build(writer, invocation, mapDesign, mapDesignAction, method,
                    mapData, mapDesignAction.getPath(), data, params);
        }
        writer.write("}");
    }

    /**
     * Resolves the label provider from the page's ref and always renders with ajax set to true. A
     * null provider makes BuildSingleJSON2 write an empty header and an empty data array.
     */
    public static void build(Writer writer, ActionInvocation invocation,
                             MapDesign mapDesign,
                             MapDesignAction mapDesignAction,
                             MapDesignActionMethod method,
                             MapDesignActionMData mapData, String methodsBase,
                             Object data, Map params)
            throws Exception {
        MapDesignLabelProvider mapDesignLabelProvider = MapDesigns
                .getLabelProvider(mapDesign, mapData.getPage().getRef());
        BuildSingleJSON2.build(writer, invocation, mapDesign, mapDesignAction,
                mapDesignLabelProvider, data, true, params);
    }
}
