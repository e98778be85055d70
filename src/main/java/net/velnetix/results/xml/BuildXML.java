/*
 * Turns an action class name and method name into the body of the result XML. The design for the
 * class comes from the design cache, and the method is taken from that design's action. Each data
 * entry of the method becomes a child of body, named by the entry's id, with GenerateXML writing
 * its content. The value returned is the one from the last data entry, and since GenerateXML.build
 * returns null on every path, it is null.
 */
package net.velnetix.results.xml;

import com.opensymphony.xwork2.ActionInvocation;

import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignActionMData;
import net.velnetix.build.mapping.MapDesignActionMethod;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * <p>
 * 页面显示资源转换工具类
 *
 */
public class BuildXML {

	private static final Log log = LogFactory.getLog(BuildXML.class);

	public static String build(Writer writer, ActionInvocation invocation,
			String actionClass, String methodName, Object data, boolean ajax,
			Map params) throws Exception {

		log.debug(new StringBuffer("actionClass=").append(actionClass)
				.toString());
		MapDesigns mapDesigns = CacheDesigns.getMapDesigns();
		MapDesign mapDesign = mapDesigns.getDesignByActionClass(actionClass);
		MapDesignAction mapDesignAction = mapDesign.getAction();

		log.debug(new StringBuffer("methodName=").append(methodName).toString());
		// The method is looked up by the invoked method name, so each action method maps to its
		// own set of data entries.
		MapDesignActionMethod method = mapDesignAction.getMethod(methodName);

		return procMethod(writer, invocation, mapDesign, mapDesignAction,
				method, data, ajax, params);
	}

	/**
	 * 生成 method 节点
	 */
	public static String procMethod(Writer writer, ActionInvocation invocation,
			MapDesign mapDesign, MapDesignAction mapDesignAction,
			MapDesignActionMethod method, Object data,
			boolean ajax, Map params) throws Exception {
		String retValue = null;

		writer.write("<body>");
		// Children are written in the order this iterator gives; with no entries the result is an
		// empty <body></body>.
		Iterator targetList = method.getDatas();
		while (targetList.hasNext()) {
			MapDesignActionMData mdamd = (MapDesignActionMData) targetList
					.next();
			// retValue is overwritten on each pass, so only the last entry's value is returned.
			retValue = procData(writer, invocation, mapDesign, mapDesignAction,
					method, mdamd, data, ajax, params);
		}
		writer.write("</body>");
		return retValue;
	}

	/**
	 * 生成 data 节点
	 */

	public static String procData(Writer writer, ActionInvocation invocation,
			MapDesign mapDesign, MapDesignAction mapDesignAction,
			MapDesignActionMethod method, MapDesignActionMData mdamd,
			Object data, boolean ajax, Map params) throws Exception {
		String retValue = null;
		// The action's path is passed on to GenerateXML as methodsBase.
		String methodsBase = mapDesignAction.getPath();

		mdamd.getPage();

		// 节点内容
		writer.write(new StringBuffer("<").append(mdamd.getId()).append(">")
				.toString());
		// The entry id is used as the element name as it stands, with no escaping.
		retValue = GenerateXML.build(writer, invocation, mapDesign,
				mapDesignAction, method, mdamd, methodsBase, data, ajax, params);
		writer.write(new StringBuffer("</").append(mdamd.getId()).append(">")
				.toString());

		return retValue;

	}
}
