/*
 * Drop-down list component that renders its choices either as an XML fragment or as a JSON
 * "children" array. Both renderers first emit the static option entries configured on the
 * component. They then call the inherited content provider, chosen by the contentProvider and
 * providerType attributes, and append its data through procCollection/procObject or their JSON
 * counterparts. The attribute getters read single attributes from the shared mdlpc configuration
 * and return null when an attribute is absent.
 */
package net.velnetix.build.components;

import com.opensymphony.xwork2.ActionInvocation;

import java.util.Collection;
import java.util.Iterator;

import net.velnetix.build.mapping.MapDLPCOption;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignCharset;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.util.UtilBase;

/**
 * 下拉列表 
 */
public class Select  extends BaseComponent {
	public Select(){
		setHtmlType("select");
	}

	public String getContentProvider() {
		return (String) mdlpc.getSingleAttribute("contentProvider");
	}

	public String getProviderType() {
		return (String) mdlpc.getSingleAttribute("providerType");
	}
	public String getTextName() {
		return (String) mdlpc.getSingleAttribute("textName");
	}

	public String getValueName() {
		return (String) mdlpc.getSingleAttribute("valueName");
	}
	
	/**
	 * Produces <id ...>options</id>, where the element name is the component id and the listed
	 * configuration keys are left out of the written attributes. Static option values and texts
	 * are charset-converted and then URL-encoded. Dynamic data is rendered first and then
	 * converted from fromCharset to toCharset.
	 */
	public String getHeadXML(ActionInvocation invocation, MapDesign map,
			MapDesignLabelProvider mdlp) throws Exception {
		StringBuffer strBuf = new StringBuffer("");
		strBuf
				.append(new StringBuffer("<").append(getId()).append(
						getPropertiesToString(mdlp, new Object[] { "id",
								"type", "providerType", "componentName",
								"javaName", "javaType", "javaFormat",
								"content", "contentProvider", "textName",
								"valueName" })).append(">").toString());
		// 如果有<option>
		if (mdlpc.hasOption()) {
			for (Iterator it = mdlpc.getOptions(); it.hasNext();) {
				MapDLPCOption op = (MapDLPCOption) it.next();
				strBuf.append(new StringBuffer("<option value=\"").append(
						UtilBase.URLEncoder(MapDesignCharset.convert(op
								.getValue()))).append("\">").toString());
				strBuf.append(new StringBuffer(String.valueOf(UtilBase.URLEncoder(MapDesignCharset.convert(op
						.getText())))).append("</option>").toString());
			}
		}
		Object data = getContentProvider(invocation, map,
				getContentProvider(), getProviderType());
		if (data != null) {
			// A non-null provider result that is not a Collection is rendered as a single object
			// by procObject.
			if (data instanceof Collection) {
				strBuf.append(UtilBase.convert(procCollection(
						(Collection) data, getValueName(), getTextName()),
						fromCharset, toCharset));
			} else if (data instanceof Object) {
				strBuf.append(UtilBase.convert(procObject(data, getValueName(),
						getTextName()), fromCharset, toCharset));
			}
		}
		strBuf.append(new StringBuffer("</").append(getId()).append(">")
				.toString());
		return strBuf.toString();
	}
	
	/**
	 * Produces "children":[...], where each static option becomes a {"text":..,"value":..} object
	 * with JSON-filtered content. The counter i records how many options were written, so the
	 * dynamic part knows whether it needs a leading comma. Example: two options plus a provider
	 * result R give "children":[{opt1},{opt2},R].
	 */
	public String getHeadJSON(ActionInvocation invocation, MapDesign map,
			MapDesignLabelProvider mdlp) throws Exception {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append("\"children\":[");
		int i = 0;
		// 如果有<option>
		if (mdlpc.hasOption()) {
			for (Iterator it = mdlpc.getOptions(); it.hasNext();) {
				if (i > 0)
					strBuf.append(",");
				MapDLPCOption op = (MapDLPCOption) it.next();
				strBuf.append(new StringBuffer("{\"text\":\"").append(
						UtilBase.jsonFilter(MapDesignCharset.convert(op.getText())))
						.append("\",").toString());
				strBuf.append(new StringBuffer("\"value\":\"").append(
						UtilBase.jsonFilter(MapDesignCharset.convert(op.getValue())))
						.append("\"}").toString());
				i++;
			}
		}

		log.debug(new StringBuffer("select getContentProvider=").append(
				getContentProvider()).toString());

		Object data = getContentProvider(invocation, map,
				getContentProvider(), getProviderType());// 需要动态调用
		log.debug(new StringBuffer("select data=").append(data).toString());

		if (data != null) {
			String va = null;
			if (data instanceof Collection) {
				// A Collection from a provider type of "static" (trimmed, case-insensitive) skips
				// charset conversion; any other type, and any non-Collection result, is converted.
				if (getProviderType() != null
						&& getProviderType().trim()
								.equalsIgnoreCase("static"))
					va = procCollectionToJSON((Collection) data,
							getValueName(), getTextName());
				else
					// 对返回的数据进行转码
					va = UtilBase.convert(procCollectionToJSON((Collection) data,
							getValueName(), getTextName()), fromCharset,
							toCharset);
			} else if (data instanceof Object) {
				// 对返回的数据进行转码
				va = UtilBase.convert(procObjectToJSON(data, getValueName(),
						getTextName()), fromCharset, toCharset);
			}
			// The comma is added only when at least one option precedes it and the dynamic part is
			// non-blank, so an empty provider result leaves no dangling separator.
			if (i > 0 && va != null && va.trim().length() > 0)
				strBuf.append(new StringBuffer(",").append(va).toString());
			else
				strBuf.append(va);
		}
		strBuf.append("]");
		log.debug(new StringBuffer("---getHeadJSON-2---").append(
				strBuf.toString()).toString());
		return strBuf.toString();
	}
	
}
