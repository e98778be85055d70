/*
 * Writes the body of an ajax JSON reply as members in sequence: a "header" object describing the
 * label provider's components, a "data" member built from the result object, and a "pagination"
 * object when the result is a Pagination. No enclosing braces are written, so the output is a run
 * of members that must sit inside an object opened and closed elsewhere. build is the entry point
 * and picks between the label-provider path and a path that emits an empty header and empty data.
 * Charset conversion reads the "fromCharset" and "toCharset" entries of the attribute map. Values
 * come from the action's store, from static lists in the design, or from OGNL expressions on row
 * objects.
 */
package net.velnetix.results.json4;

import com.opensymphony.xwork2.ActionInvocation;

import java.io.Writer;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.components.Component;
import net.velnetix.build.components.ComponentsFactory;
import net.velnetix.build.mapping.MapDLPCOption;
import net.velnetix.build.mapping.MapDLPComponent;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignCharset;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.build.mapping.MapDesignStaticList;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.domain.BasePagination;
import net.velnetix.domain.PaginatedList;
import net.velnetix.domain.Pagination;
import net.velnetix.util.UtilBase;
import net.velnetix.util.UtilDate;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ajax请求反馈信息生成器，生成json数据格式内容
 */
public class BuildSingleJSON4 {
	/**
	 * Shared logger; debug lines trace select content lookups and each OGNL expression evaluated.
	 */
	protected static final Log log = LogFactory
			.getLog(BuildSingleJSON4.class);

	/**
	 * 生成json数据
	 * 
	 * @param writer
	 * @param actionInvocation
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param mapDesignLabelProvider
	 * @param data
	 * @param ajax
	 * @param attribute
	 * @throws Exception
	 */
	public static void build(Writer writer, ActionInvocation actionInvocation,
			MapDesign mapDesign, MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, Object data,
			boolean ajax, Map attribute) throws Exception {
		// Without a label provider there are no component definitions to describe, so the
		// overloads taking the raw data are used, giving an empty header object and an empty data
		// array. Pagination is written on both paths. The order header, record, pagination matters
		// because buildRecord and buildPagination begin with a comma that assumes a member was
		// written before them.
		if (mapDesignLabelProvider == null) {
			buildHeader(writer, actionInvocation, mapDesign, mapDesignAction,
					data, attribute);
			buildRecord(writer, actionInvocation, mapDesign, mapDesignAction,
					data, attribute);
			buildPagination(writer, actionInvocation, data, ajax);
		} else {
			buildHeader(writer, actionInvocation, mapDesign, mapDesignAction,
					mapDesignLabelProvider, attribute);
			buildRecord(writer, actionInvocation, data, mapDesign,
					mapDesignAction, mapDesignLabelProvider, attribute);
			buildPagination(writer, actionInvocation, data, ajax);
		}
	}

	/**
	 * 生成header信息
	 * 
	 * @param writer
	 * @param actionInvocation
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param mapDesignLabelProvider
	 * @throws Exception
	 */
	protected static void buildHeader(Writer writer,
			ActionInvocation actionInvocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, Map attribute)
			throws Exception {
		// Output shape, for example
		// "header":{"id":"p1","name":"n","children":{"c1":"","c2":{"children":[...]}}}. The id and
		// name are written as is, without JSON filtering.
		writer.write("\"header\":{");
		writer.write(new StringBuffer("\"id\":\"").append(
				mapDesignLabelProvider.getId()).append("\"").toString());
		writer
				.write(new StringBuffer(",\"name\":\"").append(
						mapDesignLabelProvider.getName()).append("\"")
						.toString());

		writer.write(",\"children\":{");
		// i only marks that the first child has been written, so every later child is preceded by
		// a comma.
		int i = 0;
		for (Iterator it = mapDesignLabelProvider.getComponents().values()
				.iterator(); it.hasNext();) {
			MapDLPComponent mdlpc = (MapDLPComponent) it.next();

			if (i == 0) {
				i++;
			} else {
				writer.write(",");
			}

			// a collects JSON text to add after the optional value member; it stays empty for
			// components that are neither select nor tree.
			String a = "";
			// A select child opens its own object here, and the matching check after the value
			// member closes it, so both value and children end up inside it.
			if ("select".equals(mdlpc.getComponentName())) {
				writer.write(new StringBuffer("\"").append(mdlpc.getId())
						.append("\":{").toString());
				a = getHeadJSON(actionInvocation, mapDesign, mdlpc, attribute);
			} else if ("tree".equals(mdlpc.getComponentName())) {
				// A tree child gets its head JSON from the component built by ComponentsFactory.
				// The whole "id":{...} text is held in a and written after any value member, so
				// for a tree the value member sits beside it in the children object rather than
				// inside it.
				Component cp = ComponentsFactory.getComponent(mdlpc,
						(String) attribute.get("fromCharset"),
						(String) attribute.get("toCharset"));
				a = new StringBuffer("\"").append(mdlpc.getId()).append("\":{")
						.toString();
				a = new StringBuffer(a).append(
						cp.getHeadJSON(actionInvocation, mapDesign,
								mapDesignLabelProvider)).toString();
				a = new StringBuffer(a).append("}").toString();
			} else {
				// Any other component type is written as an empty string member; the comma is
				// added only when a value member will follow.
				writer.write(new StringBuffer("\"").append(mdlpc.getId())
						.append("\":\"\"").toString());
				if (mdlpc.getValue() != null)
					writer.write(",");
			}
			// The value member is written unfiltered; when both a value and head text exist, a
			// comma separates them.
			if (mdlpc.getValue() != null) {
				writer.write(new StringBuffer("\"value\":\"")
						.append(mdlpc.getValue()).append("\"").toString());

				if (a.trim().length() > 0) {
					writer.write(new StringBuffer(",").append(a).toString());
				}

			} else {
				if (a.trim().length() > 0) {
					writer.write(a);
				}
			}

			if ("select".equals(mdlpc.getComponentName())) {
				writer.write("}");
			}

		}
		// The first brace closes "children", the second closes "header".
		writer.write("}");

		writer.write("}");

		writer.flush();
	}

	/**
	 * Returns a "children":[...] fragment for a select component, or the two characters "" for any
	 * other type. Items come first from the options declared on the component and then from its
	 * content provider; each item is an object with text and value.
	 */
	protected static String getHeadJSON(ActionInvocation actionInvocation,
			MapDesign mapDesign, MapDLPComponent mdlpc, Map attribute)
			throws Exception {
		StringBuffer strBuf = new StringBuffer("");
		if ("select".equals(mdlpc.getComponentName())) {
			strBuf.append("\"children\":[");

			// i becomes 1 after the first declared option and stays there, so later it tells
			// whether a comma is needed before the provider items.
			int i = 0;
			// 1、取得选项
			if (mdlpc.hasOption()) {
				Iterator it = mdlpc.getOptions();
				while (it.hasNext()) {
					if (i == 0) {
						i++;
					} else {
						strBuf.append(",");
					}
					MapDLPCOption op = (MapDLPCOption) it.next();
					// Option text and value go through MapDesignCharset.convert and then
					// jsonFilter before being quoted.
					strBuf
							.append(new StringBuffer("{\"text\":\"")
									.append(
											UtilBase.jsonFilter(MapDesignCharset
													.convert(op.getText())))
									.append("\",").toString());
					strBuf.append(new StringBuffer("\"value\":\"").append(
							UtilBase.jsonFilter(MapDesignCharset.convert(op
									.getValue()))).append("\"}").toString());
				}
			}

			// 2、取得列表
			log.debug(new StringBuffer("select getContentProvider=").append(
					mdlpc.getContentProvider()).toString());
			// The providerType attribute, as a string, decides whether the content provider names
			// a static list in the design or a key in the action's store.
			Object data = getContentProvider(actionInvocation, mapDesign, mdlpc
					.getContentProvider(), mdlpc.getSingleAttribute(
					"providerType") == null ? null : mdlpc.getSingleAttribute(
					"providerType").toString());
			log.debug(new StringBuffer("select data=").append(data).toString());

			if (data != null) {
				String va = null;
				// Static lists are serialised without the fromCharset/toCharset conversion that is
				// applied to store data.
				if (data instanceof Collection) {
					if (mdlpc.getSingleAttribute("providerType") != null
							&& mdlpc.getSingleAttribute("providerType")
									.toString().trim()
									.equalsIgnoreCase("static")) {
						va = procCollectionToJSON((Collection) data, mdlpc
								.getValueName(), mdlpc.getTextName());
					} else {
						va = UtilBase.convert(procCollectionToJSON(
								(Collection) data, mdlpc.getValueName(), mdlpc
										.getTextName()), attribute.get(
								"fromCharset").toString(), attribute.get(
								"toCharset").toString());
					}
				} else if (data instanceof Object) {
					// Any non-null value that is not a Collection takes this branch.
					// procObjectToJSON starts its text with a comma, so substring(1) drops it to
					// leave a single item object.
					va = UtilBase.convert(procObjectToJSON(data, mdlpc
							.getValueName(), mdlpc.getTextName()).substring(1), attribute
							.get("fromCharset").toString(), attribute.get(
							"toCharset").toString());
				}

				// A comma is needed only when declared options were already written and the
				// provider produced non-blank text. For example, one option and two store rows
				// give [{opt},{row1},{row2}].
				if (i > 0 && va != null && va.trim().length() > 0) {
					strBuf.append(new StringBuffer(",").append(va).toString());
				} else {
					strBuf.append(va);
				}

			}

			strBuf.append("]");
			log.debug(new StringBuffer("---BuildSingleJSON3-2---").append(
					strBuf.toString()).toString());
		} else {
			strBuf.append("\"\"");
		}

		return strBuf.toString();
	}

	/**
	 * Builds one item as ,{"value":"...","text":"..."} with a leading comma. valueName and
	 * textName use the form "expr1,expr2:sep": the part before the colon is a comma-separated list
	 * of OGNL expressions and the part after it joins their results. For example, valueName
	 * "code,name:-" on an object whose code is A and name is B yields the value "A-B".
	 */
	protected static String procObjectToJSON(Object data, String valueName,
			String textName) {
		StringBuffer strBuf = new StringBuffer("");

		String javaSeparator = null;
		// indexOf > 0 means a colon at position 0 is not taken as the separator marker. With no
		// colon, the results are joined with nothing between them.
		if (valueName.indexOf(":") > 0) {
			String as[] = valueName.split("\\:");
			valueName = as[0];
			javaSeparator = as[1];
		}
		if (javaSeparator == null) {
			javaSeparator = "";
		}

		String[] v = valueName.split("\\,");

		String javaSeparator1 = null;
		if (textName.indexOf(":") > 0) {
			String as[] = textName.split("\\:");
			textName = as[0];
			javaSeparator1 = as[1];
		}
		if (javaSeparator1 == null) {
			javaSeparator1 = "";
		}

		String[] t = textName.split("\\,");

		strBuf.append(new StringBuffer(",{\"value\":\"").append(
				UtilBase.jsonFilter(getValue(data, v, javaSeparator))).append(
				"\"").toString());
		strBuf.append(new StringBuffer(",\"text\":\"")
				.append(
						UtilBase
								.jsonFilter(getValue(data, t, javaSeparator1)))
				.append("\"}").toString());

		return strBuf.toString();
	}

	/**
	 * Uses the same name syntax as procObjectToJSON but writes comma-separated items without a
	 * leading comma and with text before value, e.g.
	 * {"text":"B","value":"A"},{"text":"D","value":"C"}. An empty collection gives an empty
	 * string.
	 */
	protected static String procCollectionToJSON(Collection data,
			String valueName, String textName) {
		StringBuffer strBuf = new StringBuffer("");

		String javaSeparator = null;
		if (valueName.indexOf(":") > 0) {
			String as[] = valueName.split("\\:");
			valueName = as[0];
			javaSeparator = as[1];
		}
		if (javaSeparator == null) {
			javaSeparator = "";
		}

		String[] v = valueName.split("\\,");

		String javaSeparator1 = null;
		if (textName.indexOf(":") > 0) {
			String as[] = textName.split("\\:");
			textName = as[0];
			javaSeparator1 = as[1];
		}
		if (javaSeparator1 == null) {
			javaSeparator1 = "";
		}

		String[] t = textName.split("\\,");

		Iterator it = data.iterator();
		int i = 0;
		while (it.hasNext()) {
			Object obj = it.next();
			if (i == 0) {
				i++;
			} else {
				strBuf.append(",");
			}
			strBuf
					.append(new StringBuffer("{\"text\":\"").append(
							UtilBase.jsonFilter(getValue(obj, t,
									javaSeparator1))).append("\"").toString());
			strBuf.append(new StringBuffer(",\"value\":\"").append(
					UtilBase.jsonFilter(getValue(obj, v, javaSeparator)))
					.append("\"}").toString());
		}

		return strBuf.toString();
	}

	/**
	 * 取得值 String[] v : 表达式 java.lang.Object obj ：带取值的对象
	 * 
	 * @param obj
	 * @param v
	 * @return
	 */
	protected static String getValue(Object obj, String[] v,
			String javaSeparator) {
		// Returns "" for a null object or expression list. Each expression is evaluated with OGNL
		// against obj, null results become "", and the results are joined with javaSeparator. On
		// an OgnlException the stack trace is printed and the text joined so far is returned,
		// which is null if the first expression failed.
		if (v == null || obj == null) {
			return "";
		}

		String vas = null;
		try {
			for (int i = 0; i < v.length; i++) {
				log.debug(new StringBuffer("getValue=").append(v[i]).toString());
				Object value = Ognl.getValue(v[i], obj);
				// vas being null marks the first expression, so the separator appears only between
				// results, never in front.
				if (vas == null) {
					vas = (value == null) ? "" : value.toString();
				} else {
					vas = new StringBuffer(vas).append(javaSeparator).append(
							(value == null) ? "" : value.toString())
							.toString();
				}
			}
		} catch (OgnlException e) {
			e.printStackTrace();
		}
		return vas;
	}

	/**
	 * Returns null when contentRef is null. A trimmed, case-insensitive type of "static" selects
	 * the data list of the named static list in the design. Any other type, including null, looks
	 * contentRef up in the store of the current action, which must be a BaseAction.
	 */
	private static Object getContentProvider(
			ActionInvocation actionInvocation, MapDesign mapDesign,
			String contentRef, String type) throws Exception {
		if (contentRef != null) {
			if (type != null && type.trim().length() > 0
					&& type.trim().equalsIgnoreCase("static")) {
				MapDesignStaticList mdsl = MapDesigns.getStaticList(mapDesign,
						contentRef);

				return mdsl.getDataList();

			} else {
				return ((BaseAction) actionInvocation.getAction()).getStore()
						.get(contentRef);
			}
		}

		return null;
	}

	/**
	 * 生成header信息
	 * 
	 * @param writer
	 * @param actionInvocation
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param data
	 * @throws Exception
	 */
	protected static void buildHeader(Writer writer,
			ActionInvocation actionInvocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction, Object data, Map attribute)
			throws Exception {

		// Used when there is no label provider: the header is an empty object.
		writer.write("\"header\":{}");
	}

	/**
	 * 生成data信息
	 * 
	 * @param writer
	 * @param actionInvocation
	 * @param data
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param mapDesignLabelProvider
	 * @throws Exception
	 */
	protected static void buildRecord(Writer writer,
			ActionInvocation actionInvocation, Object data,
			MapDesign mapDesign, MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, Map attribute)
			throws Exception {
		// The data key is written before dispatch, and every branch below writes its value, so the
		// member is never left without one.
		writer.write(",\"data\":");
		// componentsMap is created fresh for each call and passed down to the per-type writers.
		HashMap componentsMap = new HashMap();
		if (data != null) {
			// The order of these tests decides which writer a value goes to when it matches more
			// than one type. Any other non-null value goes to procObject, and null goes to
			// procNull.
			if (data instanceof PaginatedList) {
				procPaginatedList(writer, actionInvocation, mapDesign,
						mapDesignAction, mapDesignLabelProvider, componentsMap,
						(PaginatedList) data, attribute);
			} else if (data instanceof Collection) {
				procCollection(writer, actionInvocation, mapDesign,
						mapDesignAction, mapDesignLabelProvider, componentsMap,
						(Collection) data, attribute);
			} else if (data instanceof BasePagination) {
				procBasePagination(writer, actionInvocation, mapDesign,
						mapDesignAction, mapDesignLabelProvider, componentsMap,
						(BasePagination) data, attribute);
			} else if (data instanceof String) {
				procString(writer, actionInvocation, mapDesign, mapDesignAction,
						mapDesignLabelProvider, componentsMap, (String) data,
						attribute);
			} else {
				procObject(writer, actionInvocation, mapDesign, mapDesignAction,
						mapDesignLabelProvider, componentsMap, data, attribute);
			}
		} else {
			procNull(writer, actionInvocation, mapDesign, mapDesignAction,
					mapDesignLabelProvider, componentsMap, attribute);
		}

		writer.flush();
	}

	/**
	 * 生成data信息
	 * 
	 * @param writer
	 * @param actionInvocation
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param data
	 * @throws Exception
	 */
	protected static void buildRecord(Writer writer,
			ActionInvocation actionInvocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction, Object data, Map attribute)
			throws Exception {
		// Without a label provider the data member is always an empty array.
		writer.write(",\"data\":[]");
		writer.flush();
	}

	/**
	 * 生成pagination信息
	 * 
	 * @param writer
	 * @param actionInvocation
	 * @param data
	 * @throws Exception
	 */
	public static void buildPagination(Writer writer,
			ActionInvocation actionInvocation, Object data, boolean ajax)
			throws Exception {
		Object action = actionInvocation.getAction();
		// Nothing is written unless data is a Pagination, so other results get no pagination
		// member. Counts and flags are written as JSON numbers and booleans; only visitId, read
		// from the action's store, is quoted. For example, pageIndex 2 and pageSize 20 give
		// ,"pageIndex":2,"pageSize":20.
		if (data != null && data instanceof Pagination) {
			Pagination pg = (Pagination) data;
			int pageIndex = pg.getPageIndex();
			int pageSize = pg.getPageSize();
			int totalPages = pg.getTotalPages();
			int totalRecords = pg.getTotalRecords();
			int currentPageSize = pg.getCurrentPageSize();
			boolean isNextPageAvailable = pg.isNextPageAvailable();
			boolean isPreviousPageAvailable = pg.isPreviousPageAvailable();
			writer.write(",\"pagination\":{");
			writer.write(new StringBuffer("\"visitId\":\"").append(
					((BaseAction) action).getValueFromStore("visitId"))
					.append("\"").toString());
			writer.write(new StringBuffer(",\"pageIndex\":").append(pageIndex)
					.toString());
			writer.write(new StringBuffer(",\"pageSize\":").append(pageSize)
					.toString());
			writer.write(new StringBuffer(",\"totalPages\":").append(totalPages)
					.toString());
			writer
					.write(new StringBuffer(",\"totalRecords\":").append(
							totalRecords).toString());
			writer.write(new StringBuffer(",\"currentPageSize\":").append(
					currentPageSize).toString());

			writer
					.write(new StringBuffer(",\"isNextPageAvailable\":").append(
							isNextPageAvailable ? "true" : "false").toString());
			writer.write(new StringBuffer(",\"isPreviousPageAvailable\":")
					.append(isPreviousPageAvailable ? "true" : "false")
					.toString());

			writer.write("}");

			writer.flush();
		}
		return;
	}

	/**
	 * 生成data信息
	 * 
	 * @param writer
	 * @param actionInvocation
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param mapDesignLabelProvider
	 * @param componentsMap
	 * @param data
	 * @throws Exception
	 */
	protected static void procCollection(Writer writer,
			ActionInvocation actionInvocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, HashMap componentsMap,
			Collection data, Map attribute) throws Exception {
		// Writes {"rows":[row,row,...]} with one buildValue object per element; an empty
		// collection gives {"rows":[]}.
		Iterator it = data.iterator();
		writer.write("{\"rows\":[");
		int i = 0;
		// The component array is taken once and shared by every row, so all rows use the same
		// column order.
		Object objs[] = mapDesignLabelProvider.getComponents().values()
				.toArray();
		while (it.hasNext()) {
			if (i == 0) {
				i++;
			} else {
				writer.write(",");
			}

			buildValue(writer, actionInvocation, mapDesign,
					mapDesignLabelProvider, componentsMap, it.next(), objs,
					attribute);

			writer.flush();
		}
		writer.write("]}");

		writer.flush();
	}

	/**
	 * 生成data信息
	 * 
	 * @param writer
	 * @param actionInvocation
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param mapDesignLabelProvider
	 * @param componentsMap
	 * @param data
	 * @throws Exception
	 */
	protected static void procPaginatedList(Writer writer,
			ActionInvocation actionInvocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider,
			HashMap componentsMap, PaginatedList data, Map attribute)
			throws Exception {
		// Same row layout as procCollection, iterating the list returned by getDataList.
		Iterator it = data.getDataList().iterator();

		writer.write("{\"rows\":[");
		int i = 0;
		Object objs[] = mapDesignLabelProvider.getComponents().values()
				.toArray();
		while (it.hasNext()) {
			if (i == 0) {
				i++;
			} else {
				writer.write(",");
			}

			buildValue(writer, actionInvocation, mapDesign,
					mapDesignLabelProvider, componentsMap, it.next(), objs,
					attribute);
			writer.flush();
		}

		writer.write("]}");

		writer.flush();
	}

	/**
	 * 构造数据value
	 * 
	 * @param writer
	 * @param actionInvocation
	 * @param mapDesign
	 * @param mapDesignLabelProvider
	 * @param componentsMap
	 * @param data
	 * @param objs
	 * @throws Exception
	 */

	private static void buildValue(Writer writer,
			ActionInvocation actionInvocation, MapDesign mapDesign,
			MapDesignLabelProvider mapDesignLabelProvider, Map componentsMap,
			Object data, Object[] objs, Map attribute) throws Exception {
		// A null array is filled from the label provider, so callers may pass null.
		if (objs == null) {
			objs = mapDesignLabelProvider.getComponents().values().toArray();
		}
		// keyVal collects the primary key cells to form the row id.
		String keyVal = "";
		StringBuffer rc = new StringBuffer("");
		for (int i = 0; i < objs.length; i++) {
			// Each row must be a Map keyed by component javaName; the cast fails for any other row
			// type.
			Map map = (Map) data;
			MapDLPComponent mdlpc = (MapDLPComponent) objs[i];
			// Cells are collected in rc because the row id comes first in the output but is only
			// known once every primary key column has been seen.
			if (i == 0) {
				rc.append("\"data\":[");
			} else {
				rc.append(",");
			}
			// Date cells are formatted with the component's javaFormat, or yyyy-MM-dd when none is
			// set, then charset converted and JSON filtered. A missing value gives "".
			if ("date".equalsIgnoreCase(mdlpc.getJavaType())) {
				String tv = UtilBase.jsonFilter(map
						.get(mdlpc.getJavaName()) == null ? "" : UtilBase
						.convert(UtilDate.dateToString((Date) map.get(mdlpc
								.getJavaName()), mdlpc.getJavaFormat() == null ? "yyyy-MM-dd"
								: mdlpc.getJavaFormat()), attribute.get(
								"fromCharset").toString(), attribute.get(
								"toCharset").toString()));

				// 主键列的值以$连接作为行id
				if (mdlpc.getSingleAttribute("isPrimaryKey") != null
						&& "true".equalsIgnoreCase(mdlpc.getSingleAttribute(
								"isPrimaryKey").toString())) {

					// Primary key cells are joined with $, so key values 12 and A give the id
					// "12$A". An empty key value leaves keyVal empty, so a following key value
					// replaces it instead of being appended after $.
					if ("".equals(keyVal)) {
						keyVal = tv;
					} else {
						keyVal = new StringBuffer(keyVal).append("$").append(
								tv).toString();
					}
				}

				rc.append(new StringBuffer("\"").append(tv).append("\"")
						.toString());

			} else {

				// Non-date cells use toString of the map value, then charset conversion and
				// filtering. A missing value gives "".
				String tv = UtilBase.jsonFilter(map
						.get(mdlpc.getJavaName()) == null ? "" : UtilBase
						.convert(map.get(mdlpc.getJavaName()).toString(),
								attribute.get("fromCharset").toString(),
								attribute.get("toCharset").toString()));
				if (mdlpc.getSingleAttribute("isPrimaryKey") != null
						&& "true".equalsIgnoreCase(mdlpc.getSingleAttribute(
								"isPrimaryKey").toString())) {

					if ("".equals(keyVal)) {
						keyVal = tv;
					} else {
						keyVal = new StringBuffer(keyVal).append("$").append(
								tv).toString();
					}
				}

				rc.append(new StringBuffer("\"").append(tv).append("\"")
						.toString());

			}

		}

		// Row output, for example {"id":"12$A","data":["12","A","x"]}.
		writer.write(new StringBuffer("{\"id\":\"").append(keyVal).append(
				"\",").toString());
		writer.write(rc.toString());
		writer.write("]}");

		writer.flush();
		rc = null;
	}

	/**
	 * 生成data信息
	 * 
	 * @param writer
	 * @param actionInvocation
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param mapDesignLabelProvider
	 * @param componentsMap
	 * @param data
	 * @throws Exception
	 */
	protected static void procBasePagination(Writer writer,
			ActionInvocation actionInvocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, HashMap componentsMap,
			BasePagination data, Map attribute) throws Exception {
		// Same row layout as procCollection, over the BasePagination data list.
		Iterator it = data.getDataList().iterator();
		writer.write("{\"rows\":[");
		int i = 0;
		Object objs[] = mapDesignLabelProvider.getComponents().values()
				.toArray();
		while (it.hasNext()) {
			if (i == 0) {
				i++;
			} else {
				writer.write(",");
			}
			buildValue(writer, actionInvocation, mapDesign,
					mapDesignLabelProvider, componentsMap, it.next(), objs,
					attribute);

			writer.flush();
		}
		writer.write("]}");

		writer.flush();
	}

	/**
	 * 单数据（非Collection）集合-String
	 * 
	 * @param writer
	 *            输出流
	 * @param actionInvocation
	 *            访问上下文窗口
	 * @param mapDesign
	 *            设计
	 * @param mapDesignAction
	 *            设计函数
	 * @param mapDesignLabelProvider
	 *            设计标签提供者函数
	 * @param componentsMap
	 *            组件的id与父组件的id的对应关系
	 * @param data
	 *            单数据对象
	 * @throws Exception
	 */
	protected static void procString(Writer writer,
			ActionInvocation actionInvocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, HashMap componentsMap,
			String data, Map attribute) throws Exception {
		// The string is stored in a map under the key "string", so only components whose javaName
		// is "string" pick it up. The result is an array holding one object.
		Map map = new HashMap();
		map.put("string", data);
		writer.write("[");

		buildComponentValue(writer, actionInvocation, mapDesign,
				mapDesignLabelProvider, componentsMap, map, null, attribute);
		writer.write("]");
		writer.flush();
	}

	/**
	 * 单数据（非Collection）集合-Object
	 * 
	 * @param writer
	 *            输出流
	 * @param actionInvocation
	 *            访问上下文窗口
	 * @param mapDesign
	 *            设计
	 * @param mapDesignAction
	 *            设计函数
	 * @param mapDesignLabelProvider
	 *            设计标签提供者函数
	 * @param componentsMap
	 *            组件的id与父组件的id的对应关系
	 * @param data
	 *            单数据对象
	 * @throws Exception
	 */
	protected static void procObject(Writer writer,
			ActionInvocation actionInvocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, HashMap componentsMap,
			Object data, Map attribute) throws Exception {
		// data is passed on unchanged and buildComponentValue casts it to Map, so a single object
		// must be a Map keyed by component javaName.
		writer.write("[");
		buildComponentValue(writer, actionInvocation, mapDesign,
				mapDesignLabelProvider, componentsMap, data, null, attribute);
		writer.write("]");
		writer.flush();
	}

	/**
	 * 没有数据集合
	 * 
	 * @param writer
	 * @param actionInvocation
	 * @param mapDesign
	 * @param mapDesignAction
	 * @param mapDesignLabelProvider
	 * @param componentsMap
	 * @throws Exception
	 */
	protected static void procNull(Writer writer,
			ActionInvocation actionInvocation, MapDesign mapDesign,
			MapDesignAction mapDesignAction,
			MapDesignLabelProvider mapDesignLabelProvider, HashMap componentsMap,
			Map attribute) throws Exception {
		// With no data, the member becomes an empty array.
		writer.write("[");
		writer.write("]");
		writer.flush();
	}

	/**
	 * 构造数据，非表格数据类型
	 * 
	 * @param writer
	 * @param actionInvocation
	 * @param mapDesign
	 * @param mapDesignLabelProvider
	 * @param componentsMap
	 * @param data
	 * @param objs
	 * @throws Exception
	 */

	protected static void buildComponentValue(Writer writer,
			ActionInvocation actionInvocation, MapDesign mapDesign,
			MapDesignLabelProvider mapDesignLabelProvider, Map componentsMap,
			Object data, Object[] objs, Map attribute) throws Exception {
		// Writes one object {"compId":"value",...} keyed by component id, rather than an array of
		// cells, and builds no row id. Values are looked up by javaName in the data map.
		if (objs == null) {
			objs = mapDesignLabelProvider.getComponents().values().toArray();
		}
		writer.write("{");
		for (int i = 0; i < objs.length; i++) {
			if (i > 0) {
				writer.write(",");
			}
			MapDLPComponent mdlpc = (MapDLPComponent) objs[i];

			// Date values use javaFormat, or a built-in pattern when none is set, followed by the
			// same charset conversion and filtering as other values.
			if ("date".equalsIgnoreCase(mdlpc.getJavaType())) {
				writer.write(new StringBuffer("\"").append(mdlpc.getId())
						.toString());
				Map map = (Map) data;
				writer.write(new StringBuffer("\":\"").append(
						UtilBase
								.jsonFilter(map.get(mdlpc.getJavaName()) == null ? ""
										: UtilBase
												.convert(UtilDate
														.dateToString(
																(Date) map
																		.get(mdlpc
																				.getJavaName()),
																mdlpc
																		.getJavaFormat() == null ? "yyyy-mm-dd"
																		: mdlpc
																				.getJavaFormat()),
														attribute.get(
																"fromCharset")
																.toString(),
														attribute.get(
																"toCharset")
																.toString())))
						.append("\"").toString());
			} else {
				writer.write(new StringBuffer("\"").append(mdlpc.getId())
						.toString());
				Map map = (Map) data;
				writer.write(new StringBuffer("\":\"").append(
						UtilBase
								.jsonFilter(map.get(mdlpc.getJavaName()) == null ? ""
										: UtilBase
												.convert(map
														.get(mdlpc
																.getJavaName())
														.toString(), attribute
														.get("fromCharset")
														.toString(), attribute
														.get("toCharset")
														.toString())))
						.append("\"").toString());
			}
			writer.flush();
		}
		writer.write("}");

		writer.flush();
	}

}
