/*
 * Struts result that writes the action's output as JSON through BuildJSON4. The output is either
 * streamed straight to the response or, when an expression is set, buffered, parsed with json-lib
 * and cut down to one nested object. Charsets left unset are read from the cached design charset
 * settings on first use and then kept in the fields, so later runs of the same instance reuse
 * them. Both charsets and the errorReturn flag reach the builder through a params map.
 */
package net.velnetix.results.json4;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.Result;
import com.opensymphony.xwork2.ValidationAware;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesignCharset;
import net.velnetix.build.mapping.MapDesigns;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsStatics;

/**
 * 
 * <p>
 * JSONResult 与struts2集成回显处理类，可通过 expression 只输出结果中的某个节点
 */
public class JSONResult4 implements Result, StrutsStatics {

	private static final Log log = LogFactory.getLog(JSONResult4.class);

	public static final String DEFAULT_PARAM = "location";

	/**
	 * Sent to the builder as the text "true" or "false"; setErrorReturn turns any value other than
	 * a case-insensitive "true" into false.
	 */
	protected boolean errorReturn = true; // 代表是否返回错误信息

	/**
	 * Null means read from the design charset settings at the next execute; once filled it is
	 * never read again.
	 */
	protected String fromCharset = null;

	protected String toCharset = null;

	/**
	 * Dot-separated path of JSON keys; null writes the whole built result.
	 */
	protected String expression = null;

	protected String dateStore = null;

	private String location = null;

	public JSONResult4() {
		super();
	}

	public JSONResult4(String location) {
		setLocation(location);
	}

	public void setFromCharset(String charset) {
		this.fromCharset = charset;
	}

	public void setToCharset(String charset) {
		this.toCharset = charset;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		// Example: " /a.jsp " gives "/a.jsp"; null, "" or only spaces give null.
		if (location != null && location.trim().length() != 0)
			return location.trim();
		return null;
	}

	/**
	 * Builds the result XML through BuildJSON4 and writes it to the response. Any exception is
	 * caught, printed, added as an action error and answered with status 500 while the response is
	 * not committed, not rethrown. The elapsed time is logged in every case.
	 */
	public void execute(ActionInvocation invocation) throws Exception {
		long start = System.currentTimeMillis();
		String actionClass = invocation.getAction().getClass().getName();
		String methodName = invocation.getProxy().getMethod();

		Object action = invocation.getAction();
		try {
			Map params = new HashMap();
			// The lookup writes the field itself, so it runs only while the field is still null.
			if (fromCharset == null) {
				MapDesigns mapDesigns = CacheDesigns.getMapDesigns();
				MapDesignCharset mapCharset = mapDesigns.getMapCharset();
				fromCharset = mapCharset.getDbFrom();
			}
			if (toCharset == null) {
				MapDesigns mapDesigns = CacheDesigns.getMapDesigns();
				MapDesignCharset mapCharset = mapDesigns.getMapCharset();
				toCharset = mapCharset.getDbTo();
			}

			params.put("fromCharset", fromCharset);
			params.put("toCharset", toCharset);
			params.put("errorReturn", Boolean.toString(errorReturn));

			HttpServletResponse response = ServletActionContext.getResponse();

			// The content type is taken from the design settings on every call, whatever the
			// charset fields hold.
			MapDesigns mapDesigns = CacheDesigns.getMapDesigns();
			MapDesignCharset mapCharset = mapDesigns.getMapCharset();
			response.setContentType(mapCharset.getContentType());

			// Once output has gone through this writer the response may be committed, and then the
			// catch block can no longer send a 500.
			PrintWriter out = response.getWriter();

			// This branch holds the entire result in memory so it can be parsed before anything is
			// written.
			if (expression != null) {
				CharArrayWriter buffer = new CharArrayWriter();
				BuildJSON4.build(buffer, invocation, actionClass, methodName, dateStore, params);
				JSONObject jsonObject = JSONObject.fromObject(new String(buffer.toCharArray()));
				// split takes a regex, hence the escaped dot. Example: "data.user" gives
				// ["data","user"], so the root is replaced by its "data" object, then by that
				// object's "user" object. Only the innermost object is written.
				String strs[] = expression.split("\\.");
				for (int i = 0; i < strs.length; i++)
					jsonObject = jsonObject.getJSONObject(strs[i]);

				out.write(jsonObject.toString());
			} else {
				BuildJSON4.build(out, invocation, actionClass, methodName, dateStore, params);
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (action instanceof ValidationAware) {
				((ValidationAware) action).addActionError(e.getMessage());
			}
			HttpServletResponse errResponse = ServletActionContext.getResponse();
			if (errResponse != null && !errResponse.isCommitted()) {
				errResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		long end = System.currentTimeMillis();
		log.info(new StringBuffer("use time ").append(end - start).append(" ms").toString());
	}

	public void setErrorReturn(String errorReturn) {
		// Example: "TRUE" sets true; "yes" or null sets false.
		if (errorReturn != null && errorReturn.equalsIgnoreCase("true")) {
			this.errorReturn = true;
		} else {
			this.errorReturn = false;
		}
	}

	public void setDateStore(String dateStore) {
		this.dateStore = dateStore;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
