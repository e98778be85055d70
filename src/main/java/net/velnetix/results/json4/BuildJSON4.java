/*
 * Writes one JSON object for an action's result, wrapping an optional message block and a "body"
 * object. build either serializes an explicit data object under body.d1, or looks up the mapping
 * design for the action class and lets procMethod write one comma-separated entry per mapped data
 * item through procData. procData fills each entry through a label provider and BuildSingleJSON4,
 * or from a bean's store value, and collections also get pagination from BuildSingleJSON4.
 * Serialized values pass through UtilBase.convert with the "fromCharset" and "toCharset" strings
 * from params.
 */
package net.velnetix.results.json4;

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

/**
 * 生成JSON类
 */
public class BuildJSON4 {

    private static final Log log = LogFactory.getLog(BuildJSON4.class);

    /**
     * Only the first message in the list is written, as "msg":{"state":…,"type":…,"msg":…,"mx":…}
     * with no outer braces; an empty list yields an empty string. Only the msg and mx texts go
     * through UtilBase.jsonFilter.
     */
    protected static String messagesToJSON(List messages) {
        StringBuffer strBuf = new StringBuffer("");
        if (messages.size() > 0) {
            Map tmp = (Map) messages.get(0);
            strBuf.append(new StringBuffer("\"msg\":{\"state\":\"").append(tmp.get("state")).append("\"").toString());
            strBuf.append(new StringBuffer(",\"type\":\"").append(tmp.get("type")).append("\"").toString());
            strBuf.append(new StringBuffer(",\"msg\":\"").append(UtilBase.jsonFilter((String) tmp.get("msg"))).append("\"").toString());
            strBuf.append(new StringBuffer(",\"mx\":\"").append(UtilBase.jsonFilter((String) tmp.get("mx"))).append("\"}").toString());
        }
        return strBuf.toString();
    }

    /**
     * 生成JSON对象
     * 
     * @param writer
     *            写入对象
     * @param invocation
     *            ActionInvocation 对象
     * @param actionClass
     *            action类参考
     * @param methodName
     *            方法名
     * @param data
     *            生成输出数据的直接数据，如果不为空将强制输出该值，否则根据Java信息输出
     * @param params
     *            参数指针
     * @throws Exception
     */
    public static void build(Writer writer, ActionInvocation invocation, String actionClass, String methodName, Object data, Map params) throws Exception {
        Object o;
        writer.write("{");
        // The action must be a BaseAction; any other type fails with ClassCastException after only
        // the opening brace has been written.
        BaseAction baseAction = (BaseAction) invocation.getAction();
        if (baseAction.hasMessages()) {
            writer.write(messagesToJSON(baseAction.getMessages()));
            // With errorReturn "true", the output stops after the messages, for example
            // {"msg":{…}}; otherwise a comma separates the messages from the body.
            o = params.get("errorReturn");
            if (o != null && ((String) o).equalsIgnoreCase("true")) {
                writer.write("}");
                return;
            }
            writer.write(",");
        }

        if (data != null) {
            // The passed data is used as a key into the action's store, and the stored value
            // replaces it; a collection then gives {"body":{"d1":{"header":{},"data":[…] followed
            // by pagination.
            data = ((BaseAction) invocation.getAction()).getValueFromStore(data);
            writer.write("\"body\":{");
            writer.write("\"d1\":{");
            writer.write("\"header\":{}");
            writer.write(",\"data\":");
            if (data instanceof Collection) {
                writer.write(UtilBase.convert(JSONArray.fromObject(data).toString(), (String) params.get("fromCharset"), (String) params.get("toCharset")));
                BuildSingleJSON4.buildPagination(writer, invocation, data, true);
            } else if (data instanceof String) {
                writer.write(UtilBase.convert(JSONObject.fromObject(data).toString(), (String) params.get("fromCharset"), (String) params.get("toCharset")));
            } else {
                writer.write(UtilBase.convert(JSONObject.fromObject(data).toString(), (String) params.get("fromCharset"), (String) params.get("toCharset")));
            }
            writer.write("}}");
        } else {
            // This branch runs only when data is null, so every entry written below fetches its
            // own value from the store.
            MapDesign mapDesign = MapDesigns.getDesignByActionClass(actionClass);
            // An unmapped action class still produces a valid but empty body, {"body":{}}.
            if (mapDesign == null) {
                log.info(new StringBuffer(String.valueOf(actionClass)).append("不存在！").toString());
                writer.write("\"body\":{");
                writer.write("}");
            } else {
                MapDesignAction mapDesignAction = mapDesign.getAction();
                MapDesignActionMethod method = mapDesignAction.getMethod(methodName);
                writer.write("\"body\":{");
                procMethod(writer, invocation, mapDesign, mapDesignAction, method, data, params);
                writer.write("}");
            }
        }

        writer.write("}");
    }

    /**
     * 处理方法
     * 
     * @param writer
     *            写入对象
     * @param invocation
     *            ActionInvocation 对象
     * @param mapDesign
     *            映射设计对象
     * @param mapDesignAction
     *            Action映射设计对象
     * @param method
     *            方法对象
     * @param data
     *            输出数据，不为空将强制输出到该值而不是根据Java信息输出
     * @param params
     *            参数指针
     * @throws Exception
     */
    public static void procMethod(Writer writer, ActionInvocation invocation, MapDesign mapDesign, MapDesignAction mapDesignAction, MapDesignActionMethod method, Object data,
            Map params) throws Exception {
        // The flag writes a comma before every entry except the first, so three data items give
        // "a":{…},"b":{…},"c":{…} and none gives an empty body.
        Iterator list = method.getDatas();
        MapDesignActionMData mapData;
        boolean flag = false;

        while (list.hasNext()) {
            mapData = (MapDesignActionMData) list.next();

            if (!flag) {
                flag = true;
            } else {
                writer.write(",");
            }

            // data is a local copy, so a value fetched inside procData for one entry does not
            // carry over to the next entry.
            procData(writer, invocation, mapDesign, mapDesignAction, method, mapData, data, params);
        }

    }

    /**
     * 处理数据，即方法内的数据（生成数据，返回值）
     * 
     * @param writer
     *            写入对象
     * @param invocation
     *            ActionInvocation 对象
     * @param mapDesign
     *            映射设计对象
     * @param mapDesignAction
     *            Action映射设计对象
     * @param method
     *            方法对象
     * @param mapData
     *            数据对象
     * @param data
     *            输出数据，为空下面会自动处理为从Java中获取数据
     * @param params
     *            参数指针
     * @throws Exception
     */
    public static void procData(Writer writer, ActionInvocation invocation, MapDesign mapDesign, MapDesignAction mapDesignAction, MapDesignActionMethod method,
            MapDesignActionMData mapData, Object data, Map params) throws Exception {
        // Every entry is keyed by the data item's id and always closed, so an item with neither a
        // page nor a usable bean store still yields "id":{}.
        writer.write(new StringBuffer("\"").append(mapData.getId()).append("\":{").toString());

        if (mapData.getPage() != null) {
            // Explicit data takes precedence; the page's referenced store is read only when data
            // is null and a reference is set.
            if (data == null && mapData.getPage().hasRefStore())
            // 如果数据集设置了指向从Java中获取数据的名字，则从Java中获取数据
                data = ((BaseAction) invocation.getAction()).getValueFromStore(mapData.getPage().getRefStore());
            build(writer, invocation, mapDesign, mapDesignAction, method, mapData, mapDesignAction.getPath(), data, params);
        } else {
            log.debug("显示提供者不存在！");
            if (mapData.hasBean()) {
                // 注意，下面使用的都是xml中mData ->> MData ->> Bean 的Store属性
                MapDesignActionMDBean mapDesignActionMDBean = (MapDesignActionMDBean) mapData.getBeans().next();
                // Without a store name, nothing is written inside the entry.
                if (mapDesignActionMDBean.getStore() != null) {
                    if (data == null)
                    // 如果数据集设置了指向从Java中获取数据的名字，则从Java中获取数据
                        data = ((BaseAction) invocation.getAction()).getValueFromStore(mapDesignActionMDBean.getStore());

                    writer.write("\"header\":{}");
                    writer.write(",\"data\":");
                    // This is the same shape as the explicit-data branch of build: header, data,
                    // and pagination for collections.
                    if (data instanceof Collection) {
                        writer.write(UtilBase.convert(JSONArray.fromObject(data).toString(), (String) params.get("fromCharset"), (String) params.get("toCharset")));
                        BuildSingleJSON4.buildPagination(writer, invocation, data, true);
                    } else if (data instanceof String) {
                        writer.write(UtilBase.convert(JSONObject.fromObject(data).toString(), (String) params.get("fromCharset"), (String) params.get("toCharset")));
                    } else {
                        writer.write(UtilBase.convert(JSONObject.fromObject(data).toString(), (String) params.get("fromCharset"), (String) params.get("toCharset")));
                    }
                }
            }
        }

        writer.write("}");
    }

    /**
     * 处理数据提供者
     * 
     * @param writer
     *            写入对象
     * @param invocation
     *            ActionInvocation 对象
     * @param mapDesign
     *            映射设计对象
     * @param mapDesignAction
     *            Action映射设计对象
     * @param method
     *            方法对象
     * @param mapData
     *            数据对象
     * @param methodsBase
     *            方法的基路径
     * @param data
     *            输出数据，一般不需要设置，除非从Java中获取的数据
     * @param params
     *            参数指针
     * @throws Exception
     */
    public static void build(Writer writer, ActionInvocation invocation, MapDesign mapDesign, MapDesignAction mapDesignAction, MapDesignActionMethod method, MapDesignActionMData mapData,
            String methodsBase, Object data, Map params) throws Exception {
        // 列显示名提供者
        MapDesignLabelProvider mapDesignLabelProvider = MapDesigns.getLabelProvider(mapDesign, mapData.getPage().getRef());

        // The label provider is resolved from the page reference of the data item, so
        // mapData.getPage() must not be null here; procData calls this only when it is set.
        BuildSingleJSON4.build(writer, invocation, mapDesign, mapDesignAction, mapDesignLabelProvider, data, true, params);
    }

}
