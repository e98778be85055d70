/*
 * Writes the JSON for a list-style response in the shape {"msg":{...},"body":{...}}, straight to
 * the given writer. The msg object is written only when the action has messages. In that case, an
 * errorReturn param of "true" ends the output there, with no body. The body holds either a
 * caller-supplied object, resolved through the action's store and wrapped as "d1", or one entry
 * per data item configured for the action's method in its map design. Each configured entry is
 * filled from a store or from a label provider via BuildSingleJSON3. Every JSON text written is
 * first converted between the fromCharset and toCharset params.
 */
package net.velnetix.results.json3;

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
 * 列表显示JSON构造器(目前只能做到取每条表达式next第一个)
 */
public class BuildJSON3 {

	private static final Log log = LogFactory.getLog(BuildJSON3.class);

	// 结合struts使用，如果消息存在时，额外设置一个'msg'对象
	/**
	 * struts消息转化成JSON格式
	 * 
	 * @param messages
	 *            struts输出的消息
	 * 
	 * @return json格式消息
	 */
	protected static String messagesToJSON(List messages) {
		// Only the first message is serialized, and an empty list yields an empty string. The
		// state and type fields are written unfiltered, while msg and mx are passed through
		// UtilBase.jsonFilter.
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
	 * 构造JSON
	 * 
	 * @param writer
	 *            输出流
	 * @param invocation
	 *            实例话Action
	 * @param actionClass
	 *            Action完整类名(与UIJS配置action一致)
	 * @param methodName
	 *            方法名(与UIJS配置method一致)
	 * @param data
	 *            不为null，则取该对象返回值，而不使用map_design配置的显示数据类型(例：popup window)
	 * 
	 * @throws Exception
	 */
	public static void build(Writer writer, ActionInvocation invocation, String actionClass, String methodName,
			Object data,Map params) throws Exception {
		writer.write("{");
		// 放置异常 msg:{}
		// 异常处理：初如化正常时不加入msg对象.
		BaseAction baseAction = (BaseAction) invocation.getAction();
		// With errorReturn "true" the whole output is {"msg":{...}} and the method returns early.
		// Otherwise a comma separates msg from the body that follows.
		if (baseAction.hasMessages()) {
			writer.write(messagesToJSON(baseAction.getMessages()));
			Object errorReturnValue = params.get("errorReturn");
			if (errorReturnValue != null && ((String) errorReturnValue).equalsIgnoreCase("true")) {
				writer.write("}");
				return;
			} else {
				writer.write(",");
			}
		}

		if (data != null) {// 用于popup window
			// The passed object is looked up in the action's store, and the result is written as
			// body.d1 with an empty header.
			data = ((BaseAction) invocation.getAction()).getValueFromStore(data);
			writer.write("\"body\":{");
			writer.write("\"d1\":{");
			writer.write("\"header\":{}");
			writer.write(",\"data\":");
			// 返回值
			if (data instanceof Collection) {
				// A collection becomes a JSON array, and BuildSingleJSON3 then writes its
				// pagination part inside the same d1 object.
				writer.write(UtilBase.convert(JSONArray.fromObject(data).toString(),(String)params.get("fromCharset"),(String)params.get("toCharset")));
				BuildSingleJSON3.buildPagination(writer, invocation, data, true);
			} else if (data instanceof String) {
				writer.write(UtilBase.convert(JSONObject.fromObject(data).toString(),(String)params.get("fromCharset"),(String)params.get("toCharset")));
			} else {// 简单支持javaBean
				writer.write(UtilBase.convert(JSONObject.fromObject(data).toString(),(String)params.get("fromCharset"),(String)params.get("toCharset")));
			}
			// Closes d1 and body; the brace written at the end of the method closes the outer
			// object.
			writer.write("}}");
		} else {
			MapDesign mapDesign = MapDesigns.getDesignByActionClass(actionClass);
			// An action class without a design still produces a valid document, {"body":{}}, after
			// any msg object.
			if (mapDesign == null) {
				log.info(new StringBuffer(String.valueOf(actionClass)).append("不存在！").toString());
				writer.write("\"body\":{");
				writer.write("}");
			} else {
				MapDesignAction mapDesignAction = mapDesign.getAction();
				MapDesignActionMethod method = mapDesignAction.getMethod(methodName);
				writer.write("\"body\":{");
				procMethod(writer, invocation, mapDesign, mapDesignAction, method, data,params);
				writer.write("}");
			}
		}
		writer.write("}");
	}

	/**
	 * 处理方法层对象
	 * 
	 * @param writer
	 *            输出流
	 * @param invocation
	 *            实例化Action
	 * @param mapDesign
	 *            放大设计
	 * @param mapDesignAction
	 *            对应放大设计的Action
	 * @param method
	 *            对应放大设计的方法
	 * @param data
	 *            不为null，则取该对象返回值，而不使用map_design配置的显示数据类型(例：popup window)
	 * @throws Exception
	 */
	public static void procMethod(Writer writer, ActionInvocation invocation, MapDesign mapDesign, MapDesignAction mapDesignAction, MapDesignActionMethod method,
			Object data,Map params)
			throws Exception {
		Iterator list = method.getDatas();
		// The flag puts a comma before every entry except the first, and an empty iterator leaves
		// the body as {}.
		boolean first = false;
		while (list.hasNext()) {
			MapDesignActionMData mapData = (MapDesignActionMData) list.next();
			if (first == false) {
				first = true;
			} else {
				writer.write(",");
			}
			procData(writer, invocation, mapDesign, mapDesignAction, method, mapData, data,params);
		}
	}

	/**
	 * 简单数据js
	 * 
	 * @param writer
	 *            输出流
	 * @param invocation
	 *            实例化Action
	 * @param mapDesign
	 *            放大设计
	 * @param mapDesignAction
	 *            对应放大设计的Action
	 * @param method
	 *            对应放大设计的方法
	 * @param mapData
	 *            对应显示对象
	 * @param data
	 *            不为null，则取该对象返回值，而不使用map_design配置的显示数据类型(例：popup window)
	 * @throws Exception
	 */
	public static void procData(Writer writer, ActionInvocation invocation,
			MapDesign mapDesign, MapDesignAction mapDesignAction, MapDesignActionMethod method, MapDesignActionMData mapData,
			Object data,Map params) throws Exception {

		// Each data item becomes a key named by its id, and the brace opened here is closed at the
		// end of this method on every path.
		writer.write(new StringBuffer("\"").append(mapData.getId()).append("\":{").toString());
		if (mapData.getPage() == null) {
			log.debug("显示提供者不存在！");
			// 仅存储数据, 不配置显示提供者
			if (mapData.hasBean()) {
				// Only the first bean is read. If there is no bean, or that bean has no store, the
				// entry stays an empty object.
				MapDesignActionMDBean mdamdb = (MapDesignActionMDBean) mapData.getBeans().next();
				if (mdamdb.getStore() != null) {
					// A caller-supplied data object takes precedence over the bean's store.
					if (data == null) {
						data = ((BaseAction) invocation.getAction()).getValueFromStore(mdamdb.getStore());
					}
					writer.write("\"header\":{}");
					writer.write(",\"data\":");
					// 返回值
					if (data instanceof Collection) {
						writer.write(UtilBase.convert(JSONArray.fromObject(data).toString(),(String)params.get("fromCharset"),(String)params.get("toCharset")));
						BuildSingleJSON3.buildPagination(writer, invocation, data, true);
					} else if (data instanceof String) {
						writer.write(UtilBase.convert(JSONObject.fromObject(data).toString(),(String)params.get("fromCharset"),(String)params.get("toCharset")));
					} else {// 简单支持javaBean
						writer.write(UtilBase.convert(JSONObject.fromObject(data).toString(),(String)params.get("fromCharset"),(String)params.get("toCharset")));
					}
				}
			}
		} else {

			// As above, caller data wins; the page's ref store is consulted only when none was
			// passed and the page has one.
			if (data == null && mapData.getPage().hasRefStore()) {
				data = ((BaseAction) invocation.getAction()).getValueFromStore(mapData.getPage().getRefStore());
			}
			build(writer, invocation, mapDesign, mapDesignAction, method, mapData, mapDesignAction.getPath(), data,params);

		}
		writer.write("}");
	}

	/**
	 * 简单数据js
	 * 
	 * @param writer
	 *            输出流
	 * @param invocation
	 *            实例化Action
	 * @param mapDesign
	 *            放大设计
	 * @param mapDesignAction
	 *            对应放大设计的Action
	 * @param method
	 *            对应放大设计的方法
	 * @param mapData
	 *            对应显示对象
	 * @param methodsBase
	 *            方法路径(基于action以下)
	 * @param data
	 *            不为null，则取该对象返回值，而不使用map_design配置的显示数据类型(例：popup window)
	 * @throws Exception
	 */
	public static void build(Writer writer, ActionInvocation invocation, MapDesign mapDesign, MapDesignAction mapDesignAction, MapDesignActionMethod method,
			MapDesignActionMData mapData, String methodsBase, Object data,Map params) throws Exception {
		// 取标签提供者
		MapDesignLabelProvider mapDesignLabelProvider = MapDesigns.getLabelProvider(mapDesign, mapData.getPage().getRef());
		// Delegates the entry's content to BuildSingleJSON3, using the label provider that this
		// design maps to the page's ref.
		BuildSingleJSON3.build(writer, invocation, mapDesign, mapDesignAction, mapDesignLabelProvider, data, true,params);
	}
}
