/*
 * Writes a grid description as JSON to the HTTP response, as a Struts 2 result for a BaseAction.
 * execute finds a companion metadata class by replacing "actions" with "acos" in the action's
 * class name, reads the charsets and content type from it, and hands the response writer to build.
 * build calls getters on that metadata object whose names are "get" plus the capitalized action
 * method plus a fixed suffix. For each data key it writes a header (labels and select options),
 * then rows read from the action's value store, then paging figures. Messages on the action are
 * written first; with errorReturn set they end the output.
 */
package net.velnetix.results.Njson;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.Result;
import com.opensymphony.xwork2.ValidationAware;

import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.velnetix.actions.BaseAction;
import net.velnetix.domain.BasePagination;
import net.velnetix.domain.PaginatedList;
import net.velnetix.domain.Pagination;
import net.velnetix.util.UtilBase;
import net.velnetix.util.UtilDate;
import net.velnetix.util.UtilString;
import net.velnetix.util.property.PropertyConfigFactory;
import net.sf.json.JSONArray;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsStatics;

public class NGridResult implements Result, StrutsStatics {
	private static final Log log = LogFactory.getLog(NGridResult.class);

	public static final String DEFAULT_PARAM = "location";

	/**
	 * When true and the action has messages, build writes only the "msg" object and stops; execute
	 * passes it to build as the string "true" or "false".
	 */
	protected boolean errorReturn = true;
	/**
	 * Both charsets go to UtilBase.convert; if still null when execute runs, they are filled from
	 * the metadata object and kept on this instance for later runs.
	 */
	protected String fromCharset = null;
	protected String toCharset = null;
	protected String expression = null;
	protected String dataStore = null;
	/**
	 * Shared cache for the value returned by getBuildHeader.
	 */
	private static String buildHeader = null;

	public NGridResult() {
	}

	/**
	 * Loads the "buildHeader" property from /config.properties on first use; if the property is
	 * absent the field stays null, so the file is read again on the next call.
	 */
	public static String getBuildHeader() {
		if (buildHeader == null) {
			PropertyConfigFactory cf = PropertyConfigFactory.loadFile("/config.properties");
			buildHeader = cf.getProperty("buildHeader");
		}
		return buildHeader;
	}

	public NGridResult(String location) {
		this.setLocation(location);
	}

	public void setFromCharset(String fromCharset) {
		this.fromCharset = fromCharset;
	}

	public void setToCharset(String toCharset) {
		this.toCharset = toCharset;
	}

	private String location = null;

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Blank or null gives null, otherwise the trimmed text; for example "  page " gives "page".
	 */
	public String getLocation() {
		if (location == null || location.trim().length() == 0) {
			return null;
		}
		return location.trim();
	}

	public void execute(ActionInvocation invocation) throws Exception {
		long startTime = System.currentTimeMillis();
		// The cast requires the action to extend BaseAction; the value store and messages used by
		// build come from it.
		BaseAction action = (BaseAction) invocation.getAction();
		try {
			String ac = action.getClass().getName();
			synchronized (ac) {
				String mn = invocation.getProxy().getMethod();

				// the matching "acos" class supplies the metadata for this action
				Class c = Class.forName(ac.replaceFirst("actions", "acos"));

				// A new metadata instance is made on every run, so the acos class needs a public
				// no-argument constructor.
				Method m = c.getMethod("getDbFrom");
				Object obj = c.newInstance();

				// Values set through setFromCharset or setToCharset win, because the metadata
				// getters are only consulted while a field is null.
				if (fromCharset == null) {
					fromCharset = (String) m.invoke(obj);
				}
				if (toCharset == null) {
					m = c.getMethod("getDbTo");
					toCharset = (String) m.invoke(obj);
				}
				// build reads everything through this map, which is why errorReturn is stored as a
				// string.
				Map params = new HashMap();
				params.put("fromCharset", fromCharset);
				params.put("toCharset", toCharset);
				params.put("errorReturn", Boolean.toString(errorReturn));

				HttpServletResponse response = ServletActionContext.getResponse();

				// The content type comes from the metadata class and is set before getWriter, so
				// the writer is opened for that type.
				m = c.getMethod("getContentType");
				response.setContentType((String) m.invoke(obj));
				PrintWriter out = response.getWriter();

				// Capitalizing the method name forms the getter names; for method "list" build
				// calls getListDataKeys, getListDataAddress and so on.
				mn = UtilString.firstToUpper(mn);

				build(out, mn, action, dataStore, params, c, obj);

				out.flush();
				out.close();
			}
		} catch (Exception e) {
			// The error message is added to the action and the exception rethrown, so Struts
			// handles the failure and the time below is not logged.
			e.printStackTrace();
			if (action instanceof ValidationAware) {
				((ValidationAware) action).addActionError(e.getMessage());
			}
			throw e;
		}

		// The elapsed time is logged for runs that succeeded.
		log.info(new StringBuffer("use time ").append(System.currentTimeMillis() - startTime).append(" ms").toString());
	}

	/**
	 * Output shape: {"msg":{...},"body":{"<key>":{"header":{...},"data":...,"pagination":{...}}}},
	 * where msg and pagination appear only when they apply.
	 */
	public void build(Writer writer, String method, BaseAction action, String dataStore, Map params, Class c, Object obj)
			throws Exception {
		writer.write("{");

		if (action.hasMessages()) {
			writer.write(messagesToJSON(action.getMessages()));
			Object o = params.get("errorReturn");
			// The check is case-insensitive, so "TRUE" also returns early; the result is then
			// {"msg":{...}}.
			if (o != null && ((String) o).equalsIgnoreCase("true")) {
				writer.write("}");
				return;
			}
		}

		// Any getter missing from the metadata class raises NoSuchMethodException here, which
		// execute rethrows.
		Method m = c.getMethod(new StringBuffer("get").append(method).append("DataKeys").toString());
		String[] keys = (String[]) m.invoke(obj);

		// With no keys the output is "{}" or just the message object.
		if (keys == null) {
			writer.write("}");
			return;
		}

		// DataAddress, LabelProviders and LabelProviderNames are read by the same index as keys,
		// so each must be at least as long as the keys array.
		m = c.getMethod(new StringBuffer("get").append(method).append("DataAddress").toString());
		String[] da = (String[]) m.invoke(obj);

		m = c.getMethod(new StringBuffer("get").append(method).append("LabelProviders").toString());
		String[] labelProviders = (String[]) m.invoke(obj);

		m = c.getMethod(new StringBuffer("get").append(method).append("LabelProviderNames").toString());
		String[] labelProviderNames = (String[]) m.invoke(obj);

		// The comma is needed only when messagesToJSON wrote a message before "body".
		if (action.hasMessages()) {
			writer.write(",");
		}
		writer.write("\"body\":{");

		for (int i = 0; i < keys.length; i++) {
			if (i > 0) {
				writer.write(",");
			}

			String ck = keys[i];
			writer.write(new StringBuffer("\"").append(ck).append("\":{").toString());

			String[] compIDs = (String[]) null;
			// Column ids are fetched only when the key has a label provider; they feed both the
			// header keys and the order of values in each row.
			if (labelProviders[i] != null) {
				m = c.getMethod(new StringBuffer("get").append(method).append(ck).append("CompIds").toString());
				compIDs = (String[]) m.invoke(obj);
			}

			// Without a data address the key holds only a header, or is empty as {"k":{}} when
			// there is no label provider either.
			if (da[i] == null) {
				if (labelProviders[i] != null) {
					buildHeader(writer, ck, compIDs, labelProviders[i], labelProviderNames[i], "grid", "desc", obj, c,
							method, action, params);
				}
				writer.write("}");
			} else {
				Object data = action.getValueFromStore(da[i]);

				// Without a label provider the data is serialized whole by JSONArray and
				// charset-converted, under an empty header.
				if (labelProviders[i] == null) {
					writer.write("\"header\":{},\"data\":");
					writer.write(UtilBase.convert(JSONArray.fromObject(data).toString(),
							(String) params.get("fromCharset"), (String) params.get("toCharset")));
				} else {
					buildHeader(writer, ck, compIDs, labelProviders[i], labelProviderNames[i], "grid", "desc", obj, c,
							method, action, params);
					buildRecord(writer, compIDs, data, params);
				}

				// Paging is appended only when the data implements Pagination; String.valueOf
				// turns a missing visitId into the text "null".
				buildPagination(writer, data, String.valueOf(action.getValueFromStore("visitId")), params);

				writer.write("}");
			}
		}

		// Closes the "body" object and the root object opened at the start.
		writer.write("}}");

	}

	/**
	 * The first matching type wins in this order; null data gives "rows":[]. Rows are wrapped as
	 * "data":{"rows":[...]}.
	 */
	protected void buildRecord(Writer writer, String[] header, Object data, Map params) throws Exception {
		writer.write(",\"data\":{\"rows\":");
		if (data != null) {
			if (data instanceof PaginatedList) {
				procPaginatedList(writer, header, (PaginatedList) data, params);
			} else if (data instanceof Collection) {
				procCollection(writer, header, (Collection) data, params);
			} else if (data instanceof BasePagination) {
				procBasePagination(writer, header, (BasePagination) data, params);
			} else {
				procObject(writer, header, data, params);
			}
		} else {
			writer.write("[]");
		}
		writer.write("}");
		writer.flush();
	}

	/**
	 * A single object becomes a one-row array.
	 */
	protected void procObject(Writer writer, String[] header, Object data, Map params) throws Exception {
		writer.write("[");
		buildValue(writer, header, data, params);
		writer.write("]");
	}

	/**
	 * Same loop as procCollection over the page's data list: the counter only suppresses the comma
	 * before the first row, and each row is flushed as written.
	 */
	protected void procBasePagination(Writer writer, String[] header, BasePagination data, Map params) throws Exception {
		Iterator it = data.getDataList().iterator();
		writer.write("[");
		int i = 0;
		while (it.hasNext()) {
			if (i == 0) {
				i++;
			} else {
				writer.write(",");
			}
			buildValue(writer, header, it.next(), params);
			writer.flush();
		}
		writer.write("]");
	}

	protected void procCollection(Writer writer, String[] header, Collection data, Map params) throws Exception {
		Iterator it = data.iterator();
		writer.write("[");
		int i = 0;
		while (it.hasNext()) {
			if (i == 0) {
				i++;
			} else {
				writer.write(",");
			}
			buildValue(writer, header, it.next(), params);
			writer.flush();
		}
		writer.write("]");
	}

	/**
	 * Same row loop as procBasePagination, over the list's data list.
	 */
	protected void procPaginatedList(Writer writer, String[] header, PaginatedList data, Map params) throws Exception {
		Iterator it = data.getDataList().iterator();
		writer.write("[");
		int i = 0;
		while (it.hasNext()) {
			if (i == 0) {
				i++;
			} else {
				writer.write(",");
			}
			buildValue(writer, header, it.next(), params);
			writer.flush();
		}
		writer.write("]");
	}

	/**
	 * Each record must be a Map with a non-null "col_pk", or the cast or toString fails. For
	 * header ["name","city"] and map {col_pk=7, name=Al} the output is
	 * {"id":"7","data":["Al",""]}.
	 */
	private void buildValue(Writer writer, String[] header, Object record, Map params) throws Exception {
		writer.write("{");
		Map map = (Map) record;
		Object data = null;

		int i = 0;

		writer.write(new StringBuffer("\"id\":\"").append(map.get("col_pk").toString()).toString());

		writer.write("\",\"data\":[");
		for (; i < header.length; i++) {
			if (i > 0) {
				writer.write(",");
			}
			// Values follow the header order; a missing key and a null value both give an empty
			// string.
			data = map.get(header[i]);

			if (data == null) {
				writer.write("\"\"");
			} else if (data instanceof java.util.Date) {
				writer.write(
						new StringBuffer("\"")
								.append(UtilBase.convert(UtilDate.dateToString((java.util.Date) data, "yyyy-MM-dd"),
										params.get("fromCharset").toString(), params.get("toCharset").toString()))
								.append("\"").toString());
			} else {
				// Backslashes are doubled. Line breaks become the two-character sequences \r and \n,
				// and double quotes become %22. For example, a"b plus a newline is written as a%22b\n.
				String s = data.toString().replace("\\", "\\\\").replaceAll("\\r", "\\\\r").replaceAll("\\n", "\\\\n").replaceAll("\"",
						"%22");
				writer.write(new StringBuffer("\"")
						.append(UtilBase.convert(s, params.get("fromCharset").toString(), params.get("toCharset").toString()))
						.append("\"").toString());
			}
		}
		writer.write("]}");
	}

	/**
	 * Static, so other results can reuse it; data that is not a Pagination, including null, writes
	 * nothing.
	 */
	public static void buildPagination(Writer writer, Object data, String vid, Map params) throws Exception {
		if (data == null || !(data instanceof Pagination)) {
		} else {
			Pagination pg = (Pagination) data;
			int pageIndex = pg.getPageIndex();
			int pageSize = pg.getPageSize();
			int totalPages = pg.getTotalPages();
			int totalRecords = pg.getTotalRecords();
			int currentPageSize = pg.getCurrentPageSize();
			boolean isNextPageAvailable = pg.isNextPageAvailable();
			boolean isPreviousPageAvailable = pg.isPreviousPageAvailable();

			writer.write(",\"pagination\":{");
			writer.write(new StringBuffer("\"visitId\":\"").append(vid).append("\"").toString());
			writer.write(new StringBuffer(",\"pageIndex\":").append(pageIndex).toString());
			writer.write(new StringBuffer(",\"pageSize\":").append(pageSize).toString());
			writer.write(new StringBuffer(",\"totalPages\":").append(totalPages).toString());
			writer.write(new StringBuffer(",\"totalRecords\":").append(totalRecords).toString());
			writer.write(new StringBuffer(",\"currentPageSize\":").append(currentPageSize).toString());
			writer.write(new StringBuffer(",\"isNextPageAvailable\":").append(isNextPageAvailable ? "true" : "false")
					.toString());
			writer.write(new StringBuffer(",\"isPreviousPageAvailable\":")
					.append(isPreviousPageAvailable ? "true" : "false").toString());

			writer.write("}");
			writer.flush();
		}
	}

	/**
	 * build always passes "grid" and "desc" for showType and description, and keys are the column
	 * ids fetched earlier.
	 */
	protected void buildHeader(Writer writer, String dataKey, String[] keys, String formId, String formName,
			String showType, String description, Object obj, Class c, String method, BaseAction action, Map params)
			throws Exception {

		writer.write(new StringBuffer("\"header\":{\"id\":\"").append(formId).append("\"").toString());

		StringBuffer sb2 = new StringBuffer("[");

		for (int i = 0; i < keys.length; i++) {
			if (i > 0) {
				sb2.append(",");
			}
			sb2.append(new StringBuffer("\"").append(keys[i]).append("\"").toString());
		}
		writer.write(new StringBuffer(",\"keys\":").append(sb2.toString()).append("]").toString());
		sb2 = null;

		writer.write(new StringBuffer(",\"showType\":\"").append(showType).append("\"").toString());
		writer.write(new StringBuffer(",\"description\":\"").append(description).append("\"").toString());
		writer.write(new StringBuffer(",\"name\":\"").append(formName).append("\"").append(",\"children\":{")
				.toString());

		// CompTypes and DataLabels are indexed by column, in parallel with keys.
		Method m = c.getMethod(new StringBuffer("get").append(method).append(dataKey).append("CompTypes").toString());
		String[] compTypes = (String[]) m.invoke(obj);

		m = c.getMethod(new StringBuffer("get").append(method).append(dataKey).append("DataLabels").toString());
		String[] compLabels = (String[]) m.invoke(obj);

		m = c.getMethod(new StringBuffer("get").append(method).append(dataKey).append("Selects").toString());
		String[] selects = (String[]) m.invoke(obj);

		String[] selectTypes = (String[]) null;
		String[] selectValueNames = (String[]) null;

		String[] selectTextNames = (String[]) null;
		String[] selectContentProviders = (String[]) null;
		String[] selectContentPaths = (String[]) null;
		// The five select arrays are fetched only when Selects is non-null; any "select" column
		// then depends on them being present.
		if (selects != null) {
			m = c.getMethod(new StringBuffer("get").append(method).append(dataKey).append("SelectTypes").toString());
			selectTypes = (String[]) m.invoke(obj);

			m = c.getMethod(
					new StringBuffer("get").append(method).append(dataKey).append("SelectValueNames").toString());
			selectValueNames = (String[]) m.invoke(obj);

			m = c.getMethod(
					new StringBuffer("get").append(method).append(dataKey).append("SelectTextNames").toString());
			selectTextNames = (String[]) m.invoke(obj);

			m = c.getMethod(new StringBuffer("get").append(method).append(dataKey).append("SelectContentProviders")
					.toString());
			selectContentProviders = (String[]) m.invoke(obj);

			m = c.getMethod(
					new StringBuffer("get").append(method).append(dataKey).append("SelectContentPaths").toString());
			selectContentPaths = (String[]) m.invoke(obj);
		}

		// j counts select columns only, not columns, so the select arrays have one entry per
		// select column. For compTypes [text, select, text, select] the second key uses j=0 and
		// the fourth j=1.
		int j = 0;

		for (int i = 0; i < keys.length; i++) {
			if (i > 0) {
				writer.write(",");
			}

			if ("select".equals(compTypes[i])) {
				m = c.getMethod(new StringBuffer("get").append(method).append(dataKey).append(keys[i])
						.append("SelectOptions").toString());
				// Each option row is read as [value, text], so options[k][0] becomes "value" and
				// options[k][1] becomes "text".
				String[][] options = (String[][]) m.invoke(obj);

				writer.write(new StringBuffer("\"").append(keys[i]).append("\":").append("{\"label\":\"")
						.append(compLabels[i]).append("\",\"textName\":\"")
						.append(selectTextNames[j] == null ? "" : selectTextNames[j]).append("\",\"valueName\":\"")
						.append(selectValueNames[j] == null ? "" : selectValueNames[j]).append("\",\"contentpath\":\"")
						.append(selectContentPaths[j] == null ? "" : selectContentPaths[j]).append("\"").toString());

				// Static selects list only the fixed options; other types append entries built
				// from a list in the value store after the fixed options.
				if ("static".equals(selectTypes[j])) {
					if (options != null) {
						StringBuffer sb = new StringBuffer(",\"children\":[");

						for (int k = 0; k < options.length; k++) {
							if (k > 0) {
								sb.append(",");
							}
							sb.append(new StringBuffer("{\"text\":\"").append(options[k][1]).append("\",\"value\":\"")
									.append(options[k][0]).append("\"}").toString());
						}
						sb.append("]");
						writer.write(sb.toString());
					} else {
						writer.write(",\"children\":[]");
					}
				} else {
					// The list is looked up in the value store under the select's content provider
					// name; when it is null only the fixed options are written.
					List list = (List) action.getValueFromStore(selectContentProviders[j]);
					if (options != null) {
						StringBuffer sb = new StringBuffer(",\"children\":[");
						for (int k = 0; k < options.length; k++) {
							if (k > 0) {
								sb.append(",");
							}
							sb.append(new StringBuffer("{\"text\":\"").append(options[k][1]).append("\",\"value\":\"")
									.append(options[k][0]).append("\"}").toString());
						}
						if (list != null) {
							sb.append(",");
							sb.append(genSelectOptions(selectValueNames[j], selectTextNames[j], list));
						}
						sb.append("]");
						writer.write(sb.toString());
					} else {
						writer.write(",\"children\":[");
						if (list != null) {
							writer.write(genSelectOptions(selectValueNames[j], selectTextNames[j], list));
						}
						writer.write("]");
					}
				}

				writer.write("}");

				j++;
			} else {
				// Non-select columns carry only their label.
				writer.write(new StringBuffer("\"").append(keys[i]).append("\":").append("{\"label\":\"")
						.append(compLabels[i]).append("\"}").toString());
			}
		}

		writer.write("}}");
		writer.flush();
	}

	/**
	 * A name spec such as "code,name:-" means fields code and name joined by "-", giving a value
	 * like "A1-North". A colon at position 0 is not treated as a separator, since indexOf must be
	 * greater than 0.
	 */
	private String genSelectOptions(String valKeys, String txtKeys, List data) {
		StringBuffer strBuf = new StringBuffer("");

		String valueName = valKeys;
		String javaSeparator = null;

		String textName = txtKeys;

		if (valKeys.indexOf(":") > 0) {
			String[] as = valKeys.split(":");
			valueName = as[0];
			javaSeparator = as[1];
		}

		if (javaSeparator == null) {
			javaSeparator = "";
		}

		String[] v = valueName.split(",");

		String javaSeparator1 = null;
		if (textName.indexOf(":") > 0) {
			String[] as = textName.split(":");
			textName = as[0];
			javaSeparator1 = as[1];
		}

		if (javaSeparator1 == null) {
			javaSeparator1 = "";
		}

		String[] t = textName.split(",");

		Iterator it = data.iterator();

		int i = 0;
		while (it.hasNext()) {
			Object obj = it.next();

			if (i > 0) {
				strBuf.append(",");
			}
			// Text and value are passed through UtilBase.jsonFilter before being quoted.
			strBuf.append(new StringBuffer("{\"text\":\"")
					.append(UtilBase.jsonFilter(getValue(obj, t, javaSeparator1))).append("\"").toString());
			strBuf.append(new StringBuffer(",\"value\":\"").append(UtilBase.jsonFilter(getValue(obj, v, javaSeparator)))
					.append("\"}").toString());

			i++;
		}

		return strBuf.toString();
	}

	/**
	 * Each name is evaluated as an OGNL expression on obj, and the results are joined with the
	 * separator, with nulls as "". An empty name array returns null. After an OgnlException the
	 * text joined so far is returned, which is null if the first name fails.
	 */
	protected String getValue(Object obj, String[] v, String javaSeparator) {
		if (v == null || obj == null) {
			return "";
		}

		String vas = null;
		try {
			for (int i = 0; i < v.length; i++) {
				log.debug(new StringBuffer("getValue=").append(v[i]).toString());
				Object value = Ognl.getValue(v[i], obj);

				if (vas == null) {
					vas = (value == null ? "" : value.toString());
				} else {
					vas = new StringBuffer(String.valueOf(vas)).append(javaSeparator)
							.append((value == null ? "" : value.toString())).toString();
				}
			}
		} catch (OgnlException e) {
			e.printStackTrace();
		}
		return vas;
	}

	/**
	 * Only the first message map is written; msg and mx go through jsonFilter, and state and type
	 * are copied as they are. An empty list gives "".
	 */
	protected String messagesToJSON(List c) {
		StringBuffer strBuf = new StringBuffer("");

		if (c.size() > 0) {
			Map tmp = (Map) c.get(0);
			strBuf.append(new StringBuffer("\"msg\":{\"state\":\"").append(tmp.get("state")).append("\"").toString());
			strBuf.append(new StringBuffer(",\"type\":\"").append(tmp.get("type")).append("\"").toString());
			strBuf.append(new StringBuffer(",\"msg\":\"").append(UtilBase.jsonFilter((String) tmp.get("msg")))
					.append("\"").toString());
			strBuf.append(new StringBuffer(",\"mx\":\"").append(UtilBase.jsonFilter((String) tmp.get("mx")))
					.append("\"}").toString());
		}
		return strBuf.toString();
	}

	/**
	 * Only a case-insensitive "true" enables it; null or any other text disables it.
	 */
	public void setErrorReturn(String errorReturn) {
		if ((errorReturn != null) && ("true".equalsIgnoreCase(errorReturn))) {
			this.errorReturn = true;
		} else {
			this.errorReturn = false;
		}
	}

	public void setDataStore(String dataStore) {
		this.dataStore = dataStore;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
