/*
 * Writes one data set as XML: a header, a data element with records, and a pagination block when
 * the data is a Pagination. Whether a label provider is present picks the path. With one, the
 * header lists the provider's attributes and each component's head XML, and every record asks each
 * component for its value. Without one, the header is empty and records are written straight from
 * map entries or bean properties. Text values go into CDATA sections through escapeCdata, and
 * params carries the charsets to ComponentsFactory.
 */
package net.velnetix.results.xml;

import com.opensymphony.xwork2.ActionInvocation;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.components.Component;
import net.velnetix.build.components.ComponentsFactory;
import net.velnetix.build.mapping.MapDLPComponent;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.domain.Pagination;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * <p>
 * 单个数据集转换工具类
 *
 */
public class BuildSingleXML {

	private static final Log log = LogFactory.getLog(BuildSingleXML.class);

	/**
	 * The header, records and pagination are always written in that order; only the header and
	 * record methods differ between the two branches.
	 */
	public static void build(Writer writer, ActionInvocation invocation,
			MapDesign mapDesign, MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, Object data,
			boolean ajax, Map params) throws Exception {
		Map componentsMap = new HashMap();
		if (mapDesignLabelProvider == null) {
			buildHeader(writer, invocation, mapDesign, mapDesignAction,
					componentsMap, data, params);
			buildRecord(writer, invocation, mapDesign, mapDesignAction,
					componentsMap, data, params);
			buildPagination(writer, invocation, data, ajax);
		} else {
			buildHeader(writer, invocation, mapDesign, mapDesignAction,
					mapDesignLabelProvider, componentsMap, params);
			buildRecord(writer, invocation, data, mapDesign, mapDesignAction,
					mapDesignLabelProvider, componentsMap, params);
			buildPagination(writer, invocation, data, ajax);
		}
	}

	// header标签处理
	private static void buildHeader(Writer writer,
			ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, Map componentsMap,
			Map params) throws Exception {
		// The id is written as the first attribute, which is why the loop below skips any "id"
		// key, matched case-insensitively.
		String id = mapDesignLabelProvider.getId();
		writer.write("<header id=\"");
		writer.write(id);
		writer.write("\" ");

		Iterator attributeIt = mapDesignLabelProvider.getAttribute().entrySet()
				.iterator();
		while (attributeIt.hasNext()) {
			Map.Entry entry = (Map.Entry) attributeIt.next();
			if (!entry.getKey().toString().equalsIgnoreCase("id")) {
				// An "action" key is written in the same key="value" form as every other
				// attribute.
				if (entry.getKey().toString().equalsIgnoreCase("action")) {
					writer.write(entry.getKey().toString());
					writer.write("=\"");
					writer.write(entry.getValue().toString());
					writer.write("\" ");
				} else {
					writer.write(entry.getKey().toString());
					writer.write("=\"");
					writer.write(entry.getValue().toString());
					writer.write("\" ");
				}
			}
		}

		// The start tag is closed before any component output, so component head XML becomes child
		// content of header.
		writer.write(">");

		Iterator componentIt = mapDesignLabelProvider.getComponents().values()
				.iterator();
		while (componentIt.hasNext()) {
			MapDLPComponent mdlpc = (MapDLPComponent) componentIt.next();
			// A new component is built from each provider entry with the charsets from params,
			// used for its head XML and closed right after.
			Component cp = ComponentsFactory.getComponent(mdlpc,
					(String) params.get("fromCharset"), (String) params
							.get("toCharset"));
			writer.write(cp.getHeadXML(invocation, mapDesign,
					mapDesignLabelProvider));
			cp.close();
		}
		writer.write("</header>");
	}

	// 没有标签提供者时不输出header
	private static void buildHeader(Writer writer, ActionInvocation invocation,
			MapDesign mapDesign, MapDesignAction mapDesignAction,
			Map componentsMap, Object data, Map params) throws Exception {
	}

	/**
	 * Writes one empty element per map key ({a=1} gives <a />) or per bean property name. Null
	 * writes nothing.
	 */
	private static void writeHeader(Writer writer, Object obj)
			throws IOException {
		if (obj == null) {
			writer.write("");
		} else {
			if (obj instanceof Map) {
				Iterator mapIt = ((Map) obj).entrySet().iterator();
				while (mapIt.hasNext()) {
					Map.Entry entry = (Map.Entry) mapIt.next();
					writer.write(new StringBuffer("<")
							.append(entry.getKey().toString()).append(" />")
							.toString());
				}
				return;
			}

			PropertyDescriptor pds[] = PropertyUtils
					.getPropertyDescriptors(obj);
			for (int i = 0; i < pds.length; i++) {
				String key = pds[i].getName();
				// Names are matched case-insensitively, so "PageSize" is skipped as well as
				// "pageSize".
				if (key.equalsIgnoreCase("class")
						|| key.equalsIgnoreCase("page")
						|| key.equalsIgnoreCase("pageSize")
						|| key.equalsIgnoreCase("totalRecords")
						|| key.equalsIgnoreCase("orderByClause")
						|| key.equalsIgnoreCase("oredCriteria")
						|| key.equalsIgnoreCase("orderByClause")
						|| key.equalsIgnoreCase("orderByClause"))
					continue;
				
				writer.write(new StringBuffer("<").append(key).append(" />")
				.toString());
			}
		}
	}

	/**
	 * Every path writes at least one record. A Collection gives one record per element and is
	 * checked before String. A String is wrapped in a map, any other object gives one record, and
	 * null still gives one record with null data.
	 */
	private static void buildRecord(Writer writer,
			ActionInvocation invocation, Object data, MapDesign mapDesign,
			MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, Map componentsMap,
			Map params) throws Exception {

		writer.write("<data>");
		if (data != null) {
			if (data instanceof Collection) {
				procCollection(writer, invocation, mapDesign,
						mapDesignAction, mapDesignLabelProvider,
						componentsMap, (Collection) data, params);
			} else if (data instanceof String) {
				procString(writer, invocation, mapDesign, mapDesignAction,
						mapDesignLabelProvider, componentsMap, (String) data,
						params);
			} else {
				procObject(writer, invocation, mapDesign, mapDesignAction,
						mapDesignLabelProvider, componentsMap, data, params);
			}
		} else {
			procNull(writer, invocation, mapDesign, mapDesignAction,
					mapDesignLabelProvider, componentsMap, params);
		}
		writer.write("</data>");
	}

	/**
	 * A null value or any non-Collection object gives exactly one record; for null that record is
	 * empty, <record></record>.
	 */
	private static void buildRecord(Writer writer, ActionInvocation invocation,
			MapDesign mapDesign, MapDesignAction mapDesignAction,
			Map componentsMap, Object data, Map params) throws Exception {
		writer.write("<data>");
		if (data != null) {
			if (data instanceof Collection) {
				Iterator collectionIt = ((Collection) data).iterator();
				while (collectionIt.hasNext()) {
					writer.write("<record>");
					writeRecord(writer, collectionIt.next());
					writer.write("</record>");
					// Flushing after each record sends it on before the next one is built.
					writer.flush();
				}
			} else {
				writer.write("<record>");
				writeRecord(writer, data);
				writer.write("</record>");
				writer.flush();
			}
		} else {
			writer.write("<record>");
			writeRecord(writer, data);
			writer.write("</record>");
			writer.flush();
		}
		writer.write("</data>");
	}

	/**
	 * Map entries become <key><![CDATA[value]]></key>; a null value becomes the text "null"
	 * through escapeCdata. Keys are used as element names as they are, without escaping.
	 */
	private static void writeRecord(Writer writer, Object obj) throws Exception {
		if (obj == null) {
			writer.write("");
		} else {
			if (obj instanceof Map) {
				Iterator mapIt = ((Map) obj).entrySet().iterator();
				while (mapIt.hasNext()) {
					Map.Entry entry = (Map.Entry) mapIt.next();
					writer.write(new StringBuffer("<")
							.append(entry.getKey()).append(">").toString());
					writer.write(new StringBuffer("<![CDATA[")
							.append(escapeCdata(entry.getValue())).append("]]>").toString());
					writer.write(new StringBuffer("</")
							.append(entry.getKey()).append(">").toString());
				}
				return;
			}

			// commons-beanutils finds properties through bean introspection, so the names come
			// from the getter/setter pairs, not from fields.
			PropertyDescriptor pds[] = PropertyUtils
					.getPropertyDescriptors(obj);
			for (int i = 0; i < pds.length; i++) {
				String key = pds[i].getName();
				if (key.equalsIgnoreCase("class")
						|| key.equalsIgnoreCase("page")
						|| key.equalsIgnoreCase("pageSize")
						|| key.equalsIgnoreCase("totalRecords")
						|| key.equalsIgnoreCase("orderByClause")
						|| key.equalsIgnoreCase("oredCriteria")
						|| key.equalsIgnoreCase("orderByClause")
						|| key.equalsIgnoreCase("orderByClause"))
					continue;
				// Properties without a getter are skipped, so getProperty is only called where it
				// can read a value.
				if (pds[i].getReadMethod() != null) {
					Object value = PropertyUtils.getProperty(obj, key);
					writer.write(new StringBuffer("<").append(key).append(">")
							.toString());
					writer.write(new StringBuffer("<![CDATA[").append(escapeCdata(value))
							.append("]]>").toString());
					writer.write(new StringBuffer("</").append(key).append(">")
							.toString());
				}
			}
		}
	}

	// Splits any CDATA terminator so the value stays inside its CDATA section.
	private static String escapeCdata(Object value) {
		// Example: "a]]>b" becomes "a]]]]><![CDATA[>b", which inside the wrapper forms two
		// adjacent CDATA sections that read back as "a]]>b". A null value yields the text "null".
		return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
	}

	// 处理分页信息
	private static void buildPagination(Writer writer,
			ActionInvocation invocation, Object data, boolean ajax)
			throws Exception {

		if (invocation == null)
			return;

		Object action = invocation.getAction();

		// The action must be a BaseAction even when data is not a Pagination, since the cast runs
		// first and otherwise throws ClassCastException.
		String uri = ((BaseAction) action).getRequest().getRequestURI();
		String queryString = ((BaseAction) action).getRequest().getQueryString();

		// Only Pagination data writes a pagination block; any other data adds nothing after the
		// data element.
		if (data != null && data instanceof Pagination) {
			Pagination pg = (Pagination) data;
			int pageIndex = pg.getPageIndex();
			int pageSize = pg.getPageSize();
			int totalPages = pg.getTotalPages();
			int totalRecords = pg.getTotalRecords();
			int currentPageSize = pg.getCurrentPageSize();
			boolean isFirst = pg.isFirstPage();
			boolean isMiddle = pg.isMiddlePage();
			boolean isLast = pg.isLastPage();
			boolean isNextAvailable = pg.isNextPageAvailable();
			boolean isPreviousAvailable = pg.isPreviousPageAvailable();

			writer.write("<pagination>");
			// String.valueOf turns a null store value into the text "null".
			writer.write(new StringBuffer("<visitId>").append(
					String.valueOf(((BaseAction) action)
							.getValueFromStore("visitId"))).append(
					"</visitId>").toString());
			writer.write(new StringBuffer("<pageIndex>").append(pageIndex)
					.append("</pageIndex>").toString());
			writer.write(new StringBuffer("<pageSize>").append(pageSize)
					.append("</pageSize>").toString());
			writer.write(new StringBuffer("<totalPages>").append(totalPages)
					.append("</totalPages>").toString());
			writer.write(new StringBuffer("<totalRecords>")
					.append(totalRecords).append("</totalRecords>").toString());
			writer.write(new StringBuffer("<currentPageSize>").append(
					currentPageSize).append("</currentPageSize>").toString());
			// Booleans are written as the literal words true and false.
			writer.write(new StringBuffer("<isNextPageAvailable>").append(
					isNextAvailable ? "true" : "false").append(
					"</isNextPageAvailable>").toString());
			writer.write(new StringBuffer("<isPreviousPageAvailable>").append(
					isPreviousAvailable ? "true" : "false").append(
					"</isPreviousPageAvailable>").toString());
			writer.write("</pagination>");
			writer.flush();
		}
	}

	// 处理集合数据
	private static void procCollection(Writer writer,
			ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, Map componentsMap,
			Collection data, Map params) throws Exception {
		log.debug(new StringBuffer("-procCollection size==")
				.append(data.size()).toString());
		Iterator it = data.iterator();
		while (it.hasNext()) {
			writer.write("<record>");
			buildComponentValue(writer, invocation, mapDesign,
					mapDesignLabelProvider, componentsMap, it.next(), params);
			writer.write("</record>");
			writer.flush();
		}
	}

	// 处理字符串,默认放到map,key为“string”
	private static void procString(Writer writer,
			ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, Map componentsMap,
			String data, Map params) throws Exception {
		Map map = new HashMap();
		map.put("string", data);
		writer.write("<record>");
		buildComponentValue(writer, invocation, mapDesign,
				mapDesignLabelProvider, componentsMap, map, params);
		writer.write("</record>");
		writer.flush();
	}

	// 处理POJO
	private static void procObject(Writer writer,
			ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, Map componentsMap,
			Object data, Map params) throws Exception {
		writer.write("<record>");
		buildComponentValue(writer, invocation, mapDesign,
				mapDesignLabelProvider, componentsMap, data, params);
		writer.write("</record>");
		writer.flush();
	}

	// 处理空数据
	private static void procNull(Writer writer,
			ActionInvocation invocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, Map componentsMap,
			Map params) throws Exception {
		// One record is still written so each component is asked for a value with null data.
		writer.write("<record>");
		buildComponentValue(writer, invocation, mapDesign,
				mapDesignLabelProvider, componentsMap, null, params);
		writer.write("</record>");
		writer.flush();
	}

	// 获取组件显示值
	private static void buildComponentValue(Writer writer,
			ActionInvocation invocation, MapDesign mapDesign,
			MapDesignLabelProvider mapDesignLabelProvider, Map componentsMap,
			Object data, Map params) throws Exception {

		// Components are created and closed again for every record, so no component instance is
		// shared between records.
		Iterator it = mapDesignLabelProvider.getComponents().values().iterator();
		while (it.hasNext()) {
			MapDLPComponent mdlpc = (MapDLPComponent) it.next();
			log.debug(new StringBuffer(String.valueOf(mdlpc.getComponentName()))
					.append("=").append(mdlpc.getAttribute()).toString());
			Component cp = ComponentsFactory.getComponent(mdlpc, (String) params
					.get("fromCharset"), (String) params.get("toCharset"));
			// The component id becomes the element name as it stands, with no escaping.
			writer.write(new StringBuffer("<").append(cp.getId()).append(">")
					.toString());
			writer.write(new StringBuffer("<![CDATA[").append(
					escapeCdata(cp.getValueString(invocation, mapDesign,
							mapDesignLabelProvider, data))).append("]]>")
					.toString());
			writer.write(new StringBuffer("</").append(cp.getId()).append(">")
					.toString());
			writer.flush();
			cp.close();
		}
	}
}
