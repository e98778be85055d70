/*
 * Builds the XML reply for an action call and writes it to a Writer inside an <xmls> root. build
 * first emits the action's pending messages. It then either closes the root early, or looks up the
 * mapping design for the action class and method and lets procMethod write the body. messagesToXml
 * renders only the first message map.
 */
package net.velnetix.results.xml.mult;

import com.opensymphony.xwork2.ActionInvocation;

import java.io.Writer;
import java.util.List;
import java.util.Map;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignActionMethod;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BuildXML extends net.velnetix.results.xml.BuildXML {

	private static final Log log = LogFactory.getLog(BuildXML.class);

	/**
	 * Only element 0 of the list is used. An empty list yields "". A null state or type is
	 * appended as the text "null", and msg or mx values that are not Strings fail the cast with
	 * ClassCastException.
	 */
	public static String messagesToXml(List messages) {
		StringBuffer strBuf = new StringBuffer("");
		if (messages.size() > 0) {
			Map tmp = (Map) messages.get(0);
			strBuf.append(new StringBuffer("<msg><state>").append(tmp
					.get("state")).append("</state>").toString());
			strBuf.append(new StringBuffer("<type>").append(tmp.get("type"))
					.append("</type>").toString());
			strBuf.append(new StringBuffer("<msg><![CDATA[").append(
					(String) tmp.get("msg")).append("]]></msg>").toString());
			strBuf.append(new StringBuffer("<mx><![CDATA[")
					.append((String) tmp.get("mx")).append("]]></mx></msg>")
					.toString());
		}
		return strBuf.toString();
	}

	/**
	 * The params map must not be null. Its "errorReturn" entry decides whether messages end the
	 * reply. The return value is null on that early exit; otherwise it is whatever procMethod
	 * returns.
	 */
	public static String build(Writer writer, ActionInvocation invocation,
			String actionClass, String methodName, Object data, boolean ajax,
			Map params) throws Exception {
		String retValue = null;
		log.debug(new StringBuffer("actionClass=").append(actionClass)
				.toString());
		writer.write("<xmls>");
		BaseAction baseAction = (BaseAction) invocation.getAction();
		// 查看是否存在错误，有错误就直接返回错误，否则执行正常业务逻辑
		if (baseAction.hasMessages()) {
			writer.write(messagesToXml(baseAction.getMessages()));
			writer.flush();
			// Only the text "true", in any case, stops here. When messages exist and the flag is
			// off, the message XML is followed by the normal body in the same root.
			Object o = params.get("errorReturn");
			if (o != null && ((String) o).equalsIgnoreCase("true")) {
				writer.write("</xmls>");
				writer.flush();
				return retValue;
			}
		}
		// The return value is discarded; the call comes before every MapDesigns lookup in these
		// files.
		CacheDesigns.getMapDesigns();
		MapDesign mapDesign = MapDesigns.getDesignByActionClass(actionClass);
		MapDesignAction mapDesignAction = mapDesign.getAction();
		log.debug(new StringBuffer("methodName=").append(methodName).toString());
		MapDesignActionMethod method = mapDesignAction.getMethod(methodName);
		retValue = procMethod(writer, invocation, mapDesign, mapDesignAction,
				method, data, ajax, params);
		writer.write("</xmls>");
		writer.flush();
		return retValue;
	}
}
